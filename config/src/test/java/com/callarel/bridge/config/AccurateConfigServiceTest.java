/*
 * Starts a context over the config package with accurate.config.id set. It checks that the service
 * returns the hidden menu codes, case table columns and recommendation conditions of the matching
 * entry, and that an id with no entry gives empty lists instead of an error.
 */
package com.callarel.bridge.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.callarel.bridge.config.service.IAccurateConfigService;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

class AccurateConfigServiceTest {

    @Configuration
    @ComponentScan("com.callarel.bridge.config")
    static class Scan {
    }

    private final ApplicationContextRunner runner = new ApplicationContextRunner().withUserConfiguration(Scan.class);

    @Test
    void readsTheConfiguredEntry() {
        // The expected values belong to the entry whose id is "bank".
        runner.withPropertyValues("accurate.config.id=bank").run(context -> {
            IAccurateConfigService service = context.getBean(IAccurateConfigService.class);
            assertEquals(Arrays.asList("report", "task"), service.getHideMenuCodes());
            // Columns are JSON objects, so keys are read with typed getters such as getString and
            // getIntValue.
            assertEquals("用例名称", service.getCaseTables().get(0).getString("title"));
            assertEquals(200, service.getCaseTables().get(0).getIntValue("width"));
            assertEquals(Boolean.TRUE, service.getCaseRecommendConditions().get(0).getBoolean("checked"));
        });
    }

    @Test
    void missingIdGivesEmptyLists() {
        // No entry has id "none", so all three getters return empty lists.
        runner.withPropertyValues("accurate.config.id=none").run(context -> {
            IAccurateConfigService service = context.getBean(IAccurateConfigService.class);
            assertTrue(service.getHideMenuCodes().isEmpty());
            assertTrue(service.getCaseTables().isEmpty());
            assertTrue(service.getCaseRecommendConditions().isEmpty());
        });
    }
}
