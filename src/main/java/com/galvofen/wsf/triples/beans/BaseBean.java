package com.galvofen.wsf.triples.beans;

/**
 * A row of one of the store's tables, keyed by an integer id.
 */
public abstract class BaseBean {

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
