package io.fotoapparat.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import app.camera.CameraRenderer;
import app.camera.RenderTarget;
import app.camera.SurfaceTextureCallbackAdapter;
import app.camera.SurfaceTextureHandler;

import java.util.concurrent.CountDownLatch;

import parameter.PreviewResolution;
import parameter.PreviewScaleType;

/**
 * Stand-in for the camera library's preview view: a TextureView whose surface texture, once
 * available, becomes the camera's preview target.
 */
public class CameraView extends FrameLayout implements CameraRenderer {
    /** The surface texture, set by SurfaceTextureHandler before it counts the latch down. */
    public volatile SurfaceTexture surfaceTexture;
    /** Released once {@link #surfaceTexture} is set. */
    public final CountDownLatch textureLatch = new CountDownLatch(1);

    private final TextureView textureView;
    private volatile PreviewResolution resolution;
    private volatile PreviewScaleType scaleType;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(
                new SurfaceTextureCallbackAdapter(new SurfaceTextureHandler(this, textureView)));
        addView(textureView);
    }

    /** Called from the camera's thread: the layout is redone on the view's own thread. */
    @Override
    public void setPreviewResolution(PreviewResolution resolution) {
        this.resolution = resolution;
        post(this::requestLayout);
    }

    @Override
    public void setScaleType(PreviewScaleType scaleType) {
        this.scaleType = scaleType;
        post(this::requestLayout);
    }

    /** Blocks until the surface texture is available. */
    @Override
    public RenderTarget getPreview() {
        try {
            textureLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for the preview texture", e);
        }
        return new RenderTarget.Texture(surfaceTexture);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final PreviewResolution resolution = this.resolution;
        if (resolution == null || scaleType != PreviewScaleType.CenterCrop) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        // CenterCrop: the texture keeps the preview's aspect ratio, covers the view and is
        // centred in it.
        final int width = right - left;
        final int height = bottom - top;
        final float scale = Math.max((float) width / resolution.width, (float) height / resolution.height);
        final int textureWidth = Math.round(resolution.width * scale);
        final int textureHeight = Math.round(resolution.height * scale);
        textureView.layout((width - textureWidth) / 2, (height - textureHeight) / 2,
                (width + textureWidth) / 2, (height + textureHeight) / 2);
    }
}
