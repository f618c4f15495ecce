/*
 * Holds one profile's settings parsed from JSON, where each hyphenated key fills one of these
 * lists, which stay null when absent.
 */
package com.callarel.bridge.config.entity;

import com.alibaba.fastjson2.annotation.JSONField;

import java.util.List;

import lombok.Data;

@Data
public class AccurateConfig {

    @JSONField(name = "hide-menus")
    private List<String> hideMenus;

    @JSONField(name = "case-tables")
    private List<LayUITable> caseTables;

    @JSONField(name = "case-recommend-conditions")
    private List<RecommendCondition> caseRecommendConditions;
}
