/*
 * Draws four short diagonal strokes arranged like an X around the centre of its bounds, leaving
 * the middle empty. setBounds builds the stroke path from a length derived from the bounds
 * diagonal, and draw only replays it after putting the stored colour on the paint. Until bounds
 * are set there is no path, and draw paints nothing.
 */
package app.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import net.peltetix.clinometer.R;

public class DiagonalCrossDrawable
extends Drawable {
    /**
     * Applied to the paint on every draw, so a new value shows on the next redraw without
     * rebuilding the path.
     */
    public int color;
    public Path path;
    public final Paint paint;
    public int tickLength;

    public DiagonalCrossDrawable(Context context) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth((float)context.getResources().getDimensionPixelSize(R.dimen.stroke_width));
        this.color = context.getResources().getColor(android.R.color.white);
    }

    @Override
    public void draw(Canvas canvas) {
        // The path exists only after setBounds has run.
        if (this.path == null) {
            return;
        }
        this.paint.setColor(this.color);
        canvas.drawPath(this.path, this.paint);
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
        // four short diagonal strokes around the centre, one per quadrant
        this.path = new Path();
        // Each stroke runs from a quarter to a half of tickLength out from the centre along a
        // diagonal; with tickLength 16 the lower-right stroke goes from (cx+4, cy+4) to (cx+8,
        // cy+8), leaving the space within 4 pixels of the centre on each axis empty.
        this.path.moveTo((float)(this.getBounds().centerX() + this.tickLength / 4), (float)(this.getBounds().centerY() + this.tickLength / 4));
        this.path.lineTo((float)(this.getBounds().centerX() + this.tickLength / 2), (float)(this.getBounds().centerY() + this.tickLength / 2));
        this.path.moveTo((float)(this.getBounds().centerX() - this.tickLength / 4), (float)(this.getBounds().centerY() - this.tickLength / 4));
        this.path.lineTo((float)(this.getBounds().centerX() - this.tickLength / 2), (float)(this.getBounds().centerY() - this.tickLength / 2));
        this.path.moveTo((float)(this.getBounds().centerX() + this.tickLength / 4), (float)(this.getBounds().centerY() - this.tickLength / 4));
        this.path.lineTo((float)(this.getBounds().centerX() + this.tickLength / 2), (float)(this.getBounds().centerY() - this.tickLength / 2));
        this.path.moveTo((float)(this.getBounds().centerX() - this.tickLength / 4), (float)(this.getBounds().centerY() + this.tickLength / 4));
        this.path.lineTo((float)(this.getBounds().centerX() - this.tickLength / 2), (float)(this.getBounds().centerY() + this.tickLength / 2));
    }

    @Override
    public void setBounds(Rect rect) {
        // Goes through the int overload so the path is rebuilt for any bounds change.
        this.setBounds(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
