/*
 * Publishes change lists to the catalog and reads its changes back: publishChanges converts a
 * change list into catalog changes, applies them through CatalogAccess and answers with the
 * version that applyChanges returns. listChanges rebuilds a change list from the model store's
 * changes between two versions. Both setters must run before either service method, since neither
 * method checks for a missing collaborator.
 */
package com.galvofen.fabric.service;

import com.galvofen.fabric.transform.ChangeListToCatalogChangesConverter;
import com.galvofen.fabric.transform.ModelChangesToChangeList;
import com.galvofen.wsf.changelist.schema.ChangeListDocument;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.service.catalog.ICatalogPublishService;
import com.galvofen.wsf.service.catalog.schema.ListChangesRequestDocument;
import com.galvofen.wsf.service.catalog.schema.PublishResponseDocument;

/**
 * Publish service of the catalog services subsystem: change lists go to the catalog through
 * {@link CatalogAccess#applyChanges}, and its changes come back as change lists.
 */
public class CatalogPublishServiceImpl implements ICatalogPublishService {

    private final ChangeListToCatalogChangesConverter _converter =
        new ChangeListToCatalogChangesConverter();
    private CatalogAccess _catalogAccess;
    private DocumentAccess _modelStore;

    public PublishResponseDocument publishChanges(ChangeListDocument changeList) {
        // The version that applyChanges returns is the number a caller can later pass to
        // listChanges.
        long version = _catalogAccess.applyChanges(_converter.converToCatalogChanges(changeList));
        PublishResponseDocument response = PublishResponseDocument.Factory.newInstance();
        response.addNewPublishResponse().setVersion(version);
        return response;
    }

    public ChangeListDocument listChanges(ListChangesRequestDocument request) {
        ListChangesRequestDocument.ListChangesRequest versions = request.getListChangesRequest();
        // The changes are read from the model store, not from CatalogAccess.
        return ModelChangesToChangeList.listChanges(versions.getFromVersion(),
            versions.getToVersion(), _modelStore.asModelAccess());
    }

    public void setCatalogAccess(CatalogAccess catalogAccess) {
        _catalogAccess = catalogAccess;
    }

    public void setModelStore(DocumentAccess modelStore) {
        _modelStore = modelStore;
    }
}
