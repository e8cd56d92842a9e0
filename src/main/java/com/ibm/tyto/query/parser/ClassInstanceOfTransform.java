/*
 * Rewrites, in place, each arc whose predicate is pinned to the classInstanceOf pseudo-predicate
 * into an rdf:type arc. When the arc's object is pinned to a class, subClassesOf walks the
 * subclass hierarchy one level at a time, running one query per level through the caller's Lookup.
 * The arc's object then becomes a OneOfConstraint over the collected classes. An arc with a free
 * object gets only the predicate rewrite.
 */
package com.ibm.tyto.query.parser;

import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.ibm.tyto.query.model.OneOfConstraint;
import com.ibm.tyto.query.model.QueryArc;
import com.ibm.tyto.query.model.QueryTransform;
import com.ibm.tyto.query.model.TripleQuery;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Rewrites the arcs <code>(?x &lt;wsf:classInstanceOf&gt; C)</code> into
 * <code>(?x &lt;rdf:type&gt; ?t)</code> with ?t one of C and its subclasses
 * (<code>rdfs:subClassOf</code>, at any depth) at the query's version. With C free the arc is a
 * plain <code>rdf:type</code>.
 */
public class ClassInstanceOfTransform implements QueryTransform {

    private static final CUri RDF_TYPE =
        CUri.create("http://www.w3.org/1999/02/22-rdf-syntax-ns#type");
    private static final CUri SUB_CLASS_OF =
        CUri.create("http://www.w3.org/2000/01/rdf-schema#subClassOf");

    public void transform(TripleQuery query, Lookup lookup) {
        for (QueryArc arc : query.getArcs()) {
            TypedLexicalValue predicate = arc.getPredicate().getExact();
            // Arcs with a free predicate or any other pinned predicate are left untouched.
            if (null == predicate
                    || !QueryTextParser.CLASS_INSTANCE_OF.equals(predicate.getLexicalForm())) {
                continue;
            }
            arc.getPredicate().setExact(TypedLexicalValue.XSD_ANY_URI, RDF_TYPE);
            TypedLexicalValue type = arc.getObject().getExact();
            if (null != type) {
                Set<String> classes = subClassesOf(type.getLexicalForm(), lookup);
                // The pinned class is cleared so that the node is restricted by the constraint
                // instead of being pinned to C alone.
                arc.getObject().setExact(null);
                arc.getObject().setConstraint(new OneOfConstraint(TypedLexicalValue.XSD_ANY_URI,
                    classes.toArray(new String[classes.size()])));
            }
        }
    }

    /**
     * @return the class and all classes below it.
     */
    private static Set<String> subClassesOf(String type, Lookup lookup) {
        Set<String> all = new LinkedHashSet<String>();
        all.add(type);
        Set<String> level = Collections.singleton(type);
        // This is a breadth-first walk. all.add is false for a class already seen, so diamonds and
        // cycles end the loop. For example, with D and E under C and E also under D: level {C}
        // yields D and E, then level {D, E} yields only E again, so below is empty and {C, D, E}
        // is returned.
        while (!level.isEmpty()) {
            TripleQuery query = new TripleQuery();
            QueryArc arc = query.arc("?sub", "<rdfs:subClassOf>", "?super");
            arc.getPredicate().setExact(TypedLexicalValue.XSD_ANY_URI, SUB_CLASS_OF);
            arc.getObject().setConstraint(new OneOfConstraint(TypedLexicalValue.XSD_ANY_URI,
                level.toArray(new String[level.size()])));
            query.addResult(arc.getSubject());
            Set<String> below = new LinkedHashSet<String>();
            // Column 1 is ?sub, the only result symbol.
            for (String sub : lookup.run(query).lexicalSet(1)) {
                if (all.add(sub)) {
                    below.add(sub);
                }
            }
            level = below;
        }
        return all;
    }
}
