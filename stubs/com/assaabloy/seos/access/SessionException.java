// Stand-in for the ASSA ABLOY Seos access SDK: a failure to open or select a session.
package com.assaabloy.seos.access;

public class SessionException extends Exception {
    public SessionException(String message) {
        super(message);
    }
}
