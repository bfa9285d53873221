/*
 * Draws a crosshair sized to the largest centred square in its bounds: a full-length cross in a
 * base colour, overlaid with accent strokes at the centre and short accent ticks where the arms
 * end. setBounds derives the tick length from the bounds diagonal, and draw reads it together with
 * the current bounds, switching the one paint between the two colours.
 */
package app.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import net.peltetix.clinometer.R;

public class TickedCrosshairDrawable
extends Drawable {
    public int accentColor;
    public int baseColor;
    public final Paint paint;
    /**
     * Held as a float but set from integer arithmetic, so setBounds leaves it a whole number of
     * pixels.
     */
    public float tickLength;

    public TickedCrosshairDrawable(Context context) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth((float)context.getResources().getDimensionPixelSize(R.dimen.stroke_width));
        this.accentColor = context.getResources().getColor(R.color.blue);
        this.baseColor = context.getResources().getColor(android.R.color.white);
    }

    @Override
    public void draw(Canvas canvas) {
        // Side of the centred square; with 300x400 bounds at the origin n is 300, so the base arms
        // run from x 0 to 300 at y 200 and from y 50 to 350 at x 150.
        int n = Math.min(this.getBounds().height(), this.getBounds().width());
        this.paint.setColor(this.baseColor);
        canvas.drawLine((float)(this.getBounds().centerX() - n / 2), (float)this.getBounds().centerY(), (float)(n / 2 + this.getBounds().centerX()), (float)this.getBounds().centerY(), this.paint);
        canvas.drawLine((float)this.getBounds().centerX(), (float)(this.getBounds().centerY() - n / 2), (float)this.getBounds().centerX(), (float)(n / 2 + this.getBounds().centerY()), this.paint);
        // The accent colour is set only after the base lines are drawn, so the accent strokes
        // paint over them.
        this.paint.setColor(this.accentColor);
        // The centre accent cross reaches tickLength in each direction, 16 pixels for 300x400
        // bounds.
        canvas.drawLine((float)this.getBounds().centerX(), (float)this.getBounds().centerY() - this.tickLength, (float)this.getBounds().centerX(), (float)this.getBounds().centerY() + this.tickLength, this.paint);
        canvas.drawLine((float)this.getBounds().centerX() - this.tickLength, (float)this.getBounds().centerY(), (float)this.getBounds().centerX() + this.tickLength, (float)this.getBounds().centerY(), this.paint);
        // End ticks point inward from the square's edges and are placed from width and height
        // only; in the 300x400 example they run from x 0 to 16 and 300 to 284 horizontally, and
        // from y 50 to 66 and 350 to 334 vertically.
        canvas.drawLine((float)((this.getBounds().width() - n) / 2), (float)this.getBounds().centerY(), (float)((this.getBounds().width() - n) / 2) + this.tickLength, (float)this.getBounds().centerY(), this.paint);
        canvas.drawLine((float)(this.getBounds().width() - (this.getBounds().width() - n) / 2), (float)this.getBounds().centerY(), (float)(this.getBounds().width() - (this.getBounds().width() - n) / 2) - this.tickLength, (float)this.getBounds().centerY(), this.paint);
        canvas.drawLine((float)this.getBounds().centerX(), (float)((this.getBounds().height() - n) / 2), (float)this.getBounds().centerX(), (float)((this.getBounds().height() - n) / 2) + this.tickLength, this.paint);
        canvas.drawLine((float)this.getBounds().centerX(), (float)(this.getBounds().height() - (this.getBounds().height() - n) / 2), (float)this.getBounds().centerX(), (float)(this.getBounds().height() - (this.getBounds().height() - n) / 2) - this.tickLength, this.paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        int width = this.getBounds().width();
        int height = this.getBounds().height();
        // a thirtieth of the diagonal, in whole pixels
        this.tickLength = (int)Math.sqrt(width * width + height * height) / 30;
    }

    @Override
    public void setBounds(Rect rect) {
        this.setBounds(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
