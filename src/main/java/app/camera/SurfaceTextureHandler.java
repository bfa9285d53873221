/*
 * Hands a newly available SurfaceTexture to a CameraView when invoked as a one-argument function,
 * then counts down the view's textureLatch so code waiting on it can go on.
 */
package app.camera;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import kotlin.jvm.functions.Function1;

import io.fotoapparat.view.CameraView;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class SurfaceTextureHandler extends Lambda implements Function1 {
    public final CameraView cameraView;
    /**
     * Only cameraView is kept; the textureView argument is not stored.
     */
    public SurfaceTextureHandler(CameraView cameraView, TextureView textureView) {
        super(1);
        this.cameraView = cameraView;
    }

    @Override
    public Object invoke(Object value) {
        // A non-SurfaceTexture argument fails this cast with ClassCastException.
        SurfaceTexture texture = (SurfaceTexture) value;
        Intrinsics.checkNotNullParameter(texture, "receiver$0");
        CameraView view = cameraView;
        // surfaceTexture is assigned before textureLatch.countDown(), so anything released by that
        // call already sees the new texture.
        view.surfaceTexture = texture;
        view.textureLatch.countDown();
        return Unit.INSTANCE;
    }
}
