/*
 * Reads accurate-config.json from resources once, after Spring has built the bean and injected the
 * id. It binds the object stored under that id to AccurateConfig and caches it. Each getter reads
 * that cached config and returns an empty list where a field is absent.
 */
package com.callarel.bridge.config.service.impl;

import com.callarel.bridge.config.entity.AccurateConfig;
import com.callarel.bridge.config.entity.LayUITable;
import com.callarel.bridge.config.entity.RecommendCondition;
import com.callarel.bridge.config.service.IAccurateConfigService;
import com.callarel.bridge.json.JsonUtil;
import com.callarel.bridge.json.entity.JsonObject;
import com.callarel.bridge.tools.io.resource.ResourceUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class AccurateConfigServiceImpl implements IAccurateConfigService {

    /**
     * Key of the profile inside the JSON file; it is "default" when the property is unset.
     */
    @Value("${accurate.config.id:default}")
    private String id;

    private AccurateConfig config;

    @PostConstruct
    public void init() {
        try {
            String s = ResourceUtil.readStr("accurate-config.json", StandardCharsets.UTF_8);
            JsonObject jsonObject = JsonUtil.parseObject(s);
            JsonObject entry = jsonObject.getJsonObject(id);
            // With no entry for the id, an empty config is used, so each getter returns an empty
            // list.
            if (entry == null) {
                config = new AccurateConfig();
            } else {
                config = JsonUtil.toJavaObject(entry, AccurateConfig.class);
            }
        } catch (Exception e) {
            // Any read or parse failure also leaves an empty config, so the bean still starts.
            config = new AccurateConfig();
        }
    }

    @Override
    public List<String> getHideMenuCodes() {
        List<String> hideMenus = config.getHideMenus();
        return hideMenus == null ? new ArrayList<>() : hideMenus;
    }

    @Override
    public List<LayUITable> getCaseTables() {
        List<LayUITable> caseTables = config.getCaseTables();
        return caseTables == null ? new ArrayList<>() : caseTables;
    }

    @Override
    public List<RecommendCondition> getCaseRecommendConditions() {
        List<RecommendCondition> caseRecommendConditions = config.getCaseRecommendConditions();
        return caseRecommendConditions == null ? new ArrayList<>() : caseRecommendConditions;
    }
}
