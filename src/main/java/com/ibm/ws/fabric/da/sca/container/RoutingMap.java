package com.ibm.ws.fabric.da.sca.container;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Map from interfaces to dynamic routing information for each interface of a component. A routing
 * map knows of all the direct, wired imports that services of a component use for a particular
 * interface. Access to that information is then filtered.
 *
 * @param <IfcId> interface type
 */
public class RoutingMap<IfcId> {
    private static final Logger LOG = Logger.getLogger(RoutingMap.class.getName());

    /** Whether Fabric supports dynamic assembly over SOAP 1.2 or not. Default is no. */
    private static final boolean SUPPORT_SOAP_12 = Boolean.valueOf(System.getProperty("fabric.supportSOAP12",
                                                                                          "false"));

    static {
        LOG.finest("Fabric support for SOAP 1.2 enabled: " + SUPPORT_SOAP_12);
    }

    /**
     * Mapping from interfaces to cross-protocol mappings. The latter allows us to find the 
     * direct, wired imports that can be best used depending on the target address of the service
     * being located.
     */
    private final Map<IfcId, ProtocolSensitive<IfcId>> _byInterface;

    /**
     * Build a new routing map for a component. This component is the component that has the
     * requires interfaces (for which we are constructing the map) and which will be used when
     * <i>reaching out</i> to other services.
     *
     * @param component that should have routes constructed
     */
    public RoutingMap(WComponent<?, IfcId> component) {
        // Built once per component. Every reference interface gets an entry, even one with no
        // wired imports, whose getters then all return null.
        _byInterface = new HashMap<IfcId, ProtocolSensitive<IfcId>>();
        for (IfcId iface : component.getInterfacesOfReferences()) {
            ProtocolSensitive<IfcId> crossProtocol = new ProtocolSensitive<IfcId>();
            for (WImportUsage<IfcId> usage : component.getWiredImports(iface)) {
                crossProtocol.update(usage);
            }
            _byInterface.put(iface, crossProtocol);
        }
    }

    /**
     * Select the best filtering criteria given the raw bindings and the target address. This will
     * be direct if possible, and the pure dynamic invocation used otherwise.
     *
     * @param iface interface of connection
     * @param targetAddress to locate
     * @return a best-effort filtering appropriate for the connection
     */
    public RoutingPath findBestPath(IfcId iface, String targetAddress) {
        if (LOG.isLoggable(Level.FINEST)) {
            LOG.finest("Finding best path to [" + targetAddress + "] over interface [" + iface + "]");
        }
        // The result is null only for an interface that is not among the component's reference
        // interfaces.
        ProtocolSensitive ps = _byInterface.get(iface);
        if (ps == null) { // No wired imports at all for this route
            return RoutingPath.newPureDynamic();
        }
        if (targetAddress.startsWith("sca:")) {
            if (ps.getSca() != null) {
                LOG.finest("Using SCA template: " + ps.getSca());
                return asRoute(ps.getSca());
            }
        } else if (targetAddress.startsWith("http:") || targetAddress.startsWith("https:")) {
            // SOAP 1.2 imports are never used unless the property is set. When it is set, they win
            // over SOAP 1.1.
            if (SUPPORT_SOAP_12 && ps.getSoap12() != null) {
                LOG.finest("Using SOAP 1.2 template: " + ps.getSoap12());
                return asRoute(ps.getSoap12());
            }
            if (ps.getSoap11() != null) {
                LOG.finest("Using SOAP 1.1 tempalte: " + ps.getSoap11());
                return asRoute(ps.getSoap11());
            }
        }

        // Fall back to pure dynamic
        return RoutingPath.newPureDynamic();
    }

    /** Convert a wired import usage into a filtered route. */
    private RoutingPath asRoute(WImportUsage wiredImport) {
        return RoutingPath.newWiredImport(wiredImport.getReference().getReferenceName(),
                                          wiredImport.getImport().getImportName());
    }

    /**
     * Simple mapping from protocols to wired import usages. This records one example usage
     * for each protocol. The lowest lexical reference name is selected when there is overlap.
     *
     * @param <IfcId> interface identifier
     */
    private static class ProtocolSensitive<IfcId> {
        private final UsageHolder<IfcId> _sca;

        private final UsageHolder<IfcId> _soap11;

        private final UsageHolder<IfcId> _soap12;

        ProtocolSensitive() {
            _sca = new UsageHolder<IfcId>();
            _soap11 = new UsageHolder<IfcId>();
            _soap12 = new UsageHolder<IfcId>();
        }

        /** Record that the usage happens over a particular protocol type. */
        void update(WImportUsage<IfcId> usage) {
            // An import that matches several protocol checks is counted only under the first.
            // Imports matching none are ignored.
            if (usage.getImport().isScaProtocol()) {
                _sca.update(usage);
            } else if (usage.getImport().isSoap11Protocol()) {
                _soap11.update(usage);
            } else if (usage.getImport().isSoap12Protocol()) {
                _soap12.update(usage);
            }
        }

        WImportUsage getSca() {
            return _sca.get();
        }

        WImportUsage getSoap11() {
            return _soap11.get();
        }

        WImportUsage getSoap12() {
            return _soap12.get();
        }
    }

    /**
     * Internal class used by {@link ProtocolSensitive}.
     *
     * @param <IfcId> interface type
     */
    private static class UsageHolder<IfcId> {
        /** The particular usage we're going to stored, if any. */
        private WImportUsage<IfcId> _stored;

        /**
         * Possibly update the usage stored.
         *
         * @param usage to store potentially
         */
        void update(WImportUsage<IfcId> usage) {
            // Keeps the usage with the lowest reference name. Example: updates named "b", "a", "c"
            // leave "a". On a tie the earlier usage stays, since the comparison is strict.
            if (_stored == null) {
                _stored = usage;
            } else if (usage != null && lessThan(usage, _stored)) {
                _stored = usage;
            }
        }

        /**
         * Compare two usages which one we'd prefer.
         *
         * @param first usage
         * @param second usage
         * @return True iff the first usage's reference name sorts earlier alphabetically
         */
        private boolean lessThan(WImportUsage<IfcId> first, WImportUsage<IfcId> second) {
            String firstName = first.getReference().getReferenceName();
            String secondName = second.getReference().getReferenceName();
            // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha". A null reference
            // name throws.
            return firstName.compareTo(secondName) < 0;
        }

        /** @return Usage stored. */
        WImportUsage<IfcId> get() {
            return _stored;
        }
    }
}
