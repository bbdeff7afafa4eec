// Stand-in for the ASSA ABLOY Mobile Keys SDK: a mobile key, made of the ADF's OID and its metadata,
// or, as an endpoint lists it, of the label it was issued with.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;

public class MobileKey {
    private final Oid oid;
    private final Metadata metadata;
    private final String label;

    public MobileKey(Oid oid, Metadata metadata) {
        this.oid = oid;
        this.metadata = metadata;
        this.label = null;
    }

    public MobileKey(String label) {
        this.oid = null;
        this.metadata = null;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
