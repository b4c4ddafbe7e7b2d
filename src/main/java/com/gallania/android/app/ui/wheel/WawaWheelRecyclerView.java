/*
 * Hosts a wheel of items laid out by WawaCircularLayoutManager and slides the whole view sideways
 * between an open x and a closed x. onSizeChanged derives the circle geometry from the width. On
 * its first call only, it also records openX and closedX, adds a WheelDivider and fires
 * onFinishInflate. The slide is driven either by toggleWheel's x animation or by finger drags in
 * onTouch; in both cases getTransition maps x to a 0 to 255 alpha that fades circles over the
 * items and feeds the attached WheelTabView. When scrolling goes idle, the layout manager's
 * bounceBack re-centers the nearest item.
 */
package com.gallania.android.app.ui.wheel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gallania.android.app.adapters.wheel.SubWheelAdapter;
import com.gallania.android.app.utils.WawaUiUtil;

/**
 * A RecyclerView that lays its items out on a wheel which can slide open and closed.
 */
public class WawaWheelRecyclerView extends RecyclerView implements View.OnTouchListener {

	/**
	 * onWheelToggled reports the new state after an animated slide ends, or at once when not
	 * animated; onFinishInflate fires once, after the first size change sets up the wheel.
	 */
	public interface WheelListener {
		void onWheelToggled(boolean visible);
		void onFinishInflate();
	}

	public static final int DEFAULT_ANIMATION_TIME = 300;

	/**
	 * The view's width is the offered width divided by this, e.g. 1080 / 1.45 = 744.
	 */
	private final double measureRatio = 1.45;

	/**
	 * Radius of the outer white ring relative to the inner black circle.
	 */
	private final double outerCircleRatio = 1.35;

	/**
	 * Applied to circleRadius to give the radius the layout manager places items on.
	 */
	private final double circleRadiusRatio = 1.17;

	/**
	 * Inner circle radius as a multiple of half the view width.
	 */
	private final double circleSpacingRatio = 4.42;

	// horizontal offset of the circle center relative to half the width
	private final double centerXRatio = 6.188;
	private Paint circlePaint;

	private int circleCenterY;
	private int circleRadius;
	private int circleCenterX;
	private boolean wheelOnLeftSide = false;
	private boolean open = true;
	/**
	 * -1 marks that the first onSizeChanged has not run yet; that call fixes openX, closedX and
	 * the divider.
	 */
	private int leftEdgeX = -1;

	private final int modeNone = -1;
	private final int modeHorizontal = 0;
	private final int modeDrag = 1;

	/**
	 * Chosen on the first ACTION_MOVE of a gesture and reset to modeNone on ACTION_UP.
	 */
	private int gestureMode = -1;

	private int openX;
	private int closedX;
	private boolean touchStartedInside = false;

	private float touchX;
	private float touchY;

	private int transitionAlpha = 0;

	private WheelDivider divider;

	public WawaWheelRecyclerView(Context context) {
		super(context);
		setup();
	}

