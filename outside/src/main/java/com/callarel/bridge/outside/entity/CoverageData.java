/*
 * Holds per-file coverage, keyed by string, in a LinkedHashMap, so iteration and json() keep
 * insertion or JSON key order.
 */
package com.callarel.bridge.outside.entity;

import com.callarel.bridge.json.JsonUtil;
import com.callarel.bridge.json.entity.JsonObject;
import com.callarel.bridge.outside.entity.coverage.CoverageFile;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 覆盖率数据
 *
 */
public class CoverageData {

	private Map<String, CoverageFile> map;

	public CoverageData() {
		map = new LinkedHashMap<>();
	}

	public CoverageData(JsonObject jo) {
		map = new LinkedHashMap<>();
		if (jo != null) {
			for (String key : jo.keySet()) {
				// Each JSON value is converted to a CoverageFile; a null object leaves the map
				// empty.
				map.put(key, JsonUtil.toJavaObject(jo.getJsonObject(key), CoverageFile.class));
			}
		}
	}

	public CoverageData(Map<String, CoverageFile> map) {
		// A non-null map is stored as given, not copied, so later changes by the caller show here.
		this.map = map == null ? new LinkedHashMap<>() : map;
	}

	public CoverageFile getFile(String key) {
		return map.get(key);
	}

	public CoverageData put(String key, CoverageFile value) {
		map.put(key, value);
		return this;
	}

	/**
	 * Returns the live map, so changes made through it affect this object and json().
	 */
	public Map<String, CoverageFile> get() {
		return map;
	}

	public JsonObject json() {
		return new JsonObject(map);
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}
}
