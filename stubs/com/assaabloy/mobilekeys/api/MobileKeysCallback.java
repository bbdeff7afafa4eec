// Stand-in for the ASSA ABLOY Mobile Keys SDK: the callback of a Mobile Keys transaction.
package com.assaabloy.mobilekeys.api;

public interface MobileKeysCallback {
    void handleMobileKeysTransactionCompleted();

    void handleMobileKeysTransactionFailed(MobileKeysException error);
}
