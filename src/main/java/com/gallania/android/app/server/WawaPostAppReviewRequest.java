/*
 * Posts a customer's app review to the mobile gateway with the user access token and returns the
 * gateway's status.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.PostCustomerReviewData;
import com.gallania.android.app.models.StatusModel;

public class WawaPostAppReviewRequest extends AppDefaultRetrofitSpiceRequest<StatusModel, WawaMobileGatewayService> {
    /**
     * Package-private and sent as the request body exactly as passed in; the caller is responsible
     * for filling it.
     */
    PostCustomerReviewData reviewData;

    public WawaPostAppReviewRequest(PostCustomerReviewData reviewData) {
        super(StatusModel.class, WawaMobileGatewayService.class);
        this.reviewData = reviewData;
    }


    @Override
    public StatusModel loadDataFromNetwork() {
        return getService().postCustomerReview(getAuthToken(), reviewData);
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
