/*
 * Looks up and creates value rows, each stored in the table a ValueTypeProfile names and found by
 * the profile's hashed form of the value. Every hash lookup goes through doLoad, which builds a
 * SELECT on that table and hash column, maps the row with a row mapper built for the bean class,
 * then fills null small strings on ORACLE and makes sure a URI bean points at a persisted
 * namespace. save only inserts and throws when the value already has a row, while forceLoad loads
 * first and saves only on a miss. trySave and forceReload first take the exclusive artifact blob
 * table lock through LockUtil, so their existence check and insert run after that lock is granted.
 * setNamespaceDao must be called before any URI bean with an unsaved namespace passes through.
 */
package com.ibm.tyto.jdbc.dao;

import com.ibm.tyto.jdbc.g11n.TriplestoreJdbcGlobalization;
import com.ibm.tyto.jdbc.util.LockUtil;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.support.spring.dbversion.DatabaseTypeEnum;
import com.galvofen.wsf.support.spring.dbversion.DbUtils;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.beans.NamespaceBean;
import com.galvofen.wsf.triples.beans.ObjectBean;
import com.galvofen.wsf.triples.beans.StringLiteralBeanBase;
import com.galvofen.wsf.triples.beans.UriBean;
import com.galvofen.wsf.triples.beans.metadata.ProfileRegistry;
import com.galvofen.wsf.triples.beans.metadata.ValueTypeProfile;
import com.galvofen.wsf.triples.dao.INamespaceDao;
import com.galvofen.wsf.triples.dao.IValueDao;

import org.springframework.jdbc.core.RowMapper;

public final class ValueDao extends BaseDAO implements IValueDao {

    private static final Translations TLNS = TriplestoreJdbcGlobalization.getTranslations();
    /**
     * Profile for the XML Schema anyURI type, used by loadUri so URIs are stored and found by hash
     * like any other value.
     */
    private static final ValueTypeProfile URI_PROFILE = 
        ProfileRegistry.profileFor("http://www.w3.org/2001/XMLSchema#anyURI");

    /**
     * Set only through setNamespaceDao and read only when a URI bean's namespace has no id.
     */
    private INamespaceDao _namespaceDao;
    
    /**
     * {@inheritDoc}
     */
    public ObjectBean load(Integer id, ValueTypeProfile profile) {
        // Looks the row up by its id column rather than by hash; a miss throws through complain
        // instead of returning null.
        ObjectBean o = doLoad(profile.getTableName(), "id", id, profile.getPersistentClass());
        if (o == null) {
            complain(id, profile.getPersistentClass());
        }
        return o;
    }

    /**
     * Always throws a RuntimeException whose localized message carries the id and the bean class,
     * so its callers never continue past a miss.
     */
    private void complain(Object id, Class clazz) {
        MLMessage mlMsg = TLNS.getMLMessage("jdbc.dao.object-not-found-for-id-error");
        mlMsg.addArgument(id.toString());
        mlMsg.addArgument(clazz.toString());
        throw new RuntimeException(mlMsg.toString());
    }

    /**
     * {@inheritDoc}
     */
    public ObjectBean load(TypedLexicalValue value, ValueTypeProfile profile) {
	    // The lexical value becomes a Java value and then the profile's hashed key; unlike the id
	    // lookup, a miss returns null.
	    Object javaValue = profile.asJavaValue(value);
	    ObjectBean o = doLoad(profile.getTableName(), 
	                          profile.getHashFieldName(), 
	                          profile.toHashed(javaValue), profile.getPersistentClass());
	    return o;
    }

    public ObjectBean forceLoad(TypedLexicalValue value, ValueTypeProfile profile) {
        // Returns the bean for an existing row, otherwise the bean that save just created and
        // inserted, which is not read back from the table.
        ObjectBean loaded = load(value, profile);
        if (loaded == null) {
            loaded = save(value, profile);
        }
        return loaded;
    }
    
    /**
     * {@inheritDoc}
     */
    public ObjectBean save(TypedLexicalValue value, ValueTypeProfile profile) {
	    Object javaValue = profile.asJavaValue(value);
	    ObjectBean o = doLoad(profile.getTableName(), 
	            profile.getHashFieldName(), 
	            profile.toHashed(javaValue), profile.getPersistentClass());

        // An existing row for the same hashed key makes save fail, reporting the key and the
        // persistent class.
        if (null != o) {
            MLMessage mlMsg = TLNS.getMLMessage("jdbc.dao.save-found-preexising-object");
            mlMsg.addArgument(profile.toHashed(javaValue));
            mlMsg.addArgument(profile.getPersistentClass());
            throw new RuntimeException(mlMsg.toString());
        }

        ObjectBean created = profile.createBeanForJavaValue(javaValue);
        // The namespace is registered before the insert, so the inserted URI bean refers to a
        // namespace that already has an id.
        specialRegisterNamespaceIfRequired(created);
        getPersistenceStore().insertObject(created);
        return created;
    }

    public UriBean loadUri(CUri uri) {
    	// The URI is wrapped as a typed lexical value under the anyURI profile, so it is found or
    	// created in the same way as literals.
    	return (UriBean) forceLoad(TypedLexicalValue.forUri(uri), URI_PROFILE);
    }

