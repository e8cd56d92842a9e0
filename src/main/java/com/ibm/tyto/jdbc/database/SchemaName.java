package com.ibm.tyto.jdbc.database;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Qualifies the store's tables (<code>w_*</code>) in SQL text with the schema named by the system
 * property <code>db.repository.schema_name</code>. Without it SQL is left as it is, and the
 * connection's default schema applies.
 */
public class SchemaName {

    public static final String SCHEMA_PROPERTY = "db.repository.schema_name";

    private static final Pattern TABLE = Pattern.compile("(?<![.\\w\"])(w_\\w+)",
        Pattern.CASE_INSENSITIVE);

    public String prepend(String sql) {
        String schema = System.getProperty(SCHEMA_PROPERTY);
        if (null == schema || schema.trim().length() == 0) {
            return sql;
        }
        return TABLE.matcher(sql).replaceAll(Matcher.quoteReplacement(schema.trim()) + ".$1");
    }
}
