/*
 * Fetches preview images for one image group. It is the only request here whose flags all return
 * false and whose service call takes no auth token.
 */
package com.gallania.android.app.server;

public class WawaGetPreviewImagesRequest extends AppDefaultRetrofitSpiceRequest<WawaMobileGatewayService.OrderingImagesResponse,WawaMobileGatewayService> {
    /**
     * The empty-string default is replaced by whatever the constructor receives, including null.
     */
    private String imageGroupId = "";

    public WawaGetPreviewImagesRequest(String imageGroupId) {
        super(WawaMobileGatewayService.OrderingImagesResponse.class, WawaMobileGatewayService.class);
        this.imageGroupId = imageGroupId;
    }

    @Override
    public WawaMobileGatewayService.OrderingImagesResponse loadDataFromNetwork() {
        return getService().getPreviewImages(imageGroupId);
    }

    @Override
    public boolean isUserAccessTokenRequired() {
        return false;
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
