/*
 * Custom SurfaceView that draws a live clinometer from tilt and angle readings. Sensor and
 * reference calls only store values in the view's fields; an inner Renderer, posted on a Handler,
 * eases the shown angle and tilt toward the targets each frame, rebuilds the bubble and reference
 * shapes, and paints them onto a locked canvas. Surface callbacks create the renderer, size it and
 * start it, and on destroy pause and drop it, while window focus pauses and resumes it. Without a
 * reference, tilt below 45 degrees gives a level-style view and anything higher gives an upright
 * view with two circles.
 */
package net.peltetix.clinometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import sensor.TiltSensor;

import net.peltetix.clinometer.ClinometerActivity;
import net.peltetix.clinometer.R;

public class ClinometerView extends SurfaceView implements SurfaceHolder.Callback, TiltSensor.TiltListener {
    /**
     * Null before surfaceCreated and after surfaceDestroyed, so every caller checks it first.
     */
    public Renderer renderer;
    public boolean hasReference;
    /**
     * Latest sensor readings in degrees; run eases angle and tilt toward these targets instead of
     * jumping to them.
     */
    public float targetTilt;
    public float targetAngle;
    /**
     * angle stays within (-360, 360) because of the remainder in run, but it can be negative.
     */
    public float angle;
    public float tilt;
    public float referenceTilt;
    public float referenceAngle;
    public float referenceX;
    public float referenceY;
    /**
     * Cosine and sine of the shown angle, each times the diagonal; they are the half-extents of
     * the dashed reference line.
     */
    public float referenceDx;
    public float referenceDy;

    /** Draws the clinometer on the surface and reschedules itself until paused. */
    public class Renderer implements Runnable {

        /**
         * Surface size and its rounded-down centre, set by surfaceChanged; 1080 x 1920 gives a
         * centre of (540, 960).
         */
        public int width;
        public int centerX;
        public int height;
        public int centerY;
        /**
         * Wall-clock milliseconds; a lastFrameTime of zero means no frame has run yet.
         */
        public long frameTime;
        public long lastFrameTime;
        /**
         * True for the level view; run changes it only while no reference is set.
         */
        public boolean nearlyFlat;
        public float bubbleX;
        public float bubbleY;
        /**
         * Because lines reach one full diagonal from the centre, they always run past the edges;
         * tickLength is one thirtieth of it, about 73 px for 1080 x 1920.
         */
        public float diagonal;
        public float tickLength;
        /**
         * bubblePath and referencePath are rebuilt each frame; boundsPath is the surface
         * rectangle, used to clip the level-view water shape.
         */
        public final Path bubblePath = new Path();
        public final Path boundsPath = new Path();
        public final Path referencePath = new Path();
        public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Binds to the looper of the thread that builds the Renderer, so each frame runs on that
         * thread.
         */
        public final Handler handler = new Handler();
        public boolean paused = true;
        public boolean surfaceReady = false;
        public final int blueColor = ClinometerView.this.getContext().getResources().getColor(R.color.blue);
        public final int whiteColor = ClinometerView.this.getContext().getResources().getColor(android.R.color.white);
        public final DashPathEffect dashEffect;

        public Renderer() {
            this.fillPaint.setColor(this.blueColor);
            this.shapePaint.setStyle(Paint.Style.FILL);
            this.linePaint.setStyle(Paint.Style.STROKE);
            this.linePaint.setStrokeWidth((float) ClinometerView.this.getContext().getResources().getDimensionPixelSize(R.dimen.stroke_width));
            int dimensionPixelSize = ClinometerView.this.getContext().getResources().getDimensionPixelSize(R.dimen.stroke_dash);
            float dash = (float) dimensionPixelSize;
            this.dashEffect = new DashPathEffect(new float[]{dash, dash}, 0.0f);
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            this.textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
            this.textPaint.setTextSize((float) ClinometerView.this.getContext().getResources().getDimensionPixelSize(R.dimen.angle));
            Rect rect = new Rect();
            this.textPaint.getTextBounds("012356789.", 0, 10, rect);
            rect.exactCenterY();
        }

