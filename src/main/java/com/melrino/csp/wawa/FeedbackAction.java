/*
 * Models a feedback event with a constant type name and type URI. Its typed accessors accept only
 * FeedbackActionAttribute and FeedbackActionMetric keys and pass each call unchanged to the base
 * event.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.CSPBaseEvent;

public class FeedbackAction extends CSPBaseEvent {

    /**
     * This overloads rather than overrides the inherited getter, because its parameter type
     * differs.
     */
    public Object getAttribute(FeedbackActionAttribute attribute) {
        return super.getAttribute(attribute);
    }

    public void setAttribute(FeedbackActionAttribute attribute, Object value) {
        super.setAttribute(attribute, value);
    }

    public Object getMetric(FeedbackActionMetric metric) {
        return super.getMetric(metric);
    }

    public void setMetric(FeedbackActionMetric metric, Object value) {
        super.setMetric(metric, value);
    }


    @Override
    public String getEventType() {
        return "FeedbackAction";
    }

    @Override
    public String getEventTypeUri() {
        return "http://events.example/schema/event/store/FeedbackAction";
    }
}
