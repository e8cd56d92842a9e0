/*
 * Turns a resource pattern into an explicit RDQL query on a template. The query text is built
 * first. Each optional id or label value is recorded as a numbered placeholder with a pending
 * binder. After the template creates the query, the binders supply the literals in the order the
 * placeholders were issued. The type URI always restricts results to instances of the pattern's
 * type.
 */
package com.galvofen.wsf.client.resource.impl;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.client.resource.ResourcePattern;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectQuery;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectTemplate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class PatternCompiler {


    private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();
    private ResourcePattern _pattern;
    /**
     * Read once in the constructor; both the query text and its description use it.
     */
    private String _typeUri;

    PatternCompiler(ResourcePattern pattern) {
        _typeUri = pattern.getTypeUri();
        _pattern = pattern;
    }

    AdapterObjectQuery compile(AdapterObjectTemplate template) {
        // Order matters: compileRdql must run first so the binders are registered, and
        // populateQuery can only run once the query exists.
        DelayedBindings bindings = new DelayedBindings();
        final String rdql = compileRdql(bindings);
        final AdapterObjectQuery query = template.explicitQuery(compileDescription(), rdql);
        bindings.populateQuery(query);
        return query;
    }

    private String compileDescription() {
        MLMessage mlMsg = TLNS.getMLMessage("clientapi.resource.uri-compiled-query");
        mlMsg.addArgument(_typeUri);
        return mlMsg.toString();
    }

    private String compileRdql(DelayedBindings bindings) {
        StringBuffer buf = new StringBuffer();
        buf.append("select ?res where ");
        // Example: with both id and label set, the text becomes select ?res where (?res
        // <wsf:classInstanceOf> <type>),(?res <wsf:ilike> ?_0),(?res <rdfs:label> ?label),(?label
        // <wsf:ilike> ?_1), with ?_0 bound to the id and ?_1 to the label.
        buf.append(clauseClassInstanceOf("?res", bindings));
        buf.append(clauseLikeLabel("?res", bindings));
        return buf.toString();
    }

    private String clauseClassInstanceOf(String selectedVar, DelayedBindings bindings) {
        StringBuffer buf = new StringBuffer();
        buf.append("(");
        buf.append(selectedVar);
        buf.append(" <wsf:classInstanceOf>");
        buf.append(" <").append(_typeUri).append(">");
        buf.append(")");
        // With no id, the clause matches any instance of the type; an id also matches the URI.
        if (null != _pattern.getId()) {
            buf.append(",(").append(selectedVar).append(" <wsf:ilike> ").append(bindings.nextLiteralVar(_pattern.getId())).append(")");
        }
        return buf.toString();
    }

    private String clauseLikeLabel(String selectedVar, DelayedBindings bindings) {
        StringBuffer buf = new StringBuffer();
        if (null != _pattern.getLabel()) {
            // The label is reached through an intermediate ?label variable, and only that label
            // value is pattern-matched.
            buf.append(",(").append(selectedVar).append(" <rdfs:label> ?label").append(")");
            buf.append(",(?label").append(" <wsf:ilike> ").append(bindings.nextLiteralVar(_pattern.getLabel())).append(")");
        }
        return buf.toString();
    }

    /**
     * Query parameteres must be bound in order.
     */
    private final class DelayedBindings {

        int _index = 0;
        final List _binders = new ArrayList();

        /**
         * Returns the next placeholder name and appends a binder at the same index, so placeholder
         * ?_n is bound by the n-th literalParam call.
         */
        String nextLiteralVar(final Object futureBinding) {
            _binders.add(_index, new Binder() {
                public void bindNext(AdapterObjectQuery query) {
                    query.literalParam(futureBinding);
                }
            });
            return "?_" + _index++;
        }

        void populateQuery(AdapterObjectQuery query) {
            for (Iterator i = _binders.iterator(); i.hasNext();) {
                Binder binder = (Binder) i.next();
                binder.bindNext(query);
            }
        }
    }


    private interface Binder {

        void bindNext(AdapterObjectQuery query);
    }
}
