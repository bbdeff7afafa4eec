// Stand-in for the ASSA ABLOY Mobile Keys SDK: the Mobile Keys interface (only its admin session parameters).
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.SessionParameters;

public interface MobileKeys {
    SessionParameters ADMIN_SESSION_PARAMS = new SessionParameters();
}
