/*
 * Gives StoreCheckIn events typed access to the CSPBaseEvent storage. Getters and setters take
 * only StoreCheckInAttribute and StoreCheckInMetric keys and delegate to the superclass, while the
 * overrides name the event type and its URI.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.CSPBaseEvent;

public class StoreCheckIn extends CSPBaseEvent {

	public Object getAttribute(StoreCheckInAttribute attribute) {
		return super.getAttribute(attribute);
	}

	public void setAttribute(StoreCheckInAttribute attribute, Object value) {
		super.setAttribute(attribute, value);
	}

	public Object getMetric(StoreCheckInMetric metric) {
		return super.getMetric(metric);
	}

	public void setMetric(StoreCheckInMetric metric, Object value) {
		super.setMetric(metric, value);
	}

	@Override
	public String getEventType() {
		return "StoreCheckIn";
	}

	@Override
	public String getEventTypeUri() {
		return "http://events.example/schema/event/client/StoreCheckIn";
	}

}
