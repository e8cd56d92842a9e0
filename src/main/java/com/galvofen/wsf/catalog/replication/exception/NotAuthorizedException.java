package com.galvofen.wsf.catalog.replication.exception;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.framework.triples.replication.ServerFailureException;
import com.galvofen.wsf.catalog.replication.BasicAuthInfo;

/**
 * Replication failure raised when the server rejects the supplied basic-auth credentials. Its
 * message names the rejected user.
 */
public class NotAuthorizedException extends ServerFailureException {

	private static final Translations TLNS = CatalogServiceGlobalization.getTranslations();

    private BasicAuthInfo _authInfo = null;

    public NotAuthorizedException(Throwable cause, BasicAuthInfo authInfo) {
        super(cause);
        _authInfo = authInfo;
    }

    /**
     * The message is built on each call. Arguments are the username, then the superclass message.
     * The username is null when no authInfo was given.
     */
    public String getMessage() {
		MLMessage mlMsg = TLNS.getMLMessage("service.replication.invalid-user-authorization-credentials-error");
		mlMsg.addArgument(_authInfo == null ? null : _authInfo.getUsername());
		mlMsg.addArgument(super.getMessage());
		return mlMsg.toString();
	}
}
