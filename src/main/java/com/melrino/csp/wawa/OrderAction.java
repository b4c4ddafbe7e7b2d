/*
 * Models an order event with a constant type name and type URI. Its typed accessors accept only
 * OrderActionAttribute and OrderActionMetric keys and delegate each call to the base event.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.CSPBaseEvent;

public class OrderAction extends CSPBaseEvent {

    /**
     * Since its parameter type differs, this is an overload of the inherited getter, not an
     * override.
     */
    public Object getAttribute(OrderActionAttribute attribute) {
        return super.getAttribute(attribute);
    }

    public void setAttribute(OrderActionAttribute attribute, Object value) {
        super.setAttribute(attribute, value);
    }

    public Object getMetric(OrderActionMetric metric) {
        return super.getMetric(metric);
    }

    public void setMetric(OrderActionMetric metric, Object value) {
        super.setMetric(metric, value);
    }

    @Override
    public String getEventType() {
        return "OrderAction";
    }

    @Override
    public String getEventTypeUri() {
        return "http://events.example/schema/event/store/OrderAction";
    }
}
