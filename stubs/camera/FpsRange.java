package camera;

/**
 * Stand-in for the camera library's preview frame-rate range, in frames per second × 1000 as
 * android.hardware.Camera gives it.
 */
public final class FpsRange {
    public final int min;
    public final int max;

    public FpsRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public String toString() {
        return "FpsRange(min=" + min + ", max=" + max + ")";
    }
}
