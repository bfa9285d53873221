package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Meta Audience Network SDK's entry point. There is no ad network to start.
 */
public final class AudienceNetworkAds {

    private AudienceNetworkAds() {}

    /** Nothing to start. */
    public static void initialize(Context context) {}
}
