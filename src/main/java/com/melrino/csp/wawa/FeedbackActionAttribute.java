/*
 * Enumerates the four attribute fields a FeedbackAction can carry. Each one holds a field name
 * equal to its constant name and is read through BaseAttribute.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.base.BaseAttribute;
import com.melrino.csp.mask.FieldValueMask;

public enum FeedbackActionAttribute implements BaseAttribute {
    ctx_screen_name("ctx_screen_name") ,
    ctx_category("ctx_category") ,
    ctx_store_id("ctx_store_id") ,
    ctx_feedback_text("ctx_feedback_text");

    private Class<? extends FieldValueMask> mask;
    private String fieldName;

    /**
     * The name is stored explicitly, so renaming a constant would not change what getFieldName
     * returns.
     */
    FeedbackActionAttribute(String fieldName) {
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
