/*
 * Converts a catalog change history between the CatalogHistoryImpl Java object and the generated
 * CatalogHistory XML type. Each direction maps the from and to versions and the insert, delete and
 * refresh change lists. Every nested VersionInfo and Arc is handed back to XmlMapperFactory, which
 * picks VersionInfoMapper or ChangeOperationMapper by type. The class keeps one shared, stateless
 * instance that the factory obtains through getMapper.
 */
package com.galvofen.fabric.service.replication.mapper;

import com.galvofen.fabric.catalog.replication.schema.CatalogHistory;
import com.galvofen.fabric.catalog.replication.schema.ChangeOperation;
import com.galvofen.fabric.catalog.replication.schema.VersionInfo;
import com.galvofen.fabric.triples.Arc;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.xmlbeans.XmlObject;

/**
 * Maps between the Java CatalogHistory object and its
 * corresponding generated XMLBeans data type.
 */
public class CatalogHistoryMapper extends AbstractXmlMapper {
    private static final CatalogHistoryMapper _mapper =
        new CatalogHistoryMapper();

    protected static XmlMapper getMapper() {
        return _mapper;
    }

    /**
     * The input must be a CatalogHistoryImpl, since it is cast directly rather than read through
     * an interface.
     */
    protected XmlObject convertToXmlObject(Object javaObj) {
        com.galvofen.fabric.service.CatalogHistoryImpl jHistory =
            (com.galvofen.fabric.service.CatalogHistoryImpl) javaObj;
        CatalogHistory xHistory = CatalogHistory.Factory.newInstance();

        xHistory.setFromVersion((VersionInfo)
            XmlMapperFactory.toXmlObject(jHistory.getFromVersion()));

        xHistory.setToVersion((VersionInfo)
            XmlMapperFactory.toXmlObject(jHistory.getToVersion()));

        xHistory.setInsertsArray(getXmlArcArray(jHistory.getInserts()));           
        xHistory.setDeletesArray(getXmlArcArray(jHistory.getDeletes()));
        xHistory.setRefreshesArray(getXmlArcArray(jHistory.getRefreshes()));            
        
        return xHistory;
    }

    /**
     * Sizes the array to the collection and fills it in iteration order. A collection of three
     * arcs gives three ChangeOperation elements in that order, and an empty collection gives an
     * empty array.
     */
    private static ChangeOperation[] getXmlArcArray(Collection jArcs) {
        ChangeOperation[] xArcs = new ChangeOperation[jArcs.size()];
        int x = 0;
        for (Iterator j = jArcs.iterator(); j.hasNext(); ) {
            Arc jArc = (Arc) j.next();
            ChangeOperation xArc = (ChangeOperation)
                XmlMapperFactory.toXmlObject(jArc);
            xArcs[x] = xArc;
            x++;
        }
        return xArcs;
    }

    protected Object convertToJavaObject(XmlObject xmlObj) {
        CatalogHistory xHistory = (CatalogHistory) xmlObj;
        com.galvofen.fabric.service.CatalogHistoryImpl jHistory =
            new com.galvofen.fabric.service.CatalogHistoryImpl();

        jHistory.setFromVersion((com.galvofen.framework.triples.VersionInfo)
            XmlMapperFactory.toJavaObject(xHistory.getFromVersion()));
        jHistory.setToVersion((com.galvofen.framework.triples.VersionInfo)
            XmlMapperFactory.toJavaObject(xHistory.getToVersion()));

        jHistory.setInserts(getJavaArcs(xHistory.getInsertsArray()));
        jHistory.setDeletes(getJavaArcs(xHistory.getDeletesArray()));
        jHistory.setRefreshes(getJavaArcs(xHistory.getRefreshesArray()));            
         
        return jHistory;
    }

    /**
     * Collects the converted arcs into a HashSet, so array order is not kept and arcs equal to one
     * another collapse into one entry. For example, two identical inserts come back as a single
     * arc.
     */
    private Collection getJavaArcs(ChangeOperation[] xArcs) {
        Collection jArcs = new HashSet();
        for (int x = 0; x < xArcs.length; x++) {
            jArcs.add(XmlMapperFactory.toJavaObject(xArcs[x]));
        }
        return jArcs;
    }
}
