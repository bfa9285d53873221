/*
 * Startup initializer that registers default remote configuration values. create gathers nine
 * rating-prompt and ad settings into a map, merges them into the shared RemoteConfig defaults and
 * asks for a refresh; it depends on no other initializer.
 */
package net.peltetix.clinometer;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.Log;

import kotlin.Pair;
import kotlin.Unit;

import remoteconfig.RemoteConfig;

import kotlin.collections.EmptyList;

import androidx.startup.Initializer;

import java.util.HashMap;
import java.util.List;

public final class ClinometerConfigInitializer implements Initializer {

    @Override
    public Object create(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter("com.example.clinometer", "<set-?>");
        RemoteConfig config = RemoteConfig.Companion.getInstance();
        // The keys are distinct, so each pair becomes its own entry; a repeated key would keep
        // only the later value.
        Pair[] pairs = new Pair[9];
        pairs[0] = new Pair("rate_use_star", true);
        pairs[1] = new Pair("rate_threshold", 4);
        pairs[2] = new Pair("rate_auto_threshold", 5);
        pairs[3] = new Pair("rate_install_days", 7);
        pairs[4] = new Pair("rate_launch_times", 5);
        pairs[5] = new Pair("rate_show_at_launch", true);
        pairs[6] = new Pair("rate_show_on_quit", true);
        pairs[7] = new Pair("ad_unit", "ca-app-pub-0000000000000000/0000000000");
        pairs[8] = new Pair("show_ad", false);
        HashMap values = new HashMap(kotlin.collections.MapsKt.mapCapacity(9));
        int i = 0;
        while (i < 9) {
            Pair pair = pairs[i];
            i++;
            values.put(pair.getFirst(), pair.getSecond());
        }
        Intrinsics.checkNotNullParameter(values, "values");
        // This only logs a warning; past 64 entries the values are still merged.
        if (values.size() > 64) {
            Log.w("CommonRemoteConfig", "More than 64 config static values. Config will not be tracked entirely by CrashReporting!");
        }
        // putAll overwrites any default already stored under the same key.
        config.defaults.putAll(values);
        config.refresh();
        // The initializer's result is Unit, not the config object.
        return Unit.INSTANCE;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // With an empty list, androidx startup runs this initializer without waiting for any
        // other.
        return EmptyList.INSTANCE;
    }
}
