/*
 * Item decoration that, while it is enabled and the wheel is open, draws a divider bitmap below
 * each visible child except the last, 22dp in from the child's decorated left edge.
 * WawaWheelRecyclerView enables it only when a SubWheelAdapter is set.
 */
package com.gallania.android.app.ui.wheel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallania.android.app.R;
import com.gallania.android.app.utils.WawaUiUtil;

public class WheelDivider extends RecyclerView.ItemDecoration {

	private Bitmap dividerBitmap;
	private RecyclerView.LayoutManager layoutManager;
	private boolean dividersEnabled = false;

	public WheelDivider(Context context, RecyclerView.LayoutManager layoutManager) {
		this.layoutManager = layoutManager;
		// The drawable must be a BitmapDrawable, or the cast throws ClassCastException.
		dividerBitmap = ((BitmapDrawable) context.getResources()
				.getDrawable(R.drawable.wheel_textdivider)).getBitmap();
	}

	public void setDividersEnabled(boolean dividersEnabled) {
		this.dividersEnabled = dividersEnabled;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// The parent must be a WawaWheelRecyclerView, or the cast throws.
		if (dividersEnabled && ((WawaWheelRecyclerView) parent).isOpen()) {
			int dp22FromEdge = WawaUiUtil.dpToPx(parent.getContext(), 22);

			// Stops one short, so 5 children get 4 dividers.
			for (int i = 0; i < parent.getChildCount() - 1; i++) {
				View child = parent.getChildAt(i);

				int dividerLeft = layoutManager.getDecoratedLeft(child) + dp22FromEdge;
				int dividerBottom = layoutManager.getDecoratedBottom(child);

				// The bitmap's top-left corner sits at the child's decorated bottom.
				c.drawBitmap(dividerBitmap, dividerLeft, dividerBottom, null);
			}
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
	}
}
