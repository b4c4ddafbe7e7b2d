package com.gallania.android.app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A {@link View.OnTouchListener} that makes a single view dismissable by swiping it
 * horizontally. When the swipe completes, the view's height is collapsed and the
 * {@link OnDismissCallback} is notified.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {
    // Cached ViewConfiguration and system-wide constant values
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private long animationDuration;

    // Fixed properties
    View swipeView;
    private int viewWidth = 1; // 1 and not 0 to prevent dividing by zero
    Object token;
    OnDismissCallback dismissCallback;

    // Transient properties
    private float downX;
    private boolean swiping;
    private VelocityTracker velocityTracker;
    private float dragOffset;

    /**
     * The callback interface used by {@link SwipeDismissTouchListener} to inform its client
     * about the dismissal of the view.
     */
    public interface OnDismissCallback {
        /**
         * Called when the user has swiped the view away.
         *
         * @param swipeView     The view that was dismissed.
         * @param dismissToken The token passed to {@link SwipeDismissTouchListener}.
         */
        void onDismiss(View swipeView, Object dismissToken);
    }

    /**
     * Constructs a new swipe-to-dismiss touch listener for the given view.
     *
     * @param swipeView      The view to make dismissable.
     * @param dismissToken   The token passed back with {@link
     *                       OnDismissCallback#onDismiss(android.view.View, Object)}.
     * @param dismissCallback The callback to interface to use for notifying when the view is dismissed.
     */
    public SwipeDismissTouchListener(View swipeView, Object dismissToken, OnDismissCallback dismissCallback) {

        // Read once per listener; the scaled values are pixels for this display's density.
        ViewConfiguration vc = ViewConfiguration.get(swipeView.getContext());
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animationDuration = swipeView.getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        this.swipeView = swipeView;
        token = dismissToken;
        this.dismissCallback = dismissCallback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // offset because the view is translated during swipe
        event.offsetLocation(dragOffset, 0);

        // The width is only known after layout, so it is read again on each event until it is
        // larger than 1.
        if (viewWidth < 2) {
            viewWidth = swipeView.getWidth();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getRawX();

                // A new tracker per gesture; it is set to null on ACTION_UP, so MOVE and UP events
                // that arrive without a preceding DOWN are ignored.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                // Let the views inside the row have first chance for touch events
                view.onTouchEvent(event);
                return false;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }

                float deltaX = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                // 1000 gives pixels per second, the unit of the fling bounds above.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = Math.abs(velocityTracker.getXVelocity());
                float velocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // A drag past half the width dismisses whatever the speed; with a width of 400 the
                // drag must exceed 200 px. Otherwise a fling dismisses only within the system
                // fling range and when it is more horizontal than vertical.
                if (Math.abs(deltaX) > viewWidth / 2) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= velocityX && velocityX <= maxFlingVelocity
                        && velocityY < velocityX) {
                    dismiss = true;
                    // The direction follows the signed velocity, so a short drag right that ends
                    // in a leftward flick dismisses to the left.
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }
                if (dismiss) {
                    // dismiss
                    swipeView.animate()
                            .translationX(dismissRight ? viewWidth : -viewWidth)
                            .alpha(0)
                            .setDuration(animationDuration)
                            .setListener(new AnimatorListenerAdapter() {

                                @Override
                                public final void onAnimationEnd(Animator animation) {
                                    // After the slide-out, the height shrinks to 1 px frame by
                                    // frame through the layout params, so the views below move up.
                                    final ViewGroup.LayoutParams lp = swipeView.getLayoutParams();
                                    final int origHeight = swipeView.getHeight();

                                    ValueAnimator animator = ValueAnimator.ofInt(origHeight, 1)
                                            .setDuration(animationDuration);
                                    animator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public final void onAnimationEnd(Animator animation) {
                                            // The callback runs only after the collapse ends. The
                                            // view is then restored to full alpha, no offset and
                                            // its original height so it can be shown again.
                                            dismissCallback.onDismiss(swipeView, token);
                                            // Reset view presentation
                                            swipeView.setAlpha(1f);
                                            swipeView.setTranslationX(0);
                                            lp.height = origHeight;
                                            swipeView.setLayoutParams(lp);
                                        }
                                    });

                                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                                            lp.height = (Integer) valueAnimator.getAnimatedValue();
                                            swipeView.setLayoutParams(lp);
                                        }
                                    });

                                    animator.start();
                                }
                            });
                } else {
                    // Cancel — restore the view’s original position.
                    swipeView.animate()
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animationDuration)
                            .setListener(null);
                }

                // Clearing the gesture state makes later events without a new DOWN fall through.
                velocityTracker.recycle();
                velocityTracker = null;
                dragOffset = 0;
                downX = 0;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }

                velocityTracker.addMovement(event);
                float dx = event.getRawX() - downX;
                // Movement within the touch slop still counts as a tap on the view's children.
                if (Math.abs(dx) > touchSlop) {
                    // When the user starts dragging the view, cancel any touch feedback and disable
                // touch events for the underlying views.
                    swiping = true;
                    // Keeps the parent, e.g. a scrolling list, from taking over the rest of the
                    // gesture.
                    swipeView.getParent().requestDisallowInterceptTouchEvent(true);
                    // A copy marked ACTION_CANCEL clears the view's pressed state; the original
                    // event is left unchanged.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    swipeView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    // Stored so the next events are shifted by the same amount at the top of this
                    // method, keeping coordinates relative to the untranslated view.
                    dragOffset = dx;
                    swipeView.setTranslationX(dx);
                    // Alpha drops linearly to 0 at half the width: with a width of 400, dx 100
                    // gives 0.5 and dx 200 or more gives 0.
                    swipeView.setAlpha(Math.max(0f, Math.min(1f,
                            1f - 2f * Math.abs(dx) / viewWidth)));
                    // Once swiping, moves are consumed and no longer reach the view.
                    return true;
                }
                break;
            }
        }
        return false;
    }

}
