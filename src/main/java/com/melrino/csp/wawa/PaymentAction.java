/*
 * Models a payment event with a constant type name and type URI. Its typed accessors accept only
 * PaymentActionAttribute and PaymentActionMetric keys and delegate each call unchanged to the
 * inherited base-event methods.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.CSPBaseEvent;

public class PaymentAction extends CSPBaseEvent {

    /**
     * This is an overload of the inherited getter, not an override, because the parameter type
     * differs.
     */
    public Object getAttribute(PaymentActionAttribute attribute) {
        return super.getAttribute(attribute);
    }

    public void setAttribute(PaymentActionAttribute attribute, Object value) {
        super.setAttribute(attribute, value);
    }

    public Object getMetric(PaymentActionMetric metric) {
        return super.getMetric(metric);
    }

    public void setMetric(PaymentActionMetric metric, Object value) {
        super.setMetric(metric, value);
    }


    @Override
    public String getEventType() {
        return "PaymentAction";
    }

    @Override
    public String getEventTypeUri() {
        return "http://events.example/schema/event/store/PaymentAction";
    }
}
