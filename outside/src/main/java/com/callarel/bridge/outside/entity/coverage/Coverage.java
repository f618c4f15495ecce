/*
 * Base coverage record holding one hit count, stored under the JSON key c0.
 */
package com.callarel.bridge.outside.entity.coverage;

import com.alibaba.fastjson2.annotation.JSONField;
import lombok.Data;

import java.io.Serializable;

/**
 * 基础覆盖率实体类
 *
 */
@Data
public class Coverage implements Serializable {

	/**
	 * Kept fixed so serialized instances of subclasses stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 访问频率
	 */
	@JSONField(name = "c0")
	private int frequency;

}
