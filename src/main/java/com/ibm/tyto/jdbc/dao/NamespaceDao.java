/*
 * Reads the w_namespace table into NamespaceBean objects through the mapper built by BaseDAO.
 * registerNamespace returns the existing row for a namespace, or inserts a new row through the
 * PersistenceStore.
 */
package com.ibm.tyto.jdbc.dao;

import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.beans.NamespaceBean;
import com.galvofen.wsf.triples.dao.INamespaceDao;

import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * The namespace table <code>w_namespace</code>.
 */
public class NamespaceDao extends BaseDAO implements INamespaceDao {

    private final RowMapper _rowMapper = constructRowMapper(NamespaceBean.class);

    @SuppressWarnings("unchecked")
    public List<NamespaceBean> listAllNamespaces() {
        // Rows come back ordered by their row id.
        return getJdbcTemplate().query("SELECT * FROM w_namespace ORDER BY id", getRowMapper());
    }

    public NamespaceBean registerNamespace(CUri namespace) {
        String text = namespace.toString();
        // Matches on the CUri's string form. More than one matching row throws, as loadOneOrNone
        // does.
        NamespaceBean bean = (NamespaceBean) loadOneOrNone(
            "SELECT * FROM w_namespace WHERE namespace = ?", new Object[] {text}, getRowMapper());
        if (null == bean) {
            // The id starts as null and is set by insertObject from the generated key.
            bean = new NamespaceBean(null, text);
            getPersistenceStore().insertObject(bean);
        }
        return bean;
    }

    protected RowMapper getRowMapper() {
        return _rowMapper;
    }
}
