/*
 * Rewrites the SQL in a MyBatis BoundSql before a query runs and before a statement is prepared.
 * It collapses every run of whitespace to one space and strips each ~callarel( ... ) wrapper,
 * keeping only its inner text. Both hooks go through changeSql, which writes the result back into
 * the BoundSql's "sql" field by reflection, so later interceptors and the driver see the rewritten
 * text.
 */
package com.callarel.bridge.oceanbase;

import com.baomidou.mybatisplus.extension.plugins.inner.InnerInterceptor;
import com.callarel.bridge.tools.util.ReflectUtil;
import com.callarel.bridge.tools.util.StrUtil;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 当前文件用于
 * 1. 将 ORM框架生成的sql中所有多余的制表符、空格等不可见字符优化处理，压缩成一行，以便于查看问题
 * 2. 将 prepare 参数预编译时候的类型（数据库操作中的list_of_xxx），去掉避免 oceanbase 不支持的问题
 */
public class OceanbaseInnerInterceptor implements InnerInterceptor {

    private static final Logger log = LoggerFactory.getLogger(OceanbaseInnerInterceptor.class);

    /**
     * @Description 查询执行前改写sql
     */
    @Override
    public boolean willDoQuery (Executor executor, MappedStatement ms, Object parameter, RowBounds rowBounds,
                                ResultHandler resultHandler, BoundSql boundSql) throws SQLException {
        // The rewrite happens in place. Returning true lets the query go ahead.
        this.changeSql(boundSql);
        return true;
    }

    /**
     * @Description 语句预编译前改写sql
     */
    @Override
    public void beforePrepare (StatementHandler sh, Connection connection, Integer transactionTimeout) {
        // This hook covers statements that never reach willDoQuery, such as updates. Queries pass
        // through both hooks, and the second pass changes nothing.
        BoundSql boundSql = sh.getBoundSql();
        this.changeSql(boundSql);
    }


    private void changeSql(BoundSql boundSql){
        String sql = boundSql.getSql();

        // Blank SQL is left as is, and nothing is written back.
        if (StrUtil.isBlank(sql)) {
            return;
        }

        // \s also matches \r and \n, so "select\n\t a" becomes "select a".
        sql = sql.replaceAll("[\\s]+"," ");

        sql = sql.replace("\r", "").replace("\n", "").replaceAll("[\\s]+"," ");

        // Casts are stripped only after the whitespace is collapsed.
        sql = replaceCast(sql);

        // BoundSql 没有 sql 的 setter，通过反射写回
        Field field = ReflectUtil.getField(boundSql.getClass(), "sql");
        ReflectUtil.setFieldValue(boundSql, field, sql);
    }

    private String replaceCast(String sql){
        // 例如 ~callarel(list_of_varchar_50)
        String regex = "~callarel\\((.*?)\\)";

        // The non-greedy group stops at the first ")", so "~callarel(list_of_varchar_50)" yields
        // "list_of_varchar_50".
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(sql);

        // 逐个查找匹配项
        while (matcher.find()) {
            // 获取括号内的字符串
            String contentInsideCallarel = matcher.group(1);
            // 替换匹配到的内容为去掉 ~callarel 前缀
            sql = sql.replaceFirst(regex, contentInsideCallarel);
        }
        // The matcher scans the original string while replaceFirst always rewrites the leftmost
        // remaining wrapper, so each match found removes exactly one wrapper.
        return sql;
    }
}
