/*
 * Activates an fdc account with an activation code, the user token and the device id. The customer
 * id and the code are copied into the shared body only inside loadDataFromNetwork. setDeviceId
 * fills in the device id, so the body is complete only if setDeviceId runs before the request
 * executes.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.FdcActivateStatusModel;

public class WawaFDCAccountActivate extends
        AppDefaultRetrofitSpiceRequest<FdcActivateStatusModel, WawaMobileGatewayService> {

    WawaMobileGatewayService.FdcActivateData activateData = new WawaMobileGatewayService.FdcActivateData();
    private String customerId;
    private String activationCode;

    public WawaFDCAccountActivate(String customerId, String activationCode) {
        super(FdcActivateStatusModel.class, WawaMobileGatewayService.class);

        this.customerId = customerId;
        this.activationCode = activationCode;
    }

    @Override
    public FdcActivateStatusModel loadDataFromNetwork() {
        activateData.customerID = customerId;
        // Setting these fields here rather than in the constructor means they are rewritten on
        // every execution.
        activateData.fdcActivationCode = activationCode;

        return getService().activateFdcAccount(getAuthToken(), activateData);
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
        // The id is read back from the base class and stored as a decimal string.
        activateData.deviceID = String.valueOf(getDeviceId());
    }
}
