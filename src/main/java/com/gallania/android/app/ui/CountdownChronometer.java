package com.gallania.android.app.ui;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * A chronometer that counts down to its base, a wall-clock time in milliseconds (as from
 * System.currentTimeMillis()), showing the time left as MM:SS or H:MM:SS. When the time is up it
 * stops and calls the complete listener once.
 */
public class CountdownChronometer extends Chronometer {

    private static final long TICK_MS = 1000;

    private long endTimeMillis;
    private boolean running;
    private OnChronometerTickListener onCompleteListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                updateRemaining();
                if (running) {
                    postDelayed(this, TICK_MS);
                }
            }
        }
    };

    public CountdownChronometer(Context context) {
        super(context);
    }

    public CountdownChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the moment the countdown reaches zero, in wall-clock milliseconds.
     */
    @Override
    public void setBase(long base) {
        endTimeMillis = base;
        if (running) {
            updateRemaining();
        }
    }

    public void setOnCompleteListener(OnChronometerTickListener listener) {
        onCompleteListener = listener;
    }

    @Override
    public void start() {
        running = true;
        removeCallbacks(tick);
        updateRemaining();
        if (running) {
            postDelayed(tick, TICK_MS);
        }
    }

    @Override
    public void stop() {
        running = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(tick);
            post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }

    private void updateRemaining() {
        long remaining = endTimeMillis - System.currentTimeMillis();
        if (remaining <= 0) {
            running = false;
            removeCallbacks(tick);
            setText(DateUtils.formatElapsedTime(0));
            if (onCompleteListener != null) {
                onCompleteListener.onChronometerTick(this);
            }
        } else {
            // Rounded up, so the last second shows 00:01 rather than 00:00.
            setText(DateUtils.formatElapsedTime((remaining + 999) / 1000));
        }
    }
}
