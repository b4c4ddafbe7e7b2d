/*
 * Models an order-complete event with a constant type name and type URI. Its typed accessors take
 * only OrderCompleteAttribute and OrderCompleteMetric keys and pass each call unchanged to the
 * base event class.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.CSPBaseEvent;

public class OrderComplete extends CSPBaseEvent {

    /**
     * Because the parameter type differs, this overloads the inherited getter instead of
     * overriding it.
     */
    public Object getAttribute(OrderCompleteAttribute attribute) {
        return super.getAttribute(attribute);
    }

    public void setAttribute(OrderCompleteAttribute attribute, Object value) {
        super.setAttribute(attribute, value);
    }

    public Object getMetric(OrderCompleteMetric metric) {
        return super.getMetric(metric);
    }

    public void setMetric(OrderCompleteMetric metric, Object value) {
        super.setMetric(metric, value);
    }


    @Override
    public String getEventType() {
        return "OrderComplete";
    }

    @Override
    public String getEventTypeUri() {
        return "http://events.example/schema/event/store/OrderComplete";
    }
}
