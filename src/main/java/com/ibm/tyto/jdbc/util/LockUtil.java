/*
 * Takes an exclusive lock on one of two fixed tables and picks the SQL by the detected database
 * type. DERBY, ORACLE, INFORMIX and the three DB2 types use LOCK TABLE ... IN EXCLUSIVE MODE,
 * MS_SQL_2005 uses a SELECT WITH (TABLOCKX), and any other type runs nothing. Each statement
 * passes through SchemaName.prepend before it runs.
 */
package com.ibm.tyto.jdbc.util;

import com.ibm.tyto.jdbc.database.SchemaName;
import com.galvofen.wsf.support.spring.dbversion.DatabaseTypeEnum;
import com.galvofen.wsf.support.spring.dbversion.DbUtils;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Context sensitive table-lock utility.
 */
public class LockUtil {

	private static final String DBVERSION_TABLE = "w_dbversion";
	private static final String ARTIFACT_BLOB_TABLE = "w_artifact_blob";

	private static final SchemaName schemaName = new SchemaName();
	
	public static void lockDBVersion(JdbcTemplate template) {
		lockTable(template, DBVERSION_TABLE);
	}

	public static void lockArtifactBlob(JdbcTemplate template)
	{
		lockTable(template, ARTIFACT_BLOB_TABLE);
	}

	private static void lockTable(JdbcTemplate template, String tableName)
	{
		String sql = null;
		DatabaseTypeEnum dbType = DbUtils.detectDatabaseType(template);
		// no table locking for other databases
		switch(dbType) {
		    case DERBY :
            case ORACLE :
            case DB2 : 
            case DB2_390 :
            case DB2_AS400 :
            case INFORMIX:
			    sql =  "LOCK TABLE " + tableName + " IN EXCLUSIVE MODE";
			    break;
			    
			case MS_SQL_2005:
			    sql = "SELECT * from " + tableName + " WITH (TABLOCKX)";
			    break;
		}
		// Types without a case, such as MYSQL, leave sql null, so no statement runs and the caller
		// goes on without a lock.
		if (sql != null) {
			template.execute((schemaName.prepend(sql)));
		}
	}

}
