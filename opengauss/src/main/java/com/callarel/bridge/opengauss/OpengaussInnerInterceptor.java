/*
 * Rewrites MySQL-style SQL held in a MyBatis BoundSql into text openGauss accepts, as a
 * MyBatis-Plus inner interceptor. Both hooks pass the BoundSql to changeSql. changeSql flattens
 * whitespace, lowercases everything outside single quotes, runs a fixed chain of string and regex
 * rewrites, and writes the result back by reflection. Each regex helper rewrites one occurrence
 * per call and recurses until its pattern stops matching. Because the leading group is greedy, the
 * last occurrence is rewritten first.
 */
package com.callarel.bridge.opengauss;

import com.baomidou.mybatisplus.extension.plugins.inner.InnerInterceptor;
import com.callarel.bridge.tools.util.ReflectUtil;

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
 * 将mysql风格的sql改写为opengauss可执行的sql，查询和更新的调用时机不一样，因此两处都需要进行处理
 */

public class OpengaussInnerInterceptor implements InnerInterceptor {

    private static final Logger log = LoggerFactory.getLogger(OpengaussInnerInterceptor.class);

    @Override
    public boolean willDoQuery(Executor executor, MappedStatement ms, Object parameter, RowBounds rowBounds, ResultHandler resultHandler, BoundSql boundSql) throws SQLException {
        // Returning true lets the query go on with its SQL already rewritten in place.
        changeSql(boundSql);
        return true;
    }

    @Override
    public void beforePrepare(StatementHandler sh, Connection connection, Integer transactionTimeout) {
        BoundSql boundSql = sh.getBoundSql();
        changeSql(boundSql);
    }


    private void changeSql(BoundSql boundSql) {
        // Whitespace runs collapse to one space because the helper patterns match exactly one \s
        // between tokens, so "ifnull(a,\n  b)" becomes "ifnull(a, b)". Lowercasing must come
        // before the rewrites, which look only for lowercase names; quoted text such as '%Y-%m-%d'
        // keeps its case, so the date patterns still match.
        String sql = boundSql.getSql().replace("\r", "").replace("\n", " ").replaceAll("[\\s]+"," ");
        // 单引号外的内容小写化,替换mysql的``为opengauss的双引号
        sql = toLower(sql);
        // 替换ifnull
        sql = sql.replace("ifnull(", "coalesce(");
        // 替换date_format(create_time, '%Y-%m-%d')
        sql = replace_date_format(sql);
        // 替换isnull(BILLING_ID)
        sql = replace_isnull(sql);
        // 替换convert(a using gbk)为convert_to_nocase(a,'gbk')
        sql = replace_using_gbk(sql);
        // 替换timestampdiff
        sql = replace_timestampdiff(sql);
        // 去掉~callarel()包装，保留括号内的内容
        sql = replace_cast(sql);
        // 重新赋值给boundsql的sql属性，因为默认使用的是mybatis，要改造boundsql，利用反射机制
        Field field = ReflectUtil.getField(boundSql.getClass(), "sql");
        ReflectUtil.setFieldValue(boundSql, field, sql);
    }

    /**
     * Toggles outsideQuotes on each apostrophe before appending, so the opening quote and the
     * quoted text keep their case, and a doubled '' toggles twice. Backticks become double quotes
     * both inside and outside quotes. For example, SELECT `Name` FROM T WHERE c='AbC' gives select
     * "name" from t where c='AbC'.
     */
    private String toLower(String sql) {
        String[] split = sql.split("");
        StringBuilder builder = new StringBuilder();
        boolean outsideQuotes = true;
        for (String s : split) {
            if (s.equals("'")) {
                outsideQuotes = !outsideQuotes;
            }
            if (outsideQuotes) {
                builder.append(charChange(s).toLowerCase());
            } else {
                builder.append(charChange(s));
            }
        }
        return builder.toString();
    }

    private String charChange(String ch) {
        switch (ch) {
            case "`":
                return "\"";
            default:
                return ch;
        }
    }

    /**
     * Only the '%Y' and '%Y-%m-%d' formats are handled, and only for a spaceless argument followed
     * by a comma and exactly one space; other formats pass through unchanged. For example, x,
     * date_format(create_time, '%Y') y becomes x, to_char(to_date(create_time), 'yyyy') y.
     */
    private String replace_date_format(String sql) {
        Pattern pattern = Pattern.compile("(.+)date_format\\(([^\\s]+),\\s'%Y'\\)(.*)");
        Matcher matcher = pattern.matcher(sql);
        if (matcher.find()){
            String prefix = matcher.group(1);
            String field = matcher.group(2);
            String suffix = matcher.group(3);
            sql = prefix + "to_char(to_date(" + field + "), 'yyyy')" + suffix;
            return replace_date_format(sql);
        }
        pattern = Pattern.compile("(.+)date_format\\(([^\\s]+),\\s'%Y-%m-%d'\\)(.*)");
        matcher = pattern.matcher(sql);
        if (matcher.find()){
            String prefix = matcher.group(1);
            String field = matcher.group(2);
            String suffix = matcher.group(3);
            sql = prefix + "to_char(to_date(" + field + "), 'yyyy-mm-dd')" + suffix;
            return replace_date_format(sql);
        }
        return sql;
    }

