/*
 * Fetches one page of a customer's reward transactions from the gateway as a
 * RewardTransactionContainer. The constructor keeps the customer id and page number, and
 * loadDataFromNetwork sends both with the user access token.
 */
package com.gallania.android.app.server;

public class WawaRewardTransactionRetrieveRequest extends AppDefaultRetrofitSpiceRequest<WawaMobileGatewayService.RewardTransactionContainer, WawaMobileGatewayService> {

    private String customerId;
    private Integer pageNumber;

    public WawaRewardTransactionRetrieveRequest(String fromDate, String toDate, String customerId, int pageNumber) {
        super(WawaMobileGatewayService.RewardTransactionContainer.class, WawaMobileGatewayService.class);
        this.customerId = customerId;
        // The int page number is boxed to an Integer once here and is passed as is on each load.
        this.pageNumber = Integer.valueOf(pageNumber);
    }

    @Override
    public WawaMobileGatewayService.RewardTransactionContainer loadDataFromNetwork() {
        return getService().getRewardTransactions(getAuthToken(), customerId, pageNumber);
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
