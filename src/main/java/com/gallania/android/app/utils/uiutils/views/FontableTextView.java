/*
 * Gives a TextView a typeface taken from its FontableTextView styleable attributes through
 * UiUtil.setCustomFont. Every constructor runs applyCustomFont after super, so the chosen typeface
 * overrides the one set from the base style. With no attributes, as in the code-only constructor,
 * the font changes only if the configured FontStylesInterface supplies defaults.
 */
package com.gallania.android.app.utils.uiutils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gallania.android.app.R;
import com.gallania.android.app.utils.uiutils.UiUtil;

/**
 * Makes the text's font customizable. <br>
 * 
 * Usage example:
 * 
 * <pre>
 * <code>
 * <com.gallania.android.app.utils.uiutils.views.FontableTextView
 * android:id="@+id/user_label"
 * android:layout_width="124dp"
 * android:layout_height="match_parent"
 * android:layout_gravity="center_vertical"
 * android:maxLines="1"
 * android:paddingLeft="8dp"
 * android:singleLine="true"
 * android:text="@string/user_captcha"
 * android:textColor="#1c448b"
 * android:textSize="14sp"
 * app:fontStyleCustomFont="PT_Sans-Web-Regular.ttf" />
 * </code>
 * </pre>
 * 
 */
public class FontableTextView extends TextView {

    public FontableTextView(Context context) {
        super(context);
        applyCustomFont(context, null);
    }

    public FontableTextView(Context context, AttributeSet attrs) {
       super(context, attrs);
       applyCustomFont(context, attrs);
    }

    public FontableTextView(Context context, AttributeSet attrs, int defStyle) {
       super(context, attrs, defStyle);
       applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        // Inside layout preview tools isInEditMode is true, so asset fonts are not loaded and the
        // preview shows the default typeface.
        if (!this.isInEditMode()) {
            // The styleable has to put text style at index 0, font name at 1 and font ordinal at
            // 2, because UiUtil reads those positions.
            UiUtil.setCustomFont(this, context, attrs, R.styleable.FontableTextView);
        }
    }
}
