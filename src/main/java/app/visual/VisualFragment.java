/*
 * Shows a camera preview under crosshair images that follow device tilt. TiltSensor callbacks only
 * store the latest inputs and offset; three endless Animations read those fields every frame, ease
 * rollAngle and pitchAngle toward the inputs and draw from them, so these fragment fields are
 * shared by all running animations. onViewCreated builds the CameraSession, and onStart and onStop
 * queue its start and stop actions on the session's executor. Setting an offset rotates the
 * graduations and switches the relative image to RollOffsetAnimation; onOffsetReset, also run on
 * pause, undoes both.
 */
package app.visual;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function1;

import app.camera.CameraRenderer;

import capture.CameraSession;
import capture.CameraSessionBuilder;
import capture.StartAction;
import capture.StopAction;

import concurrent.CameraExecutor;

import configuration.CaptureConfiguration;

import app.drawable.CrosshairDrawable;
import app.drawable.DiagonalCrossDrawable;
import app.drawable.TickedCrosshairDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import lens.LensSelectors;

import app.logging.LogcatLogger;

import net.peltetix.clinometer.ClinometerActivity;

import parameter.FlashSetting;
import parameter.FocusSetting;
import parameter.PreviewScaleType;

import selector.PresetSelector;
import selector.SelectorChain;
import selector.ValueSelector;

import sensor.TiltSensor;

public class VisualFragment extends Fragment implements TiltSensor.Listener {
    /**
     * Built in onViewCreated, which the fragment lifecycle runs before onStart, so onStart and
     * onStop find it set.
     */
    public CameraSession cameraController;

    public ImageView graduationsImage;
    public ImageView pitchImage;
    public ImageView pitchRelativeImage;
    public View crossView;
    /**
     * Set by onOffsetChanged and zeroed by onOffsetReset; RollOffsetAnimation uses it for its
     * vertical offset.
     */
    public float rollOffset;

    /**
     * Latest raw sensor values, written only by onAnglesChanged; the animations ease toward them.
     */
    public float rollInput;
    public float pitchInput;

    /**
     * Smoothed angles: rollAngle is advanced only by CrossRotateAnimation, pitchAngle by every
     * running PitchAnimation or RollOffsetAnimation, and both PitchAnimation variants read
     * rollAngle for their rotation.
     */
    public float rollAngle;
    public float pitchAngle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(net.peltetix.clinometer.R.layout.fragment_visual, container, false);

        graduationsImage = view.findViewById(net.peltetix.clinometer.R.id.graduations);
        graduationsImage.setImageDrawable(new TickedCrosshairDrawable(requireContext()));
        pitchImage = view.findViewById(net.peltetix.clinometer.R.id.pitch);
        pitchImage.setImageDrawable(new CrosshairDrawable(requireContext()));
        pitchRelativeImage = view.findViewById(net.peltetix.clinometer.R.id.pitch_relative);
        pitchRelativeImage.setImageDrawable(new DiagonalCrossDrawable(requireContext()));
        // crossView gets no drawable here; onResume animates it.
        crossView = view.findViewById(net.peltetix.clinometer.R.id.cross_animated);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pivot types and values are resolved to the view's center in
        // CrossRotateAnimation.initialize.
        final Animation crossAnimation = new CrossRotateAnimation(Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The animations compute motion from wall-clock time, not interpolatedTime, so the 1000 ms
        // duration and INFINITE repeat just keep applyTransformation being called on each frame.
        crossAnimation.setDuration(1000);
        crossAnimation.setRepeatCount(Animation.INFINITE);
        crossView.startAnimation(crossAnimation);

        final Animation pitchAnimation = new PitchAnimation();
        pitchAnimation.setDuration(1000);
        pitchAnimation.setRepeatCount(Animation.INFINITE);
        pitchImage.startAnimation(pitchAnimation);

        final Animation pitchRelativeAnimation = new PitchAnimation();
        pitchRelativeAnimation.setDuration(1000);
        pitchRelativeAnimation.setRepeatCount(Animation.INFINITE);
        pitchRelativeImage.startAnimation(pitchRelativeAnimation);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any offset and restarts pitchRelativeImage with a fresh PitchAnimation.
        onOffsetReset();

        // We stop the animations.
        crossView.clearAnimation();
        pitchImage.clearAnimation();
    }

    @Override
    public void onStart() {
        super.onStart();
        final CameraSession session = cameraController;
        session.logger.logCaller();
        // The start is queued on the session executor as a StartAction rather than run here.
        session.executor.execute(new CameraExecutor.Operation<>(false, new StartAction(session)));
    }

