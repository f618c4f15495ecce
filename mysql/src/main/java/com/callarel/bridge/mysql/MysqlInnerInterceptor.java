/*
 * Rewrites MyBatis SQL in place before it runs: it collapses whitespace and strips ~callarel(...)
 * wrappers while keeping their contents. Both the query hook and the prepare hook pass the
 * BoundSql through changeSql. changeSql writes the new text back into that same BoundSql object by
 * reflection, so later interceptors and the executed statement see the rewritten SQL.
 */
package com.callarel.bridge.mysql;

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

public class MysqlInnerInterceptor implements InnerInterceptor {

    private static final Logger log = LoggerFactory.getLogger(MysqlInnerInterceptor.class);

    @Override
    public boolean willDoQuery(Executor executor, MappedStatement ms, Object parameter, RowBounds rowBounds, ResultHandler resultHandler, BoundSql boundSql) throws SQLException {
        changeSql(boundSql);
        // Returning true lets the query go ahead; this interceptor only rewrites and never skips a
        // query.
        return true;
    }

    @Override
    public void beforePrepare(StatementHandler sh, Connection connection, Integer transactionTimeout) {
        BoundSql boundSql = sh.getBoundSql();
        // Also runs at prepare time, which covers statements that do not pass through willDoQuery.
        // A second pass over already rewritten SQL finds nothing more to change.
        changeSql(boundSql);
    }

    /**
     * sql 转换 去除多余空格以及~callarel()字符
     *
     * @param boundSql sql
     */
    private void changeSql(BoundSql boundSql) {
        // 1、获取sql语句
        String sql = boundSql.getSql();
        // 2、处理sql，去除空格、回车等
        if (StrUtil.isBlank(sql))
        {
            // Null or blank SQL is left as it is, and no reflective write happens.
            return;
        }
        // Any run of whitespace, including CR and LF, becomes one space; for example "select\n
        // id" becomes "select id".
        sql = sql.replaceAll("[\\s]+", " ");
        sql = sql.replace("\r", "").replace("\n", "").replaceAll("[\\s]+", " ");
        sql = replaceCast(sql);
        //3、把处理后的sql再设置回去，以便后期执行
        Field field = ReflectUtil.getField(boundSql.getClass(), "sql");
        // The result is stored in the BoundSql's sql field by reflection, which changes the
        // instance MyBatis will use.
        ReflectUtil.setFieldValue(boundSql, field, sql);
    }

    /**
     * 去除~callarel()包裹，保留括号内的内容
     *
     * @param sql sql
     * @return sql
     */
    private String replaceCast(String sql) {
        // The non-greedy group stops at the first closing parenthesis; for example "where
        // ~callarel(name) = ?" becomes "where name = ?".
        String regex = "~callarel\\((.*?)\\)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(sql);
        while (matcher.find()) {
            // 获取匹配到的括号内的内容
            String contentInsideCallarel = matcher.group(1);
            // 替换sql
            sql = sql.replaceFirst(regex, Matcher.quoteReplacement(contentInsideCallarel));
        }
        return sql;
    }
}
