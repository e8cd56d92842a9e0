package com.galvofen.wsf.triples.dao;

import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.beans.NamespaceBean;

import java.util.List;

/**
 * Access to the namespace table.
 */
public interface INamespaceDao {

    List<NamespaceBean> listAllNamespaces();

    /**
     * @return the row of the namespace, stored first when needed.
     */
    NamespaceBean registerNamespace(CUri namespace);
}
