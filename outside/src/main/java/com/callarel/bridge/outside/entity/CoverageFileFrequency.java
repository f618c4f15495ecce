/*
 * Per-file coverage counts for lines, methods, statements and branches, read and written as JSON
 * under the one-letter keys l, m, s and b.
 */
package com.callarel.bridge.outside.entity;

import com.alibaba.fastjson2.annotation.JSONField;
import lombok.Data;

import java.util.List;

/**
 * Lombok generates the accessors, equals, hashCode and toString.
 */
@Data
public class CoverageFileFrequency {

	/**
	 * 行覆盖率列表
	 */
	@JSONField(name = "l")
	private List<Integer> lines;

	/**
	 * 方法覆盖率列表
	 */
	@JSONField(name = "m")
	private List<Integer> methods;

	/**
	 * 语句覆盖率列表
	 */
	@JSONField(name = "s")
	private List<Integer> statements;

	/**
	 * 分支覆盖率列表
	 */
	@JSONField(name = "b")
	private List<Integer> branches;

}
