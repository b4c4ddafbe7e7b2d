/*
 * Enumerates the five attribute fields of a RedeemOffer event: screen name, category,
 * ctx_offer_type, ctx_offer_exp and ctx_store_id. Each field is exposed by name through
 * BaseAttribute.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.base.BaseAttribute;
import com.melrino.csp.mask.FieldValueMask;

public enum RedeemOfferAttribute implements BaseAttribute {
    ctx_screen_name("ctx_screen_name"),
    ctx_category("ctx_category"),
    ctx_offer_type("ctx_offer_type"),
    ctx_offer_exp("ctx_offer_exp"),
    ctx_store_id("ctx_store_id");

    private Class<? extends FieldValueMask> mask;
    private String fieldName;

    /**
     * getFieldName returns this stored string, not the constant's name().
     */
    RedeemOfferAttribute(String fieldName) {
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
