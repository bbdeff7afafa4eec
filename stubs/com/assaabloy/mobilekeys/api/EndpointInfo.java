// Stand-in for the ASSA ABLOY Mobile Keys SDK: what the SDK tells of this phone's endpoint.
package com.assaabloy.mobilekeys.api;

public class EndpointInfo {
    private final Long endpointId;

    EndpointInfo(Long endpointId) {
        this.endpointId = endpointId;
    }

    @Override
    public String toString() {
        return endpointId == null ? "EndpointInfo(not set up)" : "EndpointInfo(endpoint " + endpointId + ")";
    }
}
