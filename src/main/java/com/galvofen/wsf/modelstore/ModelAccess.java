package com.galvofen.wsf.modelstore;

import com.galvofen.framework.model.ModelQuery;
import com.galvofen.framework.model.changes.ModelChanges;
import com.galvofen.framework.model.metadata.MetadataRegistry;
import com.galvofen.framework.support.trackingmap.MultiValueMap;
import com.ibm.tyto.feature.FeatureHome;

import java.net.URI;
import java.util.List;

/**
 * Typed access to the things of a triple store: sessions, queries, changes and the metadata of
 * the ontologies. A version of -1 stands for the current one.
 */
public interface ModelAccess extends FeatureHome {

    long getCurrentVersion();

    /**
     * Opens a session on the store as it stands at a version.
     *
     * @param mode what the session may do; null for read-only
     * @param family the model interfaces the session presents things through
     */
    InstanceAccess createSession(long version, SessionMode mode, InterfaceFamily family);

    /**
     * @return a query registered under a name (see
     *         {@link com.galvofen.wsf.modelstore.impl.ModelAccessImpl#registerQueryDefinitions}).
     */
    ModelQuery namedQuery(String name);

    /**
     * @param description what the query is for, to name it in messages
     */
    ModelQuery explicitQuery(String description, String query);

    /**
     * Runs a query; each row holds one value a result column, as the Java type given for the
     * column (String, URI, a Java value type, or a model interface; without a type, a URI for a
     * reference and the Java value of a literal). A row of one column comes back as its value.
     */
    List find(Class[] rowTypes, ModelQuery query);

    /**
     * Runs a query of one result column.
     */
    <T> List<T> find(Class<T> type, ModelQuery query);

    MetadataRegistry getMetadataRegistry(long version);

    /**
     * @return the values of the properties of a thing at a version, by property URI: URIs for
     *         references, Java values for literals.
     */
    MultiValueMap getAllProperties(long version, URI subject);

    /**
     * Applies changes to the current version of the store.
     *
     * @return the new version.
     */
    long applyChanges(ModelChanges changes);

    /**
     * @return the net changes after version <code>from</code> up to version <code>to</code>, or
     *         up to the version before the next schema change, if that comes first; their end
     *         version is the last version they cover.
     */
    ModelChanges listChanges(long from, long to);
}
