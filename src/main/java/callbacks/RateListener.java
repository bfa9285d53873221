package callbacks;

import android.util.Log;

/**
 * Hears how the user answered the rating dialog ({@link rating.AppRate#ratingCallback}) and logs
 * it.
 */
public final class RateListener {

    /** The number the creating activity tags this listener with; only kept. */
    public final int id;

    public RateListener(int id) {
        this.id = id;
    }

    /** The user gave {@code stars} stars (0 when the dialog showed no stars). */
    public void onRated(int stars) {
        Log.i("RateListener", "rated " + stars);
    }

    /** The user asked to be asked later. */
    public void onLater() {
        Log.i("RateListener", "later");
    }

    /** The user asked never to be asked again. */
    public void onNever() {
        Log.i("RateListener", "never");
    }
}