        /**
         * Draws the line set in one colour: a dashed line through the centre along the shown
         * angle, a dashed reference line in the level view, then solid edge ticks and, in the
         * level view, a centre cross. drawFrame calls it several times under different clips to
         * invert colours where shapes overlap.
         */
        public final void drawLines(Canvas canvas, int color) {
            this.linePaint.setColor(color);
            this.textPaint.setColor(color);
            this.linePaint.setPathEffect(this.dashEffect);
            // The endpoints lie one diagonal either side of the centre along (sin, cos); at angle
            // 0 the line is vertical, from (cx, cy - diagonal) to (cx, cy + diagonal).
            canvas.drawLine((float) (((double) this.centerX) - (Math.sin(Math.toRadians((double) ClinometerView.this.angle)) * ((double) this.diagonal))), (float) (((double) this.centerY) - (Math.cos(Math.toRadians((double) ClinometerView.this.angle)) * ((double) this.diagonal))), (float) ((Math.sin(Math.toRadians((double) ClinometerView.this.angle)) * ((double) this.diagonal)) + ((double) this.centerX)), (float) ((Math.cos(Math.toRadians((double) ClinometerView.this.angle)) * ((double) this.diagonal)) + ((double) this.centerY)), this.linePaint);
            if (this.nearlyFlat) {
                ClinometerView view = ClinometerView.this;
                // The reference line runs along (cos, -sin) through the reference point,
                // perpendicular to the angle line.
                if (view.hasReference) {
                    canvas.drawLine(view.referenceX - view.referenceDx, view.referenceY + view.referenceDy, view.referenceX + view.referenceDx, view.referenceY - view.referenceDy, this.linePaint);
                }
            }
            this.linePaint.setPathEffect(null);
            canvas.save();
            if (ClinometerView.this.hasReference) {
                // Turning by minus the reference angle lines up the ticks with the stored
                // reference; the restore at the end undoes the turn for later draws.
                canvas.rotate(-ClinometerView.this.referenceAngle, (float) this.centerX, (float) this.centerY);
            }
            // Ticks sit on the edges of a centred square of half-side min(cx, cy) and point
            // inward; for 1080 x 1920 they sit at x 0 and 1080 and at y 420 and 1500.
            int min = Math.min(this.centerX, this.centerY);
            canvas.drawLine((float) this.centerX, (float) (this.centerY - min), (float) this.centerX, (this.centerY - min) + this.tickLength, this.linePaint);
            // height - centerY equals centerY for an even height and centerY + 1 for an odd one,
            // since centerY is rounded down.
            canvas.drawLine((float) this.centerX, ((this.height - this.centerY) + min) - this.tickLength, (float) this.centerX, (float) ((this.height - this.centerY) + min), this.linePaint);
            canvas.drawLine((float) (this.centerX - min), (float) this.centerY, (this.centerX - min) + this.tickLength, (float) this.centerY, this.linePaint);
            canvas.drawLine(((this.width - this.centerX) + min) - this.tickLength, (float) this.centerY, (float) ((this.width - this.centerX) + min), (float) this.centerY, this.linePaint);
            if (this.nearlyFlat) {
                canvas.drawLine(this.centerX - this.tickLength, (float) this.centerY, this.centerX + this.tickLength, (float) this.centerY, this.linePaint);
                canvas.drawLine((float) this.centerX, this.centerY - this.tickLength, (float) this.centerX, this.centerY + this.tickLength, this.linePaint);
            }
            canvas.restore();
        }

        /**
         * Each branch leaves one save open with a clip set, and the final restore closes it after
         * the last white pass.
         */
        public final void drawFrame(Canvas canvas) {
            // Level view: blue lines on white, then the blue water shape, then white lines clipped
            // to that shape, so the lines stay visible on both sides of it.
            if (this.nearlyFlat) {
                canvas.drawColor(this.whiteColor);
                drawLines(canvas, this.fillPaint.getColor());
                canvas.drawPath(this.bubblePath, this.fillPaint);
                canvas.save();
                this.textPaint.setColor(this.linePaint.getColor());
                canvas.clipPath(this.bubblePath);
            } else {
                // Upright view: white lines and white reference and bubble circles on blue.
                canvas.drawColor(this.blueColor);
                this.shapePaint.setColor(this.whiteColor);
                drawLines(canvas, this.whiteColor);
                canvas.drawPath(this.referencePath, this.shapePaint);
                canvas.drawPath(this.bubblePath, this.shapePaint);
                canvas.save();
                // Inside the reference circle the bubble and lines are redrawn in blue, so the
                // colours invert where the two circles overlap.
                canvas.clipPath(this.referencePath);
                this.shapePaint.setColor(this.blueColor);
                canvas.drawPath(this.bubblePath, this.shapePaint);
                drawLines(canvas, this.blueColor);
                canvas.restore();
                canvas.save();
                canvas.clipPath(this.bubblePath);
                drawLines(canvas, this.blueColor);
                // Narrows the final white pass to the area where bubble and reference circle
                // overlap.
                canvas.clipPath(this.referencePath, Region.Op.INTERSECT);
            }
            drawLines(canvas, this.whiteColor);
            canvas.restore();
        }

