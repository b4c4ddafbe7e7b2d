/*
 * Requests a new fdc activation for a customer using the user token and the device id. The body is
 * filled in two places: the customer id at execution time and the device id whenever setDeviceId
 * is called, so setDeviceId must come first for the body to carry it.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.StatusModel;

public class WawaFDCResendActivation extends
        AppDefaultRetrofitSpiceRequest<StatusModel, WawaMobileGatewayService> {

    WawaMobileGatewayService.FdcResendData resendData = new WawaMobileGatewayService.FdcResendData();
    private String customerId;


    public WawaFDCResendActivation(String customerId) {
        super(StatusModel.class, WawaMobileGatewayService.class);

        this.customerId = customerId;

    }

    @Override
    public StatusModel loadDataFromNetwork() {
        // The field is rewritten on each run from the id given to the constructor.
        resendData.customerID = customerId;
        return getService().resendFdcActivation(getAuthToken(), resendData);
    }

    @Override
    public boolean isUserAccessTokenRequired() {
        return true;
    }

    @Override
    public boolean isGuestAccessTokenRequired() {
        return false;
    }

    @Override
    public boolean isDeviceIdRequired() {
        return true;
    }

    @Override
    public void setDeviceId(long deviceId) {
        super.setDeviceId(deviceId);
        // The device id is stored as a decimal string read back from the base class.
        resendData.deviceID = String.valueOf(getDeviceId());
    }
}
