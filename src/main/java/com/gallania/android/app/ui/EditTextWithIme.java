/*
 * An EditText that shows a clear icon at its right end and empties the text when a touch is
 * released over that icon. It also passes a released back key to an optional listener before the
 * input method handles it. The icon goes into the right compound drawable slot at construction and
 * again after each text change, while the other three slots are kept.
 */
package com.gallania.android.app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

public class EditTextWithIme extends EditText implements TextWatcher {
    /**
     * A Interface that can be applied to an EditTextWithIme to receive Back Key Events
     */
    public static interface BackButtonListener {
        public boolean onBackPressed(final int keyCode, final KeyEvent event);
    }

    /**
     * The system presence_offline drawable serves as the clear icon. setupClearIcon sets its
     * bounds to its intrinsic size, which setCompoundDrawables needs in order to draw it.
     */
    final Drawable clearIcon = getResources().getDrawable(android.R.drawable.presence_offline);
    private BackButtonListener backButtonListener = null;
    public EditTextWithIme(final Context context) {
        super(context);
        setupClearIcon();
    }

    public EditTextWithIme(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setupClearIcon();
    }

    public EditTextWithIme(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setupClearIcon();
    }

    private void setupClearIcon() {
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        updateCompoundDrawables();
    }

    private void updateCompoundDrawables() {
        // Rebuilds the compound drawables with the clear icon in slot 2 (right), keeping the left,
        // top and bottom drawables as they are.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearIcon, getCompoundDrawables()[3]);
    }

    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
        // Only the key-up of the back key is forwarded, so the listener runs once per press. The
        // listener's return value is ignored, and returning false lets the event go on to normal
        // back handling.
        if ((keyCode ==  KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && (backButtonListener != null)) {
            this.backButtonListener.onBackPressed(keyCode, event);
            return false;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

    public void setOnBackPressedListener(final BackButtonListener listener) {
        this.backButtonListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The base class handles the touch first, so cursor placement happens before the clear
        // check.
        boolean handled = super.dispatchTouchEvent(event);
        // Any non-null right drawable enables clearing, but the hit zone is measured with the
        // clear icon's width.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit zone is the strip running inward from the right padding by the icon's
                // width. For a 400 px view with 16 px right padding and a 48 px icon, any release
                // with x above 336 clears the text.
                boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth());

                if (tappedX) {
                    setText("");
                }
            }
        }
        return handled;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) { }

    @Override
    public void afterTextChanged(final Editable s) { }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        updateCompoundDrawables();
    }
}
