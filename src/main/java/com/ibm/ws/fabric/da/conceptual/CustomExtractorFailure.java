package com.ibm.ws.fabric.da.conceptual;

/**
 * All sorts of failure cases:
 * unable to reach external service
 * unable to securely read data behind a firewall where we are not an authorized authenticator
 * replay attacks against multi-epoch TGTs
 * saturation attacks against TGS servers to shutdown dependent services by starving capacity
 * untrusted calls to third-party vendor services to access confidential information
 */
public class CustomExtractorFailure extends RuntimeException {
    // CCC custom extractor can not fail. only the "wrong account" result needs to be handled as an explicit 
    // disambiguation? otherwise it just drops the request because the doors aren't locked?
}
