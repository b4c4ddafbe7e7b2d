/*
 * Models an offer-redemption event with a constant type name and type URI. Its typed accessors
 * accept only RedeemOfferAttribute and RedeemOfferMetric keys and forward each call unchanged to
 * the base event.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.CSPBaseEvent;

public class RedeemOffer extends CSPBaseEvent {

    /**
     * Since the parameter type differs, this overloads the inherited getter rather than overriding
     * it.
     */
    public Object getAttribute(RedeemOfferAttribute attribute) {
        return super.getAttribute(attribute);
    }

    public void setAttribute(RedeemOfferAttribute attribute, Object value) {
        super.setAttribute(attribute, value);
    }

    public Object getMetric(RedeemOfferMetric metric) {
        return super.getMetric(metric);
    }

    public void setMetric(RedeemOfferMetric metric, Object value) {
        super.setMetric(metric, value);
    }

    @Override
    public String getEventType() {
        return "RedeemOffer";
    }

    @Override
    public String getEventTypeUri() {
        return "http://events.example/schema/event/store/RedeemOffer";
    }
}
