package com.ibm.tyto.governance.impl;

import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.modelstore.CreateThingOperation;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.LoadThingOperation;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.ibm.tyto.counter.Counter;
import com.ibm.ws.fabric.modelstore.session.IPersistedObject;
import com.ibm.ws.fabric.modelstore.session.StoredSet;

import java.net.URI;
import java.util.List;

/**
 * Reads and writes the bookkeeping things of governance in a session, by their stored values.
 */
final class Things {

    private Things() {
    }

    /**
     * @return a new thing of the type, named by the store's counter after the pattern (a local
     *         name with <code>{0}</code>).
     */
    static IPersistedObject createNumbered(InstanceAccess session, TripleStore store,
            String localPattern, CUri type) {
        String pattern = ChangeSetOntology.INSTANCE_NS + localPattern;
        long n = store.getFeature(Counter.class).getNextId(pattern);
        return create(session, URI.create(pattern.replace("{0}", Long.toString(n))), type);
    }

    static IPersistedObject create(InstanceAccess session, URI uri, CUri type) {
        CreateThingOperation op = session.createCreateOperation(uri);
        op.setOntType(type.asUri());
        return (IPersistedObject) op.create();
    }

    /**
     * @throws com.galvofen.framework.model.NotFoundException when there is no such thing of the
     *         type
     */
    static IPersistedObject load(InstanceAccess session, String uri, CUri type) {
        LoadThingOperation op = session.createLoadOperation(URI.create(uri));
        op.setMustExist(true);
        op.setOntType(type.asUri());
        IThing thing = op.load();
        return (IPersistedObject) thing;
    }

    /** @return the lexical form of the property's first value, or null. */
    static String value(IPersistedObject thing, CUri property) {
        List<TypedLexicalValue> values = values(thing, property);
        return values.isEmpty() ? null : values.get(0).getLexicalForm();
    }

    static List<TypedLexicalValue> values(IPersistedObject thing, CUri property) {
        return ((StoredSet) thing.getProperty(property))
            .getValues();
    }

    static void setString(IPersistedObject thing, CUri property, String value) {
        thing.setProperty(property, TypedLexicalValue.forString(value));
    }
}
