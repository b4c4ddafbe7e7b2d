/*
 * Asks the gateway service for locations around a latitude and longitude, capped at a result count
 * that defaults to 10. Coordinates and count can be changed by the setters before the request
 * runs, because loadDataFromNetwork reads them only at that point.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.LocationModel;

public class WawaGetlocationsRequest extends AppDefaultRetrofitSpiceRequest<LocationModel.Container, WawaMobileGatewayService> {

  private double latitude = 0;
  private double longitude = 0;
  private int count = 10;

  public WawaGetlocationsRequest(double lat, double lon) {
    super(LocationModel.Container.class, WawaMobileGatewayService.class);
    latitude = lat;
    longitude = lon;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public int getCount () {
      return this.count;
  }

  public void setCount(int countner) {
      this.count = countner;
  }

  public void setLatLong(double lat, double lon) {
    latitude = lat;
    longitude = lon;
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
    return false;
  }

    @Override
  public LocationModel.Container loadDataFromNetwork() {
    // Returns null without calling the service when count is zero or negative, or when either
    // coordinate is exactly 0; a request built with lat 0 and lon 12.5 yields null rather than a
    // network call.
    if (count > 0 && latitude != 0 && longitude != 0){
        return getService().listLocations(getAuthToken(),
                count, latitude, longitude);
    }

    return null;
  }
}
