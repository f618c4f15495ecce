/*
 * 替身：平台包 com.callarel.bridge.json 的 JsonUtil，交由 fastjson2 实现。
 */
package com.callarel.bridge.json;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONWriter;
import com.callarel.bridge.json.entity.JsonObject;

public class JsonUtil {

    /**
     * 解析为 JsonObject
     */
    public static JsonObject parseObject(String text) {
        return new JsonObject(JSON.parseObject(text));
    }

    /**
     * 解析为指定类型的对象
     */
    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    /**
     * JsonObject 转为指定类型的对象
     */
    public static <T> T toJavaObject(JsonObject jsonObject, Class<T> clazz) {
        return jsonObject == null ? null : jsonObject.to(clazz);
    }

    /**
     * 转为 JSON 字符串
     */
    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * 转为单行 JSON 字符串
     *
     * @param writeNulls 是否输出值为 null 的字段
     */
    public static String toJSONString(Object object, boolean writeNulls) {
        return writeNulls ? JSON.toJSONString(object, JSONWriter.Feature.WriteNulls) : JSON.toJSONString(object);
    }
}
