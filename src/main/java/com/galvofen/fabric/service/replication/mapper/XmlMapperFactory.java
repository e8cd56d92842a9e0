/*
 * Chooses the mapper for an object by testing its runtime type against four pairs, each pairing a
 * Java type with its generated XML type, so one mapper serves both directions. The mappers call
 * back into toXmlObject and toJavaObject here for nested parts, which makes this class the single
 * entry point for converting a whole replication message. The mappers are the shared instances
 * each mapper class returns from getMapper, and this class holds no state besides its logger.
 */
package com.galvofen.fabric.service.replication.mapper;

import com.galvofen.fabric.catalog.api.replication.CatalogHistory;
import com.galvofen.fabric.catalog.replication.schema.ChangeOperation;
import com.galvofen.fabric.service.CatalogReplicationMessage;
import com.galvofen.fabric.triples.Arc;
import com.galvofen.framework.triples.VersionInfo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xmlbeans.XmlObject;

/**
 * Factory class that maintains the various instances of <code>XmlMapper</code>
 * implementations, dispatching each as appropriate given object type.
 */
public final class XmlMapperFactory {
    private static final Log LOG =
        LogFactory.getLog(XmlMapperFactory.class);

    private XmlMapperFactory() {
    }

    /**
     * Tests run in a fixed order and the first match wins. An object matching none of them gets a
     * null mapper, which is logged only at debug level.
     */
    public static XmlMapper getMapper(Object obj) {
        XmlMapper mapper = null;

        if (isCatalogReplicationMessage(obj)) {
            LOG.debug("returning CatalogReplicationMessageMapper");
            mapper = CatalogReplicationMessageMapper.getMapper();

        } else if (isCatalogHistory(obj)) {
            LOG.debug("returning CatalogHistoryMapper");
            mapper = CatalogHistoryMapper.getMapper();

        } else if (isVersionInfo(obj)) {
            LOG.debug("returning VersionInfoMapper");
            mapper = VersionInfoMapper.getMapper();

        } else if (isChangeOperation(obj)) {
            LOG.debug("returning ChangeOperationMapper");
            mapper = ChangeOperationMapper.getMapper();

        } else {
            LOG.debug("Could not find mapper for object: " + obj.toString());
        }

        return mapper;
    }

    /**
     * Both converters dispatch on the argument itself, so the Java object selects the mapper going
     * out and the XML object selects it coming back.
     */
    public static XmlObject toXmlObject(Object javaObject) {
        return getMapper(javaObject).toXmlObject(javaObject);
    }

    public static Object toJavaObject(XmlObject xmlObject) {
        return getMapper(xmlObject).toJavaObject(xmlObject);
    }
    
    private static boolean isCatalogReplicationMessage(Object obj) {
        return (obj instanceof CatalogReplicationMessage)
            || (obj instanceof com.galvofen.fabric.catalog.replication.schema.CatalogReplicationMessage);
    }

    private static boolean isCatalogHistory(Object obj) {
        return (obj instanceof CatalogHistory)
            || (obj instanceof com.galvofen.fabric.catalog.replication.schema.CatalogHistory);
    }

    private static boolean isVersionInfo(Object obj) {
        return (obj instanceof VersionInfo)
            || (obj instanceof com.galvofen.fabric.catalog.replication.schema.VersionInfo);
    }

    private static boolean isChangeOperation(Object obj) {
        return (obj instanceof Arc) || (obj instanceof ChangeOperation);
    }

}
