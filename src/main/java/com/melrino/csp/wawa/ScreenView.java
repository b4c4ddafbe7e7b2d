/*
 * Gives ScreenView events typed access to the CSPBaseEvent storage. Its overloads take only
 * ScreenViewAttribute and ScreenViewMetric keys, so other keys fail to compile, and the overrides
 * return the event's type name and URI.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.CSPBaseEvent;

public class ScreenView extends CSPBaseEvent {

	public Object getAttribute(ScreenViewAttribute attribute) {
		return super.getAttribute(attribute);
	}

	public void setAttribute(ScreenViewAttribute attribute, Object value) {
		super.setAttribute(attribute, value);
	}

	public Object getMetric(ScreenViewMetric metric) {
		return super.getMetric(metric);
	}

	public void setMetric(ScreenViewMetric metric, Object value) {
		super.setMetric(metric, value);
	}

	@Override
	public String getEventType() {
		return "ScreenView";
	}

	@Override
	public String getEventTypeUri() {
		return "http://events.example/schema/event/client/ScreenView";
	}

}
