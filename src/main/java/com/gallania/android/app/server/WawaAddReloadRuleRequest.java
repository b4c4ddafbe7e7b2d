/*
 * Saves an automatic reload rule for a gift card through the payment service, authenticated with
 * the user token. The constructor assembles the whole nested GiftcardReloadRule body, and
 * loadDataFromNetwork only sends it.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.models.StatusModel;

public class WawaAddReloadRuleRequest extends
        AppDefaultRetrofitSpiceRequest<StatusModel, PaymentService> {
    private PaymentService.GiftcardReloadRule giftcardReloadRule = new PaymentService.GiftcardReloadRule();

    public WawaAddReloadRuleRequest(
            String customerID, String giftCardID,String fdcGiftCardID, String reloadThreshold,
            String reloadAmount, String creditCardID, boolean isAutoReloadSuspended) {
        super(StatusModel.class, PaymentService.class);
        giftcardReloadRule.customerID = customerID;
        giftcardReloadRule.giftCardID = giftCardID;
        giftcardReloadRule.fdcGiftCardID = fdcGiftCardID;
        giftcardReloadRule.reloadRule = new PaymentService.ReloadRule();
        // String.valueOf on a String argument returns it unchanged, but a null threshold or amount
        // becomes the text "null" instead of staying null.
        giftcardReloadRule.reloadRule.reloadThreshold = String.valueOf(reloadThreshold);
        giftcardReloadRule.reloadRule.reloadAmount = String.valueOf(reloadAmount);
        giftcardReloadRule.reloadRule.creditCardID = creditCardID;
        // Defaults to ACTIVE; passing isAutoReloadSuspended as true stores SUSPENDED instead.
        GiftcardModel.AutoReloadEnum autoReloadEnum = GiftcardModel.AutoReloadEnum.ACTIVE;
        if (isAutoReloadSuspended) {
            autoReloadEnum = GiftcardModel.AutoReloadEnum.SUSPENDED;
        }
        giftcardReloadRule.reloadRule.setAutoReload1(autoReloadEnum);
        // Set explicitly so the new rule is sent with no reload status of its own.
        giftcardReloadRule.reloadRule.reloadStatus = null;
    }

    @Override
    public StatusModel loadDataFromNetwork() {
        return getService().addReloadRule(getAuthToken(),giftcardReloadRule);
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
