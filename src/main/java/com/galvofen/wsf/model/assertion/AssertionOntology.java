package com.galvofen.wsf.model.assertion;

import com.galvofen.wsf.support.uri.CUri;

import java.net.URI;

/**
 * Names of the assertion ontology: the policy assertions.
 */
public final class AssertionOntology {

    private static final String NS = "http://www.webifysolutions.com/2005/10/catalog/assertion#";

    /** The namespace of the ontology, ending in '#'. */
    public static final URI ONTOLOGY_NS_URI = URI.create(NS);

    /** The classes of the ontology. */
    public interface Classes {
        CUri POLICY_ASSERTION_CURI = CUri.create(NS + "PolicyAssertion");
        URI ACTION_GRANT_ASSERTION_URI = URI.create(NS + "ActionGrantAssertion");
        URI MAX_TXN_TIME_ASSERTION_URI = URI.create(NS + "MaxTransactionTimeAssertion");
        URI TIMEOUT_ASSERTION_URI = URI.create(NS + "TimeoutAssertion");
        URI SUPPORTS_VERSION_ASSERTION_URI = URI.create(NS + "SupportsVersionAssertion");
        URI X509_CERTIFICATE_TOKEN_ASSERTION_URI = URI.create(NS + "X509CertificateTokenAssertion");
    }

    /** The properties of the ontology. */
    public interface Properties {
        URI ALLOWED_ACTION_URI = URI.create(NS + "allowedAction");
        URI TRANSACTION_TIME_URI = URI.create(NS + "transactionTime");
        URI TIMEOUT_URI = URI.create(NS + "timeout");
    }

    private AssertionOntology() {
    }
}
