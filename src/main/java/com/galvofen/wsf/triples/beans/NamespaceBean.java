package com.galvofen.wsf.triples.beans;

/**
 * A namespace (a URI ending in '#') known to the store.
 */
public class NamespaceBean extends BaseBean {

    private String namespace;

    public NamespaceBean() {
    }

    public NamespaceBean(Integer id, String namespace) {
        setId(id);
        this.namespace = namespace;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
}
