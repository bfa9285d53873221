/*
 * Robolectric tests of the rating dialog that ClinometerActivity shows on launch, run through the
 * app's startup provider and the dialog's shared preferences. The seeding launch clears the
 * preferences and writes an install date and a launch count, so each test decides how due the
 * dialog is; the plain launch keeps whatever is stored. shown counts every dialog shown so far in
 * the test, so its asserts add up across launches. The tests cover when the dialog is due, where a
 * rating leads, remembering later and never, back handling, and touches outside the dialog.
 */
package net.peltetix.clinometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.startup.InitializationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The rating dialog through the app's start. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    /**
     * One day in milliseconds, used to place the install and ask-later dates.
     */
    private static final long DAY = 86_400_000L;

    @Before
    public void start() {
        Robolectric.setupContentProvider(InitializationProvider.class,
                "net.peltetix.clinometer.androidx-startup");
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("net.example.appratedialog", Context.MODE_PRIVATE);
    }

    private static Activity launch() {
        Activity activity = Robolectric.buildActivity(ClinometerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Launches with fresh prefs: installed daysAgo, launches counted before. */
    private static Activity launch(long daysAgo, int launches) {
        // commit writes synchronously, so the activity built next reads these values.
        prefs().edit().clear().putLong("ard_install_date", System.currentTimeMillis() - daysAgo * DAY)
                .putInt("ard_launch_times", launches).commit();
        return launch();
    }

    private static int shown() {
        // Counts all dialogs shown in this test so far, not just those of the last launch.
        return ShadowDialog.getShownDialogs().size();
    }

    private static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree for the first RatingBar; null when none is found.
     */
    private static RatingBar stars(View v) {
        if (v instanceof RatingBar) return (RatingBar) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RatingBar bar = stars(((ViewGroup) v).getChildAt(i));
            if (bar != null) return bar;
        }
        return null;
    }

    @Test
    public void dueLaunchShowsDialogFreshInstallDoesNot() {
        // With no stored install date or launch count, a fresh install shows nothing.
        launch();
        assertEquals(0, shown());
        launch(30, 10);
        assertEquals(1, shown());
        assertEquals(1, prefs().getInt("ard_shown_count", 0));
    }

    @Test
    public void dueRules() {
        // Six days with ten launches and thirty days with four launches are both too early.
        launch(6, 10);
        launch(30, 4);
        assertEquals(0, shown());
        // Eight days and five launches is due, so being due needs both enough days and enough
        // launches.
        launch(8, 5);
        assertEquals(1, shown());
        // An ask-later date a day ahead keeps the next launch from showing the dialog.
        prefs().edit().putLong("ard_ask_later_date", System.currentTimeMillis() + DAY).commit();
        launch();
        // Opting out blocks it even with the ask-later date cleared.
        prefs().edit().putBoolean("ard_opt_out", true).putLong("ard_ask_later_date", 0).commit();
        launch();
        assertEquals(1, shown());
        // Opt-out off and an ask-later date already past make the dialog due again, the second
        // shown.
        prefs().edit().putBoolean("ard_opt_out", false).putLong("ard_ask_later_date",
                System.currentTimeMillis() - DAY).commit();
        launch();
        assertEquals(2, shown());
    }

    @Test
    public void lowRatingLeadsToFeedbackHighToStore() {
        Activity activity = launch(30, 10);
        stars(dialog().getWindow().getDecorView()).setRating(2);
        // Two stars confirmed with the positive button lead to the feedback page.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://app.example/feedback",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity = launch(30, 10);
        // Five stars lead to the store page as soon as they are set, with no button pressed, and
        // the dialog closes.
        stars(dialog().getWindow().getDecorView()).setRating(5);
        assertEquals("market://details?id=net.peltetix.clinometer",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void laterAndNeverAreRemembered() {
        launch(30, 10);
        // The neutral button means later, and it sets the ask-later date more than six days ahead.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(prefs().getLong("ard_ask_later_date", 0) > System.currentTimeMillis() + 6 * DAY);
        launch();
        launch(30, 10);
        // The negative button means never, so the launch right after shows nothing; only the two
        // seeded launches showed a dialog.
        press(AlertDialog.BUTTON_NEGATIVE);
        launch();
        assertEquals(2, shown());
    }

    @Test
    public void backClosesAppUnlessDialogDue() {
        Activity activity = launch();
        // With no dialog due, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        activity = launch(30, 10);
        dialog().dismiss();
        // Back after dismissing a due dialog shows it again instead of finishing.
        activity.onBackPressed();
        assertEquals(2, shown());
        assertFalse(activity.isFinishing());
        // Only once the user answers, here with later, does the activity finish.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void outsideTouchReachesDialog() {
        launch(30, 10);
        View decor = dialog().getWindow().getDecorView();
        // The decor's padding puts the point (1,1) outside the dialog's content, so the touch
        // there falls outside it.
        assertTrue(decor.getPaddingLeft() > 2);
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The touch outside the content dismisses the dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
