package parameter;

/** Stand-in for the camera library's preview scale types. */
public enum PreviewScaleType {
    /** The preview fills the view, keeping its aspect ratio; the overflow is cut off. */
    CenterCrop
}
