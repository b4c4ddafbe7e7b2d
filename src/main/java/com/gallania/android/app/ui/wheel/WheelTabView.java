/*
 * Draws a tab from two bitmaps, an arrow in the right half and a closed marker near the middle,
 * each with its own paint alpha. setTransition cross-fades the two alphas, and
 * WawaWheelRecyclerView calls it on each slide frame. toggle sets a final state and the draw
 * order.
 */
package com.gallania.android.app.ui.wheel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.IntRange;
import android.util.AttributeSet;
import android.view.View;

import com.gallania.android.app.R;
import com.gallania.android.app.utils.WawaUiUtil;

public class WheelTabView extends View {

	/**
	 * Set only by toggle; true draws the arrow on top of the closed marker.
	 */
	private boolean drawClosedFirst = true;

	private final Bitmap arrowBitmap;
	private final Bitmap closedBitmap;

	private final int tabHeight;
	private final int tabWidth;

	private final Rect arrowRect;
	private final Rect closedRect;

	private final Paint arrowPaint;
	private final Paint closedPaint;

	private boolean showUp = true;

	public WheelTabView(Context context) {
		this(context, null);
	}

	public WheelTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	public WheelTabView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		arrowBitmap = loadBitmap(R.drawable.drawer_arrow);
		closedBitmap = loadBitmap(R.drawable.drawer_closed);

		tabHeight = closedBitmap.getHeight();
		// Example: an arrow 60px wide gives a 120px tab, with the arrow filling the right half (60
		// to 120).
		tabWidth = arrowBitmap.getWidth() * 2;

		arrowRect = new Rect(arrowBitmap.getWidth(), 0,
				arrowBitmap.getWidth() * 2, tabHeight);

		// Example: 120 / 2 - 24 = 36 at density 3, so the closed marker starts 24px left of
		// center.
		int closedSpacing = tabWidth / 2 - WawaUiUtil.dpToPx(context, 8);
		closedRect = new Rect(closedSpacing, 0,
				closedSpacing + closedBitmap.getWidth(), tabHeight);

		arrowPaint = new Paint();
		closedPaint = new Paint();

		// Starts in the closed state: the closed marker is fully opaque and the arrow is hidden
		// because showUpArrow is false.
		toggle(false, false);
	}

	public void toggle(boolean open, boolean showUpArrow) {
		drawClosedFirst = open;
		setTransition(255, drawClosedFirst, showUpArrow);
		invalidate();
	}

	public void setTransition(@IntRange(from = 0, to = 255) int alpha, boolean open, boolean showUpArrow) {
		// Example with alpha 100 and the up arrow shown: open gives the arrow 100 and the closed
		// marker 155; not open gives the arrow 155 and the closed marker 100.
		if (open) {
			arrowPaint.setAlpha(showUpArrow ? alpha : 0);
			closedPaint.setAlpha(255 - alpha);
		} else {
			arrowPaint.setAlpha(showUpArrow ? 255 - alpha : 0);
			closedPaint.setAlpha(alpha);
		}

		setShowUp(showUpArrow);
		invalidate();
	}

	public void setShowUp(boolean showUp) {
		this.showUp = showUp;
	}

	public boolean isUpShown() {
		return this.showUp;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Fixed to the bitmap-derived size whatever the parent offers.
		setMeasuredDimension(tabWidth, tabHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// the bitmap drawn last ends up on top
		if (drawClosedFirst) {
			canvas.drawBitmap(closedBitmap, null, closedRect, closedPaint);
			canvas.drawBitmap(arrowBitmap, null, arrowRect, arrowPaint);
		} else {
			canvas.drawBitmap(arrowBitmap, null, arrowRect, arrowPaint);
			canvas.drawBitmap(closedBitmap, null, closedRect, closedPaint);
		}
	}

	private Bitmap loadBitmap(int bitmapId) {
		// The drawable must be a BitmapDrawable, or the cast throws.
		return ((BitmapDrawable) getResources().getDrawable(bitmapId)).getBitmap();
	}
}
