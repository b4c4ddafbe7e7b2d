/*
 * Models a menu event whose type name and URI are constants. Its typed accessors restrict keys to
 * MenuActionAttribute and MenuActionMetric and forward every call unchanged to the base event
 * class.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.CSPBaseEvent;

public class MenuAction extends CSPBaseEvent {

    /**
     * This overloads, rather than overrides, the inherited getter, because the parameter type is
     * different.
     */
    public Object getAttribute(MenuActionAttribute attribute) {
        return super.getAttribute(attribute);
    }

    public void setAttribute(MenuActionAttribute attribute, Object value) {
        super.setAttribute(attribute, value);
    }

    public Object getMetric(MenuActionMetric metric) {
        return super.getMetric(metric);
    }

    public void setMetric(MenuActionMetric metric, Object value) {
        super.setMetric(metric, value);
    }


    @Override
    public String getEventType() {
        return "MenuAction";
    }

    @Override
    public String getEventTypeUri() {
        return "http://events.example/schema/event/store/MenuAction";
    }
}
