/*
 * Loads every ontology file named in a resource list into one Jena model, then uses reflection to
 * check each model interface named in a second list against that model. Each interface's
 * @OntologyClass URI must be an OWL class or owl:Thing. It must also be a subclass, directly or
 * through a chain of rdfs:subClassOf statements, of the class of each annotated direct super
 * interface. Each declared method must carry an @OntologyProperty naming a declared property whose
 * kind, functionality and range agree with the getter's Java return type. The static model is
 * filled once in loadOntologies and then read by classOf, isSubClass and checkAccessor.
 */
package com.galvofen.wsf.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.StmtIterator;
import org.apache.jena.vocabulary.OWL;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shipped ontology files declare what the listed model interfaces bind to: each class, its
 * super classes, and each property with the kind, range and cardinality its accessors read.
 */
public class OntologyBindingTest {

    private static final String XSD = "http://www.w3.org/2001/XMLSchema#";

    /**
     * Maps a Java simple type name to an XSD local name, with Integer and int both mapped to int.
     * An unmapped type such as double yields null, so checkAccessor compares the range against XSD
     * + "null" and the assertion fails.
     */
    private static final Map<String, String> XSD_FOR_JAVA = new HashMap<String, String>();

    static {
        XSD_FOR_JAVA.put("String", "string");
        XSD_FOR_JAVA.put("boolean", "boolean");
        XSD_FOR_JAVA.put("int", "int");
        XSD_FOR_JAVA.put("Integer", "int");
        XSD_FOR_JAVA.put("long", "long");
        XSD_FOR_JAVA.put("float", "float");
        XSD_FOR_JAVA.put("URI", "anyURI");
        XSD_FOR_JAVA.put("XsdDateTime", "dateTime");
        XSD_FOR_JAVA.put("XsdTime", "time");
    }

    private static Model model;

    @BeforeClass
    public static void loadOntologies() throws IOException {
        model = ModelFactory.createDefaultModel();
        // Each listed line is a file name relative to the owl resource directory. lines has
        // already dropped blank lines and comment lines.
        for (String file : lines("/com/galvofen/wsf/model/owl/ontologies.txt")) {
            // Each file is read into a model of its own, so the namespace check sees only that
            // file's subjects before they are merged.
            Model one = ModelFactory.createDefaultModel();
            InputStream in = OntologyBindingTest.class.getResourceAsStream("/com/galvofen/wsf/model/owl/" + file);
            assertNotNull(file, in);
            try {
                one.read(in, null, "RDF/XML");
            } finally {
                in.close();
            }
            // one namespace a file: every subject the file declares lies in its ontology's namespace
            List<Resource> onts = one.listSubjectsWithProperty(RDF.type, OWL.Ontology).toList();
            // Exactly one owl:Ontology is required per file. Its URI plus "#" is the namespace
            // that the file's other subjects must share.
            assertEquals(file, 1, onts.size());
            String ns = onts.get(0).getURI() + "#";
            for (Resource s : one.listSubjects().toList()) {
                // Allowed subjects are the ontology resource itself, any subject in its namespace,
                // and any subject in the RDFS namespace.
                assertTrue(file + ": " + s, s.equals(onts.get(0)) || s.getURI().startsWith(ns)
                        || s.getURI().startsWith(RDFS.getURI()));
            }
            model.add(one);
        }
    }

    @Test
    public void everyBindingOfTheListedInterfacesIsDeclared() throws Exception {
        // Requiring IThing in the list stops an empty or wrong list from passing with nothing
        // checked.
        List<String> names = lines("/com/galvofen/wsf/model/core-interfaces.txt");
        assertTrue(names.contains(IThing.class.getName()));
        for (String name : names) {
            Class<?> iface = Class.forName(name);
            Resource cls = classOf(iface);
            assertNotNull(name + " has no @OntologyClass", cls);
            // owl:Thing is accepted on its own, without an owl:Class statement in the loaded
            // files.
            assertTrue(name + ": no class " + cls, cls.equals(OWL.Thing) || model.contains(cls, RDF.type, OWL.Class));
            // Only the direct super interfaces are checked here. One without @OntologyClass, or
            // one bound to owl:Thing, imposes no subclass requirement.
            for (Class<?> sup : iface.getInterfaces()) {
                Resource supCls = classOf(sup);
                if (supCls != null && !supCls.equals(OWL.Thing)) {
                    assertTrue(name + " under " + supCls, isSubClass(cls, supCls));
                }
            }
            // Only the interface's own methods are checked; inherited accessors are checked when
            // their declaring interface is listed.
            for (Method m : iface.getDeclaredMethods()) {
                checkAccessor(m);
            }
        }
    }

