/*
 * Lists the attribute keys that StoreCheckIn accepts. These are the same four as Register plus
 * ctx_store_id. Each constant hands its identical field name to BaseAttribute.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.base.BaseAttribute;
import com.melrino.csp.mask.FieldValueMask;

public enum StoreCheckInAttribute implements BaseAttribute {
	ctx_screen_name("ctx_screen_name"),
	ctx_category("ctx_category"),
	ctx_label("ctx_label"),
	ctx_social_platform("ctx_social_platform"),
	ctx_store_id("ctx_store_id");

	private String fieldName;
	private Class<? extends FieldValueMask> mask;

	private StoreCheckInAttribute(String fieldName) {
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
