// Stand-in for the ASSA ABLOY Mobile Keys SDK: the application's identity given at initialisation.
package com.assaabloy.mobilekeys.api;

public class ApiConfiguration {
    private final String applicationId;
    private final String applicationDescription;

    private ApiConfiguration(Builder builder) {
        this.applicationId = builder.applicationId;
        this.applicationDescription = builder.applicationDescription;
    }

    public String getApplicationId() {
        return applicationId;
    }

    @Override
    public String toString() {
        return "ApiConfiguration(" + applicationId + ", " + applicationDescription + ")";
    }

    public static class Builder {
        private String applicationId;
        private String applicationDescription;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApplicationDescription(String applicationDescription) {
            this.applicationDescription = applicationDescription;
            return this;
        }

        public ApiConfiguration build() {
            return new ApiConfiguration(this);
        }
    }
}
