/*
 * Keeps one case recommendation condition as a JSON object with all its configured keys.
 */
package com.callarel.bridge.config.entity;

import com.callarel.bridge.json.entity.JsonObject;

/**
 * 用例推荐条件，保留配置项中的全部内容
 */
public class RecommendCondition extends JsonObject {

    private static final long serialVersionUID = 1L;
}
