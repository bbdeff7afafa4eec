// Stand-in for the ASSA ABLOY Mobile Keys SDK: its unchecked API exception carrying an internal error code.
package com.assaabloy.mobilekeys.api.internal.util;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

public class ApiException extends RuntimeException {
    public ApiException(InternalErrorCode errorCode) {
        this(errorCode, null);
    }

    public ApiException(InternalErrorCode errorCode, Throwable cause) {
        super(errorCode.name(), cause);
    }
}
