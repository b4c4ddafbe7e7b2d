package com.melrino.csp.mask;

/**
 * The GenderFieldValueMask class masks male values as Q and female values as H.
 *
 *
 */
public class GenderFieldValueMask extends FieldValueMask {

    @Override
    public String maskValue(Object value) {
        // Upper-casing makes the match case-insensitive; a null value throws here.
        String unmaskedValue = value.toString().toUpperCase();
        String maskedValue = "";

        if ("M".equals(unmaskedValue) || "MALE".equals(unmaskedValue)) {
            maskedValue = "Q";
        } else if ("F".equals(unmaskedValue) || "FEMALE".equals(unmaskedValue)) {
            maskedValue = "H";
        }

        // Any other value, including ones with spaces around them, returns an empty string.
        return maskedValue;
    }
}
