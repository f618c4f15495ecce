/*
 * Line coverage, with exactly the fields of CoverageIndex and no new ones.
 */
package com.callarel.bridge.outside.entity.coverage;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 行覆盖率实体
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CoverageLine extends CoverageIndex {

	private static final long serialVersionUID = 1L;

}
