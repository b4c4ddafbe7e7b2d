/*
 * Gives Register events typed access to the CSPBaseEvent field storage: the getters and setters
 * accept only RegisterAttribute and RegisterMetric keys, and the two overrides supply the event's
 * type name and schema URI.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.CSPBaseEvent;

public class Register extends CSPBaseEvent {
		
	public Object getAttribute(RegisterAttribute attribute){
		return super.getAttribute(attribute);
	}

	public void setAttribute(RegisterAttribute attribute, Object value){
		super.setAttribute(attribute, value);
	}
	
	public Object getMetric(RegisterMetric metric){
		return super.getMetric(metric);
	}

	public void setMetric(RegisterMetric metric, Object value){
		super.setMetric(metric, value);
	}
	
	@Override
	public String getEventType() {
		return "Register";
	}
	
	@Override
	public String getEventTypeUri() {
		return "http://events.example/schema/event/client/Register";
	}
	
}
