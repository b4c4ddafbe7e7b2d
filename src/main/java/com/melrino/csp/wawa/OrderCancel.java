/*
 * Models an order-cancel event with a constant type name and type URI. Its typed accessors accept
 * only OrderCancelAttribute and OrderCancelMetric keys and forward them unchanged to the base
 * event.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.CSPBaseEvent;

public class OrderCancel extends CSPBaseEvent {

    /**
     * Overloads the inherited getter rather than overriding it, because the parameter type
     * differs.
     */
    public Object getAttribute(OrderCancelAttribute attribute) {
        return super.getAttribute(attribute);
    }

    public void setAttribute(OrderCancelAttribute attribute, Object value) {
        super.setAttribute(attribute, value);
    }

    public Object getMetric(OrderCancelMetric metric) {
        return super.getMetric(metric);
    }

    public void setMetric(OrderCancelMetric metric, Object value) {
        super.setMetric(metric, value);
    }


    @Override
    public String getEventType() {
        return "OrderCancel";
    }

    @Override
    public String getEventTypeUri() {
        return "http://events.example/schema/event/store/OrderCancel";
    }
}
