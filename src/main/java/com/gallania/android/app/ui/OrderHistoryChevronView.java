/*
 * Draws a right-pointing open chevron as one stroked path inside the view's padding, in a colour
 * taken from an order status. Each constructor calls init, which sets up the shared paint once
 * with a grey default. applyStatus changes only the paint colour and calls invalidate, so the next
 * onDraw redraws the same shape in the new colour, reusing a single Path.
 */
package com.gallania.android.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.gallania.android.app.R;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

/**
 * The "&gt;" disclosure chevron at the end of an order history row, coloured by the order's
 * status: red for a failed order, green for one still open (in the cart or submitted), grey
 * otherwise.
 */
public class OrderHistoryChevronView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public OrderHistoryChevronView(Context context) {
        super(context);
        init();
    }

    public OrderHistoryChevronView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderHistoryChevronView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Two density-independent pixels turned into real pixels; for example, a density of 3
        // gives a 6 px stroke.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.text_grey));
    }

    public void applyStatus(OrderWrapper.OrderStatus status) {
        int colorRes;
        // equals is called on the constant, so a null status does not throw and gets the grey
        // default.
        if (OrderWrapper.OrderStatus.FAILED.equals(status)) {
            colorRes = android.R.color.holo_red_dark;
        } else if (OrderWrapper.OrderStatus.INCART.equals(status) || OrderWrapper.OrderStatus.SUBMITTED.equals(status)) {
            colorRes = android.R.color.holo_green_dark;
        } else {
            colorRes = R.color.text_grey;
        }
        paint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each edge is moved in by the full stroke width, so the round caps and joins, which reach
        // half the width past the path, stay inside the view.
        float inset = paint.getStrokeWidth();
        float left = getPaddingLeft() + inset;
        float top = getPaddingTop() + inset;
        float right = getWidth() - getPaddingRight() - inset;
        float bottom = getHeight() - getPaddingBottom() - inset;
        // If the padding and inset use up the whole view, nothing is drawn.
        if (right <= left || bottom <= top) {
            return;
        }
        // The chevron is half as wide as it is tall, centred in the space left.
        float height = Math.min(bottom - top, 2 * (right - left));
        float width = height / 2;
        float startX = left + ((right - left) - width) / 2;
        float startY = top + ((bottom - top) - height) / 2;

        // The path is kept between frames, so it is cleared before the three points are added
        // again.
        path.reset();
        path.moveTo(startX, startY);
        path.lineTo(startX + width, startY + height / 2);
        path.lineTo(startX, startY + height);
        canvas.drawPath(path, paint);
    }
}
