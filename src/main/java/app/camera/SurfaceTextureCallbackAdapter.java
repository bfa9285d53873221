package app.camera;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import callback.UnaryFunction;

import result.VoidResult;

import util.Checks;

/**
 * Only onSurfaceTextureAvailable reaches the callback; the other events just reject a null
 * texture.
 */
public final class SurfaceTextureCallbackAdapter implements TextureView.SurfaceTextureListener {
    public final UnaryFunction<SurfaceTexture, VoidResult> callback;

    @Override // android.view.TextureView.SurfaceTextureListener
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Checks.checkNotNull(surfaceTexture, "surface");
        return true;
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i2, int i3) {
        Checks.checkNotNull(surfaceTexture, "surface");
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        Checks.checkNotNull(surfaceTexture, "surface");
    }

    public SurfaceTextureCallbackAdapter(UnaryFunction<? super SurfaceTexture, VoidResult> callback) {
        // The cast holds in use because invoke only ever receives a SurfaceTexture.
        this.callback = (UnaryFunction<SurfaceTexture, VoidResult>) callback;
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i2, int i3) {
        Checks.checkNotNull(surfaceTexture, "surface");
        this.callback.invoke(surfaceTexture);
    }
}