    /**
     * Controlled within a table lock, forces the newly persisted
     * object to load and return a freshly loaded instance.
     * 
     * @param value value to create
     * @param profile profile describing data type
     * @return newly created, or extant, bean for value
     */
    public ObjectBean forceReload(TypedLexicalValue value, ValueTypeProfile profile) {
        // The lock comes before the load-or-save, so the existence check and any insert run after
        // this session holds it.
        LockUtil.lockArtifactBlob(getJdbcTemplate());
    	ObjectBean persisted = forceLoad(value, profile);
    	// Reading back by id returns a bean mapped from the stored row; an id with no row throws
    	// through complain.
    	ObjectBean reloaded = load(persisted.getId(), profile);
    	return reloaded;
    }
    
    /**
     *  Controlled within a table-level lock, synchronizes UPSERTS by attempting the save and
     *  returning false if the row already exists.  This handles concurrent saves because the
     *  exclusive table lock blocks incoming inserts while a given session determines that
     *  the row to be created is not yet there, then creates and inserts, where the table lock
     *  then disengages.
     */
    public boolean trySave(TypedLexicalValue value, ValueTypeProfile profile) {
        // The same artifact blob lock as forceReload, taken before the existence check.
        LockUtil.lockArtifactBlob(getJdbcTemplate());

        Object javaValue = profile.asJavaValue(value);
        ObjectBean o = doLoad(profile.getTableName(), 
                profile.getHashFieldName(), 
                profile.toHashed(javaValue), profile.getPersistentClass());

        // false means a row already held this value and nothing was inserted; true is returned
        // only after an insert.
        if (null != o) {
            return false;
        }

        ObjectBean created = profile.createBeanForJavaValue(javaValue);
        specialRegisterNamespaceIfRequired(created);
        getPersistenceStore().insertObject(created);
        return true;
    }
    
    @SuppressWarnings("unchecked")
    private ObjectBean doLoad(String table, String keyName, Object keyValue, Class javaClass) {
        String key;
        // Only the exact quoted key "HASH" goes through repair; every other key name is used as
        // given. For example, a profile hash field of "HASH" on MYSQL gives SELECT * FROM table
        // WHERE hash = ?.
        if (keyName.equals("\"HASH\"")) {
        	key = repair(keyName);
        } else {
        	key = keyName;
        }
        // The table and key names are concatenated into the SQL text, while the key value is bound
        // as the single parameter.
        String sql = "SELECT * FROM " + table + " WHERE " + key + " = ?";
        Object[] values = {keyValue};

        ObjectBean persisted = (ObjectBean) loadOneOrNone(sql, values, getRowMapper(javaClass));
        if (null == persisted) {
            return null;
        }

        // These fix-ups run only on a found row; a miss returns before them.
        makeValueChecks(persisted);
        specialRegisterNamespaceIfRequired(persisted);

        return persisted;
    }

	private String repair(String keyName) {
		assert(keyName.equals("\"HASH\""));
		// The database type is detected again on each call.
		DatabaseTypeEnum databaseType = DbUtils.detectDatabaseType(this.getJdbcTemplate());
        if (databaseType == DatabaseTypeEnum.MYSQL || 
        	databaseType == DatabaseTypeEnum.MS_SQL_2005 ||
        	databaseType == DatabaseTypeEnum.INFORMIX) {
        	// For these three types the quoted upper-case name becomes the unquoted lower-case
        	// hash; any other type keeps the quoted form.
        	return "hash";
        }
		return keyName;
	}

    private void specialRegisterNamespaceIfRequired(ObjectBean created) {
        // Beans that are not URI beans are left untouched. A namespace with a null id is taken as
        // unsaved, so it is registered from its string and the returned persisted namespace
        // replaces it on the bean.
        if (created instanceof UriBean) {
            UriBean asUriBean = (UriBean) created;
            if (null == asUriBean.getNamespace().getId()) {
                CUri curi = CUri.create(asUriBean.getNamespace().getNamespace());  // very lame, but ok
                NamespaceBean persistedNamespace = _namespaceDao.registerNamespace(curi);
                asUriBean.setNamespace(persistedNamespace);
            }
        }
    }

    public void setNamespaceDao(INamespaceDao namespaceDao) {
        _namespaceDao = namespaceDao;
    }
    
    private void makeValueChecks(ObjectBean bean) {
        // The type is detected for every loaded row.
        DatabaseTypeEnum databaseType = DbUtils.detectDatabaseType(this.getJdbcTemplate());
        
        // ignore null values due to Oracle thinking empty strings are null
        if (bean instanceof StringLiteralBeanBase && databaseType.equals(DatabaseTypeEnum.ORACLE)) {
            replaceNullValues((StringLiteralBeanBase) bean);
        }
    }

    /**
     * Update null values to be empty.
     */
    private void replaceNullValues(StringLiteralBeanBase bean) {
        // Only the small field is changed: a null becomes "", so a string stored empty reads back
        // as empty rather than null.
        if (null == bean.getSmall()) bean.setSmall("");
    }

    /**
     * Not used; row mappers are built per class.
     */
    @Override
    protected RowMapper getRowMapper() {
        // Row mappers come from getRowMapper(Class) instead; this override returns null, and the
        // assert fails only when assertions are enabled.
        assert(false);
        return null;
    }
    
    private RowMapper getRowMapper(Class clazz) {
        // A new mapper for the given bean class is built by BaseDAO on every call.
        return super.constructRowMapper(clazz);
    }

}
