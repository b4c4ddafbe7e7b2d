/*
 * Buys a virtual gift card through the payment service and returns the card model. Every purchase
 * detail is copied into one PurchaseGiftCardModel at construction: threshold and amount go through
 * setters, and the other fields are assigned directly. The request declares that it needs a user
 * access token only.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.VirtualGiftCardModel;

public class WawaPurchaseVirtualGCRequest extends AppDefaultRetrofitSpiceRequest<VirtualGiftCardModel, PaymentService> {

    private PaymentService.PurchaseGiftCardModel purchaseGiftCardModel = new PaymentService.PurchaseGiftCardModel();

    public WawaPurchaseVirtualGCRequest(String customerId, String threshold, String amount, String creditCardId,
                                        boolean isAutoReload) {
        super(VirtualGiftCardModel.class, PaymentService.class);

        purchaseGiftCardModel.customerId = customerId;
        purchaseGiftCardModel.setThreshold(threshold);
        purchaseGiftCardModel.setAmount(amount);
        purchaseGiftCardModel.creditCardId = creditCardId;
        // The threshold is stored even when isAutoReload is false, and the flag is sent exactly as
        // given.
        purchaseGiftCardModel.autoReload = isAutoReload;
    }

    @Override
    public VirtualGiftCardModel loadDataFromNetwork() {
        return getService().purchaseGiftCard(getAuthToken(), purchaseGiftCardModel);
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
