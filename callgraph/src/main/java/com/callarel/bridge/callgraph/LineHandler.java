package com.callarel.bridge.callgraph;

/**
 * 处理输出文件行
 */
public interface LineHandler {
    /**
     * 处理行输出的信息
     * 将Line按\t分割成多个String
     */
    void handle(String[] values);
}
