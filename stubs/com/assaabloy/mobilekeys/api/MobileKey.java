// Stand-in for the ASSA ABLOY Mobile Keys SDK: a mobile key, made of the ADF's OID and its metadata.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;

public class MobileKey {
    private final Oid oid;
    private final Metadata metadata;

    public MobileKey(Oid oid, Metadata metadata) {
        this.oid = oid;
        this.metadata = metadata;
    }
}
