package com.gallania.android.app.models;

/**
 * Body of the process-orders call: the store the customer has arrived at and the customer whose
 * orders it should process.
 */
public class ProcessOrdersRequestModel {

    public String storeNumber;
    public String customerId;

    public ProcessOrdersRequestModel(String storeNumber, String customerId) {
        this.storeNumber = storeNumber;
        this.customerId = customerId;
    }

    public String getStoreNumber() {
        return storeNumber;
    }

}
