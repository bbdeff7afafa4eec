// Stand-in for the ASSA ABLOY Mobile Keys SDK: an open connection to a secure element.
package com.assaabloy.mobilekeys.api.secureelement;

public interface SecureElementConnection {
    void close();
}