        /**
         * Runs one frame: eases the shown values, rebuilds the shapes, draws, then posts itself
         * again unless paused.
         */
        @Override
        public void run() {
            long now = this.frameTime = System.currentTimeMillis();
            long last = this.lastFrameTime;
            // On the first frame easing and path building are skipped, and the frame is drawn with
            // the current paths.
            if (last > 0L) {
                ClinometerView view = ClinometerView.this;
                float targetAngle = view.targetAngle;
                float angle = view.angle;
                // The difference is wrapped into [-180, 180), so the angle turns the short way
                // across 0/360. The step is scaled by elapsed seconds, capped at 1. Example:
                // factor 5, difference 10 and 20 ms give 5*10*0.02 = 1 degree.
                float angleStep = ClinometerActivity.smoothingFactor * (((targetAngle - angle) % 360.0f + 540.0f) % 360.0f - 180.0f);
                // The remainder keeps the sign of the sum, so angle may go negative; the added 540
                // above keeps the wrap correct for that case. For example, target 350 and angle 10
                // give (340 % 360 + 540) % 360 - 180 = -20.
                view.angle = ((Math.min(1.0f, ((float) (now - last)) / 1000.0f) * angleStep) + angle) % 360.0f;
                float targetTilt = view.targetTilt;
                float tilt = view.tilt;
                // Tilt eases linearly with the same factor and the same one-second cap, with no
                // wrap.
                float tiltStep = ClinometerActivity.smoothingFactor * (targetTilt - tilt);
                view.tilt = (Math.min(1.0f, ((float) (this.frameTime - this.lastFrameTime)) / 1000.0f) * tiltStep) + tilt;
                this.bubblePath.reset();
                // Without a reference, switch between flat and upright display at 45 degrees
                this.nearlyFlat = !view.hasReference ? Math.abs(view.tilt) < 45.0f : this.nearlyFlat;
                double radians = Math.toRadians((double) view.angle);
                float cos = (float) (Math.cos(radians) * ((double) this.diagonal));
                float sin = (float) (Math.sin(radians) * ((double) this.diagonal));
                // The bubble sits along (sin, cos) from the centre, offset by tilt (level view) or
                // 90 - tilt (upright) times diagonal / 180; level view with tilt 9, angle 0 and
                // diagonal 1800 gives (cx, cy + 90).
                this.bubbleX = (((this.nearlyFlat ? view.tilt : 90.0f - view.tilt) * sin) / 180.0f) + ((float) this.centerX);
                this.bubbleY = (((this.nearlyFlat ? view.tilt : 90.0f - view.tilt) * cos) / 180.0f) + ((float) this.centerY);
                view.referenceDx = (float) (Math.cos(radians) * ((double) this.diagonal));
                view.referenceDy = (float) (Math.sin(radians) * ((double) this.diagonal));
                // referenceX uses Dy and referenceY uses Dx, so the marker moves along the same
                // (sin, cos) direction as the bubble; a zero offset leaves it at the centre.
                view.referenceX = (((this.nearlyFlat ? view.referenceTilt : view.hasReference ? 90.0f - view.referenceTilt : 0.0f) * view.referenceDy) / 180.0f) + ((float) this.centerX);
                float referenceOffset = 0.0f;
                if (this.nearlyFlat) {
                    referenceOffset = view.referenceTilt;
                } else if (view.hasReference) {
                    referenceOffset = 90.0f - view.referenceTilt;
                }
                view.referenceY = ((referenceOffset * view.referenceDx) / 180.0f) + ((float) this.centerY);
                this.referencePath.reset();
                this.referencePath.addOval(new RectF(view.referenceX - this.tickLength, view.referenceY - this.tickLength, view.referenceX + this.tickLength, view.referenceY + this.tickLength), Path.Direction.CW);
                if (this.nearlyFlat) {
                    // Water shape: an edge twice the diagonal long through the bubble,
                    // perpendicular to the angle, pushed one diagonal along (sin, cos), so it
                    // covers the surface on that side of the bubble line.
                    this.bubblePath.moveTo(this.bubbleX - cos, this.bubbleY + sin);
                    this.bubblePath.lineTo(this.bubbleX + cos, this.bubbleY - sin);
                    this.bubblePath.rLineTo(sin, cos);
                    this.bubblePath.lineTo((this.bubbleX - cos) + sin, this.bubbleY + sin + cos);
                    this.bubblePath.lineTo(this.bubbleX - cos, this.bubbleY + sin);
                    // Path.op exists from API 19; older devices keep the unclipped shape.
                    if (Build.VERSION.SDK_INT >= 19) {
                        this.bubblePath.op(this.boundsPath, Path.Op.INTERSECT);
                    }
                } else {
                    // In the upright view the bubble, like the reference marker, is a circle of
                    // radius tickLength.
                    this.bubblePath.addOval(new RectF(this.bubbleX - this.tickLength, this.bubbleY - this.tickLength, this.bubbleX + this.tickLength, this.bubbleY + this.tickLength), Path.Direction.CW);
                }
            }
            this.lastFrameTime = this.frameTime;
            Canvas canvas = null;
            try {
                // A null canvas skips the drawing for this frame, but scheduling still goes on.
                canvas = ClinometerView.this.getHolder().lockCanvas(null);
                if (canvas != null) {
                    synchronized (ClinometerView.this.getHolder()) {
                        drawFrame(canvas);
                    }
                }
            } finally {
                // Posting in finally releases the canvas even if drawing throws.
                if (canvas != null) {
                    ClinometerView.this.getHolder().unlockCanvasAndPost(canvas);
                }
            }
            // Removing any pending posts first keeps at most one queued run, even when setPaused
            // has already posted one.
            this.handler.removeCallbacks(this);
            if (!this.paused) {
                // The delay is the frame start minus now, normally zero or negative, so the next
                // frame is queued at once.
                this.handler.postDelayed(this, (0L - System.currentTimeMillis()) + this.lastFrameTime);
            }
        }

