package parameter;

/** Stand-in for the camera library's preview size, in pixels as the camera delivers it. */
public final class PreviewResolution {
    public final int width;
    public final int height;

    public PreviewResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "PreviewResolution(width=" + width + ", height=" + height + ")";
    }
}
