/*
 * Integration tests for the opengauss driver type on a PostgreSQL JDBC connection. A mapper query
 * in upper case with backticks and a wrapped parameter must still return a and c, and paging must
 * give the total and slice. rewrite feeds raw SQL to OpengaussInnerInterceptor so the expected
 * translation of MySQL-style syntax can be checked case by case.
 */
package com.callarel.bridge.opengauss;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(properties = {"spring.datasource.driver-type=opengauss",
        "spring.datasource.url=jdbc:postgresql://127.0.0.1:5432/test", "spring.datasource.username=postgres"})
class OpengaussTest {

    @SpringBootApplication(scanBasePackages = "com.callarel.bridge")
    static class App {
    }

    @Mapper
    interface ItemMapper {
        /**
         * Backtick quoting is not valid PostgreSQL syntax, so this query relies on the rewrite to
         * double quotes that rewritesMysqlFunctions expects.
         */
        @Select("SELECT   `ID`,\n      NAME\n  FROM T_OPENGAUSS_ITEM\n  WHERE NAME IN (~callarel(#{a}),\n 'c')  ORDER BY ID")
        List<Map<String, Object>> find(@Param("a") String a);

        @Select("select id, name from t_opengauss_item order by id")
        IPage<Map<String, Object>> page(Page<?> page);
    }

    @Resource
    private JdbcTemplate jdbcTemplate;
    @Resource
    private ItemMapper mapper;

    @BeforeEach
    void table() {
        jdbcTemplate.execute("create table t_opengauss_item (id int primary key, name varchar(50))");
        jdbcTemplate.execute("insert into t_opengauss_item values (1, 'a'), (2, 'b'), (3, 'c')");
    }

    @AfterEach
    void drop() {
        jdbcTemplate.execute("drop table t_opengauss_item");
    }

    private static List<Object> names(List<Map<String, Object>> rows) {
        return rows.stream().map(row -> row.get("name")).collect(Collectors.toList());
    }

    private static String rewrite(String sql) throws Exception {
        // Only the SQL text is supplied; the interceptor is expected to rewrite it in place on
        // this BoundSql, which is then read back.
        BoundSql boundSql = new BoundSql(new Configuration(), sql, Collections.emptyList(), null);
        new OpengaussInnerInterceptor().willDoQuery(null, null, null, null, null, boundSql);
        return boundSql.getSql();
    }

    @Test
    void wrappedSelectAndPaging() {
        assertEquals(Arrays.asList("a", "c"), names(mapper.find("a")));
        IPage<Map<String, Object>> page = mapper.page(new Page<>(2, 2));
        assertEquals(3, page.getTotal());
        assertEquals(Collections.singletonList("c"), names(page.getRecords()));
    }

    @Test
    void rewritesMysqlFunctions() throws Exception {
        // Text outside quotes is lowercased while 'AbC' keeps its case, `Name` becomes a
        // double-quoted identifier, and IFNULL_X is only lowercased, so a longer name is not taken
        // for IFNULL.
        assertEquals("select \"name\", ifnull_x from t where a = 'AbC' and b = ?",
                rewrite("SELECT `Name`,\r\n IFNULL_X FROM T WHERE A = 'AbC' AND B = ~callarel(?)"));
        assertEquals("select a, b from t", rewrite("select ~callarel(a), ~callarel(b) from t"));
        assertEquals("select coalesce(a, 0) from t", rewrite("select IFNULL(a, 0) from t"));
        // Format codes %Y, %m and %d become yyyy, mm and dd, and the first argument is wrapped in
        // to_date.
        assertEquals("select to_char(to_date(d), 'yyyy') y, to_char(to_date(t.d), 'yyyy-mm-dd') from t",
                rewrite("select DATE_FORMAT(d, '%Y') y, date_format(t.d, '%Y-%m-%d') from t"));
        // ISNULL(a) turns into a is null, leaving one extra space before and.
        assertEquals("select * from t where a is null  and b = 1", rewrite("select * from t where ISNULL(a) and b = 1"));
        // The charset is quoted inside convert_to_nocase, with a space added on each side whether
        // or not desc follows.
        assertEquals("select * from t order by  convert_to_nocase(n, 'gbk')  desc", rewrite("select * from t order by convert(n using gbk) desc"));
        assertEquals("select * from t order by  convert_to_nocase(n, 'gbk') ", rewrite("select * from t order by convert(n using gbk)"));
        // The unit becomes a quoted date_part field and the times reverse into end minus start, so
        // (day, s, now()) gives now() - s.
        assertEquals("select date_part('day', now() - s) from t", rewrite("select timestampdiff(day, s, now()) from t"));
        assertEquals("select date_part('hour', e - s) from t", rewrite("select TIMESTAMPDIFF(HOUR, s, e) from t"));
    }
}
