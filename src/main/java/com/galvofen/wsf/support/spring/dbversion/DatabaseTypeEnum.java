package com.galvofen.wsf.support.spring.dbversion;

/**
 * The database products whose SQL dialects the code tells apart.
 */
public enum DatabaseTypeEnum {
    DERBY, ORACLE, DB2, DB2_390, DB2_AS400, INFORMIX, MS_SQL_2005, MYSQL,
    /** Any other product. */
    UNKNOWN
}
