/*
 * Enumerates three metric fields of a RedeemOffer event, session_location_lat,
 * session_location_lon and ctx_offer_value, each returning its field name through BaseMetric.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.base.BaseMetric;
import com.melrino.csp.mask.FieldValueMask;

public enum RedeemOfferMetric implements BaseMetric {
    session_location_lat("session_location_lat"),
    session_location_lon("session_location_lon"),
    ctx_offer_value("ctx_offer_value");

    private Class<? extends FieldValueMask> mask;
    private String fieldName;

    /**
     * The stored field name matches the constant name for all three constants.
     */
    RedeemOfferMetric(String fieldName) {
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
