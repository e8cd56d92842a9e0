/*
 * Wraps a Jena Model that is read from RDF/XML or built new, and tracks the namespace it defines.
 * loadFromOwl parses against the placeholder base and derives the namespace. setDefaultNamespace
 * rebuilds the whole model under a new namespace. appender and cursor give write and read access
 * to the triples, and writeProtegeFriendlyOwl uses the namespace without its '#' as base.
 */
package com.galvofen.support.jena;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.RDFWriter;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;
import org.apache.jena.rdf.model.StmtIterator;
import org.apache.jena.shared.JenaException;
import org.apache.jena.vocabulary.OWL;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;
import org.apache.jena.vocabulary.XSD;

/**
 * An RDF model read from or written to OWL (RDF/XML), with the namespace it defines: its
 * ontology's URI followed by '#', else its default XML namespace. A document without its own
 * base is read against the placeholder base <code>http://whattoset</code>.
 */
public final class WrappedModel {

    /**
     * Relative URIs in a document without xml:base resolve against this: rdf:about="#Car" becomes
     * the placeholder followed by "#Car", which matches the fallback namespace
     * findDefaultNamespace gives.
     */
    public static final String PLACEHOLDER_BASE = "http://whattoset";

    private Model _model;
    private String _defaultNamespace;

    private WrappedModel(Model model, String defaultNamespace) {
        _model = model;
        _defaultNamespace = defaultNamespace;
    }

    public static WrappedModel loadFromOwl(InputStream in) throws IOException {
        Model model = ModelFactory.createDefaultModel();
        try {
            model.read(in, PLACEHOLDER_BASE, "RDF/XML");
        } catch (JenaException e) {
            // Parse errors surface as IOException, with the Jena exception kept as cause.
            throw new IOException("Not readable as RDF/XML: " + e.getMessage(), e);
        }
        return new WrappedModel(model, findDefaultNamespace(model));
    }

    public static WrappedModel createNew(String namespace) {
        Model model = ModelFactory.createDefaultModel();
        model.setNsPrefix("", namespace);
        return new WrappedModel(model, namespace);
    }

    public String getDefaultNamespace() {
        return _defaultNamespace;
    }

    /**
     * Moves every URI of the present default namespace (and the ontology URI before its '#')
     * into the given one.
     */
    public void setDefaultNamespace(String namespace) {
        String oldNs = _defaultNamespace;
        String oldOntology = strip(oldNs);
        Model moved = ModelFactory.createDefaultModel();
        // Prefixes are copied first and the empty one is then overridden, so the other prefixes
        // survive while the default prefix points at the new namespace.
        moved.setNsPrefixes(_model.getNsPrefixMap());
        moved.setNsPrefix("", namespace);
        for (StmtIterator i = _model.listStatements(); i.hasNext();) {
            Statement s = i.nextStatement();
            // Subjects and objects go through move, predicates through moveUri; blank-node
            // subjects and literal objects pass through unchanged, which keeps the cast to
            // Resource valid.
            moved.add(moved.createStatement(
                (Resource) move(moved, s.getSubject(), oldNs, oldOntology, namespace),
                moved.createProperty(moveUri(s.getPredicate().getURI(), oldNs, oldOntology,
                    namespace)),
                move(moved, s.getObject(), oldNs, oldOntology, namespace)));
        }
        // The model is replaced, not edited: a StatementAppender obtained earlier still writes to
        // the old model, so take a new one after this call.
        _model = moved;
        _defaultNamespace = namespace;
    }

    /**
     * @return the namespaces this model's ontology imports.
     */
    public Set<String> getImportedNamespaces() {
        Set<String> imports = new HashSet<String>();
        // Any subject counts, not only the ontology; literal and blank-node objects are skipped.
        for (StmtIterator i = _model.listStatements(null, OWL.imports, (RDFNode) null); i.hasNext();) {
            RDFNode o = i.nextStatement().getObject();
            if (o.isURIResource()) {
                imports.add(o.asResource().getURI());
            }
        }
        return imports;
    }

    /**
     * Drops every statement about one of the given subjects.
     */
    public void removeImportedStatements(Set<String> subjects) {
        // Statements are gathered first and removed after the loop, since changing a Jena model
        // while its StmtIterator is open fails; statements with blank-node subjects are never
        // dropped.
        List<Statement> drop = new ArrayList<Statement>();
        for (StmtIterator i = _model.listStatements(); i.hasNext();) {
            Statement s = i.nextStatement();
            if (s.getSubject().isURIResource() && subjects.contains(s.getSubject().getURI())) {
                drop.add(s);
            }
        }
        _model.remove(drop);
    }

    /**
     * Writes RDF/XML with the usual prefixes and the namespace as XML base.
     */
    public void writeProtegeFriendlyOwl(OutputStream out) throws IOException {
        // These prefixes are set on the model itself and stay after writing.
        _model.setNsPrefix("rdf", RDF.getURI());
        _model.setNsPrefix("rdfs", RDFS.getURI());
        _model.setNsPrefix("owl", OWL.getURI());
        _model.setNsPrefix("xsd", XSD.getURI());
        RDFWriter writer = _model.getWriter("RDF/XML-ABBREV");
        // Base and xmlbase are the namespace without its '#': "O#" gives "O".
        writer.setProperty("xmlbase", strip(_defaultNamespace));
        writer.setProperty("showXmlDeclaration", "true");
        try {
            writer.write(_model, out, strip(_defaultNamespace));
        } catch (JenaException e) {
            throw new IOException(e.getMessage(), e);
        }
        // The stream is flushed but left open for the caller.
        out.flush();
    }

    public StatementAppender appender() {
        return new StatementAppender(_model);
    }

    public StatementCursor cursor() {
        // toList takes a snapshot, so statements added later through an appender are not seen by
        // this cursor.
        return new StatementCursor(_model.listStatements().toList());
    }

    private static String findDefaultNamespace(Model model) {
        // The first URI-named owl:Ontology wins: "O" gives "O#", while "O#" is kept as is.
        for (StmtIterator i = model.listStatements(null, RDF.type, OWL.Ontology); i.hasNext();) {
            Resource ontology = i.nextStatement().getSubject();
            if (ontology.isURIResource()) {
                String uri = ontology.getURI();
                return uri.endsWith("#") ? uri : uri + "#";
            }
        }
        // Without an ontology URI, the namespace of the empty prefix is used, else the placeholder
        // base followed by '#'.
        String ns = model.getNsPrefixURI("");
        return null != ns ? ns : PLACEHOLDER_BASE + "#";
    }

    /**
     * Removes only one trailing '#'; a namespace without one comes back unchanged.
     */
    private static String strip(String namespace) {
        return namespace.endsWith("#") ? namespace.substring(0, namespace.length() - 1) : namespace;
    }

    private static RDFNode move(Model m, RDFNode node, String oldNs, String oldOntology,
            String namespace) {
        if (!node.isURIResource()) {
            return node;
        }
        return m.createResource(moveUri(node.asResource().getURI(), oldNs, oldOntology, namespace));
    }

    private static String moveUri(String uri, String oldNs, String oldOntology, String namespace) {
        // With old "A#" and new "B#", "A#Car" becomes "B#Car", the bare ontology URI "A" becomes
        // "B", and any other URI is kept.
        if (uri.startsWith(oldNs)) {
            return namespace + uri.substring(oldNs.length());
        }
        return uri.equals(oldOntology) ? strip(namespace) : uri;
    }
}
