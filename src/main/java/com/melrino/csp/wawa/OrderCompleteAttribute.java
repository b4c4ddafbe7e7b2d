/*
 * Enumerates the five attribute fields of an OrderComplete event, ctx_screen_name, ctx_category,
 * ctx_label, ctx_flow and ctx_store_id, each exposed by name through BaseAttribute.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.base.BaseAttribute;
import com.melrino.csp.mask.FieldValueMask;

public enum OrderCompleteAttribute implements BaseAttribute {
    ctx_screen_name("ctx_screen_name"),
    ctx_category("ctx_category"),
    ctx_label("ctx_label"),
    ctx_flow("ctx_flow"),
    ctx_store_id("ctx_store_id");

    private Class<? extends FieldValueMask> mask;
    private String fieldName;

    /**
     * getFieldName returns this explicitly stored name rather than the constant's name().
     */
    OrderCompleteAttribute(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public final String getFieldName() {
        return fieldName;
    }

    @Override
    public final Class<? extends FieldValueMask> getMask() {
        return mask;
    }
}
