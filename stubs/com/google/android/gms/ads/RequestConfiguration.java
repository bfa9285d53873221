package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's settings for every ad request; the app sets none.
 */
public final class RequestConfiguration {

    private RequestConfiguration() {}

    public static final class Builder {
        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
