/*
 * Models a logout event with a constant type name and type URI. Its typed accessors narrow keys to
 * LogoutAttribute and LogoutMetric and delegate each call unchanged to the base event class.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.CSPBaseEvent;

public class Logout extends CSPBaseEvent {

    /**
     * This is an overload of the inherited getter, not an override, since the parameter type
     * differs.
     */
    public Object getAttribute(LogoutAttribute attribute) {
        return super.getAttribute(attribute);
    }

    public void setAttribute(LogoutAttribute attribute, Object value) {
        super.setAttribute(attribute, value);
    }

    public Object getMetric(LogoutMetric metric) {
        return super.getMetric(metric);
    }

    public void setMetric(LogoutMetric metric, Object value) {
        super.setMetric(metric, value);
    }


    @Override
    public String getEventType() {
        return "Logout";
    }

    @Override
    public String getEventTypeUri() {
        return "http://events.example/schema/event/store/Logout";
    }
}
