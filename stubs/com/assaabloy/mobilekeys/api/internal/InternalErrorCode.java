// Stand-in for the ASSA ABLOY Mobile Keys SDK: its internal error codes (only those that app.crypto names).
package com.assaabloy.mobilekeys.api.internal;

public enum InternalErrorCode {
    DATA_STORAGE_ENCRYPTION_FAILED,
    ENDPOINT_ERROR,
    API_SESSION_CLOSED,
    UNKNOWN_ERROR
}
