/*
 * Statement coverage, carrying the same index, line and source range data as CoverageLocation.
 */
package com.callarel.bridge.outside.entity.coverage;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 语句覆盖率实体类
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CoverageStatement extends CoverageLocation {

	private static final long serialVersionUID = 1L;

}
