/*
 * Enumerates four metric fields of a ManageCard event: session_location_lat, session_location_lon,
 * ctx_added_value and ctx_giftcard_balance. Each one exposes its field name through BaseMetric.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.base.BaseMetric;
import com.melrino.csp.mask.FieldValueMask;

public enum ManageCardMetric implements BaseMetric {
    session_location_lat("session_location_lat"),
    session_location_lon("session_location_lon"),
    ctx_added_value("ctx_added_value"),
    ctx_giftcard_balance("ctx_giftcard_balance");

    private Class<? extends FieldValueMask> mask;
    private String fieldName;

    /**
     * Stores the given field name, which equals the constant name for all four constants.
     */
    ManageCardMetric(String fieldName) {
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
