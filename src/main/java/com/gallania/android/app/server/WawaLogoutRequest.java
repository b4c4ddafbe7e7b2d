/*
 * Logs a customer out, passing the access and refresh tokens, the customer id and the device id
 * text as separate arguments, and returns the raw Retrofit response.
 */
package com.gallania.android.app.server;

import retrofit.client.Response;

public class WawaLogoutRequest extends AppDefaultRetrofitSpiceRequest<Response, WawaMobileGatewayService> {

  private String customerId;

  public WawaLogoutRequest(String customerId) {
    super(Response.class, WawaMobileGatewayService.class);
    this.customerId = customerId;
  }

  @Override
  public Response loadDataFromNetwork() {

    // A fresh empty Object is passed as the body argument; nothing else from the request goes into
    // it.
    Object emptyBody = new Object();
    Response response = getService().logout(getAccessToken(), getRefreshToken(), this.customerId,
        getDeviceIdStr(), emptyBody);

    return response;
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

}
