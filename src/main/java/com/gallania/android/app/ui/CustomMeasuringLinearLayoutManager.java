/*
 * Sizes a linear RecyclerView layout to fit its items unless the parent fixes both width and
 * height exactly. In that case onMeasure walks every adapter position and calls measureChild,
 * which takes a view from the recycler, measures it against the incoming spec minus padding,
 * writes its size with margins into the shared measuredSize array, and returns the view to the
 * recycler. Along the orientation the item sizes are summed. Across it the first item's size is
 * used. Any EXACTLY dimension replaces the computed value before setMeasuredDimension.
 */
package com.gallania.android.app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CustomMeasuringLinearLayoutManager extends LinearLayoutManager {

    /**
     * Two-slot output buffer reused by every measureChild call: index 0 is width and index 1 is
     * height. Each call overwrites it, so onMeasure reads it right after each call.
     */
    private int[] measuredSize = new int[2];

    public CustomMeasuringLinearLayoutManager(final Context context) {
        super(context);
    }
    public CustomMeasuringLinearLayoutManager(final Context context, final int orientation, final boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
    public CustomMeasuringLinearLayoutManager(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(final RecyclerView.Recycler recycler, final RecyclerView.State state, final int widthSpec, final int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int measuredWidth = 0;
        int measuredHeight = 0;

        // Let the base class measure when both spec modes equal EXACTLY,
        // otherwise measure the items one by one
        if (View.MeasureSpec.EXACTLY == heightMode && View.MeasureSpec.EXACTLY == widthMode) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        } else {
            // Uses the state's item count when a state is passed and falls back to the layout
            // manager's own count when it is null.
            final int count = state == null ? getItemCount() : state.getItemCount();
            for (int i = 0; i < count; i++) {
                try {
                    // Example: for a horizontal list of three items 100, 120 and 80 wide (margins
                    // included), measuredWidth ends at 300. measuredHeight comes from item 0
                    // alone, so a taller later item does not raise it.
                    if (getOrientation() == HORIZONTAL) {
                        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
                        measureChild(recycler, i, widthMeasureSpec, heightSpec, measuredSize);
                        measuredWidth += measuredSize[0];
                        if (i == 0) {
                            measuredHeight = measuredSize[1];
                        }
                    } else {
                        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
                        measureChild(recycler, i, widthSpec, heightMeasureSpec, measuredSize);
                        measuredHeight += measuredSize[1];
                        if (i == 0) {
                            measuredWidth = measuredSize[0];
                        }
                    }
                } catch (final IndexOutOfBoundsException e) {
                    // Skip items that are no longer available while measuring
                    CustomMeasuringLinearLayoutManager.class.getCanonicalName();
                }
            }

            // An EXACTLY width replaces the summed value with the spec size. AT_MOST and
            // UNSPECIFIED keep the summed value unchanged, with no clamping to the spec size.
            switch (widthMode) {
                case View.MeasureSpec.EXACTLY:
                    measuredWidth = widthSize;
                case View.MeasureSpec.AT_MOST:
                case View.MeasureSpec.UNSPECIFIED:
            }
            switch (heightMode) {
                case View.MeasureSpec.EXACTLY:
                    measuredHeight = heightSize;
                case View.MeasureSpec.AT_MOST:
                case View.MeasureSpec.UNSPECIFIED:
            }
            // Reached only in the per-item path; in the EXACTLY/EXACTLY branch the base class sets
            // the dimensions itself.
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }

    /**
     * Measures one adapter position and reports its size through measuredDimension. When the
     * recycler returns null the array is left untouched.
     */
    private void measureChild(final RecyclerView.Recycler recycler, final int position, final int widthSpec, final int heightSpec, final int[] measuredDimension) {
        final View view = recycler.getViewForPosition(position);

        // For adding Item Decor Insets view.measure:
        if(view != null) {
            final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

            // getChildMeasureSpec combines the incoming spec, minus the manager's horizontal
            // padding, with the item's requested width. For example, EXACTLY 500 with 40 padding
            // and MATCH_PARENT gives EXACTLY 460.
            final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
            final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);

            view.measure(childWidthSpec, childHeightSpec);

            // Get decorator insets and apply them to the measured size
            final Rect tempRect = new Rect();
            // Fills tempRect with the insets that attached item decorations request for this view;
            // only its top and bottom are used below.
            calculateItemDecorationsForChild(view, tempRect);

            // Width adds only the left and right margins. Height adds the vertical margins plus
            // the decoration's top and bottom insets.
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin + tempRect.bottom + tempRect.top;

            // Hands the view back to the recycler so the real layout pass can reuse it.
            recycler.recycleView(view);
        }
    }
}
