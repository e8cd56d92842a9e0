/*
 * Each override passes its SQL through SchemaName.prepend before handing it to JdbcTemplate. This
 * covers plain statements, prepared and callable statement callbacks, queries with extractors, and
 * updates. prepend is public, so other code can qualify SQL the same way before running it.
 */
package com.ibm.tyto.jdbc.dao;

import com.ibm.tyto.jdbc.database.SchemaName;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * A JDBC template that qualifies the store's tables in the SQL it runs with the schema of the
 * system property <code>db.repository.schema_name</code> (see {@link SchemaName}). The template's
 * other SQL methods lead to the ones overridden here.
 */
public class SchemaQualifiedJdbcTemplate extends JdbcTemplate {

    /**
     * A single SchemaName serves every call on this template.
     */
    private final SchemaName _schemaName = new SchemaName();

    public SchemaQualifiedJdbcTemplate(DataSource dataSource) {
        super(dataSource);
    }

    public String prepend(String sql) {
        return _schemaName.prepend(sql);
    }

    public void execute(String sql) throws DataAccessException {
        super.execute(prepend(sql));
    }

    public Object execute(String sql, PreparedStatementCallback action) throws DataAccessException {
        return super.execute(prepend(sql), action);
    }

    /**
     * Call strings for stored procedures are qualified as well, not only queries and updates.
     */
    public Object execute(String callString, CallableStatementCallback action)
            throws DataAccessException {
        return super.execute(prepend(callString), action);
    }

    public Object query(String sql, ResultSetExtractor rse) throws DataAccessException {
        return super.query(prepend(sql), rse);
    }

    /**
     * Queries that take a parameter setter come through here, so their SQL is qualified too.
     */
    public Object query(String sql, PreparedStatementSetter pss, ResultSetExtractor rse)
            throws DataAccessException {
        return super.query(prepend(sql), pss, rse);
    }

    public int update(String sql) throws DataAccessException {
        return super.update(prepend(sql));
    }

    /**
     * Parameterised updates are qualified here, in the same way as plain updates.
     */
    public int update(String sql, PreparedStatementSetter pss) throws DataAccessException {
        return super.update(prepend(sql), pss);
    }
}
