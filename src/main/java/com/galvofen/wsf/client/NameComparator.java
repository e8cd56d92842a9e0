package com.galvofen.wsf.client;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;

import java.util.Comparator;

/**
 * Allows groups of disparate objects to be sorted by their name. Sorting occurs
 * based on the locale's standard comparator.<p>
 *
 * Supported object type combinations are:
 * <ul>
 *    <li>[BaseClientObject, BaseClientObject]: use object name for item name
 *    <li>[String, String]
 *    <li>[Comparable, Comparable]: invoke java Comparable interface
 * </ul>
 */
public class NameComparator implements Comparator<Object> {

    private static final Translations TLNS =
        CatalogClientApiGlobalization.getTranslations();
    private static final Log log =
        CatalogClientApiGlobalization.getLog(NameComparator.class);
    /**
     * Obtained once per comparator; BaseClientObject.sort creates a new comparator, and so a new
     * lookup, on every call.
     */
    private Comparator g11nComp =
        BaseAdminImpl.g11n().getLocaleProfile().getStandardComparator();

    public int compare(Object o1, Object o2) {
        if(o1 instanceof BaseClientObject && o2 instanceof BaseClientObject) {
            BaseClientObject b1 = (BaseClientObject) o1;
            BaseClientObject b2 = (BaseClientObject) o2;
            // getName falls back to the URI fragment, so unlabeled objects sort by fragment, and a
            // null name is passed on to the comparator unchanged.
            String name1 = b1.getName();
            String name2 = b2.getName();          
            return g11nComp.compare(name1, name2);
            
        }else if(o1 instanceof String && o2 instanceof String) {
            return g11nComp.compare(o1, o2);
            
        }else if(o1 instanceof Comparable && o2 instanceof Comparable) {
            // Comparable objects of unrelated types can throw ClassCastException from compareTo.
            return ((Comparable) o1).compareTo(o2);
            
        } else {
            // Unsupported pairs are logged with a stack trace from a fresh exception and treated
            // as equal, so a sort carries on instead of failing.
            Exception e = new Exception();
            MLMessage mlMsg = 
                TLNS.getMLMessage("clientapi.common.object-type");
            mlMsg.addArgument(o1);
            mlMsg.addArgument(o2);
            
            log.error(mlMsg, e);
            return 0;
        }
    }
}
