/*
 * Retrieves a customer's loyalty transactions from the mobile gateway, sorted and capped at a
 * limit, and optionally filtered to a single gift card. The constructor fixes the customer and the
 * limit. The gift card, sort order and rewards-only flag must be set before the request executes,
 * because loadDataFromNetwork reads those fields only when it runs. A user access token is
 * required; a guest token and a device id are not.
 */
package com.gallania.android.app.server;

public class WawaLoyaltyTransactionRetrieveRequest extends AppDefaultRetrofitSpiceRequest<WawaMobileGatewayService.LoyaltyTransactionContainer, WawaMobileGatewayService> {
    private String customerId;
    private String giftcardId;

    /**
     * False unless setRewardsOnly is called, and sent on every call either way.
     */
    private boolean rewardsOnly;
    public String[] dateRangeStr = {"last year", "last 30 days", "last 6 months", "all"};
    private WawaMobileGatewayService.SortType sortType;
    private WawaMobileGatewayService.FilterType filterType;
    private WawaMobileGatewayService.FilterValueDateRange filterValueDateRange;
    private Integer limit;

    public WawaLoyaltyTransactionRetrieveRequest(String customerId, int limit) {
        super(WawaMobileGatewayService.LoyaltyTransactionContainer.class, WawaMobileGatewayService.class);
        this.customerId = customerId;
        this.filterValueDateRange = WawaMobileGatewayService.FilterValueDateRange.all;
        this.limit = limit;
    }

    public void setGiftcardId(String giftcardId) {
        this.giftcardId = giftcardId;
    }

    public void setSortType(WawaMobileGatewayService.SortType sortType) {
        this.sortType = sortType;
    }

    @Override
    public WawaMobileGatewayService.LoyaltyTransactionContainer loadDataFromNetwork() {
        WawaLoyaltyTransactionRetrieveRequest.this.getClass().getCanonicalName();
        WawaMobileGatewayService.LoyaltyTransactionContainer res = new WawaMobileGatewayService.LoyaltyTransactionContainer();

        // A missing sort falls back to date and is written back to the field, so running the same
        // request again keeps it.
        if (sortType == null) sortType = WawaMobileGatewayService.SortType.date;
        // Without a gift card, both the filter type and the filter value go out as null. With one,
        // the filter type is the name giftCard and the value is the card id.
        if (giftcardId == null) {
            filterType = null;
            res = getService().getLoyaltyTransactions(getAuthToken(), customerId, null, null, sortType.name(), limit, rewardsOnly);
        } else {
            filterType = WawaMobileGatewayService.FilterType.giftCard;
            res = getService().getLoyaltyTransactions(getAuthToken(), customerId, filterType.name(), giftcardId, sortType.name(), limit, rewardsOnly);
        }

        return res;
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

    public void setRewardsOnly(boolean rewardsOnly) {
        this.rewardsOnly = rewardsOnly;
    }
}