    @Override
    public void onStop() {
        super.onStop();
        final CameraSession session = cameraController;
        session.logger.logCaller();
        final CameraExecutor executor = session.executor;

        // Cancel the camera work that is still pending before stopping.
        final List<Future<?>> runningFutures = new ArrayList<>();
        // Futures are gathered first and cancelled only after the loop over pendingFutures ends;
        // cancel(true) may interrupt work that has already started.
        for (Object item : executor.pendingFutures) {
            final Future<?> future = (Future<?>) item;
            if (!future.isCancelled() && !future.isDone()) {
                runningFutures.add(future);
            }
        }
        for (Future<?> future : runningFutures) {
            future.cancel(true);
        }
        // Cleared before StopAction is queued, so finished or cancelled futures are not kept.
        executor.pendingFutures.clear();

        session.executor.execute(new CameraExecutor.Operation<>(false, new StopAction(session)));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final Context context = requireContext();
        // Settings go on the builder first; the CameraSession is constructed from its fields
        // below.
        final CameraSessionBuilder builder = new CameraSessionBuilder(context);
        // The cast throws ClassCastException if camera_view is not a CameraRenderer; a missing
        // view leaves renderer null and triggers the exception below.
        builder.renderer = (CameraRenderer) view.findViewById(net.peltetix.clinometer.R.id.camera_view);
        builder.scaleType = PreviewScaleType.CenterCrop;
        // Each copy takes the configuration produced by the previous one as its base.
        builder.configuration = CaptureConfiguration.copy(builder.configuration, null, null, null, null, null,
                null, null, null, PresetSelector.INSTANCE, null, 767);
        builder.lensSelector = LensSelectors.standard();

        // Three ValueSelectors wrapped in one SelectorChain, ordered Primary, Secondary, Tertiary;
        // the flash chain below has the same shape.
        final Function1[] focusSelectors = new Function1[3];
        focusSelectors[0] = new ValueSelector(FocusSetting.Primary.INSTANCE);
        focusSelectors[1] = new ValueSelector(FocusSetting.Secondary.INSTANCE);
        focusSelectors[2] = new ValueSelector(FocusSetting.Tertiary.INSTANCE);
        builder.configuration = CaptureConfiguration.copy(builder.configuration, null,
                new SelectorChain(focusSelectors), null, null, null, null, null, null, null, null, 1021);

        final Function1[] flashSelectors = new Function1[3];
        flashSelectors[0] = new ValueSelector(FlashSetting.Primary.INSTANCE);
        flashSelectors[1] = new ValueSelector(FlashSetting.Secondary.INSTANCE);
        flashSelectors[2] = new ValueSelector(FlashSetting.Tertiary.INSTANCE);
        builder.configuration = CaptureConfiguration.copy(builder.configuration,
                new SelectorChain(flashSelectors), null, null, null, null, null, null, null, null, null, 1022);

        builder.logger = new LogcatLogger();

        final CameraRenderer renderer = builder.renderer;
        // Checked here because CameraSession takes the renderer directly.
        if (renderer == null) {
            throw new IllegalStateException("CameraRenderer is mandatory.");
        }
        cameraController = new CameraSession(
                builder.context,
                renderer,
                null,
                builder.lensSelector,
                builder.scaleType,
                builder.configuration,
                builder.errorCallback,
                null,
                builder.logger,
                128
        );
    }

    @Override
    public void onOffsetChanged(float rollOffset, float rollAngle) {
        this.rollOffset = rollOffset;
        // The pivot is reset to the image's current center on every call, so the rotation uses the
        // laid-out size. The rollAngle parameter shadows the field, which this method leaves
        // untouched.
        graduationsImage.setPivotX(graduationsImage.getWidth() / 2.0f);
        graduationsImage.setPivotY(graduationsImage.getHeight() / 2.0f);
        graduationsImage.setRotation(-rollAngle);

        // The old animation is cleared and a new RollOffsetAnimation started; its lastTime is 0,
        // so its first frame only records the time.
        pitchRelativeImage.clearAnimation();

        final Animation pitchAnimation = new RollOffsetAnimation();
        pitchAnimation.setDuration(1000);
        pitchAnimation.setRepeatCount(Animation.INFINITE);
        pitchRelativeImage.startAnimation(pitchAnimation);
    }

    @Override
    public void onOffsetReset() {
        rollOffset = 0;
        // Rotation 0 undoes the graduations rotation set in onOffsetChanged.
        graduationsImage.setRotation(0);
        pitchRelativeImage.clearAnimation();
        final Animation pitchAnimation = new PitchAnimation();
        pitchAnimation.setDuration(1000);
        pitchAnimation.setRepeatCount(Animation.INFINITE);
        pitchRelativeImage.startAnimation(pitchAnimation);
    }

