/*
 * Logs a user in with a username and password, using the guest token and the device id, and
 * returns the access object from the service.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.LoginRequestModel;
import com.gallania.android.app.models.PingFederateAccessObject;

public class WawaLoginRequest extends AppDefaultRetrofitSpiceRequest<PingFederateAccessObject, WawaMobileGatewayService> {

  // initialized in constructor
  private LoginRequestModel loginRequest;

  public WawaLoginRequest(String username, String password) {
    super(PingFederateAccessObject.class, WawaMobileGatewayService.class);
    loginRequest = new LoginRequestModel(username, password, getDeviceId());
  }

  @Override
  public PingFederateAccessObject loadDataFromNetwork() {

    // Replaces the device id captured at construction, so the body carries the value getDeviceId
    // returns when the request runs.
    loginRequest.setDeviceId(this.getDeviceId());


    return getService().login(getAuthToken(), loginRequest);

  }

  @Override
  public boolean isUserAccessTokenRequired() {
    return false;
  }

  @Override
  public boolean isGuestAccessTokenRequired() {
    return true;
  }

  @Override
  public boolean isDeviceIdRequired() {
    return true;
  }

}
