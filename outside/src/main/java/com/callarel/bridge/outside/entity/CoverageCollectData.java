/*
 * Per-path store of collected file frequencies; an unknown path yields null.
 */
package com.callarel.bridge.outside.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 信息采集的覆盖率次数数据，按文件路径存放
 *
 */
public class CoverageCollectData {

	private Map<String, CoverageFileFrequency> map;

	public CoverageCollectData() {
		map = new HashMap<>();
	}

	public CoverageCollectData(Map<String, CoverageFileFrequency> map) {
		// A null map becomes an empty one, so getFile never dereferences null.
		this.map = map == null ? new HashMap<>() : map;
	}

	public CoverageFileFrequency getFile(String path) {
		return map.get(path);
	}
}