	public WawaWheelRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public WawaWheelRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setup();
	}

	private void setup() {
		setHasFixedSize(true);
		setOverScrollMode(OVER_SCROLL_NEVER);
		circlePaint = new Paint();
		circlePaint.setColor(Color.WHITE);
		circlePaint.setAntiAlias(true);
		circlePaint.setAlpha(255);
		// Placeholder geometry; onSizeChanged supplies the real circle.
		setLayoutManager(new WawaCircularLayoutManager(getContext()));
		addOnScrollListener(scrollListener);
		// Software rendering lets the shadow layer set in onDraw show on the circles, since
		// hardware acceleration ignores shadow layers on shapes on older platform levels.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// divider is null until the first size change, so an adapter set earlier leaves dividers
		// off until the next setAdapter call.
		if (divider != null) {
			divider.setDividersEnabled(adapter instanceof SubWheelAdapter);
		}

		super.setAdapter(adapter);
	}

	/**
	 * Must be set before the first size change to affect closedX, which is computed only once; the
	 * circle geometry is recomputed on each later size change.
	 */
	public void setWheelIsOnLeftSide(boolean leftSide) {
		this.wheelOnLeftSide = leftSide;
		requestLayout();
	}

	/**
	 * A no-op default, so callbacks need no null check until a real listener is set.
	 */
	private WheelListener wheelListener = new WheelListener() {
		@Override
		public void onWheelToggled(boolean opened) {

		}

		@Override
		public void onFinishInflate() {

		}
	};

	public void setWheelListener(WheelListener wheelListener) {
		this.wheelListener = wheelListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the sizes are used; the measure modes are ignored.
		int w = (int) (MeasureSpec.getSize(widthMeasureSpec) / measureRatio);

		setMeasuredDimension(w, MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Example with w 744: wHalf is 372 and circleRadius is (int) 1644.24 = 1644; circleCenterX
		// is (int) 2301.9 = 2301 on the right side or (int) -632.4 = -632 on the left, so the
		// center lies outside the view.
		int wHalf = (w / 2);

		circleRadius = (int) (wHalf * circleSpacingRatio);
		circleCenterX = (int) (wheelOnLeftSide ? (wHalf - (wHalf * 2.7)) : (wHalf * centerXRatio));
		circleCenterY = h / 2;

		((WawaCircularLayoutManager) getLayoutManager())
					.setCircleCenterX(circleCenterX)
					.setCircleCenterY(circleCenterY)
					.setCircleRadius((int) (circleRadius * circleRadiusRatio))
					.setIsWheelOnLeftSide(wheelOnLeftSide)
					.setStartingCardinalPosition(wheelOnLeftSide ? 1 : 3)
					.invalidate();

		if (leftEdgeX == -1) {
			leftEdgeX = (int) getX();
			openX = leftEdgeX;
			// On the right side closedX is the distance from leftEdgeX to the right edge plus
			// 50dp, e.g. 744 + 150 = 894 at density 3; on the left side it is leftEdgeX minus that
			// distance and minus 50dp.
			closedX = wheelOnLeftSide ? leftEdgeX - (getRight() - leftEdgeX) - WawaUiUtil.dpToPx(getContext(), 50)
					: (getRight() - leftEdgeX) + WawaUiUtil.dpToPx(getContext(), 50);

			// Example: (int) (1644 * 1.35) - 1644 = 2219 - 1644 = 575.
			spaceBetweenCircles = (int) ((circleRadius * outerCircleRatio) - circleRadius);

			divider = new WheelDivider(getContext(), getWawaLayoutManager());
			addItemDecoration(divider);

			wheelListener.onFinishInflate();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Alpha is reset because onDrawForeground leaves its own alpha on the shared paint;
		// RecyclerView draws its children after onDraw, so these circles sit behind the items.
		circlePaint.setAlpha(255);
		circlePaint.setShadowLayer(WawaUiUtil.dpToPx(getContext(), 20), 0, 0, Color.BLACK);
		circlePaint.setColor(Color.WHITE);
		canvas.drawCircle(circleCenterX, circleCenterY, (int) (circleRadius * outerCircleRatio), circlePaint);

		// clear the drop shadow from the first circle
		circlePaint.clearShadowLayer();
		circlePaint.setColor(Color.BLACK);
		canvas.drawCircle(circleCenterX, circleCenterY, circleRadius, circlePaint);
	}

	private int spaceBetweenCircles;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void onDrawForeground(Canvas canvas) {
		super.onDrawForeground(canvas);

		circlePaint.setColor(Color.WHITE);
		// Above an alpha of 100 the circles are drawn again over the items, so the items fade out
		// as the wheel nears closedX.
		transitionAlpha = getTransition();

		if (transitionAlpha > 100) {
			circlePaint.setAlpha(transitionAlpha);
			canvas.drawCircle(circleCenterX, circleCenterY, (int) (circleRadius * outerCircleRatio), circlePaint);

			circlePaint.setColor(Color.BLACK);
			canvas.drawCircle(circleCenterX, circleCenterY, circleRadius, circlePaint);
		}
	}

	/**
	 * Linear in x: 0 at openX and 255 at closedX. Example: openX 336, closedX 894 and x 615 give
	 * (279 / 558) * 255 = 127.
	 */
	@IntRange(from = 0, to = 255)
	private int getTransition() {
		// prevent divideByZero error
		return (closedX - openX) == 0 ? 255 : (int) (((getX() - openX) / (closedX - openX)) * 255);
	}

	public WawaCircularLayoutManager getWawaLayoutManager() {
		return ((WawaCircularLayoutManager) getLayoutManager());
	}

	public void toggleWheel() {
		toggleWheel(true, null, DEFAULT_ANIMATION_TIME);
	}

	public void toggleWheel(boolean animated) {
		toggleWheel(animated, null, DEFAULT_ANIMATION_TIME);
	}

	public void toggleWheel(Animator.AnimatorListener listener) {
		toggleWheel(true, listener, DEFAULT_ANIMATION_TIME);
	}

	/**
	 * Chooses by the open flag rather than by x, so a call made during a slide reverses the
	 * current target.
	 */
	public void toggleWheel(boolean animated, Animator.AnimatorListener listener, long duration) {
		if (open) {
			closeDrawer(animated, listener, duration);
		} else {
			openDrawer(animated, listener, duration);
		}
	}

	public void openDrawer(boolean animated, Animator.AnimatorListener listener, long duration) {
		if (!isOpen()) {
			if (animated) {
				// Starts from the current x, so an open that interrupts a drag or another slide
				// carries on from where the view is.
				ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", getX(), openX).setDuration(duration);

				if (listener != null) {
					animator.addListener(listener);
				}
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						// Each frame updates the tab and redraws, since the foreground circles
						// depend on x.
						updateTabTransition();
						invalidate();
					}
				});
				animator.addListener(new BaseAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						wheelListener.onWheelToggled(true);
					}
				});
				animator.start();
			} else {
				// Sets x, as the animation does, so the parent's next layout keeps the wheel at openX.
				setX(openX);
				wheelListener.onWheelToggled(true);
			}
			// The flag changes as the animation starts, so isOpen reports the target state during
			// the slide.
			open = true;
		}
	}

	public void closeDrawer(boolean animated, Animator.AnimatorListener listener, long duration) {
		if (isOpen()) {
			if (animated) {
				ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", getX(), closedX).setDuration(duration);

				if (listener != null) {
					animator.addListener(listener);
				}
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						updateTabTransition();
						invalidate();
					}
				});
				animator.addListener(new BaseAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						wheelListener.onWheelToggled(false);
					}
				});
				animator.start();
			} else {
				setX(closedX);
				wheelListener.onWheelToggled(false);
			}
			open = false;
		}
	}

	public boolean isOpen() {
		return this.open;
	}

	public void smoothScrollToPosition(int position, WawaCircularLayoutManager.OnSmoothScrollListener listener) {
		// Registered before the scroll because WawaCircularLayoutManager.smoothScrollToPosition
		// fires and clears it during this call; an idle scroll state also clears it.
		getWawaLayoutManager().setOnSmoothScrollListener(listener);
		super.smoothScrollToPosition(position);
	}

	private RecyclerView.OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				getWawaLayoutManager().bounceBack(recyclerView);
			}
		}
	};

	/**
	 * Movement since the previous event, not since ACTION_DOWN, because touchX and touchY are
	 * updated on each move.
	 */
	private int deltaX;
	private int deltaY;

	private WheelTabView tab;

	public void setTab(WheelTabView tab) {
		this.tab = tab;
	}

	private void updateTabTransition() {
		if (tab != null) {
			// The tab is always given the closing direction (open false); its up arrow shows only
			// while a SubWheelAdapter is set.
			tab.setTransition(getTransition(), false, getAdapter() instanceof SubWheelAdapter);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When the drag moved the wheel, RecyclerView's own scrolling is skipped for this event.
		return onTouch(this, ev) || super.onTouchEvent(ev);
	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		boolean handled = false;

		// When called for another view, this can still move the wheel but reports the event as
		// unhandled, so that view keeps it.
		final boolean isWheel = view instanceof WawaWheelRecyclerView;

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case (MotionEvent.ACTION_DOWN):
				touchX = ev.getRawX();
				touchY = ev.getRawY();

				if (!wheelOnLeftSide && 0f <= touchX) {
					// Only a right-side wheel tracks this: true when the touch began at or left of
					// the wheel's open left edge.
					touchStartedInside = touchX <= leftEdgeX;
				} else {
					touchStartedInside = false;
				}
				break;

			case (MotionEvent.ACTION_MOVE):
				deltaX = (int) (ev.getRawX() - touchX);
				deltaY = (int) (ev.getRawY() - touchY);

				if (gestureMode == modeNone) {
					// An open wheel is dragged only when the touch began left of it and first
					// moves right; otherwise an open wheel takes the horizontal mode, which moves
					// nothing, and a closed wheel is always dragged.
					if (isOpen() && !(touchStartedInside && deltaX > 0)) {
						gestureMode = modeHorizontal;
					} else {
						gestureMode = modeDrag;
					}
				}

				touchY = ev.getRawY();
				touchX = ev.getRawX();

				switch (gestureMode) {
					case (modeHorizontal):
						if (isOpen() && touchX <= leftEdgeX) {
							// don't allow vertical scrolling when open
						}
						break;

					case (modeDrag):
						if (wheelOnLeftSide) {
							// Left side: the step is applied only when the new x stays between
							// closedX and openX.
							if (openX >= (getX() + deltaX) && (closedX - deltaX) <= getX()) {
								setX(getX() + deltaX);
								updateTabTransition();
								invalidate();
								handled = isWheel;
							}
						} else {
							// Right side: the new x must stay between openX and closedX, and a
							// rightward step is allowed only while open. Example: openX 336,
							// closedX 894, x 880 and deltaX 20 would give 900, so that step is
							// dropped.
							if (openX <= (getX() + deltaX) && (closedX - deltaX) >= getX()
									&& (isOpen() && deltaX > 0 || deltaX < 0)) {
								setX(getX() + deltaX);
								updateTabTransition();
								invalidate();
								handled = isWheel;
							}
						}
						break;
				}

				break;

			case (MotionEvent.ACTION_UP):
				if (gestureMode == modeDrag) {
					// The open flag did not change during the drag, so this completes the slide to
					// the other end from the current x, however far the finger moved.
					toggleWheel();
					invalidate();
				}
				gestureMode = modeNone;
				break;
		}

		return handled;
	}

	public int getSpaceBetweenCircles() {
		// 0 until the first size change.
		return spaceBetweenCircles;
	}

}
