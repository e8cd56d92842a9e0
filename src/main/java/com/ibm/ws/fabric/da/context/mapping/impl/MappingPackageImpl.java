/*
 * Builds the Ecore model of context-mapping documents in code and registers it as one shared
 * package. init returns the package already registered under the namespace, or else constructs one
 * with its factory, fills it through createContents, freezes it and registers it. createContents
 * declares the seven classes through three helpers that add a class, an attribute or a contained
 * child element and attach ExtendedMetaData annotations naming the XML kind and name each one maps
 * to. Those annotations let EMF's XML loader place a document's elements and attributes into these
 * features, which the Impl getters then read by name.
 */
package com.ibm.ws.fabric.da.context.mapping.impl;

import com.ibm.ws.fabric.da.context.mapping.ContextMappingType;
import com.ibm.ws.fabric.da.context.mapping.DocumentRoot;
import com.ibm.ws.fabric.da.context.mapping.MappingElementMessageTypeType;
import com.ibm.ws.fabric.da.context.mapping.MappingElementOperationNameType;
import com.ibm.ws.fabric.da.context.mapping.MappingElementPortTypeType;
import com.ibm.ws.fabric.da.context.mapping.MappingElementRootType;
import com.ibm.ws.fabric.da.context.mapping.MappingPackage;
import com.ibm.ws.fabric.da.context.mapping.XPathExpression;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.util.ExtendedMetaData;

/**
 * The mapping package, built in code: its classes, their features, and the extended metadata that
 * maps them to the elements and attributes of a context-mapping document (see {@link MappingPackage}).
 */
public class MappingPackageImpl extends EPackageImpl implements MappingPackage {

    private static final EcoreFactory ECORE = EcoreFactory.eINSTANCE;
    /**
     * ExtendedMetaData's marker for the package's own namespace, so child elements are qualified
     * with eNS_URI.
     */
    private static final String TARGET_NAMESPACE = "##targetNamespace";

    private MappingPackageImpl() {
        // Installs the factory that creates the Impl objects for each class of this package.
        super(new MappingFactoryImpl());
        setName(eNAME);
        setNsURI(eNS_URI);
        setNsPrefix(eNS_PREFIX);
    }

    /**
     * Builds and registers the package, once.
     *
     * @return the package registered under its namespace
     */
    public static synchronized MappingPackage init() {
        // Synchronized and checked against the global registry, so repeated calls, including the
        // one from eINSTANCE's initializer, return the registered package instead of building a
        // second.
        final Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
        // False for null and for any other kind of entry under the namespace, which the put below
        // then replaces.
        if (registered instanceof MappingPackage) {
            return (MappingPackage) registered;
        }
        final MappingPackageImpl thePackage = new MappingPackageImpl();
        // Contents are complete before freeze marks the package as finished, and it is registered
        // last, so the registry only ever holds a fully built package.
        thePackage.createContents();
        thePackage.freeze();
        EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
        return thePackage;
    }

