/*
 * Keeps a LayUI table setting as a JSON object with every configured key.
 */
package com.callarel.bridge.config.entity;

import com.callarel.bridge.json.entity.JsonObject;

/**
 * LayUI 表格配置，保留配置项中的全部内容
 */
public class LayUITable extends JsonObject {

    private static final long serialVersionUID = 1L;
}
