/*
 * Models a card-management event with a constant type name and URI. Its typed accessors accept
 * only ManageCardAttribute and ManageCardMetric keys and pass them unchanged to the inherited
 * base-event methods.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.CSPBaseEvent;

public class ManageCard extends CSPBaseEvent {

    /**
     * Because the parameter type differs from the inherited one, this overloads the base getter
     * instead of overriding it.
     */
    public Object getAttribute(ManageCardAttribute attribute) {
        return super.getAttribute(attribute);
    }

    public void setAttribute(ManageCardAttribute attribute, Object value) {
        super.setAttribute(attribute, value);
    }

    public Object getMetric(ManageCardMetric metric) {
        return super.getMetric(metric);
    }

    public void setMetric(ManageCardMetric metric, Object value) {
        super.setMetric(metric, value);
    }


    @Override
    public String getEventType() {
        return "ManageCard";
    }

    @Override
    public String getEventTypeUri() {
        return "http://events.example/schema/event/store/ManageCard";
    }
}
