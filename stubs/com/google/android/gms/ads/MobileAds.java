package com.google.android.gms.ads;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Google Mobile Ads SDK's entry point. There is no ad network to start.
 */
public final class MobileAds {

    /** Hears that the SDK has started. */
    public interface InitializationListener {
        /** adapterStates: each mediation adapter's state; the stand-in has none. */
        void onInitializationComplete(Map<String, String> adapterStates);
    }

    private MobileAds() {}

    /** Nothing to start: tells the listener at once. */
    public static void initialize(Context context, InitializationListener listener) {
        listener.onInitializationComplete(Collections.emptyMap());
    }

    /** The stand-in makes no ad requests, so the configuration is not kept. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {}
}
