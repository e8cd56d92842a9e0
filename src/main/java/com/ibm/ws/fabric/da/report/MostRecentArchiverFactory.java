/*
 * Spring factory bean that hands out one archiver shared class-wide, choosing the WebSphere-aware
 * subclass when the AdminService class can be loaded and the plain in-memory archiver otherwise.
 */
package com.ibm.ws.fabric.da.report;

import org.springframework.beans.factory.FactoryBean;

public class MostRecentArchiverFactory implements FactoryBean {

  private static MostRecentArchiver recentArchiver;

  static {

    try {
      // Probing for the class decides the variant once, at class initialisation, not per getObject
      // call.
      Class.forName("com.ibm.websphere.management.AdminService");
      recentArchiver = new MostRecentArchiverWPS();
    } catch (final ClassNotFoundException cnfe) {
      recentArchiver = new MostRecentArchiver();
    }

  }

  @Override
  public Object getObject() throws Exception {
    return recentArchiver;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Class getObjectType() {
    return recentArchiver.getClass();
  }

  @Override
  public boolean isSingleton() {
    return true;
  }

}
