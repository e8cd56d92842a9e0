package com.galvofen.wsf.triples.dao.converters;

import com.galvofen.fabric.triples.Arc;
import com.galvofen.fabric.triples.Statement;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.beans.StatementBean;

import java.util.List;

/**
 * Turns stored statements into arcs and statements.
 */
public interface ToExternal {

    Arc toArc(StatementBean statement);

    List<Arc> toArcs(List<StatementBean> statements);

    List<Statement> toStatements(List<StatementBean> statements);

    /**
     * @param javaObj a Java value, turned into a typed literal (a URI into a URI reference)
     */
    Arc makeArc(CUri subject, CUri predicate, Object javaObj);
}
