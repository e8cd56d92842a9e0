package com.galvofen.wsf.service.catalog;

import com.galvofen.wsf.changelist.schema.ChangeListDocument;
import com.galvofen.wsf.service.catalog.schema.ListChangesRequestDocument;
import com.galvofen.wsf.service.catalog.schema.PublishResponseDocument;

/**
 * Publishes change lists to the catalog and lists the catalog's changes as change lists.
 */
public interface ICatalogPublishService {

    /**
     * Applies the changes of a change list to the current version of the catalog.
     *
     * @return the catalog's new version.
     */
    PublishResponseDocument publishChanges(ChangeListDocument changeList);

    /**
     * @return the changes after the request's from-version up to its to-version (or up to the
     *         version before the next schema change, if that comes first).
     */
    ChangeListDocument listChanges(ListChangesRequestDocument request);
}
