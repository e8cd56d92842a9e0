/*
 * Maps a data source's JDBC product name to a DatabaseTypeEnum and caches the answer per data
 * source: detectDatabaseType reads the cache, asks the connection's metadata only on a miss,
 * classifies the name with forProductName and stores the result, so later calls for that data
 * source open no connection.
 */
package com.galvofen.wsf.support.spring.dbversion;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.WeakHashMap;

import javax.sql.DataSource;

import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Database product detection, remembered per data source.
 */
public final class DbUtils {

    /**
     * Weak keys let an entry go once its data source is otherwise unreachable; each access holds
     * the map's lock, since WeakHashMap itself is not synchronized.
     */
    private static final Map<DataSource, DatabaseTypeEnum> KNOWN =
        new WeakHashMap<DataSource, DatabaseTypeEnum>();

    private DbUtils() {
    }

    /**
     * @return the product behind the template's data source; never null.
     */
    public static DatabaseTypeEnum detectDatabaseType(JdbcTemplate template) {
        DataSource ds = template.getDataSource();
        synchronized (KNOWN) {
            DatabaseTypeEnum known = KNOWN.get(ds);
            if (null != known) {
                return known;
            }
        }
        // The metadata query runs outside the lock, so two threads that miss together may both ask
        // and both store the type.
        String product = (String) template.execute(new ConnectionCallback() {
            public Object doInConnection(Connection con) throws SQLException {
                return con.getMetaData().getDatabaseProductName();
            }
        });
        DatabaseTypeEnum type = forProductName(product);
        synchronized (KNOWN) {
            KNOWN.put(ds, type);
        }
        return type;
    }

    static DatabaseTypeEnum forProductName(String product) {
        // English upper-casing keeps matching independent of the default locale; a null name
        // becomes empty and ends as UNKNOWN.
        String p = null == product ? "" : product.toUpperCase(java.util.Locale.ENGLISH);
        // Order matters: AS/400 precedes both DB2 tests, so "DB2 UDB for AS/400" gives DB2_AS400,
        // not DB2.
        if (p.contains("DERBY")) {
            return DatabaseTypeEnum.DERBY;
        } else if (p.contains("ORACLE")) {
            return DatabaseTypeEnum.ORACLE;
        } else if (p.contains("AS/400") || p.contains("AS400")) {
            return DatabaseTypeEnum.DB2_AS400;
        } else if (p.startsWith("DB2") && (p.contains("390") || p.contains("Z/OS"))) {
            return DatabaseTypeEnum.DB2_390;
        } else if (p.startsWith("DB2")) {
            return DatabaseTypeEnum.DB2;
        } else if (p.contains("INFORMIX")) {
            return DatabaseTypeEnum.INFORMIX;
        } else if (p.contains("SQL SERVER")) {
            return DatabaseTypeEnum.MS_SQL_2005;
        } else if (p.contains("MYSQL")) {
            return DatabaseTypeEnum.MYSQL;
        }
        return DatabaseTypeEnum.UNKNOWN;
    }
}
