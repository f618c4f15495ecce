/*
 * Declares read access to the hidden menu codes, case tables and case recommend conditions of one
 * configuration profile.
 */
package com.callarel.bridge.config.service;

import com.callarel.bridge.config.entity.LayUITable;
import com.callarel.bridge.config.entity.RecommendCondition;

import java.util.List;

public interface IAccurateConfigService {

    /**
     * 获取需要隐藏的菜单
     *
     * @return 需要隐藏的菜单的编码列表
     */
    List<String> getHideMenuCodes();


    List<LayUITable> getCaseTables();

    List<RecommendCondition> getCaseRecommendConditions();
}
