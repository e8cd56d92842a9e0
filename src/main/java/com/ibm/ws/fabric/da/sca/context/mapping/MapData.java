package com.ibm.ws.fabric.da.sca.context.mapping;

import com.ibm.websphere.fabric.da.context.Context;
import com.ibm.ws.fabric.da.context.mapping.ContextMappingType;
import com.ibm.ws.fabric.da.context.mapping.DocumentRoot;
import com.ibm.ws.fabric.da.context.mapping.MappingElementMessageTypeType;
import com.ibm.ws.fabric.da.context.mapping.MappingElementOperationNameType;
import com.ibm.ws.fabric.da.context.mapping.MappingElementPortTypeType;
import com.ibm.ws.fabric.da.context.mapping.MappingElementRootType;
import com.ibm.ws.fabric.da.context.mapping.XPathExpression;
import com.ibm.ws.fabric.da.context.mapping.impl.MappingPackageImpl;
import com.ibm.ws.fabric.da.context.mapping.util.MappingResourceFactoryImpl;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.ws.fabric.da.sca.util.AutoMap;
import com.ibm.ws.fabric.da.sca.util.ExceptionUtil;
import com.ibm.ws.ffdc.FFDCFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * Context Mapping data Implementation. This class is the focal point of the context mapping machinery.
 * This class provides methodology to retrieve and utilize the mapping data in order to augment the initial
 *  {@link Context} .
 */
public final class MapData {
    private static final String CONTEXT_MANIFEST = "ContextMappingManifest.FMF";
    private static final Logger LOG = Logger.getLogger(MapData.class.getName());

    /**
     * One resource set shared by every class loader's MapData. Each mapping resource is unloaded
     * after its directives are extracted.
     */
    private static final ResourceSet RESOURCE_SET = new ResourceSetImpl();
    private static final String WSJAR = "wsjar:";

