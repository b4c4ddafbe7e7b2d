package com.melrino.csp.property;

import com.melrino.csp.mask.FieldValueMask;

/**
 * Interface used by all CSPMessageProperty linked types.
 *
 *
 */
public interface CSPMessageProperty {

    /**
     * @return Name of the property that this enum represents
     */
    String getPropertyName();

    /**
     * @return Class that extends FieldValueMask to be used in masking.
     */
    Class<? extends FieldValueMask> getMask();


    /**
     * Gets whether the property is a part of the Event Body.
     *
     * @return Whether the property is an event property.
     */
    boolean isEventProperty();

    /**
     * Gets whether the property is a part of the Event URI.
     *
     * @return Whether the property is an event URI property.
     */
    boolean isEventUriProperty();
}
