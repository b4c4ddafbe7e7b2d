/*
 * Reactivates a gift card's reload rule by sending it to the payment service's updateReloadRule
 * call with status ACTIVE. The constructor builds a GiftcardReloadRule that holds the card ids and
 * a nested ReloadRule with threshold, amount, credit card, rule id and status. loadDataFromNetwork
 * sends it with a user access token.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.StatusModel;

public class WawaResurrectReloadRuleRequest extends AppDefaultRetrofitSpiceRequest<StatusModel, PaymentService> {

    private PaymentService.GiftcardReloadRule giftcardReloadRule = new PaymentService.GiftcardReloadRule();

    public WawaResurrectReloadRuleRequest(String customerID, String giftCardID, String fdcGiftCardID,
                                          String fdcReloadRuleID, String reloadThreshold, String reloadAmount, String creditCardID) {
        super(StatusModel.class, PaymentService.class);

        giftcardReloadRule.customerID = customerID;
        giftcardReloadRule.giftCardID = giftCardID;
        giftcardReloadRule.fdcGiftCardID = fdcGiftCardID;


        giftcardReloadRule.reloadRule = new PaymentService.ReloadRule();
        // String.valueOf returns a non-null String unchanged, but turns a null argument into the
        // text "null" rather than null. The same holds for the amount on the next line, so a null
        // threshold is sent as "null".
        giftcardReloadRule.reloadRule.reloadThreshold = String.valueOf(reloadThreshold);
        giftcardReloadRule.reloadRule.reloadAmount = String.valueOf(reloadAmount);
        giftcardReloadRule.reloadRule.creditCardID = creditCardID;
        giftcardReloadRule.reloadRule.fdcReloadRuleID = fdcReloadRuleID;

        giftcardReloadRule.reloadRule.reloadStatus = "ACTIVE";
        giftcardReloadRule.reloadRule.setAutoReload1(null);
    }

    @Override
    public StatusModel loadDataFromNetwork() {
        return getService().updateReloadRule(getAuthToken(), giftcardReloadRule);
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
