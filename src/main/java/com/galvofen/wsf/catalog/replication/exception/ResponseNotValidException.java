/*
 * Wraps a throwable in a distinct ServerFailureException subtype so callers can catch this case on
 * its own.
 */
package com.galvofen.wsf.catalog.replication.exception;

import com.galvofen.framework.triples.replication.ServerFailureException;

public class ResponseNotValidException extends ServerFailureException {

	public ResponseNotValidException(Throwable throwable){
        super(throwable);
	}
}
