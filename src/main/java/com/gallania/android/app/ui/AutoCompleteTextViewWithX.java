/*
 * An autocomplete text field that shows a clear button at its right end while it holds text, and
 * empties itself when that area is tapped. updateClearButton and removeClearButton attach or
 * detach the drawable. On the first call made after the view has a height, they also size it to a
 * square taken from the smaller side minus padding. setText shortens long text and notifies the
 * OnClearListener whenever the resulting text is empty, which is how a tap on the button reaches
 * the listener.
 */
package com.gallania.android.app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.gallania.android.app.BuildConfig;
import com.gallania.android.app.R;

import java.util.ArrayList;
import java.util.Collections;

public class AutoCompleteTextViewWithX extends AutoCompleteTextView implements TextWatcher {
    public static final String TAG = AutoCompleteTextViewWithX.class.getCanonicalName();

    /**
     * Field initializers run after the super constructor, so getContext() can be used here, and
     * imgX exists before any constructor calls setupClearDrawable.
     */
    public Drawable imgX = ContextCompat.getDrawable(getContext(), R.drawable.btn_clear);// x image

    private OnClearListener clearListener;

    public interface OnClearListener {
        void onClear(AutoCompleteTextViewWithX view);
    }

    /**
     * Becomes true the first time real bounds are applied; after that neither button method
     * resizes the drawable.
     */
    private boolean boundsSet = false;

    public AutoCompleteTextViewWithX(Context context) {
        super(context);
        setupClearDrawable();
    }

    public AutoCompleteTextViewWithX(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClearDrawable();
    }

    public AutoCompleteTextViewWithX(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupClearDrawable();
    }

    /**
     * During construction the view has no height yet, so the button methods cannot size the
     * drawable, and the intrinsic bounds stay until a later call after layout.
     */
    private void setupClearDrawable() {
        // Set initial bounds so the image is not scaled up from 0:0
        imgX.setBounds(0, 0, imgX.getIntrinsicWidth(), imgX.getIntrinsicHeight());
        // update view to respect changes (image and padding)
        updateClearButton();
    }

    /**
     * Negative sizes, which occur when padding exceeds the available side, are ignored and
     * boundsSet stays false, so sizing is tried again on the next call.
     */
    private void setClearDrawableBounds(int width, int height) {
        if (width >= 0 && height >= 0) {
            if (BuildConfig.DEBUG) {
                System.out.println("Setting x bounds to width:" + width + " height:" + height);
            }
            imgX.setBounds(0, 0, width, height);
            if (BuildConfig.DEBUG) {
                System.out.println("drawable padding: " + getCompoundDrawablePadding());
            }
            boundsSet = true;
        }
    }

    public void setOnClearListener(final OnClearListener listener) {
        this.clearListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Index 2 is the right compound drawable, so the tap check runs only while the button is
        // shown. The hit area is everything right of width minus right padding minus drawable
        // width; for example width 400, padding 16 and drawable 48 give x > 336. The event still
        // reaches super either way.
        if (getCompoundDrawables()[2] != null) {

            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getX() > getWidth() - getPaddingRight() - imgX.getBounds().right) {
                    setText("");
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * setText("") from the touch handler goes through this override. Text longer than 23
     * characters is cut to 23 and " ..." is appended, so 30 characters become 27. The listener
     * fires on any null or empty text, including clears made in code.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType bufferType) {
        if (text != null && text.length() > 23) {
            text = text.subSequence(0, 23) + " ...";
        }
        super.setText(text, bufferType);
        if (TextUtils.isEmpty(text)) {
            if (clearListener != null) {
                clearListener.onClear(this);
            }
        }
    }

    private void updateClearButton() {
        if (TextUtils.isEmpty(getText())) {
            removeClearButton();
        } else {
            Drawable[] drawables = getCompoundDrawables();
            // The side is the smaller of height and width minus twice the largest padding; for
            // example 120 high, 600 wide and max padding 16 give 88.
            if (!boundsSet && getHeight() > 0) {

                int height;
                if (getHeight() > getWidth()) {
                    height = getWidth();
                } else {
                    height = getHeight();
                }

                int padding = getMaxPadding() * 2;
                setClearDrawableBounds(height - padding, height - padding);
                setCompoundDrawablePadding(5);
            }
            setCompoundDrawables(drawables[0], drawables[1], imgX, drawables[3]);
        }
    }

    public void removeClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        if (!boundsSet && getHeight() > 0) {

            int height;
            if (getHeight() > getWidth()) {
                height = getWidth();
            } else {
                height = getHeight();
            }
            // This path subtracts the padding only once, so 120 high with padding 16 gives 104;
            // whichever method first runs with a nonzero height fixes the size.
            int padding = getMaxPadding();
            setClearDrawableBounds(height - (padding), height - (padding));
            setCompoundDrawablePadding(5);
        }
        // Only the right drawable is removed; the left, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
    }

    private int getMaxPadding() {
        ArrayList<Integer> paddingSizes = new ArrayList<>();
        paddingSizes.add(getPaddingTop());
        paddingSizes.add(getPaddingBottom());
        paddingSizes.add(getPaddingLeft());
        paddingSizes.add(getPaddingRight());
        int max = Collections.max(paddingSizes);
        return max;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Re-evaluates the button on every text change reported to this watcher.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateClearButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
