/*
 * Enumerates the two metric fields of a FeedbackAction, session_location_lat and
 * session_location_lon, each exposing its stored field name through BaseMetric.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.base.BaseMetric;
import com.melrino.csp.mask.FieldValueMask;

public enum FeedbackActionMetric implements BaseMetric {
    session_location_lat("session_location_lat") ,
    session_location_lon("session_location_lon");

    private Class<? extends FieldValueMask> mask;
    private String fieldName;

    /**
     * The field name comes from the argument rather than name(), though the two match for every
     * constant here.
     */
    FeedbackActionMetric(String fieldName) {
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