    static {
        MappingPackageImpl.init();
        // Registers the mapping factory for every extension, so any file name listed in a manifest
        // is parsed as a mapping document. The package is initialised first.
        RESOURCE_SET.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new MappingResourceFactoryImpl());

    }

    /**
     * Instances are created only by the static mergeOneMappingFile during loading.
     */
    private MapData() {

    }

    public static Context updateContext(Context context, InvocationData invocationData) {
        ClassLoader cl = invocationData.getClassLoader();
        MapData md = getMapData(cl);
        return updateContext(context, invocationData, md);
    }

    public static Context updateContext(Context context, InvocationData invocationData, MapData md) {
        // Null means the class loader had no usable mappings, so the context is returned
        // untouched.
        if (md == null) {
            return context;
        }
        return md.updateContextLocal(context, invocationData);
    }

    public static MapData getMapData(ClassLoader cl) {
        FutureTask<MapData> ft;
        boolean shouldRun = false;
        // One FutureTask per class loader. The lock is held only to look up or insert the task.
        // The thread that inserted it runs the load outside the lock, and every other caller for
        // the same loader blocks in get() until that load ends, so each loader's manifests are
        // read once. A null result is cached too, so a loader without manifests is not rescanned.
        synchronized (MASTER_CONTEXT_MAP) {
            ft = MASTER_CONTEXT_MAP.get(cl);
            if (ft == null) {
                ft = new FutureTask<MapData>(new Callable<MapData>() {
                    @Override
                    public MapData call() throws Exception {
                        return loadMapData(cl);
                    }
                });
                shouldRun = true;
                MASTER_CONTEXT_MAP.put(cl, ft);
            }
        }
        if (shouldRun) {
            ft.run();
        }
        try {
            MapData md = ft.get();
            return md;
        } catch (InterruptedException e) {
            // we shouldn't be interrupted. if we are, something's wrong.
            throw new RuntimeException("Developer assumption violated - should never be interrupted", e);
        } catch (ExecutionException e) {
            // the details of the exception aren't our problem here. we shouldn't throw exceptions.
            throw new RuntimeException("Developer assumption violated - should not throw exceptions", e);
        }
    }

    private static MapData loadMapData(ClassLoader cl) {
        MapData rv = null;
        Enumeration<URL> manifestEnum;
        try {
            manifestEnum = cl.getResources(CONTEXT_MANIFEST);
        } catch (IOException e) {
            LOG.log(Level.WARNING, DaScaMessages.getString("NO_MANIFEST_FILES_FOUND"), e);
            return null;
        }

        if (!manifestEnum.hasMoreElements()) {
            LOG.log(Level.WARNING, DaScaMessages.getString("NO_MANIFEST_FILES_FOUND"));
            return null;
        }

        while (manifestEnum.hasMoreElements()) {
            URL manifestURL = manifestEnum.nextElement();
            LOG.log(Level.FINE, "Loading manifest at URL " + manifestURL);
            String uriString = manifestURL.toString();
            uriString = cleanupWebsphereUriForJave(uriString);

            URI baseURI = URI.createURI(uriString);
            BufferedReader reader = null;
            try {
                reader = new BufferedReader((new InputStreamReader(manifestURL.openStream())));
                String line = reader.readLine();
                while (line != null) {
                    String mappingFileName = line.trim();
                    // Manifest format: one mapping file name per line, trimmed. Blank lines and
                    // lines beginning with '#' are ignored.
                    if (!mappingFileName.startsWith("#") && mappingFileName.length() != 0) {
                        URI uri = URI.createURI(mappingFileName);

                        // The resolved URI only identifies the resource and appears in log
                        // messages. The content is read through the class loader by the bare name
                        // from the manifest.
                        URI mappingFileURI = uri.resolve(baseURI);

                        InputStream is = cl.getResourceAsStream(mappingFileName);
                        LOG.log(Level.FINE, "Loading context mapping file at URI " + mappingFileURI);
                        rv = mergeOneMappingFile(rv, mappingFileURI, is);
                    }
                    line = reader.readLine();
                }
            } catch (Throwable e) {
                ExceptionUtil.rethrowUnrecoverable(e);
                FFDCFilter.processException(e, "MapData", ExceptionUtil.getCurrentLineNumber());
                LOG.log(Level.WARNING, DaScaMessages.getString("ERROR_LOADING_MANIFEST", manifestURL));
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        // we _could_ log this exception, but closing the reader isn't essential.
                    }
                }
            }
        }
        // Null only when no manifest line named a mapping file. rv exists as soon as one file is
        // attempted, even if that file then fails to load or has the wrong version.
        if (rv == null) {
            LOG.log(Level.WARNING, DaScaMessages.getString("NO_CONTEXT_MAPPINGS_FOUND"));
        }
        return rv;
    }

    private static String cleanupWebsphereUriForJave(String uriString) {
        String rv = uriString;
        if (rv.startsWith(WSJAR)) {
            // Drops the leading "ws" so the URL's scheme is the standard jar one, e.g.
            // "wsjar:file:/a.jar!/ContextMappingManifest.FMF" becomes
            // "jar:file:/a.jar!/ContextMappingManifest.FMF". Other URLs pass through unchanged.
            rv = rv.substring(2);
        }
        return rv;
    }
    
    /**
     * Weak keys let an entry go once its class loader is otherwise unreachable.
     */
    private static final WeakHashMap<ClassLoader, FutureTask<MapData>> MASTER_CONTEXT_MAP = new WeakHashMap<ClassLoader, FutureTask<MapData>>();


    private static MapData mergeOneMappingFile(MapData existingMapData, URI mapDataURI, InputStream is) {
        MapData rv = existingMapData;
        if (rv == null) {
            rv = new MapData();
        }
        rv.mergeOneMappingFile(mapDataURI, is);
        return rv;
    }

    private void mergeOneMappingFile(URI mapDataURI, InputStream is) {
        Resource resource = null;
        try {
            synchronized (RESOURCE_SET) {
                resource = RESOURCE_SET.createResource(mapDataURI);
                resource.load(is, null);
            }
        } catch (Exception e) {
            releaseResource(resource);
            FFDCFilter.processException(e, "MapData", ExceptionUtil.getCurrentLineNumber());
            LOG.log(Level.WARNING, DaScaMessages.getString("ERROR_LOADING_MAPPING_FILE", mapDataURI));
            closeStream(is);
            return;
        }

        // Assumes the first content of a loaded mapping resource is its DocumentRoot.
        DocumentRoot dri = (DocumentRoot)resource.getContents().get(0);
        ContextMappingType cmt = dri.getContextMapping();

        // Check the requested version against the version maintained by this class.
        // Currently, the class can only support the version ('1.0') passed when the
        // XML file was first defined. The only legal cast for the return value from
        // this property is BigDecimal. If new versions of this XML file are defined,
        // this code will need to be rewritten
        BigDecimal suppliedVersion = cmt.getVersion();
        // compareTo ignores scale, so a supplied "1.0" or "1" matches. A file with any other
        // version is skipped entirely with a severe log, and directives from other files are kept.
        BigDecimal reqVersion = new BigDecimal(1.0);
        if (reqVersion.compareTo(suppliedVersion) != 0) {
            LOG.severe(DaScaMessages.getString("MAPPING_FILE_VERSION_UNSUPPORTED", suppliedVersion, mapDataURI));
            releaseResource(resource);
            closeStream(is);
            return;
        }

        // Begin processing the individual mapping contents for this file.
        EList mappings = cmt.getMapping();
        // Directives attach at three nested levels. Each key carries its parents, so the same port
        // type under a different message type is a separate key.
        for (Iterator mappingIterator = mappings.iterator(); mappingIterator.hasNext();) {
            MappingElementRootType mert = (MappingElementRootType)mappingIterator.next();
            String contextKey = mert.getContextKey();
            EList messageTypes = mert.getMessageType();
            for (Iterator messageTypeIterator = messageTypes.iterator(); messageTypeIterator.hasNext();) {
                MappingElementMessageTypeType messageType = (MappingElementMessageTypeType)messageTypeIterator.next();
                MessageType msgTypeKey = extractMessageTypes(contextKey, messageType);
                EList portTypes = messageType.getPortType();
                for (Iterator portTypeIterator = portTypes.iterator(); portTypeIterator.hasNext();) {
                    MappingElementPortTypeType portType = (MappingElementPortTypeType)portTypeIterator.next();
                    PortType portTypeKey = extractPortTypes(contextKey, msgTypeKey, portType);
                    EList opNames = portType.getOperationName();
                    for (Iterator opNameIterator = opNames.iterator(); opNameIterator.hasNext();) {
                        MappingElementOperationNameType opName = (MappingElementOperationNameType)opNameIterator.next();
                        extractOperationNames(contextKey, portTypeKey, opName);
                    }
                }
            }
        }

        // Only context keys and finders built from the XPath strings are kept, so the EMF model
        // can be released.
        releaseResource(resource);
        try {
            is.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void releaseResource(Resource resource) {
        if (resource == null) {
            return;
        }
        synchronized (RESOURCE_SET) {
            resource.unload();
            RESOURCE_SET.getResources().remove(resource);
        }
    }

    private static void closeStream(InputStream is) {
        if (is == null) {
            return;
        }
        try {
            is.close();
        } catch (IOException e) {
            // closing the stream isn't essential.
        }
    }

    /**
     * Extracts the MessageType data from the process steps defined in the mapping file.
     * 
     * @param contextKey
     * @param messageType
     * @return the message type key
     */
    private MessageType extractMessageTypes(String contextKey, MappingElementMessageTypeType messageType) {
        XPathExpression xPathExpression = messageType.getXPath();
        String messageTypeString = messageType.getUri();

        MessageType msgTypeKey = new MessageType(messageTypeString);

        if (xPathExpression != null) {
            addToMapOfLists(contextKey, msgTypeKey, xPathExpression, _messageTypeDirectives);
        }

        return msgTypeKey;
    }

    /**
     * Extracts the PortType data from the process steps defined in the mapping file.
     * 
     * @param contextKey
     * @param msgTypeKey
     * @param portType
     * @return the port type key
     */
    private PortType extractPortTypes(String contextKey, MessageType msgTypeKey, MappingElementPortTypeType portType) {
        XPathExpression xPathExpression = portType.getXPath();
        String portTypeString = portType.getUri();

        PortType portTypeKey = new PortType(portTypeString, msgTypeKey);

        if (xPathExpression != null) {
            addToMapOfLists(contextKey, portTypeKey, xPathExpression, _portTypeDirectives);
        }
        return portTypeKey;
    }

    /**
     * Extracts the OperationName data from the process steps defined in the mapping file.
     * 
     * @param contextKey
     * @param portTypeKey
     * @param opName
     */
    private void extractOperationNames(String contextKey, PortType portTypeKey, MappingElementOperationNameType opName) {
        XPathExpression xPathExpression = opName.getXPath();
        String opNameString = opName.getName();

        OperationName opNameKey = new OperationName(opNameString, portTypeKey);

        if (xPathExpression != null) {
            addToMapOfLists(contextKey, opNameKey, xPathExpression, _operationNameDirectives);
        }
    }

    /**
     * Builds a MappingDirective for the given context key and XPath expression and adds it to
     * the list kept in the given map for the message type, port type or operation name key.
     * 
     * @param contextKey
     * @param key message type, port type or operation name
     * @param xPathExpression
     * @param map
     */
    private <T> void addToMapOfLists(String contextKey, T key, XPathExpression xPathExpression, AutoMap<T, List<MappingDirective>> map) {
        String xpath = xPathExpression.getValue();

        Finder finder = Finder.createXPathFinder(xpath);
        if (LOG.isLoggable(Level.FINER)) {
            LOG.finer("Context key: " + contextKey);
        }

        MappingDirective directive = new MappingDirective(contextKey, finder);

        // getOrCreate supplies an empty list via the create() overrides below. Duplicate
        // directives are appended, not merged.
        List<MappingDirective> directives = map.getOrCreate(key);
        directives.add(directive);
        if (LOG.isLoggable(Level.FINER)) {
            LOG.finer("Directive added: " + directive);
        }

    }

    private Context updateContextLocal(Context context, InvocationData invocationData) {
        ScopedMapData smd = getScopedMapData(invocationData);
        return smd.updateContext(invocationData.getMessage(), context);
    }

    private final AutoMap<MessageType, List<MappingDirective>> _messageTypeDirectives = new AutoMap<MessageType, List<MappingDirective>>() {
        @Override
        public List<MappingDirective> create(MessageType key) {
            return new ArrayList<MappingDirective>();
        }
    };

    private final AutoMap<PortType, List<MappingDirective>> _portTypeDirectives = new AutoMap<PortType, List<MappingDirective>>() {
        @Override
        public List<MappingDirective> create(PortType key) {
            return new ArrayList<MappingDirective>();
        }
    };

    private final AutoMap<OperationName, List<MappingDirective>> _operationNameDirectives = new AutoMap<OperationName, List<MappingDirective>>() {
        @Override
        public List<MappingDirective> create(OperationName key) {
            return new ArrayList<MappingDirective>();
        }
    };

    private final Map<OperationName, ScopedMapData> _scopedMapDataCache = new HashMap<OperationName, ScopedMapData>();

    private ScopedMapData getScopedMapData(InvocationData invocationData) {
        // we have to build the triumvirate of keys so that we can do the look up
        MessageType msgType = new MessageType(invocationData.getMessageType());
        PortType portType = new PortType(invocationData.getPortType(), msgType);
        OperationName opName = new OperationName(invocationData.getOperationName(), portType);

        // We immediately go to the bottom of the hierarchy. TYPICALLY, a ScopedMapData object
        // will exist for the OperationName. The exception to this rule occurs whenever a MapData
        // file contains an entry for a MessageType and/or PortType, but does not contain a
        // corresponding entry for the OperationName. In this case, we must augment the ScopedMapData
        // with their respective MappingDirective objects and cache the newly created ScopedMapData.
        // This is done in the buildNewScopedMapData method.

        if (LOG.isLoggable(Level.FINER)) {
            LOG.finer("getScopedMapData: " + invocationData);
        }
        // Built lazily, once per operation key, and cached even when it holds no directives. All
        // merging finishes inside loadMapData before the FutureTask hands this MapData out, so the
        // cached result reflects every loaded file.
        ScopedMapData rv;
        synchronized (_scopedMapDataCache) {
            rv = _scopedMapDataCache.get(opName);
            if (rv == null) {
                LOG.finer("Found nothing, building new scoped map data");
                rv = buildNewScopedMapData(opName);
                _scopedMapDataCache.put(opName, rv);
            }
        }

        return rv;
    }

    private ScopedMapData buildNewScopedMapData(OperationName opName) {
        ScopedMapData rv = new ScopedMapData();
        // load the message data
        List<MappingDirective> msgTypeList = _messageTypeDirectives.get(opName.getPortType().getMessageType());
        if (msgTypeList != null) {
            for (Iterator<MappingDirective> iterator = msgTypeList.iterator(); iterator.hasNext();) {
                MappingDirective directive = iterator.next();
                if (LOG.isLoggable(Level.FINER)) {
                    LOG.finer("Adding message type data: " + directive.toString());
                }

                rv.addMappingDirective(directive);
            }
        }
        // load the port data
        List<MappingDirective> portTypeList = _portTypeDirectives.get(opName.getPortType());
        if (portTypeList != null) {
            for (Iterator<MappingDirective> iterator = portTypeList.iterator(); iterator.hasNext();) {
                MappingDirective directive = iterator.next();
                if (LOG.isLoggable(Level.FINER)) {
                    LOG.finer("Adding port type data: " + directive.toString());
                }
                rv.addMappingDirective(directive);
            }
        }
        // load the operation data
        List<MappingDirective> opNameList = _operationNameDirectives.get(opName);
        if (opNameList != null) {
            for (Iterator<MappingDirective> iterator = opNameList.iterator(); iterator.hasNext();) {
                MappingDirective directive = iterator.next();
                if (LOG.isLoggable(Level.FINER)) {
                    LOG.finer("Adding operation data: " + directive.toString());
                }
                rv.addMappingDirective(directive);
            }
        }
        return rv;
    }

    /**
     * <code>MessageType</code> corresponds to the MessageType element of the ContextMapping element
     * in a given ContextMapping.xml file.
     * While this value is not complicated, using it as a map key presents an opportunity for small
     * errors. By focusing all such errors in a small, well-tested set, we have a better chance
     * of squashing them.
     * This is a private inner class because it is (at least currently) only needed for this
     * processing.
     */
    private static final class MessageType {
        private final String _messageTypeString;

        private MessageType(String messageTypeString) {
            assert messageTypeString != null;

            _messageTypeString = messageTypeString;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof MessageType) {
                MessageType other = (MessageType)o;
                return _messageTypeString.equals(other._messageTypeString);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return _messageTypeString.hashCode();
        }

        @Override
        public String toString() {
            return "MT: " + _messageTypeString;
        }
    }

    /**
     * <code>PortType</code> corresponds to the PortType element of the MessageType element of the
     * ContextMapping element
     * in a given ContextMapping.xml file.
     * While this value is not complicated, using it as a map key presents an opportunity for small
     * errors. By focusing all such errors in a small, well-tested set, we have a better chance
     * of squashing them.
     * This is a private inner class because it is (at least currently) only needed for this
     * processing.
     */
    private static final class PortType {
        private final String _portTypeString;
        private final MessageType _messageType;

        private PortType(String portTypeString, MessageType messageType) {
            assert portTypeString != null;
            assert messageType != null;

            _portTypeString = portTypeString;
            _messageType = messageType;
        }

        public MessageType getMessageType() {
            return _messageType;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof PortType) {
                PortType other = (PortType)o;
                // Equal only if the port type string and its whole message type chain match.
                return _portTypeString.equals(other._portTypeString) && _messageType.equals(other._messageType);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hash combines both levels by XOR. Any change here must stay consistent with equals.
            return _portTypeString.hashCode() ^ _messageType.hashCode();
        }

        @Override
        public String toString() {
            return "PT: " + _portTypeString + ", " + _messageType;
        }
    }

    /**
     * <code>OperationName</code> corresponds to the OperationName element of the PortType element of
     * the MessageType element of the ContextMapping element
     * in a given ContextMapping.xml file.
     * While this value is not complicated, using it as a map key presents an opportunity for small
     * errors. By focusing all such errors in a small, well-tested set, we have a better chance
     * of squashing them.
     * This is a private inner class because it is (at least currently) only needed for this
     * processing.
     */
    private static final class OperationName {
        private final String _operationNameString;
        private final PortType _portType;

        private OperationName(String operationNameString, PortType portType) {
            assert operationNameString != null;
            assert portType != null;

            _operationNameString = operationNameString;
            _portType = portType;
        }

        public PortType getPortType() {
            return _portType;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof OperationName) {
                OperationName other = (OperationName)o;
                // Equal only if the name, its port type and that port type's message type all
                // match.
                return _operationNameString.equals(other._operationNameString) && _portType.equals(other._portType);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return _operationNameString.hashCode() ^ _portType.hashCode();
        }

        @Override
        public String toString() {
            return "ON: " + _operationNameString + ", " + _portType;
        }
    }

    private boolean isEmpty() {
        return _messageTypeDirectives.isEmpty() && _operationNameDirectives.isEmpty() && _portTypeDirectives.isEmpty();
    }
}
