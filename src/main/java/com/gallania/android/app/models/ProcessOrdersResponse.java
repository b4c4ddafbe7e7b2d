/*
 * Order-processing response that adds a store number and a status to the inherited error list
 * wrapper. It turns the status into a success flag and the inherited error code into an
 * ErrorMapping.
 */
package com.gallania.android.app.models;

import com.gallania.android.app.wawa_commons.helpers.error.ErrorMapping;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderErrorListWrapper;

public class ProcessOrdersResponse extends OrderErrorListWrapper {

    public static ProcessOrdersResponse fromError(String error) {
        ProcessOrdersResponse response = new ProcessOrdersResponse();
        return response;
    }

    private static final String SUCCESS_STRING = "processed";
    private String storeNumber;
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStoreNumber() {
        return storeNumber;
    }

    public void setStoreNumber(String storeNumber) {
        this.storeNumber = storeNumber;
    }

    public boolean isSuccess() {
        // Matches "processed" ignoring case; a null status gives false.
        return SUCCESS_STRING.equalsIgnoreCase(getStatus());
    }

    public ErrorMapping getMappedError() {
        ErrorMapping mapping = ErrorMapping.getFromCode(getError());
        return mapping;
    }

}
