package com.galvofen.wsf.triples.beans;

/**
 * A stored value (URI or literal). Values are found by the hash of their lexical form.
 */
public abstract class ObjectBean extends BaseBean {

    private String hash;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * @return the stored value in its Java form.
     */
    public abstract Object toObject();
}