        /** Stays paused until the surface is ready; resuming schedules the next frame. */
        public void setPaused(boolean pause) {
            boolean nowPaused;
            // Focus gained before surfaceChanged leaves the renderer paused; surfaceChanged then
            // sets surfaceReady and resumes it.
            if (this.surfaceReady && !pause) {
                nowPaused = false;
            } else {
                nowPaused = true;
            }
            this.paused = nowPaused;
            if (!nowPaused) {
                this.handler.postDelayed(this, 0L);
            }
        }
    }

    public ClinometerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The holder's callbacks drive renderer creation, sizing and teardown.
        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setFocusable(true);
    }

    @Override // sensor.TiltSensor.TiltListener
    public void onAnglesChanged(float tilt, float angle) {
        // Only stores the targets; the next run eases toward them.
        this.targetTilt = tilt;
        this.targetAngle = angle;
    }

    public void onReferenceSet(float referenceTilt, float referenceAngle) {
        // A reference keeps run's level or upright choice fixed and turns the edge ticks by
        // referenceAngle.
        this.hasReference = true;
        this.referenceTilt = referenceTilt;
        this.referenceAngle = referenceAngle;
    }

    public void onReferenceCleared() {
        // Zeroing puts the reference marker back at the centre and lets run choose the mode from
        // tilt again.
        this.hasReference = false;
        this.referenceAngle = 0.0f;
        this.referenceTilt = 0.0f;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Renderer renderer = this.renderer;
        // Without a renderer, focus changes are ignored.
        if (renderer != null) {
            renderer.setPaused(!hasFocus);
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Renderer renderer = this.renderer;
        if (renderer != null) {
            renderer.width = width;
            renderer.height = height;
            renderer.centerX = width / 2;
            renderer.centerY = height / 2;
            float diagonal = (float) Math.sqrt((double) ((height * height) + (width * width)));
            renderer.diagonal = diagonal;
            renderer.tickLength = diagonal / 30.0f;
            // Any size change drops a stored reference, so it must be set again.
            onReferenceCleared();
            renderer.boundsPath.reset();
            renderer.boundsPath.addRect(new RectF(0.0f, 0.0f, (float) renderer.width, (float) renderer.height), Path.Direction.CW);
            // surfaceReady must be set before setPaused(false), or the renderer would stay paused.
            renderer.surfaceReady = true;
            renderer.setPaused(false);
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (this.renderer == null) {
            this.renderer = new Renderer();
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Renderer renderer = this.renderer;
        if (renderer != null) {
            // Pausing stops run from posting itself again; the next surfaceCreated builds a fresh
            // renderer with surfaceReady false.
            renderer.setPaused(true);
            this.renderer = null;
        }
    }
}