    private void checkAccessor(Method m) throws ClassNotFoundException {
        OntologyProperty bound = m.getAnnotation(OntologyProperty.class);
        String where = m.getDeclaringClass().getSimpleName() + "." + m.getName();
        assertNotNull(where + " has no @OntologyProperty", bound);
        Resource prop = model.createResource(bound.uri());
        // The property must be declared with one of three kinds. Annotation properties are tested
        // first because they skip the later checks.
        boolean annotation = model.contains(prop, RDF.type, OWL.AnnotationProperty);
        boolean object = model.contains(prop, RDF.type, OWL.ObjectProperty);
        assertTrue(where + ": no property " + prop,
                annotation || object || model.contains(prop, RDF.type, OWL.DatatypeProperty));
        if (m.getParameterTypes().length != 0) {
            // The check up to here applies to every method, including those that take parameters.
            return; // set, add, remove: the getter of the same property says the rest
        }
        // A Collection return type marks a many-valued property. The element type then comes from
        // the class named in @OntologyCollectionClass.
        boolean many = Collection.class.isAssignableFrom(m.getReturnType());
        Class<?> value = m.getReturnType();
        if (many) {
            OntologyCollectionClass elem = m.getAnnotation(OntologyCollectionClass.class);
            assertNotNull(where + " has no @OntologyCollectionClass", elem);
            value = Class.forName(elem.name());
        }
        // An annotation property must read as String, and its functionality and range are not
        // checked.
        if (annotation) {
            assertEquals(where, String.class, value);
            return;
        }
        // A property is functional exactly when its getter is single-valued. A Collection getter
        // on a functional property fails, and so does a plain getter on a non-functional one.
        assertEquals(where + " functional", !many, model.contains(prop, RDF.type, OWL.FunctionalProperty));
        RDFNode range = model.getProperty(prop, RDFS.range).getObject();
        // A value type that extends IThing needs an object property whose range is that type's own
        // @OntologyClass.
        if (IThing.class.isAssignableFrom(value)) {
            assertTrue(where + " is an object property", object);
            assertEquals(where, classOf(value), range);
        } else {
            assertTrue(where + " is a datatype property", !object);
            String xsd = range.asResource().getURI();
            // A String getter may sit on an xsd:anyURI range. Otherwise, for example, a float
            // getter must have the range XSD + "float".
            if (!(String.class == value && (XSD + "anyURI").equals(xsd))) { // a URI read as text
                assertEquals(where, XSD + XSD_FOR_JAVA.get(value.getSimpleName()), xsd);
            }
        }
    }

    private static Resource classOf(Class<?> iface) {
        OntologyClass c = iface.getAnnotation(OntologyClass.class);
        return c == null ? null : model.createResource(c.uri());
    }

    /**
     * Depth-first search over rdfs:subClassOf. For sub < mid < sup: sub is not sup, so it follows
     * sub to mid; mid is not sup, so it follows mid to sup, which is equal and returns true.
     */
    private static boolean isSubClass(Resource sub, Resource sup) {
        if (sub.equals(sup)) {
            return true;
        }
        for (StmtIterator i = model.listStatements(sub, RDFS.subClassOf, (RDFNode) null); i.hasNext();) {
            if (isSubClass(i.next().getResource(), sup)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns trimmed, non-blank lines. A line starting with # is dropped, but the test is made
     * before trimming, so an indented "  #x" is kept as "#x".
     */
    private static List<String> lines(String resource) throws IOException {
        InputStream in = OntologyBindingTest.class.getResourceAsStream(resource);
        assertNotNull(resource, in);
        BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        List<String> result = new ArrayList<String>();
        try {
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                if (line.trim().length() > 0 && !line.startsWith("#")) {
                    result.add(line.trim());
                }
            }
        } finally {
            r.close();
        }
        return result;
    }
}
