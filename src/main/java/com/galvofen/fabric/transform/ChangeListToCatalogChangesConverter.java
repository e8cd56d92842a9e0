package com.galvofen.fabric.transform;

import com.galvofen.fabric.service.CatalogChanges;
import com.galvofen.framework.model.changes.ModelChanges;
import com.galvofen.wsf.changelist.schema.ChangeListDocument;

public class ChangeListToCatalogChangesConverter {

    /**
     * One shared converter serves every call; the converter class shown has no fields, so sharing
     * it carries no state from one conversion to the next.
     */
    private static final ChangeListToModelChangesConverter converter = new ChangeListToModelChangesConverter();
    
    /**
     * Convert a change list to catalog changes. 
     * 
     * @param cld change list document to convert
     * @return a CatalogChanges instance equivalent to the provided change list
     */
    public CatalogChanges converToCatalogChanges(ChangeListDocument cld) {
        ModelChanges mc = converter.convertToModelChanges(cld);
        
        CatalogChanges cc = new CatalogChanges();
        cc.setModelChanges(mc);
        
        return cc;
    }
    

}
