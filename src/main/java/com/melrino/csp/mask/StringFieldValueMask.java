package com.melrino.csp.mask;

/**
 * StringFieldValueMask class masks the field by converting each character to its character code followed by a dash.
 *
 */
public class StringFieldValueMask extends FieldValueMask {

    @Override
    public String maskValue(Object value) {
        StringBuffer maskedField = new StringBuffer();

        for (int i=0; i < value.toString().length(); i++) {
            // Each UTF-16 char becomes its decimal code and a dash, so "Ab" gives "65-98-".
            maskedField.append((int) value.toString().charAt(i) + "-");
        }

        return maskedField.toString();
    }
}
