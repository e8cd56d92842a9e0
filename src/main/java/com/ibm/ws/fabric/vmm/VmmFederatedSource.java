/*
 * Serves the members of a MemberRegistry as a federated source. The registry maps each member's
 * unique name to its attribute map. search scans every member against the attribute patterns, and
 * lookupUnconditionally turns one member's attributes into a FederatedObject. initialize must run
 * first, since both methods read _registry.
 */
package com.ibm.ws.fabric.vmm;

import apphost.MemberRegistry;

import com.galvofen.fabric.catalog.federation.FederatedObject;
import com.galvofen.fabric.catalog.federation.FederatedSource;
import com.galvofen.fabric.catalog.federation.LocalId;
import com.galvofen.fabric.catalog.federation.stock.AttributePattern;
import com.galvofen.fabric.catalog.federation.stock.DirectoryMapping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The users of the server's member registry; a user's local id is its unique name.
 */
public class VmmFederatedSource extends FederatedSource {

    private MemberRegistry _registry;

    /**
     * @param registry the registry to read, or null for the server's
     */
    public void initialize(MemberRegistry registry) {
        // A null argument falls back to the shared registry instance.
        _registry = null == registry ? MemberRegistry.getInstance() : registry;
    }

    @Override
    protected List<LocalId> search(Map<String, AttributePattern> patterns) {
        List<LocalId> ids = new ArrayList<LocalId>();
        for (Map.Entry<String, Map<String, String>> member : _registry.getMembers().entrySet()) {
            // A member matches only if every pattern matches, so an empty pattern map matches all
            // members.
            boolean matches = true;
            for (Map.Entry<String, AttributePattern> pattern : patterns.entrySet()) {
                String value = member.getValue().get(pattern.getKey());
                // A member lacking the attribute fails that pattern; the null check comes first,
                // so matches() never sees null.
                matches &= null != value && pattern.getValue().matches(value);
            }
            if (matches) {
                ids.add(new LocalId(member.getKey()));
            }
        }
        return ids;
    }

    @Override
    public FederatedObject lookupUnconditionally(LocalId id) {
        // The registry is read afresh on each call; an unknown unique name yields null.
        Map<String, String> attributes = _registry.getMembers().get(id.getValue());
        if (null == attributes) {
            return null;
        }
        Map<String, List<String>> values = new HashMap<String, List<String>>();
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            // Each single attribute value is wrapped in a one-element list, because
            // DirectoryMapping takes multi-valued attributes.
            values.put(attribute.getKey(), Collections.singletonList(attribute.getValue()));
        }
        return DirectoryMapping.toObject(id, values);
    }
}
