/*
 * Contract for a preview view: set its resolution and scale type, and expose its render target.
 */
package app.camera;

import parameter.PreviewResolution;
import parameter.PreviewScaleType;

public interface CameraRenderer {
    void setPreviewResolution(PreviewResolution resolution);

    void setScaleType(PreviewScaleType scaleType);

    RenderTarget getPreview();
}
