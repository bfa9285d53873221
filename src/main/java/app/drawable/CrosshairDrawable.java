/*
 * Draws a small plus-shaped crosshair centred in its bounds with a single stroked paint whose
 * width and colour come from resources in the constructor. Each bounds change recomputes the arm
 * length, which draw then reads, so the crosshair is only sized once bounds have been set.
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

public class CrosshairDrawable
extends Drawable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Full length of each arm in pixels; it stays 0 until setBounds runs.
     */
    public int tickLength;

    public CrosshairDrawable(Context context) {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth((float)context.getResources().getDimensionPixelSize(R.dimen.stroke_width));
        this.paint.setColor(context.getResources().getColor(R.color.blue));
    }

    @Override
    public void draw(Canvas canvas) {
        // Each arm spans tickLength/2 on both sides of the centre, halved with integer division;
        // for 300x400 bounds the diagonal is 500, tickLength is 16, and the horizontal arm runs
        // from centerX-8 to centerX+8.
        canvas.drawLine((float)(this.getBounds().centerX() - this.tickLength / 2), (float)this.getBounds().centerY(), (float)(this.tickLength / 2 + this.getBounds().centerX()), (float)this.getBounds().centerY(), this.paint);
        canvas.drawLine((float)this.getBounds().centerX(), (float)(this.getBounds().centerY() - this.tickLength / 2), (float)this.getBounds().centerX(), (float)(this.tickLength / 2 + this.getBounds().centerY()), this.paint);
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
        // Routing through the int overload keeps tickLength in step whichever setBounds form a
        // caller uses.
        this.setBounds(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
