/*
 * Per-file coverage record extending Coverage with line, method, statement and branch lists,
 * serialized by fastjson2 under the keys l, m, s and b. Equality ignores inherited Coverage fields
 * because callSuper is false.
 */
package com.callarel.bridge.outside.entity.coverage;

import com.alibaba.fastjson2.annotation.JSONField;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * 文件覆盖率实体类
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CoverageFile extends Coverage {

	private static final long serialVersionUID = 1L;

	/**
	 * 行覆盖率列表
	 */
	@JSONField(name = "l")
	private List<CoverageLine> lines;

	/**
	 * 方法覆盖率列表
	 */
	@JSONField(name = "m")
	private List<CoverageLocation> methods;

	/**
	 * 语句覆盖率列表
	 */
	@JSONField(name = "s")
	private List<CoverageStatement> statements;

	/**
	 * 分支覆盖率列表
	 */
	@JSONField(name = "b")
	private List<CoverageBranch> branches;

}
