/*
 * Draws a filled, anti-aliased triangle in a single color. The path is rebuilt whenever the bounds
 * change and painted as is in draw. The right edge of the bounds is the base, and the apex points
 * left toward the vertical middle. Alpha and color filter go straight to the shared paint, and
 * opacity is always reported as translucent.
 */
package com.gallania.android.app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

public class IsoscelesTriangleDrawable extends Drawable {

    public static final String TAG = IsoscelesTriangleDrawable.class.getSimpleName();


    private final Paint paint;

    private final Path path;
    private final int color;



    public IsoscelesTriangleDrawable(int color) {


        this.color = color;

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.color);

        this.path = new Path();

        // Zero-area bounds, so the path holds no area until real bounds are set.
        setBounds(10, 10, 10, 10);

    }

    public IsoscelesTriangleDrawable() {
        // Defaults the fill color to red.
        this(Color.RED);
    }



    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Half the height sets both the apex's inset and its drop. Example: bounds 0,0,20,40 give
        // h 20 and corners (20,40), (20,0), (0,20).
        int h = ((bounds.bottom - bounds.top) / 2);
        // rebuild the triangle for the new bounds only
        path.reset();
        path.moveTo(bounds.right, bounds.bottom);
        path.lineTo(bounds.right, bounds.top);
        path.lineTo(bounds.right - h, bounds.top + h);
        path.lineTo(bounds.right, bounds.bottom);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawPath(path, paint);
    }


    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
