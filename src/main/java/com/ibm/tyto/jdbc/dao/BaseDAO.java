/*
 * Holds a JdbcTemplate given by a setter, plus a PersistenceStore bound to this DAO for inserts. A
 * subclass supplies its row mapper, usually one built by constructRowMapper, which fills a new
 * bean by reflection, one column at a time. loadOneOrNone runs a query with that mapper and allows
 * at most one row.
 */
package com.ibm.tyto.jdbc.dao;

import com.ibm.tyto.jdbc.beans.mapper.BeanHandler;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Base of the store's DAOs: a JDBC template, inserts of beans, and row mappers that fill a bean
 * from the columns of a row (<code>namespace_id</code> sets the property
 * <code>namespaceId</code>). Columns without a matching property, and nulls, are left out.
 */
public abstract class BaseDAO {

    private JdbcTemplate _jdbcTemplate;
    /**
     * PersistenceStore fetches the template from this DAO when it inserts, so setJdbcTemplate must
     * be called before any insert.
     */
    private final PersistenceStore _persistenceStore = new PersistenceStore(this);

    public JdbcTemplate getJdbcTemplate() {
        return _jdbcTemplate;
    }

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        _jdbcTemplate = jdbcTemplate;
    }

    protected PersistenceStore getPersistenceStore() {
        return _persistenceStore;
    }

    /**
     * @return the one row found, or null; more than one row is an error.
     */
    protected Object loadOneOrNone(String sql, Object[] args, RowMapper mapper) {
        List rows = getJdbcTemplate().query(sql, args, mapper);
        if (rows.isEmpty()) {
            return null;
        }
        if (rows.size() > 1) {
            // Built with the expected size 1 and the size found. For example, two matching rows
            // throw with 1 and 2.
            throw new IncorrectResultSizeDataAccessException(1, rows.size());
        }
        return rows.get(0);
    }

    protected abstract RowMapper getRowMapper();

    protected RowMapper constructRowMapper(final Class beanClass) {
        return new RowMapper() {
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                try {
                    // The bean class needs an accessible no-argument constructor.
                    Object bean = beanClass.newInstance();
                    ResultSetMetaData md = rs.getMetaData();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        Object value = rs.getObject(i);
                        // Uses the column label, so an alias in the SELECT decides which property
                        // is set.
                        String property = toProperty(md.getColumnLabel(i));
                        if (null != value && null != BeanHandler.getPropertyType(bean, property)) {
                            BeanHandler.setSimpleProperty(bean, property, value);
                        }
                    }
                    return bean;
                } catch (SQLException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot fill a " + beanClass.getName(), e);
                }
            }
        };
    }

    /**
     * For example, "NAMESPACE_ID" is lower-cased to "namespace_id" and then becomes "namespaceId".
     * Repeated underscores act as one, a leading underscore upper-cases the first letter, and a
     * trailing underscore is dropped.
     */
    static String toProperty(String column) {
        StringBuffer property = new StringBuffer();
        boolean upper = false;
        for (char c : column.toLowerCase(Locale.ENGLISH).toCharArray()) {
            if ('_' == c) {
                upper = true;
            } else {
                property.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return property.toString();
    }
}
