/*
 * 替身：平台包 com.callarel.bridge.json 的 JsonObject，交由 fastjson2 的 JSONObject 实现。
 */
package com.callarel.bridge.json.entity;

import com.alibaba.fastjson2.JSONObject;

import java.util.Map;

public class JsonObject extends JSONObject {

    private static final long serialVersionUID = 1L;

    public JsonObject() {
    }

    public JsonObject(Map map) {
        super(map);
    }

    /**
     * 获取键对应的对象
     *
     * @param key 键
     * @return JsonObject，值不是对象时为 null
     */
    public JsonObject getJsonObject(String key) {
        Object value = get(key);
        return value instanceof Map ? new JsonObject((Map) value) : null;
    }
}
