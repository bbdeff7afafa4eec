// Stand-in for the ASSA ABLOY Mobile Keys SDK: its unchecked secure-element failure.
package com.assaabloy.mobilekeys.api.secureelement;

public class SecureElementException extends RuntimeException {
    public SecureElementException(String message) {
        super(message);
    }

    public SecureElementException(String message, Throwable cause) {
        super(message, cause);
    }
}
