/*
 * Converts a replication message between the CatalogReplicationMessage Java object and the
 * generated XML type of the same name, which is why the schema type is written fully qualified.
 * Only two parts are mapped, the latest version and the change history. Both are delegated to
 * XmlMapperFactory, which routes them to VersionInfoMapper and CatalogHistoryMapper.
 */
package com.galvofen.fabric.service.replication.mapper;

import com.galvofen.fabric.catalog.replication.schema.CatalogHistory;
import com.galvofen.fabric.catalog.replication.schema.VersionInfo;
import com.galvofen.fabric.service.CatalogReplicationMessage;

import org.apache.xmlbeans.XmlObject;

/**
 * Maps between the Java CatalogReplicationMessage object and its
 * corresponding generated XMLBeans data type.
 */
public class CatalogReplicationMessageMapper extends AbstractXmlMapper {
    private static final CatalogReplicationMessageMapper _mapper =
        new CatalogReplicationMessageMapper();

    protected static XmlMapper getMapper() {
        return _mapper;
    }

    protected XmlObject convertToXmlObject(Object javaObj) {
        CatalogReplicationMessage jMessage = (CatalogReplicationMessage) javaObj;
        com.galvofen.fabric.catalog.replication.schema.CatalogReplicationMessage xMessage =
            com.galvofen.fabric.catalog.replication.schema.CatalogReplicationMessage.Factory.newInstance();

        xMessage.setLatestVersion((VersionInfo)
            XmlMapperFactory.toXmlObject(jMessage.getLatestVersion()));
        // The Java history becomes the XML element named changes, and convertToJavaObject reads it
        // back from there.
        xMessage.setChanges((CatalogHistory)
            XmlMapperFactory.toXmlObject(jMessage.getCatalogHistory()));
        
        return xMessage;
    }

    protected Object convertToJavaObject(XmlObject xmlObj) {
        com.galvofen.fabric.catalog.replication.schema.CatalogReplicationMessage xMessage =
            (com.galvofen.fabric.catalog.replication.schema.CatalogReplicationMessage) xmlObj;

        CatalogReplicationMessage jMessage = new CatalogReplicationMessage();
        jMessage.setLatestVersion((com.galvofen.framework.triples.VersionInfo)
            XmlMapperFactory.toJavaObject(xMessage.getLatestVersion()));
        // Cast to the catalog API CatalogHistory interface, which is the Java type the factory
        // dispatches on for histories.
        jMessage.setCatalogHistory((com.galvofen.fabric.catalog.api.replication.CatalogHistory)
            XmlMapperFactory.toJavaObject(xMessage.getChanges()));
        
        return jMessage;
    }
}
