/*
 * Optimizes the statement table's indexes once the statement count has grown past one and a half
 * times the count recorded at the last optimization. update stores the detected database type in
 * the static dbType field, which needsOptimizing and the branch choice then read. DERBY compacts
 * W_STATEMENT through a system procedure after locking it, ORACLE rebuilds every index on
 * W_STATEMENT, and other types do nothing. On success the current statement count is written back
 * as the new baseline.
 */
package com.ibm.tyto.perf;

import com.ibm.tyto.meta.TripleStoreMetadata;
import com.galvofen.wsf.support.spring.dbversion.DatabaseTypeEnum;
import com.galvofen.wsf.support.spring.dbversion.DbUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.CallableStatementCreator;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Selectively updates indexes if a threshold is met.
 */
public class UpdateIndexStats {

    private static final Logger LOG = Logger.getLogger(UpdateIndexStats.class.getName());

    /**
     * Overwritten by each update call and read by the code that follows in that call.
     */
    private static DatabaseTypeEnum dbType;
    
    private UpdateIndexStats() { }

    // Derby-specific code
    private static final CallableStatementCreator compacter = new Compacter();
    private static final CallableStatementCallback callback = new DoNothing();

    private static final class Compacter implements CallableStatementCreator {
        final String proc = "CALL SYSCS_UTIL.SYSCS_COMPRESS_TABLE(?, ?, ?)";
        public CallableStatement createCallableStatement(Connection con) throws SQLException {
            // Binds schema APP and table W_STATEMENT as the first two procedure arguments.
            CallableStatement cs  = con.prepareCall(proc);
            cs.setString(1, "APP");
            cs.setString(2, "W_STATEMENT");
            cs.setShort(3, (short)1);
            return cs;
        }
    }
    private static final class DoNothing implements CallableStatementCallback {
        public Object doInCallableStatement(CallableStatement cs) throws SQLException {
            // Runs the prepared call, ignores any result and returns null.
            cs.execute();
            return null;
        }
    }
    // These are the public update methods.
    
    /**
     * Optimize indexes on default schema if sufficient new statements have been added.
     * @param template template for the database to update
     * @param meta triple store metadata holding the statement counts
     */
    public static void update(JdbcTemplate template, TripleStoreMetadata meta) {
        dbType = DbUtils.detectDatabaseType(template);

        if (! needsOptimizing(template, meta)) {
            LOG.fine("Index optimization unnecessary.");
            return;
        }
        
        boolean success = false;
        if (dbType == DatabaseTypeEnum.DERBY) {
            success = executeDerby(template);
        } else if (dbType == DatabaseTypeEnum.ORACLE) {
            success = executeOracle(template);
        }
        
        if (success) {
            meta.updateOptimizedSize(meta.statementCount());
        }
    }
    
    public static void update(DataSource ds, TripleStoreMetadata meta) {
        update(new JdbcTemplate(ds), meta);
    }
    
    // End public methods

    private static boolean executeDerby(JdbcTemplate template) {
        try {
            LOG.fine("Performing index optimization.");
            // Any exception from the lock or the compaction makes this return false, so the caller
            // keeps the old baseline.
            template.execute("LOCK TABLE W_STATEMENT IN EXCLUSIVE MODE");
            template.execute(compacter, callback);
            return true;
        } catch (Exception e) {
            LOG.fine("Can't optimize index without explicit schema.");
            return false;
        }
    }

    private static boolean needsOptimizing(JdbcTemplate template, TripleStoreMetadata meta) {
        if (dbType != DatabaseTypeEnum.DERBY && dbType != DatabaseTypeEnum.ORACLE) {
            return false;
        }
        long last = meta.lastOptimizedSize();
        long now = meta.statementCount();
        // For example, last 1000 gives a threshold of 1500.0, so a count of 1500 returns false and
        // 1501 returns true; with last 0, any positive count qualifies.
        return now > (last * 1.5);
    }
    
    
    private static boolean executeOracle(JdbcTemplate template) {
        // A failure on one index is logged and skipped, and the method still returns true, so the
        // baseline is updated either way.
        for (String idx : getStatementIndexes(template)) {
            try {
                LOG.fine("Rebuilding index " + idx);
                final String alter = "ALTER INDEX index_name REBUILD COMPUTE STATISTICS";
                // The index name replaces the placeholder in the fixed ALTER text.
                template.execute(alter.replace("index_name", idx));
            } catch (Exception e) {
                LOG.fine("Problem rebuilding index " + idx + " : " + e);
            }
        }
        
        return true;
    }

    private static List<String> getStatementIndexes(JdbcTemplate template) {
        final String sql = "SELECT index_name FROM user_indexes " +
                " WHERE table_name = 'W_STATEMENT'";
        // Reads the current user's index names for W_STATEMENT from the data dictionary.
        return template.queryForList(sql, String.class);
    }
}