    /**
     * 替换timestampdiff函数格式
     */
    private String replace_timestampdiff(String sql) {
        // Both forms yield date_part of the quoted unit over end minus start, with the now() form
        // tried first. For example, timestampdiff(day, t.begin_time, now()) becomes
        // date_part('day', now() - t.begin_time).
        Pattern pattern = Pattern.compile("(.+)timestampdiff\\(([^\\s]+),\\s([^\\s]+),\\snow\\(\\)\\)(.*)");
        Matcher matcher = pattern.matcher(sql);
        if (matcher.find()){
            String prefix = matcher.group(1);
            String time = matcher.group(2);
            String start = matcher.group(3);
            String suffix = matcher.group(4);
            sql = prefix + "date_part('" + time + "', now() - " + start + ")" + suffix;
            return replace_timestampdiff(sql);
        }
        pattern = Pattern.compile("(.+)timestampdiff\\(([^\\s]+),\\s([^\\s]+),\\s([^\\s]+)\\)(.*)");
        matcher = pattern.matcher(sql);
        if (matcher.find()){
            String prefix = matcher.group(1);
            String time = matcher.group(2);
            String start = matcher.group(3);
            String end = matcher.group(4);
            String suffix = matcher.group(5);
            sql = prefix + "date_part('" + time + "', " + end + " - " + start + ")" + suffix;
            return replace_timestampdiff(sql);
        }
        return sql;
    }

    /**
     * 替换convert(a using gbk) 为convert_to_nocase(a,'gbk')
     */
    private String replace_using_gbk(String sql) {
        // The first pattern needs text after the call, and the second covers a call at the very
        // end; both pad the replacement with spaces. For example, order by convert(name using gbk)
        // asc becomes order by  convert_to_nocase(name, 'gbk')  asc.
        Pattern pattern = Pattern.compile("(.+)convert\\(([^\\s]+)\\susing\\sgbk\\)(.+)");
        Matcher matcher = pattern.matcher(sql);
        if (matcher.find()){
            String prefix = matcher.group(1);
            String name = matcher.group(2);
            String suffix = matcher.group(3);
            sql = prefix + " convert_to_nocase(" + name + ", 'gbk') " + suffix;
            return replace_using_gbk(sql);
        }
        pattern = Pattern.compile("(.+)convert\\(([^\\s]+)\\susing\\sgbk\\)");
        matcher = pattern.matcher(sql);
        if (matcher.find()){
            String prefix = matcher.group(1);
            String name = matcher.group(2);
            sql = prefix + " convert_to_nocase(" + name + ", 'gbk') ";
            return replace_using_gbk(sql);
        }
        return sql;
    }

    /**
     * replace isnull(a) => a is  null
     */
    private String replace_isnull(String sql) {
        // The argument may be a spaceless token or one call with a single unnested pair of
        // parentheses, such as isnull(trim(a.x)). For example, where isnull(billing_id) and x=1
        // becomes where billing_id is null  and x=1.
        Pattern pattern = Pattern.compile("(.+)isnull\\(([^\\s()]+(?:\\([^()]*\\))?)\\)(.*)");
        Matcher matcher = pattern.matcher(sql);
        if (matcher.find()){
            String prefix = matcher.group(1);
            String name = matcher.group(2);
            String suffix = matcher.group(3);
            sql = prefix + name + " is null " + suffix;
            return replace_isnull(sql);
        }
        return sql;
    }

    /**
     * remove every ~callarel() wrapper, keeping its content
     */
    private String replace_cast(String sql) {
        // The lazy group stops at the first closing parenthesis, so wrapped text must not contain
        // one. The matcher walks the original string while replaceFirst edits sql, so wrappers are
        // removed left to right; for example, ~callarel(a.id) = ~callarel(b.id) becomes a.id =
        // b.id.
        String regex = "~callarel\\((.*?)\\)";
        Pattern pattern = Pattern.compile(regex);

        // 创建匹配器
        Matcher matcher = pattern.matcher(sql);

        // 逐个查找匹配
        while (matcher.find()) {
            // 获取第一个捕获组内容
            String contentInsideCallarel = matcher.group(1);

            // 替换第一个匹配的“~callarel((.*?))”子串为捕获组内容
            sql = sql.replaceFirst(regex, contentInsideCallarel);

        }
        return sql;

    }
}
