/*
 * Turns a wsse:Security header element into a SecurityDetails value and stores it on the session.
 * getTriggerElementInHeader names the element that triggers the build. buildContext parses that
 * element with a shared parser, logs the result and saves it as a transient property under
 * SecurityDetails.CONTEXT_KEY, where WsSecurityRequestGuard later reads it.
 */
package com.galvofen.wsf.engine.security;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.fabric.engine.extension.ContextBuilder;
import com.galvofen.fabric.engine.extension.SessionAccess;
import com.galvofen.fabric.xml.XmlElement;
import com.galvofen.wsf.engine.context.ContextException;

import javax.xml.namespace.QName;

/**
 * Builds a WsSecurity-specific context from an incoming header if the time
 * is right.
 */
public class WsSecurityContextBuilder implements ContextBuilder {
    private static final Translations TLNS =
        CoreGlobalization.getTranslations();

    private static final Log LOG =
        CoreGlobalization.getLog(WsSecurityContextBuilder.class);

    /**
     * Shared by every builder instance; the parser holds only static constants, so calls share no
     * per-request state.
     */
    private static final WsSecurityParser PARSER = new WsSecurityParser();

    /**
     * Returns the name of the wsse:Security element.
     */
    public QName getTriggerElementInHeader() {
        return PARSER.getRootElementName();
    }

    public void buildContext(XmlElement triggerElement, SessionAccess session)
        throws ContextException {

        MLMessage msg = TLNS.getMLMessage(
            "core.security.security-ctx-bulder"); //$NON-NLS-1$
        LOG.debug(msg);

        // An element not named wsse:Security makes parse throw IllegalArgumentException, so
        // nothing is stored on the session.
        SecurityDetails details = PARSER.parse(triggerElement);
        msg = TLNS.getMLMessage("core.security.processed-security-header"); //$NON-NLS-1$
        msg.addArgument(details);
        LOG.info(msg);
        session.setTransientProperty(SecurityDetails.CONTEXT_KEY, details);
    }
}
