/*
 * Stand-in for the rate-dialog library (no registry serves it): asks the user for a star rating
 * once the app has been installed and launched long enough.
 */
package rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import app.dialog.DialogOutsideTouchListener;

import callbacks.RateListener;

import java.util.Date;

public final class AppRate {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** What the dialog asks for and when; the app fills it before showing. */
    public static final class Config {
        /** The feedback page that ratings below the threshold lead to. */
        public String url;
        /** Days since install before the dialog is due. */
        public int installDays;
        /** Launches before the dialog is due. */
        public int launchTimes;
        /** Shows the dialog whether it is due or not. */
        public boolean debug;
        /** Read by the app: show when due at launch / on back. */
        public boolean showAtLaunch;
        public boolean showOnQuit;
        /** Read by the app, which hands them to showDialog (see there). */
        public boolean rateEnabled;
        public boolean feedbackOnly;
        public boolean feedbackEnabled;
        /** Whether the dialog shows a row of five stars. */
        public boolean useStar;
        /** A tap on this many stars or more leads to the store page at once. */
        public int autoThreshold;
        /** The rate button leads this many stars or more to the store page, fewer to url. */
        public int threshold;
    }

    public static final Config config = new Config();

    // The state the app loads from the preferences before showing (keys ard_*).
    public static int shownCount;
    public static Date installDate = new Date();
    public static int launchCount;
    public static boolean optOut;
    public static Date askLaterDate = new Date(0);

    /** Set by the app to keep the dialog away entirely. */
    public static boolean disabled;

    /** Hears the user's answer; may be null. */
    public static RateListener ratingCallback;

    private AppRate() {}

    /**
     * Shows the dialog if it is due: not opted out, {@code installDays} days since installDate,
     * {@code launchTimes} launches counted and askLaterDate passed ({@code debug} shows it always).
     * Each showing is counted. A rating opts out and leads to the store page or the feedback url;
     * "Later" puts the ask-later date installDays days ahead, like a fresh install's wait;
     * "Never" opts out.
     *
     * @param feedback without stars ({@code useStar} off), whether the rate button leads to the
     *                 feedback url instead of the store page (the app passes feedbackOnly at
     *                 launch, feedbackEnabled on back)
     * @param quitting whether the dialog took the place of a back press, so the activity finishes
     *                 once it closes (the app passes false at launch, rateEnabled on back)
     * @return whether the dialog was shown
     */
    public static boolean showDialog(final Activity activity, final boolean feedback, boolean quitting) {
        long now = System.currentTimeMillis();
        if (!config.debug && (optOut
                || now - installDate.getTime() < config.installDays * DAY_MS
                || launchCount < config.launchTimes
                || now < askLaterDate.getTime())) {
            return false;
        }
        final SharedPreferences prefs =
                activity.getSharedPreferences("net.example.appratedialog", Context.MODE_PRIVATE);
        shownCount++;
        prefs.edit().putInt("ard_shown_count", shownCount).apply();

        final RatingBar stars = new RatingBar(activity);
        stars.setNumStars(5);
        stars.setStepSize(1f);
        // The bar keeps its own width so it draws exactly five stars.
        final FrameLayout frame = new FrameLayout(activity);
        frame.addView(stars, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setView(config.useStar ? frame : null)
                .setPositiveButton("Rate", (d, which) -> {
                    final int given = Math.round(stars.getRating());
                    rate(activity, prefs, given,
                            config.useStar ? given >= config.threshold : !feedback);
                })
                .setNeutralButton("Later", (d, which) -> {
                    askLaterDate = new Date(System.currentTimeMillis() + config.installDays * DAY_MS);
                    prefs.edit().putLong("ard_ask_later_date", askLaterDate.getTime()).apply();
                    if (ratingCallback != null) {
                        ratingCallback.onLater();
                    }
                })
                .setNegativeButton("Never", (d, which) -> {
                    optOut = true;
                    prefs.edit().putBoolean("ard_opt_out", true).apply();
                    if (ratingCallback != null) {
                        ratingCallback.onNever();
                    }
                })
                .create();
        stars.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (rating >= config.autoThreshold) {
                dialog.dismiss();
                rate(activity, prefs, Math.round(rating), true);
            }
        });
        if (quitting) {
            dialog.setOnDismissListener(d -> activity.finish());
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The content sits inside the decor's padding (the window background's insets).
        final View decor = dialog.getWindow().getDecorView();
        decor.setOnTouchListener(new DialogOutsideTouchListener(dialog, new Rect(decor.getPaddingLeft(),
                decor.getPaddingTop(), decor.getPaddingRight(), decor.getPaddingBottom())));
        return true;
    }

    /** Opts out, opens the store page or the feedback url, and tells the callback the stars. */
    private static void rate(Activity activity, SharedPreferences prefs, int stars, boolean toStore) {
        optOut = true;
        prefs.edit().putBoolean("ard_opt_out", true).apply();
        final String uri = toStore ? "market://details?id=" + activity.getPackageName() : config.url;
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        if (ratingCallback != null) {
            ratingCallback.onRated(stars);
        }
    }
}