    @Override
    public void onAnglesChanged(float pitchValue, float rollValue) {
        // Only stored; the next animation frame picks the values up.
        pitchInput = pitchValue;
        rollInput = rollValue;
    }

    /**
     * Rotates the cross according to the roll angle, which is smoothly
     * moved toward the latest roll input.
     */
    public class CrossRotateAnimation extends Animation {
        public final float pivotXValue;
        public final float pivotYValue;
        public final int pivotXType;
        public final int pivotYType;
        public float pivotX;
        public float pivotY;

        /**
         * 0 until the first frame, which only records the time, so no step uses an undefined
         * interval.
         */
        public long lastTime;

        public CrossRotateAnimation(int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
            // Fill-after keeps the last transformation applied after the animation ends.
            setFillAfter(true);
            this.pivotXValue = pivotXValue;
            this.pivotXType = pivotXType;
            this.pivotYValue = pivotYValue;
            this.pivotYType = pivotYType;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // resolveSize with RELATIVE_TO_SELF and 0.5 gives half the view's size: a width of 400
            // yields pivotX 200.
            pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
            pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation transformation) {
            final long time = System.currentTimeMillis();
            if (lastTime > 0) {
                // Closes smoothingFactor of the gap per second, with elapsed time capped at 1 s: a
                // 20° gap, smoothingFactor 0.5 and 100 ms give a 1° step. The gap is wrapped into
                // [-180, 180), so the cross turns the short way; angles stay within (-360, 360).
                final float step = (((rollInput - rollAngle) % 360 + 540) % 360 - 180) * ClinometerActivity.smoothingFactor;
                rollAngle = (rollAngle + step * Math.min(1, (time - lastTime) / 1000.0f)) % 360;
            }
            lastTime = time;
            // setRotate replaces the matrix; at rollAngle 0 the cross is drawn turned 90°, and at
            // rollAngle 30 it is turned 60°.
            transformation.getMatrix().setRotate(90f - rollAngle, pivotX, pivotY);
        }
    }

    /**
     * Move vertically the horizontal line according to device
     * tilt movements. When device is "flat" (pitch = 0) the line sits
     * at the center of its container.
     * The offset is proportional to the pitch and reaches half of the
     * container width at 90°.
     */
    public class PitchAnimation extends Animation {
        public float pivotX;
        public float pivotY;
        public long lastTime;

        public PitchAnimation() {
            setFillAfter(true);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Integer division happens before the float store: a width of 401 gives pivotX 200.
            pivotX = width / 2;
            pivotY = height / 2;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation transformation) {
            final long time = System.currentTimeMillis();
            if (lastTime > 0) {
                // Unlike roll, pitch is not wrapped: pitchInput 10, pitchAngle 0, smoothingFactor
                // 0.5 and 200 ms give a step of 5 × 0.2 = 1, so pitchAngle becomes 1.
                final float step = (pitchInput - pitchAngle) * ClinometerActivity.smoothingFactor;
                pitchAngle += step * Math.min(1, (time - lastTime) / 1000.0f);
            }
            lastTime = time;
            // The translation is applied to the image first and then rotated by -rollAngle about
            // the center, so the line moves along the tilted axis; width 400 and pitchAngle 45
            // give 200 × 45 / 90 = 100 px.
            transformation.getMatrix().preTranslate(0, pitchAngle * pivotX / 90f);
            transformation.getMatrix().postRotate(-rollAngle, pivotX, pivotY);
        }
    }

    /**
     * Like {@link PitchAnimation}, but the vertical offset of the line
     * follows the {@link #rollOffset} value instead of the pitch angle.
     */
    public class RollOffsetAnimation extends PitchAnimation {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation transformation) {
            final long time = System.currentTimeMillis();
            // pitchAngle keeps easing toward pitchInput here although the offset below does not
            // use it, so it stays current for a later PitchAnimation.
            if (lastTime > 0) {
                final float step = (pitchInput - pitchAngle) * ClinometerActivity.smoothingFactor;
                pitchAngle += step * Math.min(1, (time - lastTime) / 1000.0f);
            }
            lastTime = time;
            // rollOffset 30 with width 400 gives 200 × 30 / 90 ≈ 66.7 px.
            transformation.getMatrix().preTranslate(0, rollOffset * pivotX / 90f);
            transformation.getMatrix().postRotate(-rollAngle, pivotX, pivotY);
        }
    }
}
