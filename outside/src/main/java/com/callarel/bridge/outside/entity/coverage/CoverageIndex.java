/*
 * Adds an index (i0) and a line number (i1) to CoverageId for coverage entries.
 */
package com.callarel.bridge.outside.entity.coverage;

import com.alibaba.fastjson2.annotation.JSONField;
import lombok.Data;

/**
 * 索引覆盖率实体类
 *
 */
@Data
public class CoverageIndex extends CoverageId {

	private static final long serialVersionUID = 1L;

	/**
	 * 索引
	 */
	@JSONField(name = "i0")
	private int index;

	/**
	 * 行号
	 */
	@JSONField(name = "i1")
	private int line;

}
