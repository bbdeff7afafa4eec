// Stand-in for the ASSA ABLOY Mobile Keys SDK: the callback of a Mobile Keys transaction (app.crypto only hands it on).
package com.assaabloy.mobilekeys.api;

public interface MobileKeysCallback {
}
