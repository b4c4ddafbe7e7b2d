/*
 * Maps image status codes and names to enum constants: a static initializer builds two hash maps
 * once at class load, and the two getImageStatus overloads read them.
 */
package com.gallania.android.app.wawa_commons.helpers;

import java.util.HashMap;
import java.util.Map;

public enum ImageStatus {
    INACTIVE(1),
    ACTIVE(2);

    private Integer statusCode;

    public final Integer getStatusCode() {
        return statusCode;
    }

    public final void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }


    ImageStatus(Integer statusCode){
        this.setStatusCode(statusCode);
    }

    private static final Map<Integer, ImageStatus> lookupByCode
            = new HashMap<Integer, ImageStatus>();
    private static final Map<String, ImageStatus> lookupByName
            = new HashMap<String, ImageStatus>();

    static {
        for(ImageStatus imageStatus : ImageStatus.values()) {
            lookupByCode.put(imageStatus.getStatusCode(), imageStatus);
        }
        for(ImageStatus imageStatus : ImageStatus.values()) {
            lookupByName.put(imageStatus.name(), imageStatus);
        }

    }

    /**
     * Autoboxes the code for the map lookup; any code without a constant, such as 3, returns null.
     */
    public static ImageStatus getImageStatus(int code){
        return lookupByCode.get(code);
    }

    /**
     * Matches the exact constant name, so "ACTIVE" finds ACTIVE while "active" or null returns
     * null.
     */
    public static ImageStatus getImageStatus(String statusName){
        return lookupByName.get(statusName);
    }
}
