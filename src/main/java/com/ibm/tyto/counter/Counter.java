package com.ibm.tyto.counter;

import com.galvofen.wsf.triples.dao.IValueDao;

/**
 * Hands out unique numbers for a name pattern such as <code>svc-{0}</code>.
 */
public interface Counter {

    long getNextId(String pattern);

    IValueDao getValueDao();

    void setValueDao(IValueDao valueDao);
}
