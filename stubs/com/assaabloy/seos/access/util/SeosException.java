// Stand-in for the ASSA ABLOY Seos access SDK: a failed Seos command.
package com.assaabloy.seos.access.util;

public class SeosException extends Exception {
    public SeosException(String message) {
        super(message);
    }
}
