/*
 * Fetches the ordering images for one store using the auth token. It also holds the shared
 * date-time pattern that the ordering menu request uses to format its last-updated time.
 */
package com.gallania.android.app.server;

public class WawaGetOrderingImagesRequest extends AppDefaultRetrofitSpiceRequest<WawaMobileGatewayService.OrderingImagesResponse,WawaMobileGatewayService> {
    private String orderingStoreId;
    /**
     * A Joda-Time pattern: year-of-era, month, day, a literal T, then hours, minutes, seconds and
     * zone offset.
     */
    public static final String DATE_TIME_FORMAT = "YYYYMMdd'T'HHmmssZ";

    public WawaGetOrderingImagesRequest(String orderingStoreId) {
        super(WawaMobileGatewayService.OrderingImagesResponse.class, WawaMobileGatewayService.class);
        this.orderingStoreId = orderingStoreId;
    }

    @Override
    public WawaMobileGatewayService.OrderingImagesResponse loadDataFromNetwork() {

        return getService().getOrderingImages(getAuthToken(), orderingStoreId);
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
        return false;
    }
}
