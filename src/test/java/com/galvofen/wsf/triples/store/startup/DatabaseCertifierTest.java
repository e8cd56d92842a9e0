/*
 * Checks that start-up certification rejects a database that does not keep the case of stored
 * text. A proxy stands in for the value DAO, and the test expects certify to fail with a plain
 * RuntimeException.
 */
package com.galvofen.wsf.triples.store.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.triples.beans.LiteralBean;
import com.galvofen.wsf.triples.dao.IValueDao;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;

import org.junit.Test;

/**
 * Certification at start stops on a database that does not keep the case of text (the store's
 * wiring runs it on Derby in every store test).
 */
public class DatabaseCertifierTest {

    @Test
    public void refusesADatabaseThatFoldsCase() {
        DatabaseCertifier certifier = new DatabaseCertifier();
        // Every call on the proxied DAO, whatever the method, returns a new LiteralBean whose
        // small text is the first argument's lexical form upper-cased. For example, "Abc" comes
        // back as "ABC", so the read-back never matches what was written.
        certifier.setValueDao((IValueDao) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {IValueDao.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    LiteralBean folded = new LiteralBean();
                    folded.setSmall(((TypedLexicalValue) args[0]).getLexicalForm()
                        .toUpperCase(Locale.ENGLISH));
                    return folded;
                }
            }));
        try {
            certifier.certify();
            fail("a case-folding database was certified");
        } catch (RuntimeException e) {
            // Comparing the exact class means a subclass such as IllegalStateException would fail
            // this test.
            assertEquals(RuntimeException.class, e.getClass());
        }
    }
}
