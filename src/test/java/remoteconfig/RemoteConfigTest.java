/*
 * Checks how the app's Firebase start sets up remote config, the ad banner, AppRate's settings and
 * crash-report keys, using a ConfigComponent whose backend is a JSON file named by a system
 * property. freshStart deletes the FirebaseApp and reruns the application's onCreate, so no test
 * sees an earlier fetch. backend() must be called before start() for the start's fetch to see it,
 * and noBackend clears the property after each test. The tests then read what the start produced
 * through RemoteConfig, AppRate.config, the ad container and the crash reporter's custom keys.
 */
package remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.startup.InitializationProvider;

import app.crashlytics.CrashlyticsComponentHolder;
import app.firebase.ConfigComponent;

import com.google.android.gms.ads.AdView;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import net.peltetix.clinometer.ClinometerActivity;
import net.peltetix.clinometer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import config.ConfigValue;
import rating.AppRate;

/** Firebase start, remote config with its stand-in backend, crash-report keys. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final RemoteConfig config = RemoteConfig.Companion.getInstance();

    @Before
    public void freshStart() {
        // The FirebaseApp of an earlier test outlives it, and with it the last fetch: start anew.
        FirebaseApp.getInstance().delete();
        RuntimeEnvironment.getApplication().onCreate();
    }

    @After
    public void noBackend() {
        // Left set, the property would hand this test's file to the next test's fetch.
        System.clearProperty(ConfigComponent.FILE_PROPERTY);
    }

    private void backend(String json) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        // The ConfigComponent reads this path at each fetch that goes to the backend, so a later
        // call replaces the backend for the next such fetch.
        System.setProperty(ConfigComponent.FILE_PROPERTY, file.getPath());
    }

    private static ActivityController<ClinometerActivity> start() {
        // Runs the androidx.startup initializers as at launch, then builds the activity and drains
        // the main looper so the start's fetch and its results are in place.
        Robolectric.setupContentProvider(InitializationProvider.class, "net.peltetix.clinometer.androidx-startup");
        ActivityController<ClinometerActivity> controller = Robolectric.buildActivity(ClinometerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static ViewGroup ad(ClinometerActivity activity) {
        return activity.findViewById(R.id.ad);
    }

    @Test
    public void startRecordsDefaultsAndWithoutBackendTheyStand() {
        ClinometerActivity activity = start().get();

        // With no backend the start's fetch activates an empty map, so each key falls back to its
        // registered default.
        assertEquals(4, config.getInt("rate_threshold"));
        assertEquals(7, config.getInt("rate_install_days"));
        assertTrue(config.getBoolean("rate_show_on_quit"));
        assertFalse(config.getBoolean("show_ad"));
        // The start records nine custom keys, the threshold among them as the string "4".
        Map<String, String> keys = CrashlyticsComponentHolder.FACTORY.getInstance().crashlytics.getCustomKeys();
        assertEquals(9, keys.size());
        assertEquals("4", keys.get("rate_threshold"));
        assertEquals("ca-app-pub-0000000000000000/0000000000", keys.get("ad_unit"));
        // show_ad defaults to false, so no banner is added.
        assertEquals(0, ad(activity).getChildCount());
        assertEquals(4, AppRate.config.threshold);
    }

    @Test
    public void fetchAddsOneBannerAndRereadsCappedRateSettings() throws Exception {
        backend("{\"show_ad\":\"true\",\"ad_unit\":\"unit/1\",\"rate_threshold\":\"7\","
                + "\"rate_auto_threshold\":\"3\",\"rate_launch_times\":\"2\"}");
        ActivityController<ClinometerActivity> controller = start();

        AdView banner = (AdView) ad(controller.get()).getChildAt(0);
        assertEquals(1, ad(controller.get()).getChildCount());
        assertEquals("unit/1", banner.getAdUnitId());
        // The adaptive size is built from a width the app supplies, so a positive width shows that
        // width was worked out.
        assertTrue(banner.getAdSize().width > 0);
        // loadAd was called with a request.
        assertTrue(banner.getLoadedRequest() != null);
        // The remote threshold of 7 is capped at 5, while the auto threshold 3 and launch times 2
        // pass through as sent.
        assertEquals(5, AppRate.config.threshold);
        assertEquals(3, AppRate.config.autoThreshold);
        assertEquals(2, AppRate.config.launchTimes);

        // The next creation's fetch falls within 24 h: no backend read, the same values, one banner.
        System.clearProperty(ConfigComponent.FILE_PROPERTY);
        // Recreation fetches again, but the ConfigComponent reuses its fetch from under 24 h ago
        // without reading the file, and the unchanged values must not add a second banner.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ad(controller.get()).getChildCount());
        assertEquals("unit/1", ((AdView) ad(controller.get()).getChildAt(0)).getAdUnitId());
    }

    @Test
    public void bannerTakesLocalAdUnitWhenRemoteHasNone() throws Exception {
        // show_ad comes as a JSON boolean rather than a string; with no ad_unit the banner falls
        // back to the local unit.
        backend("{\"show_ad\":true}");
        AdView banner = (AdView) ad(start().get()).getChildAt(0);
        assertEquals("ca-app-pub-0000000000000000/0000000000", banner.getAdUnitId());
    }

    @Test
    public void valueSourcesAndFetchInterval() throws Exception {
        start();
        // The ConfigComponent behind RemoteConfig, called directly so the test can choose the
        // fetch interval.
        ConfigComponent remote = config.getFirebaseConfig();
        backend("{\"rate_threshold\":\"2\",\"rate_use_star\":\"maybe\"}");

        // Within the interval of the start's fetch: nothing read, nothing new.
        assertFalse(remote.fetchAndActivate(86400000L).getResult());
        assertEquals(4, config.getInt("rate_threshold"));

        // Interval 0 always forces a read, since now minus the fetch time is never negative; the
        // new map differs from the active one, so the result is true.
        assertTrue(remote.fetchAndActivate(0L).getResult());
        ConfigValue value = remote.valueGetter.getValue("rate_threshold");
        assertEquals(ConfigValue.SOURCE_REMOTE, value.source);
        assertEquals("2", value.asString());
        assertEquals(2, config.getInt("rate_threshold"));
        assertTrue(config.getBoolean("rate_use_star"));
        // rate_install_days is absent from the backend, so it comes from the registered defaults;
        // an unknown key gets an empty value with the static source.
        assertEquals(ConfigValue.SOURCE_DEFAULT, remote.valueGetter.getValue("rate_install_days").source);
        assertEquals(ConfigValue.SOURCE_STATIC, remote.valueGetter.getValue("no_such_key").source);

        // The same values again activate nothing; an unreadable backend fails and changes nothing.
        assertFalse(remote.fetchAndActivate(0L).getResult());
        backend("not json");
        // Parsing throws, so the task fails before the fetched or active values are replaced.
        assertFalse(remote.fetchAndActivate(0L).isSuccessful());
        assertEquals(2, config.getInt("rate_threshold"));
    }
}
