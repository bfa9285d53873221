/*
 * Bridges TextureView surface events to a single Kotlin function: only onSurfaceTextureAvailable
 * forwards its SurfaceTexture, while size changes and frame updates just check the argument for
 * null.
 */
package app.camera;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

public final class SurfaceTextureCallbackAdapter implements TextureView.SurfaceTextureListener {
    public final Function1<SurfaceTexture, Unit> callback;

    @Override // android.view.TextureView.SurfaceTextureListener
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Intrinsics.checkNotNullParameter(surfaceTexture, "surface");
        // Returning true lets the TextureView release the texture itself once this returns; no
        // further rendering into it should happen.
        return true;
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Intrinsics.checkNotNullParameter(surfaceTexture, "surface");
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        Intrinsics.checkNotNullParameter(surfaceTexture, "surface");
    }

    public SurfaceTextureCallbackAdapter(Function1<? super SurfaceTexture, Unit> callback) {
        // The cast only narrows the wildcard; the function is invoked solely in
        // onSurfaceTextureAvailable, with a SurfaceTexture.
        this.callback = (Function1<SurfaceTexture, Unit>) callback;
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // checkNotNullParameter throws before the callback runs if the texture is null; width and
        // height are not forwarded.
        Intrinsics.checkNotNullParameter(surfaceTexture, "surface");
        this.callback.invoke(surfaceTexture);
    }
}
