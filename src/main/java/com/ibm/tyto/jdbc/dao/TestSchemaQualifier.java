/*
 * Prints a SQL self-join before and after passing it through SchemaQualifiedJdbcTemplate.prepend,
 * so the two strings can be compared.
 */
package com.ibm.tyto.jdbc.dao;

import org.apache.commons.dbcp.BasicDataSource;

public class TestSchemaQualifier {

  static final String sql = "select a.obj_id, b.pred_id from w_statement a,  w_statement b where a.subj_id=b.subj_id";

  public static void main(String[] args) {
    // Set first, so both the template constructor and prepend run with this schema name present.
    System.setProperty("db.repository.schema_name", "W_CDBUSER");
    SchemaQualifiedJdbcTemplate template = new SchemaQualifiedJdbcTemplate(new BasicDataSource());
    String s = template.prepend(sql);
    System.out.println(sql);
    System.out.println(s);
  }
}
