// Stand-in for the ASSA ABLOY Mobile Keys SDK: a session that tells whether it is open.
package com.assaabloy.mobilekeys.api.session;

public interface SessionBase {
    boolean isSessionOpen();
}
