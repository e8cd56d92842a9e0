package com.galvofen.wsf.triples.beans;

/**
 * A stored literal, kept as its lexical form in the <code>small</code> column.
 */
public abstract class StringLiteralBeanBase extends ObjectBean {

    private String small;

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public Object toObject() {
        return small;
    }
}
