/*
 * Integration tests for the oceanbase driver type, reaching a local test database through a MySQL
 * JDBC URL. A mapper query mixing a wrapped and a bare parameter must still find its rows, paging
 * must report the total and slice, a query whose OR condition is always true must be refused, and
 * OceanbaseInnerInterceptor must strip each wrapper and squeeze whitespace.
 */
package com.callarel.bridge.oceanbase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.session.Configuration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.NestedExceptionUtils;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(properties = {"spring.datasource.driver-type=oceanbase",
        "spring.datasource.url=jdbc:mysql://127.0.0.1:3306/test", "spring.datasource.username=root"})
class OceanbaseTest {

    @SpringBootApplication(scanBasePackages = "com.callarel.bridge")
    static class App {
    }

    @Mapper
    interface ItemMapper {
        /**
         * Only the first parameter is wrapped, so wrapped and bare parameters share one list; the
         * query must still match a and c.
         */
        @Select("select   id,\n      name\n  from t_oceanbase_item\n  where name in (~callarel(#{a}),\n #{b})  order by id")
        List<Map<String, Object>> find(@Param("a") String a, @Param("b") String b);

        @Select("select id, name from t_oceanbase_item order by id")
        IPage<Map<String, Object>> page(Page<?> page);

        @Select("select name from t_oceanbase_item where id = 1 or 1 = 1")
        List<Map<String, Object>> unsafe();
    }

    @Resource
    private JdbcTemplate jdbcTemplate;
    @Resource
    private ItemMapper mapper;

    @BeforeEach
    void table() {
        // Each test gets this table with three rows and loses it afterwards, so runs do not see
        // each other's data.
        jdbcTemplate.execute("create table t_oceanbase_item (id int primary key, name varchar(50))");
        jdbcTemplate.execute("insert into t_oceanbase_item values (1, 'a'), (2, 'b'), (3, 'c')");
    }

    @AfterEach
    void drop() {
        jdbcTemplate.execute("drop table t_oceanbase_item");
    }

    private static List<Object> names(List<Map<String, Object>> rows) {
        return rows.stream().map(row -> row.get("name")).collect(Collectors.toList());
    }

    @Test
    void wrappedSelectPagingAndWall() {
        assertEquals(Arrays.asList("a", "c"), names(mapper.find("a", "c")));
        // Page 2 of size 2 starts at offset 2, returning id 3 alone, yet the total reports all 3
        // rows.
        IPage<Map<String, Object>> page = mapper.page(new Page<>(2, 2));
        assertEquals(3, page.getTotal());
        assertEquals(Collections.singletonList("c"), names(page.getRecords()));
        Exception e = assertThrows(Exception.class, mapper::unsafe);
        // The refusal is expected deep in the exception chain, so only the innermost message is
        // tested.
        String cause = NestedExceptionUtils.getMostSpecificCause(e).getMessage();
        assertTrue(cause.startsWith("sql injection violation"), cause);
    }

    @Test
    void stripsEveryWrapperAndCompactsSpaces() throws Exception {
        BoundSql sql = new BoundSql(new Configuration(), "select ~callarel(a),\r\n\t ~callarel(b)  from t", Collections.emptyList(), null);
        // Only the BoundSql is real here; the test expects the carriage return, newline and tab
        // plus the double space before from to shrink to single spaces.
        new OceanbaseInnerInterceptor().willDoQuery(null, null, null, null, null, sql);
        assertEquals("select a, b from t", sql.getSql());
    }
}
