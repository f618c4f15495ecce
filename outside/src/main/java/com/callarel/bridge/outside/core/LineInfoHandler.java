package com.callarel.bridge.outside.core;

/**
 * 行覆盖率处理接口
 *
 */
public interface LineInfoHandler {

	/**
	 * 处理行信息
	 *
	 * @param line 行信息
	 */
	void handle(String line);
}
