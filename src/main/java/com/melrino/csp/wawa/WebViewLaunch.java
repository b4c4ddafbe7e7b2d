/*
 * Gives WebViewLaunch events typed access to the CSPBaseEvent storage. Its overloads accept only
 * WebViewLaunchAttribute and WebViewLaunchMetric keys and delegate to the superclass, and the
 * overrides return the type name and URI.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.CSPBaseEvent;

public class WebViewLaunch extends CSPBaseEvent {

	public Object getAttribute(WebViewLaunchAttribute attribute) {
		return super.getAttribute(attribute);
	}

	public void setAttribute(WebViewLaunchAttribute attribute, Object value) {
		super.setAttribute(attribute, value);
	}

	public Object getMetric(WebViewLaunchMetric metric) {
		return super.getMetric(metric);
	}

	public void setMetric(WebViewLaunchMetric metric, Object value) {
		super.setMetric(metric, value);
	}

	@Override
	public String getEventType() {
		return "WebViewLaunch";
	}

	@Override
	public String getEventTypeUri() {
		return "http://events.example/schema/event/client/WebViewLaunch";
	}

}
