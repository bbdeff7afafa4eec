// Stand-in for the ASSA ABLOY Mobile Keys SDK: the error of a failed Mobile Keys call or transaction.
package com.assaabloy.mobilekeys.api;

public class MobileKeysException extends Exception {
    public MobileKeysException(String message) {
        super(message);
    }
}
