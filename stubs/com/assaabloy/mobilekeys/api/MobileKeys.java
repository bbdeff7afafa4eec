// Stand-in for the ASSA ABLOY Mobile Keys SDK: the Mobile Keys interface (its admin session
// parameters, and the endpoint calls the door-lock wrapper makes).
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.SessionParameters;

import java.util.List;

public interface MobileKeys {
    SessionParameters ADMIN_SESSION_PARAMS = new SessionParameters();

    void applicationStartup(MobileKeysCallback callback);

    void endpointSetup(MobileKeysCallback callback, String invitationCode);

    void endpointUpdate(MobileKeysCallback callback);

    void unregisterEndpoint(MobileKeysCallback callback);

    boolean isEndpointSetupComplete();

    EndpointInfo getEndpointInfo();

    List<MobileKey> listMobileKeys() throws MobileKeysException;
}
