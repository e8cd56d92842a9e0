package com.galvofen.wsf.triples.store.startup;

import com.ibm.tyto.jdbc.g11n.TriplestoreJdbcGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.triples.g11n.TriplestoreApiGlobalization;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.beans.ObjectBean;
import com.galvofen.wsf.triples.beans.metadata.ProfileRegistry;
import com.galvofen.wsf.triples.beans.metadata.ValueTypeProfile;
import com.galvofen.wsf.triples.dao.IValueDao;

import org.apache.commons.logging.Log;
import org.springframework.transaction.CannotCreateTransactionException;

/**
 * Startup checks that write a value through IValueDao and reload it, to detect databases that
 * alter text. setValueDao must be called before certify.
 */
public final class DatabaseCertifier {
    
    private static final String RESOURCE_NAME = "unicode-snippet.txt";
    private static final String RESOURCE_ENCODING = "UTF-8";
    public static final String TRANSACTION_NOT_SUPPORTED = "Transactions not supported";
    private static final Translations TLNS = TriplestoreJdbcGlobalization.getTranslations();

    private final Log logger = TriplestoreApiGlobalization.getLog(getClass());
    private IValueDao _valueDao;

    public void certify() {
        ensureDatabaseSpeaksUnicode();
        ensureDatabaseIsCaseSensitive();
    }
    
    /**
     * The general idea is to write some non-ASCII content to the database, and then read the same content back.
     * Both writing and reading will be executed through the SQL Driver, which will possibly take responsibility
     * for character encoding and decoding. If the driver is incorrectly configured then this will be reflected
     * by the data wire format; it is therefore possible to "heal" the system simply by adding the correct driver
     * options.
     */
    private void ensureDatabaseSpeaksUnicode() {
        // Non-ASCII sample text read from the classpath as UTF-8, so the comparison below is not
        // skewed by the platform default encoding.
        String rawValue = Utils.loadResourceAsString(RESOURCE_NAME, RESOURCE_ENCODING, getClass());
        TypedLexicalValue tlv = Utils.tlv(rawValue);
        ValueTypeProfile profile = ProfileRegistry.profileFor(tlv.getType());

        ObjectBean reloadedValue = null;
        try {
            reloadedValue = _valueDao.forceReload(tlv, profile);
        } catch (CannotCreateTransactionException ex) {
            // Only failures whose message contains TRANSACTION_NOT_SUPPORTED are logged; the
            // exception is then rethrown.
            if (ex.getMessage() != null && ex.getMessage().contains(TRANSACTION_NOT_SUPPORTED)) {
                MLMessage message = TLNS.getMLMessage("jdbc.database.no-log");
                logger.fatal(message, ex);
            }
            throw ex;
        }
        assert reloadedValue != null;
        // A Unicode mismatch is logged at info level only, and startup continues.
        if (!rawValue.equals(reloadedValue.toObject())) {
            MLMessage message = TLNS.getMLMessage("jdbc.database.not-unicode");
             logger.info(message);
        }
    }
    
    /**
     * Certifies that the database is case sensitive by writing a camel case URI to the database, reloading it
     * and checking that it comes back unchanged rather than as its upper or lower case version.
     */
    private void ensureDatabaseIsCaseSensitive() {
        // Mixed case, so folding to either upper or lower case changes the reloaded text. The
        // text is taken in its canonical uri form, the one that is stored.
        final String camelStr = CUri.create("http://ThisStringIsInCamelCase").toString();
        TypedLexicalValue tlv = TypedLexicalValue.forUri(CUri.create(camelStr));
        ValueTypeProfile profile = ProfileRegistry.profileFor(tlv.getType());
        ObjectBean reloadedValue;
        reloadedValue = _valueDao.forceReload(tlv, profile);
        // Any reload other than the exact string, including null, stops startup with a
        // RuntimeException after logging.
        if (reloadedValue == null || !reloadedValue.toObject().equals(camelStr) ||
                reloadedValue.toObject().equals(camelStr.toLowerCase()) ||
                reloadedValue.toObject().equals(camelStr.toUpperCase())) {
            logger.error(TLNS.getMLMessage("jdbc.database.not-case-sensistive"));
            throw new RuntimeException();
        }
    }
    
    public void setValueDao(IValueDao dao) {
        _valueDao = dao;
    }

}
