package com.galvofen.wsf.triples.beans;

/**
 * A stored URI, with the namespace it belongs to.
 */
public class UriBean extends ObjectBean {

    private String uri;
    private NamespaceBean namespace;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public NamespaceBean getNamespace() {
        return namespace;
    }

    public void setNamespace(NamespaceBean namespace) {
        this.namespace = namespace;
    }

    public Integer getNamespaceId() {
        return null == namespace ? null : namespace.getId();
    }

    /**
     * A row gives only the namespace's id; its text is not loaded.
     */
    public void setNamespaceId(Integer namespaceId) {
        namespace = new NamespaceBean(namespaceId, null);
    }

    public Object toObject() {
        return uri;
    }
}
