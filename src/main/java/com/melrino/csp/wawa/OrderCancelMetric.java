/*
 * Enumerates three metric fields of an OrderCancel event, the two session location fields plus
 * ctx_order_price, each returning its field name through BaseMetric.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.base.BaseMetric;
import com.melrino.csp.mask.FieldValueMask;

public enum OrderCancelMetric implements BaseMetric {
    session_location_lat("session_location_lat"),
    session_location_lon("session_location_lon"),
    ctx_order_price("ctx_order_price");

    private Class<? extends FieldValueMask> mask;
    private String fieldName;

    /**
     * Stores the field name argument, which matches the constant name in every case.
     */
    OrderCancelMetric(String fieldName) {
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
