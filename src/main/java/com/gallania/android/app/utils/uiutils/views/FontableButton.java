/*
 * Gives a Button a typeface taken from its FontableButton styleable attributes through
 * UiUtil.setCustomFont. Every constructor applies the font after the superclass has finished
 * building the view. The code-only constructor passes null attributes, so a font is applied there
 * only if the configured FontStylesInterface supplies defaults.
 */
package com.gallania.android.app.utils.uiutils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.gallania.android.app.R;
import com.gallania.android.app.utils.uiutils.UiUtil;

/**
 * Makes the text's font customizable.<br>
 * 
 * Usage example:
 * 
 * <pre>
 * <code>
 * <com.gallania.android.app.utils.uiutils.views.FontableButton
 * android:id="@+id/do_this_button"
 * style="@style/ButtonStyleCustomFont.Light"
 * android:layout_width="0dp"
 * android:layout_height="wrap_content"
 * android:layout_margin="1dp"
 * android:layout_weight="1"
 * android:text="@string/do_this"
 * app:fontStyleCustomFont="PT_Sans-Web-Regular.ttf" />
 * </code>
 * </pre>
 * 
 */
public class FontableButton extends Button {

	public FontableButton(Context context) {
		super(context);
		applyCustomFont(context, null);
	}

	public FontableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyCustomFont(context, attrs);
	}

	public FontableButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyCustomFont(context, attrs);
	}

    private void applyCustomFont(Context context, AttributeSet attrs) {
        // The styleable's indexes must line up with what UiUtil reads: index 0 for text style, 1
        // for font name and 2 for font ordinal.
        UiUtil.setCustomFont(this, context, attrs, R.styleable.FontableButton);
    }
}
