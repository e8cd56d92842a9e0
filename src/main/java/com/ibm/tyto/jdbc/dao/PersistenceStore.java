/*
 * Builds an INSERT statement from a fixed table of bean classes, reads the values by reflection,
 * and runs the statement through the owning DAO's template. The table is qualified by the schema,
 * and the key the database generates is set back on the bean. Only UriBean, LiteralBean and
 * NamespaceBean can be inserted; any other class throws IllegalArgumentException.
 */
package com.ibm.tyto.jdbc.dao;

import com.galvofen.wsf.triples.beans.BaseBean;
import com.galvofen.wsf.triples.beans.LiteralBean;
import com.galvofen.wsf.triples.beans.NamespaceBean;
import com.galvofen.wsf.triples.beans.UriBean;
import com.ibm.tyto.jdbc.beans.mapper.BeanHandler;
import com.ibm.tyto.jdbc.database.SchemaName;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * Inserts beans into their tables, which number new rows themselves; the new id is set on the
 * bean.
 */
public class PersistenceStore {

    /** Per bean class: its table, then the properties stored. */
    private static final Map<Class, String[]> TABLES = new HashMap<Class, String[]>();

    static {
        // The first element is the table, and the rest are bean properties turned into column
        // names by toColumn. Here namespaceId becomes namespace_id, and uri and hash stay as they
        // are.
        TABLES.put(UriBean.class, new String[] {"w_uri", "namespaceId", "uri", "hash"});
        TABLES.put(LiteralBean.class, new String[] {"w_literal", "small", "hash"});
        TABLES.put(NamespaceBean.class, new String[] {"w_namespace", "namespace"});
    }

    private static final SchemaName SCHEMA_NAME = new SchemaName();

    private final BaseDAO _dao;

    PersistenceStore(BaseDAO dao) {
        _dao = dao;
    }

    public void insertObject(BaseBean bean) {
        String[] table = TABLES.get(bean.getClass());
        if (null == table) {
            throw new IllegalArgumentException("No table for " + bean.getClass().getName());
        }
        StringBuffer columns = new StringBuffer();
        StringBuffer marks = new StringBuffer();
        // Holds one value for each property, in the same order as the columns and the question
        // marks.
        final Object[] values = new Object[table.length - 1];
        try {
            for (int i = 1; i < table.length; i++) {
                columns.append(i > 1 ? ", " : "").append(toColumn(table[i]));
                marks.append(i > 1 ? ", ?" : "?");
                values[i - 1] = BeanHandler.getSimpleProperty(bean, table[i]);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + bean.getClass().getName(), e);
        }
        // For a NamespaceBean this gives "INSERT INTO w_namespace (namespace) VALUES (?)".
        // SchemaName.prepend then qualifies the table.
        final String sql = SCHEMA_NAME.prepend("INSERT INTO " + table[0] + " (" + columns
            + ") VALUES (" + marks + ")");
        KeyHolder keys = new GeneratedKeyHolder();
        _dao.getJdbcTemplate().update(new PreparedStatementCreator() {
            public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
                // RETURN_GENERATED_KEYS is needed so that the KeyHolder receives the id the table
                // assigned.
                PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
                for (int i = 0; i < values.length; i++) {
                    ps.setObject(i + 1, values[i]);
                }
                return ps;
            }
        }, keys);
        // Expects exactly one generated key and narrows it to an int.
        bean.setId(Integer.valueOf(keys.getKey().intValue()));
    }

    private static String toColumn(String property) {
        // Puts an underscore before each capital letter and lower-cases the result. For example,
        // "namespaceId" becomes "namespace_Id" and then "namespace_id".
        return property.replaceAll("([A-Z])", "_$1").toLowerCase(java.util.Locale.ENGLISH);
    }
}
