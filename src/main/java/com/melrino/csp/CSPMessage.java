/*
 * Builds a message whose keys are the constants of the CSPMessageProperty enum passed to the
 * constructor. Setting the constant flagged as the event property stores the event and also sets
 * "eventTypeUri". Other values are masked when their constant has a mask, then stored as strings.
 */
package com.melrino.csp;

import com.melrino.csp.base.BaseMessage;
import com.melrino.csp.property.CSPMessageProperty;

public class CSPMessage extends BaseMessage {

	private Class<? extends CSPMessageProperty> eventClass;

	public CSPMessage(Class<? extends CSPMessageProperty> eventClass) {
		this.eventClass = eventClass;
	}

	@Override
	public String getEventProperty() {

		// getEnumConstants returns null when eventClass is not an enum. If several constants are
		// flagged, the first wins.
		for (CSPMessageProperty property : this.eventClass.getEnumConstants()) {
			if (property.isEventProperty())
				return property.getPropertyName();
		}

		return null;
	}

	private CSPMessageProperty findPropertyByName(String propertyName) {
		CSPMessageProperty[] properties = this.eventClass
				.getEnumConstants();
		int length = properties.length;
		for (int i = 0; i < length; ++i) {
			CSPMessageProperty property = properties[i];
			// Matches on toString(), which is the constant's name unless overridden, not on
			// getPropertyName.
			if (propertyName.equals(property.toString()))
				return property;
		}

		return null;
	}

	public void setProperty(String propertyName, Object value) {

		// An unknown name yields null, and the next call then throws NullPointerException at
		// isEventProperty.
		setProperty(findPropertyByName(propertyName), value);
	}


	public void setProperty(CSPMessageProperty propertyKey, Object value) {

		if (propertyKey.isEventProperty()) {
			// The value must be a CSPBaseEvent, or a ClassCastException is thrown.
			CSPBaseEvent event = (CSPBaseEvent) value;
			setEvent(event);

			setProperty(findPropertyByName("eventTypeUri"),
					event.getEventTypeUri());

		} else {
			if (propertyKey.getMask() != null) {
				try {
					value = propertyKey.getMask().newInstance().maskValue(value)
							.toString();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}

			setBaseProperty(propertyKey.getPropertyName(), value.toString());
		}
	}

}
