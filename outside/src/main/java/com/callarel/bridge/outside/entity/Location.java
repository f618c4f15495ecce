/*
 * Serializable holder for one line number, with Lombok-generated accessors, equality and toString.
 */
package com.callarel.bridge.outside.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 位置
 *
 */
@Data
public class Location implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 行号
	 */
	private int line;

}
