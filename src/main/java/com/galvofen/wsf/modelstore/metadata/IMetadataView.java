package com.galvofen.wsf.modelstore.metadata;

import com.galvofen.framework.model.metadata.ClassInfo;

/**
 * What a thing tells of itself beyond its properties: its class's metadata and its state.
 */
public interface IMetadataView {

    /** @return the metadata of the thing's declared class, or null when the ontology lacks it. */
    ClassInfo getClassInfo();

    /** @return true when the thing can't be changed (a read-only session). */
    boolean isReadOnly();

    /** @return true when the thing has no property at all. */
    boolean isEmpty();
}
