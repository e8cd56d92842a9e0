/*
 * Declares document-based forms of the context manager's begin, completed, getContext and
 * updateContext. Only begin and getContext answer with a context document; completed and
 * updateContext return nothing and report failure through context exceptions.
 */
package com.galvofen.wsf.engine.context.remote;

import com.galvofen.wsf.engine.context.BeginDocument;
import com.galvofen.wsf.engine.context.CompletedDocument;
import com.galvofen.wsf.engine.context.ContextDocument;
import com.galvofen.wsf.engine.context.ContextException;
import com.galvofen.wsf.engine.context.GetDocument;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.context.NoContextException;
import com.galvofen.wsf.engine.context.UnknownContextException;
import com.galvofen.wsf.engine.context.UpdateDocument;

/**
 * The context manager as a web service: each operation takes and gives an XML document.
 */
public interface ContextManagerService {

    ContextDocument begin(BeginDocument doc) throws ContextException;

    /**
     * Declares the same missing-context and unknown-context exceptions as ContextManager.completed
     * and getContext, so a remote caller sees the same failures.
     */
    void completed(CompletedDocument doc) throws NoContextException, UnknownContextException;

    ContextDocument getContext(GetDocument doc) throws NoContextException, UnknownContextException;

    void updateContext(UpdateDocument doc) throws NoContextException, InvalidContextException,
        UnknownContextException;
}
