// Stand-in for the Salto JustinMobile SDK: the error it reports (an invalid key, a failed opening).
package com.saltosystems.justinmobile.sdk.exceptions;

public class JustinException extends Exception {
    public JustinException(String message) {
        super(message);
    }
}
