/*
 * Coverage subclass adding no fields; its Lombok equality and hash code skip the inherited
 * Coverage state.
 */
package com.callarel.bridge.outside.entity.coverage;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 覆盖率项实体类
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CoverageId extends Coverage {

	private static final long serialVersionUID = 1L;

}
