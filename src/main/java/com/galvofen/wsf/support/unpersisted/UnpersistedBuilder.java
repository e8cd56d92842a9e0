/*
 * Creates an in-memory model thing behind a typed proxy. The setters record an interface family, a
 * namespace, a type and an optional base interface, and each returns the builder so calls can be
 * chained in any order before build(). build() climbs the type's single-parent chain to the
 * nearest type the family maps to an interface, falling back to IThing. It then checks that
 * interface against the base and wraps a new UnpersistedImpl, carrying a fresh random URI in the
 * namespace, in a proxy for that interface.
 */
package com.galvofen.wsf.support.unpersisted;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.modelstore.session.proxy.ThingProxyBuilder;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.framework.model.metadata.ClassInfo;
import com.galvofen.wsf.model.IPersisted;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.modelstore.InterfaceFamily;
import com.galvofen.wsf.triples.util.RandomUriGenerator;

import java.net.URI;
import java.util.Collection;

/**
 * Builds a new instance of the model thing described by the given type and namespace.
 */
public final class UnpersistedBuilder {

    private static final Translations TLNS = CoreGlobalization.getTranslations();
    
    private static final ThingProxyBuilder PROXY_BUILDER = new ThingProxyBuilder();
    private static final RandomUriGenerator URI_GENERATOR = new RandomUriGenerator();

    private InterfaceFamily _family;
    private String _namespace;
    private ClassInfo _type;
    /**
     * The default base is IThing, so the check in build() passes for the IThing fallback and for
     * any chosen interface that extends IThing.
     */
    private Class _base = IThing.class;

    public UnpersistedBuilder setInterfaceFamily(final InterfaceFamily family) {
        _family = family;
        return this;
    }

    public UnpersistedBuilder setNamespace(final String namespace) {
        _namespace = namespace;
        return this;
    }

    public UnpersistedBuilder setType(final ClassInfo type) {
        _type = type;
        return this;
    }

    /**
     * Null is rejected here because build() calls isAssignableFrom on the stored base.
     */
    public UnpersistedBuilder setBaseInterface(final Class base) {
        if (base == null) {
            final String msg = TLNS.getMLMessage("core.support.non-null-base")
                    .toString();
            throw new IllegalArgumentException(msg);
        }
        _base = base;
        return this;
    }

    public IThing build() {
        final Class iface = determineBestInterface();
        // The base must be the chosen interface or one of its supertypes; for example, a narrower
        // base set while the hierarchy only resolves to IThing fails here.
        if (!_base.isAssignableFrom(iface)) {
            final MLMessage mlMsg = TLNS
                    .getMLMessage("core.support.suitable-base-interface-not-found");
            mlMsg.addArgument(_base);
            throw new IllegalStateException(mlMsg.toString());
        }

        // The generator is called on every build, so each built thing gets its own instance URI
        // under the namespace.
        final IPersisted generic = new UnpersistedImpl(useType(), newInstUri());
        return PROXY_BUILDER.createProxy(iface, generic);
    }

    /**
     * Starting at the declared type, each step asks the family for an interface and otherwise
     * moves to the single parent. For example, type C with parent B with parent A, where only A is
     * mapped, returns A's interface after two steps up. Zero parents ends the climb, and two or
     * more throws because there is no single path to follow.
     */
    private Class determineBestInterface() {
        final InterfaceFamily family = useInterfaceFamily();
        ClassInfo typeInfo = useType();
        while (typeInfo != null) {
            final Class iface = family.getInterfaceForType(typeInfo.getTypeUri());
            if (iface != null) {
                return iface;
            }
            
            final Collection parents = typeInfo.getDirectSuperClasses();
            switch (parents.size()) {
            case 0:
                typeInfo = null;
                break;
                
            case 1:
                typeInfo = (ClassInfo) parents.iterator().next();
                break;
                
            default:
                final MLMessage msg = TLNS.getMLMessage("core.support.mutiple-inheritance-support");
                throw new IllegalStateException(msg.toString());
            }
        }
        
        // no interface found anywhere in the type hierarchy; fall back to the generic one
        return IThing.class;
    }

    private InterfaceFamily useInterfaceFamily() {
        return _family;
    }

    private ClassInfo useType() {
        return _type;
    }
    
    private URI newInstUri() {
        return URI_GENERATOR.uniqueUri(useNamespace());
    }

    private String useNamespace() {
        return _namespace;
    }

}
