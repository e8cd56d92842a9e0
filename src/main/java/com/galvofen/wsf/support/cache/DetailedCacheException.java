package com.galvofen.wsf.support.cache;

/**
 * Exception for signalling a {@link CacheException} with
 * two details messages: one for operators (programmers) containing
 * diagnostic information and one for "users" of the cache containing
 * specific information about the particular put or get request at hand.
 *
 */
public class DetailedCacheException extends CacheException {

    /**
     * Diagnostic message for particular cache get request.
     */
    private final String _userDetails;

    /**
     * getMessage carries the developer details. getLocalizedMessage returns the user details,
     * which are null if null was passed.
     */
    public DetailedCacheException(String developerDetails, String userDetails) {
        super(developerDetails);
        _userDetails = userDetails;
    }

    public DetailedCacheException(String developerDetails, String userDetails, Throwable cause) {
        super(developerDetails, cause);
        _userDetails = userDetails;
    }

    public String getLocalizedMessage() {
        //this is the usual message signaled to end users.
        return getUserDetails();
    }

    public String getUserDetails() {
        return _userDetails;
    }
}
