package app.camera;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import callback.UnaryFunction;

import io.fotoapparat.view.CameraView;

import result.VoidResult;

import runtime.FunctionBase;

import util.Checks;

public final class SurfaceTextureHandler extends FunctionBase implements UnaryFunction {
    public final CameraView cameraView;
    public SurfaceTextureHandler(CameraView cameraView, TextureView textureView) {
        super(1);
        this.cameraView = cameraView;
    }

    @Override
    public Object invoke(Object value) {
        SurfaceTexture texture = (SurfaceTexture) value;
        // A null texture fails here with the name "receiver$0".
        Checks.checkNotNull(texture, "receiver$0");
        CameraView view = cameraView;
        // t is assigned before q.countDown(), so anything released by that call already sees the
        // new texture.
        view.t = texture;
        view.q.countDown();
        return VoidResult.INSTANCE;
    }
}
