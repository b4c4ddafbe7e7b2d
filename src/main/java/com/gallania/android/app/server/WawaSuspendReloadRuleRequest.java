/*
 * Suspends a gift card's reload rule through the payment service's suspendReloadRule call. The
 * constructor fills a GiftcardReloadRule with customer and card ids and a nested ReloadRule
 * carrying threshold, amount, credit card, rule id and status SUSPENDED. loadDataFromNetwork sends
 * it with a user access token.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.StatusModel;

public class WawaSuspendReloadRuleRequest extends AppDefaultRetrofitSpiceRequest<StatusModel, PaymentService> {

    private PaymentService.GiftcardReloadRule giftcardReloadRule = new PaymentService.GiftcardReloadRule();

    public WawaSuspendReloadRuleRequest(String reloadStatus, String reloadDate, String customerID, String giftCardID, String fdcGiftCardID,
                                        String reloadThreshold, String amount, String creditCardID, String fdcReloadRuleId) {
        super(StatusModel.class, PaymentService.class);

        giftcardReloadRule.customerID = customerID;
        giftcardReloadRule.giftCardID = giftCardID;
        giftcardReloadRule.fdcGiftCardID = fdcGiftCardID;

        giftcardReloadRule.reloadRule = new PaymentService.ReloadRule();

        // String.valueOf passes a non-null string through unchanged but turns a null threshold or
        // amount into the text "null".
        giftcardReloadRule.reloadRule.reloadThreshold = String.valueOf(reloadThreshold);
        giftcardReloadRule.reloadRule.reloadAmount = String.valueOf(amount);
        giftcardReloadRule.reloadRule.creditCardID = creditCardID;

        giftcardReloadRule.reloadRule.reloadStatus = "SUSPENDED";
        giftcardReloadRule.reloadRule.fdcReloadRuleID = fdcReloadRuleId;
        giftcardReloadRule.reloadRule.setAutoReload1(null);
    }

    @Override
    public StatusModel loadDataFromNetwork() {
        return getService().suspendReloadRule(getAuthToken(), giftcardReloadRule);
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
