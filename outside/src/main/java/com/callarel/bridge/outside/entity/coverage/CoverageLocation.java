/*
 * Coverage entry spanning a source range from start (e0) to end (e1), with an optional explicit
 * line list (e2).
 */
package com.callarel.bridge.outside.entity.coverage;

import com.alibaba.fastjson2.annotation.JSONField;
import com.callarel.bridge.outside.entity.Location;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置覆盖率实体类
 *
 */
@Data
public class CoverageLocation extends CoverageIndex {

	private static final long serialVersionUID = 1L;

	/**
	 * 开始位置
	 */
	@JSONField(name = "e0")
	private Location start;

	/**
	 * 结束位置
	 */
	@JSONField(name = "e1")
	private Location end;

	/**
	 * 涉及的行
	 */
	@JSONField(name = "e2")
	private List<Integer> lineNumbers;


	/**
	 * Derived view only, kept out of JSON; explicit lineNumbers win, else start 3 and end 5 give
	 * [3, 4, 5], missing end gives [3], and end before start gives an empty list.
	 */
	@JSONField(serialize = false, deserialize = false)
	public List<Integer> getLines() {
		// 如果行号索引不为空，直接返回
		if (lineNumbers != null) {
			return lineNumbers;
		}
		// 开始位置为空，返回空列表
		List<Integer> list = new ArrayList<>();
		if (start == null) {
			return list;
		}
		// 如果结束位置为空，只取开始位置，否则取开始位置到结束位置之间的行
		int startLine = start.getLine();
		int endLine = startLine;
		if (end != null) {
			endLine = end.getLine();
		}
		// 取行号
		for (int i = startLine; i <= endLine; i++) {
			list.add(i);
		}
		return list;
	}

}
