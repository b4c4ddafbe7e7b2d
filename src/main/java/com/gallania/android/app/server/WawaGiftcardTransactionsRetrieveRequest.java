/*
 * Retrieves the transaction history of one gift card for a customer using the user token, limited
 * to a record count given at construction. The three stored values go to the service as separate
 * arguments, and its response is returned unchanged.
 */
package com.gallania.android.app.server;

public class WawaGiftcardTransactionsRetrieveRequest extends
        AppDefaultRetrofitSpiceRequest<WawaMobileGatewayService.TransactionsResponse, WawaMobileGatewayService> {

    public WawaGiftcardTransactionsRetrieveRequest (String customerId, String cardId, int numberOfRecord) {
        super(WawaMobileGatewayService.TransactionsResponse.class, WawaMobileGatewayService.class);
        this.giftCardId = cardId;
        this.count = numberOfRecord;
        this.customerId = customerId;
    }

    public enum GiftcardTransactionRange {
        all,
        latest
    }

    private String customerId;
    private String giftCardId;
    /**
     * It starts at 0, but the only constructor always overwrites it with numberOfRecord.
     */
    private int count = 0;

  @Override
  public WawaMobileGatewayService.TransactionsResponse loadDataFromNetwork() {
      WawaMobileGatewayService.TransactionsResponse transactions = getService().getGiftcardTransactions(
                getAuthToken(),
              this.customerId,
                this.giftCardId,
                this.count);

    return transactions;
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
