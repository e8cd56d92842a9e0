package com.galvofen.wsf.client.resource;

/**
 * Search pattern object for resource objects in the catalog.
 */
public abstract class ResourcePattern {

    /**
     * Each subclass names the catalog class it searches. Id and label stay null unless they are
     * set.
     */
    public abstract String getTypeUri();

    private String _id;
    private String _label;

    public String getId() {
        return _id;
    }

    public String getLabel() {
        return _label;
    }

    public void setId(String id) {
        _id = id;
    }

    public void setLabel(String label) {
        _label = label;
    }
}
