package com.melrino.csp.mask;

/**
 * The FieldValueMask is an abstract base class all masks used for fields must extend.
 *
 *
 */
public abstract class FieldValueMask {

    /**
     * Mask a field value.
     *
     * @param value Value to be masked.
     * @return Masked field value.
     */
    public abstract String maskValue(Object value);
}
