/*
 * Lists the attribute keys that Register accepts: screen name, category, label and social
 * platform. Each constant carries a field name, which here equals the constant's own name, and
 * exposes it through BaseAttribute.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.base.BaseAttribute;
import com.melrino.csp.mask.FieldValueMask;

public enum RegisterAttribute implements BaseAttribute{
	ctx_screen_name("ctx_screen_name"),
	ctx_category("ctx_category"),
	ctx_label("ctx_label"),
	ctx_social_platform("ctx_social_platform");
	
	private String fieldName;
	private Class<? extends FieldValueMask> mask;

	private RegisterAttribute(String fieldName) {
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
