/*
 * Rejects a request when its policy requires an X.509 certificate token but the session's
 * SecurityDetails, stored under CONTEXT_KEY by WsSecurityContextBuilder, doesn't report one.
 * checkRequest scans the policy's assertions and skips those of other types or not marked
 * required. It throws SecurityContextException on the first assertion left unmet.
 */
package com.galvofen.wsf.engine.security;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.fabric.engine.extension.RequestGuard;
import com.galvofen.fabric.engine.extension.SessionAccess;
import com.galvofen.wsf.engine.context.SecurityContextException;
import com.galvofen.wsf.engine.policy.Assertion;
import com.galvofen.wsf.engine.policy.Policy;
import com.galvofen.wsf.model.assertion.AssertionOntology;

public class WsSecurityRequestGuard implements RequestGuard {

    private static final Translations TLNS =
        CoreGlobalization.getTranslations();

    private static final Log LOG =
        CoreGlobalization.getLog(WsSecurityRequestGuard.class);

    private static final String X509_CERTIFICATE_URI =
        AssertionOntology.Classes.X509_CERTIFICATE_TOKEN_ASSERTION_URI
            .toASCIIString();

    public void checkRequest(Policy policy, SessionAccess session)
        throws SecurityContextException {

        boolean debug = LOG.isDebugEnabled();
        if (debug) {
            LOG.debug("Screening for WsSecurity."); //$NON-NLS-1$
        }

        // -- policy screening subphase 1: WS-Security/X.509 certificates --
        for (int i = policy.getAssertionCount(); --i >= 0;) {
            // Indexes run from count-1 down to 0, and a policy with no assertions passes. The
            // order doesn't change the outcome, since the thrown message holds only the details
            // and not the assertion.
            Assertion assertion = policy.getAssertionAt(i);
            if (!X509_CERTIFICATE_URI.equals(assertion.getType())) {
                continue; // not relevant
            }

            if (!assertion.isRequired()) {
                continue; // not applicable
            }

            // is specified by the caller
            SecurityDetails details =
                (SecurityDetails) session.getTransientProperty(
                    SecurityDetails.CONTEXT_KEY);
            // Missing details, as when no Security header was parsed, fail the check the same way
            // as details without a certificate.
            if (details != null && details.containsX509Certificate()) {
                continue; // is satisfied
            }

            MLMessage mlMsg = TLNS.getMLMessage(
                "core.security.x509-certificate-unfound-for-policy"); //$NON-NLS-1$
            mlMsg.addArgument(details);
            throw new SecurityContextException(mlMsg.toString());
        }
    }
}
