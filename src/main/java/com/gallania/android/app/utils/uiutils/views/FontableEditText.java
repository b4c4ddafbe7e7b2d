/*
 * Gives an EditText a typeface taken from its FontableEditText styleable attributes through
 * UiUtil.setCustomFont. Each constructor calls applyCustomFont only after super has built the
 * view, so the typeface set here replaces the one from the base style. The code-only constructor
 * passes null attributes, so any font there comes only from FontStylesInterface defaults.
 */
package com.gallania.android.app.utils.uiutils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.gallania.android.app.R;
import com.gallania.android.app.utils.uiutils.UiUtil;

/**
 * Makes the text's font customizable. <br>
 * 
 * Usage example:
 * 
 * <pre>
 * <code>
 * <com.gallania.android.app.utils.uiutils.views.FontableEditText
 * android:id="@+id/edt_summary"
 * android:layout_width="match_parent"
 * android:layout_height="0dp"
 * android:layout_weight="1"
 * android:background="#0000"
 * android:gravity="top"
 * android:hint="@string/hint_summary"
 * android:inputType="textMultiLine"
 * android:textSize="14sp"
 * app:fontStyleCustomFont="PT_Sans-Web-Regular.ttf" />
 * </code>
 * </pre>
 * 
 */
public class FontableEditText extends EditText {

    public FontableEditText(Context context) {
        super(context);
        applyCustomFont(context, null);
    }

    public FontableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public FontableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        // isInEditMode is true inside layout preview tools, where loading asset fonts is skipped
        // and the default typeface stays.
        if (!this.isInEditMode()) {
            // UiUtil reads index 0 as text style, 1 as font name and 2 as font ordinal, so the
            // styleable must declare them in that order.
            UiUtil.setCustomFont(this, context, attrs, R.styleable.FontableEditText);
        }
    }
}
