/*
 * Looks up one gift card reload rule. The constructor fills a GiftcardReloadRule with the customer
 * id, card number, fdc card id and fdc rule id. loadDataFromNetwork sends that same object as the
 * query body to PaymentService and returns the rule the service sends back.
 */
package com.gallania.android.app.server;

public class WawaGetAutoReloadRuleRequest extends AppDefaultRetrofitSpiceRequest<PaymentService.GiftcardReloadRule, PaymentService> {

    /**
     * Built once per request and reused as the body; it has the same type as the result.
     */
    private PaymentService.GiftcardReloadRule reloadRuleData = new PaymentService.GiftcardReloadRule();


    public WawaGetAutoReloadRuleRequest(String customerId, String giftcardNumber, String fdcGiftCardId, String fdrReloadRuleId) {
        super(PaymentService.GiftcardReloadRule.class, PaymentService.class);

        reloadRuleData.customerID = customerId;
        reloadRuleData.fdcGiftCardID = fdcGiftCardId;
        reloadRuleData.giftCardID = giftcardNumber;
        reloadRuleData.fdcReloadRuleID = fdrReloadRuleId;
    }

    @Override
    public PaymentService.GiftcardReloadRule loadDataFromNetwork() {

        return getService().getReloadRule(getAuthToken(), reloadRuleData);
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
