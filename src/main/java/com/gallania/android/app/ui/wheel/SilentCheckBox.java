/*
 * A CheckBox subclass whose three constructors and whose setVisibility and requestLayout overrides
 * all hand straight to CheckBox, so it behaves as a plain CheckBox.
 */
package com.gallania.android.app.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class SilentCheckBox extends CheckBox {

	public SilentCheckBox(Context context) {
		super(context);
	}

	public SilentCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SilentCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
	}
}
