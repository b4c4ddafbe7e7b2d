/*
 * Lists the three attribute keys that ScreenView accepts: screen name, category and label. Each
 * constant supplies an identical field name through BaseAttribute.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.base.BaseAttribute;
import com.melrino.csp.mask.FieldValueMask;

public enum ScreenViewAttribute implements BaseAttribute {
	ctx_screen_name("ctx_screen_name"),
	ctx_category("ctx_category"),
	ctx_label("ctx_label");

	private String fieldName;
	private Class<? extends FieldValueMask> mask;

	private ScreenViewAttribute(String fieldName) {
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
