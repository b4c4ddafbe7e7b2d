/*
 * Defines the fixed set of message-level properties for this package. Each property carries its
 * name and two flags, exposed through CSPMessageProperty, that say whether it belongs in the event
 * body or in the event URI.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.mask.FieldValueMask;
import com.melrino.csp.property.CSPMessageProperty;

public enum CSPWawaMessageProperty implements CSPMessageProperty {

    timestamp("timestamp") ,
    organizationId("organizationId"),
    cognitoIdentityID("cognitoIdentityID"),
    entityId("entityId"),
    eventTypeUri("eventTypeUri", false, true),
    eventData("eventData", true, false);

    private Class<? extends FieldValueMask> mask;
    private boolean eventProperty = false;
    private boolean eventUriProperty = false;
    private String propertyName;

    /**
     * This constructor leaves both flags false, so timestamp, organizationId, cognitoIdentityID
     * and entityId are neither event nor URI properties.
     */
    CSPWawaMessageProperty(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * Calls the name-only constructor first and then overrides the flags. As a result,
     * eventTypeUri sets only the URI flag and eventData sets only the body flag.
     */
    CSPWawaMessageProperty(String propertyName,
                              boolean eventProperty,
                              boolean eventUriProperty) {
        this(propertyName);
        this.eventProperty = eventProperty;
        this.eventUriProperty = eventUriProperty;
    }

    @Override
    public final String getPropertyName() {
        return propertyName;
    }

    @Override
    public final Class<? extends FieldValueMask> getMask() {
        return mask;
    }


    @Override
    public final boolean isEventProperty() {
        return eventProperty;
    }

    @Override
    public final boolean isEventUriProperty() {
        return eventUriProperty;
    }

}