    private void createContents() {
        // Classes are built leaf first so each element reference can name a class already made;
        // ":0" maps XPathExpression's value attribute to the element's text content, and kind
        // "simple" marks that text-only content.
        final EClass xPath = eClass(XPathExpression.class, "XPathExpression", "simple");
        attribute(xPath, "value", "simple", ":0", EcorePackage.Literals.ESTRING);

        final EClass operation = eClass(MappingElementOperationNameType.class, "MappingElementOperationNameType", "elementOnly");
        // The xPath child is single-valued here and in the two classes below, so each level holds
        // at most one expression, while operationName, portType, messageType and mapping are
        // lists.
        element(operation, "xPath", xPath, false);
        attribute(operation, "name", "attribute", "name", EcorePackage.Literals.ESTRING);

        final EClass portType = eClass(MappingElementPortTypeType.class, "MappingElementPortTypeType", "elementOnly");
        element(portType, "xPath", xPath, false);
        element(portType, "operationName", operation, true);
        attribute(portType, "uri", "attribute", "uri", EcorePackage.Literals.ESTRING);

        final EClass messageType = eClass(MappingElementMessageTypeType.class, "MappingElementMessageTypeType", "elementOnly");
        element(messageType, "xPath", xPath, false);
        element(messageType, "portType", portType, true);
        attribute(messageType, "uri", "attribute", "uri", EcorePackage.Literals.ESTRING);

        final EClass mapping = eClass(MappingElementRootType.class, "MappingElementRootType", "elementOnly");
        element(mapping, "messageType", messageType, true);
        attribute(mapping, "contextKey", "attribute", "contextKey", EcorePackage.Literals.ESTRING);

        final EClass contextMapping = eClass(ContextMappingType.class, "ContextMappingType", "elementOnly");
        element(contextMapping, "mapping", mapping, true);
        // EBigDecimal makes a version such as "1.0" load as a decimal rather than as text.
        attribute(contextMapping, "version", "attribute", "version", EcorePackage.Literals.EBIG_DECIMAL);

        // The document root: its one feature is the document's top element, ContextMapping
        final EClass root = eClass(DocumentRoot.class, "DocumentRoot", "mixed");
        // An empty XML name together with kind "mixed" marks the ExtendedMetaData document root;
        // this overwrites the name "DocumentRoot" that eClass set.
        annotate(root, "name", "");
        final EReference top = element(root, "contextMapping", contextMapping, false);
        // Overwrites the name element set, so the XML element is ContextMapping while the feature
        // and its getter use contextMapping.
        annotate(top, "name", "ContextMapping");
    }

    private EClass eClass(final Class<?> instanceClass, final String name, final String kind) {
        final EClass eClass = ECORE.createEClass();
        eClass.setName(name);
        // Ties the class to the interface the factory's Impl object for it implements.
        eClass.setInstanceClass(instanceClass);
        // Adding the class to this list is what makes it part of this package.
        getEClassifiers().add(eClass);
        annotate(eClass, "name", name);
        annotate(eClass, "kind", kind);
        return eClass;
    }

    private void attribute(final EClass owner, final String name, final String kind, final String xmlName,
                           final EClassifier type) {
        // Kind "attribute" maps the feature to an XML attribute named xmlName, and kind "simple"
        // maps it to text content; the feature name and XML name differ only for value, whose XML
        // name is ":0".
        final EAttribute attribute = ECORE.createEAttribute();
        attribute.setName(name);
        attribute.setEType(type);
        owner.getEStructuralFeatures().add(attribute);
        annotate(attribute, "kind", kind);
        annotate(attribute, "name", xmlName);
    }

    /** A contained child element of the same name, in the package's namespace. */
    private EReference element(final EClass owner, final String name, final EClass type, final boolean many) {
        final EReference reference = ECORE.createEReference();
        reference.setName(name);
        reference.setEType(type);
        // Containment makes the parent own its children, so they are loaded and saved nested
        // inside it.
        reference.setContainment(true);
        // An upper bound of -1 is Ecore's unbounded multiplicity, making the reference a list; 1
        // makes it a single object.
        reference.setUpperBound(many ? -1 : 1);
        owner.getEStructuralFeatures().add(reference);
        annotate(reference, "kind", "element");
        annotate(reference, "name", name);
        // Qualifies the child element with the package namespace rather than leaving it
        // unqualified.
        annotate(reference, "namespace", TARGET_NAMESPACE);
        return reference;
    }

    private static void annotate(final EModelElement element, final String key, final String value) {
        // Each element keeps one ExtendedMetaData annotation that later calls add details to; a
        // repeated key overwrites, as when the root's name "DocumentRoot" becomes "".
        EAnnotation annotation = element.getEAnnotation(ExtendedMetaData.ANNOTATION_URI);
        if (annotation == null) {
            annotation = ECORE.createEAnnotation();
            annotation.setSource(ExtendedMetaData.ANNOTATION_URI);
            element.getEAnnotations().add(annotation);
        }
        annotation.getDetails().put(key, value);
    }
}
