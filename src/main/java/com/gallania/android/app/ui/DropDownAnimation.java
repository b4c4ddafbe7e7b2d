/*
 * Animates a view open or shut by changing its layout height on every frame. expand measures the
 * view at its parent's inner width with unbounded height, starts it at height 0, grows it to the
 * measured height, and restores WRAP_CONTENT at the end. collapse shrinks the view from its last
 * measured height toward 0 and then sets it GONE. Each animation's duration grows with the height
 * in dp.
 */
package com.gallania.android.app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class DropDownAnimation {
    public static void expand(final View view) {
        DropDownAnimation.expand(view, null);
    }

    public static void expand(final View view, final Animation.AnimationListener listener) {
        final View parent = (View) view.getParent();
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(
                parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
        // Requires a parent that has already been laid out, because the parent's width minus its
        // padding sets the exact measuring width.
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = view.getMeasuredHeight();

        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);

        final Animation animation = new Animation() {
            @Override
            protected final void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame WRAP_CONTENT replaces the fixed pixel height, so later
                // content changes can still resize the view.
                view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int)(height * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public final boolean willChangeBounds() {
                return true;
            }
        };

        // About 1 ms per dp of height: 300 px at density 2.0 gives 150 ms.
        animation.setDuration((int) (height / view.getContext().getResources().getDisplayMetrics().density));

        if (listener != null) {
            animation.setAnimationListener(listener);
        }

        view.startAnimation(animation);
    }

    public static void collapse(final View view) {
        DropDownAnimation.collapse(view, null);
    }

    public static void collapse(final View view, final Animation.AnimationListener listener) {
        // Uses the height from the view's last measure pass, so the view should already have been
        // laid out.
        final int height = view.getMeasuredHeight();

        final Animation animation = new Animation() {
            @Override
            protected final void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the view is hidden instead of being given height 0, so its
                // layout height keeps the value set on the previous frame.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = height - (int)(height * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public final boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration((int) (height / view.getContext().getResources().getDisplayMetrics().density));

        if (listener != null) {
            animation.setAnimationListener(listener);
        }

        view.startAnimation(animation);
    }
}
