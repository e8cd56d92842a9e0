package com.galvofen.wsf.engine.security;

import com.galvofen.wsf.engine.context.ContextException;

// thrown during screening if there is a security explicitly asserted
// but no security content here
public class SecurityDetailsMissingException extends ContextException {

    public SecurityDetailsMissingException(String msg) {
        super(msg);
    }
}
