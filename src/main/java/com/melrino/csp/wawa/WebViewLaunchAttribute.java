/*
 * Lists the three attribute keys that WebViewLaunch accepts: screen name, label and URL. Each
 * constant supplies an identical field name through BaseAttribute.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.base.BaseAttribute;
import com.melrino.csp.mask.FieldValueMask;

public enum WebViewLaunchAttribute implements BaseAttribute {
	ctx_screen_name("ctx_screen_name"),
	ctx_label("ctx_label"),
	ctx_url("ctx_url");

	private String fieldName;
	private Class<? extends FieldValueMask> mask;

	private WebViewLaunchAttribute(String fieldName) {
		this.fieldName = fieldName;
	}

	@Override
	public final String getFieldName() {
		return this.fieldName;
	}

	@Override
	public final Class<? extends FieldValueMask> getMask() {
		return this.mask;
	}

}
