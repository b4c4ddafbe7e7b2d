/*
 * Finishes the purchase started in BuyCardActivity.addCreditCard. On success it records an
 * analytics event with the card amount, opens CardAddedActivity with the amount as a string extra
 * and closes the form. On failure it re-enables continue, reports the error and also closes the
 * form.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.melrino.csp.wawa.ManageCard;
import com.melrino.csp.wawa.ManageCardAttribute;
import com.melrino.csp.wawa.ManageCardMetric;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.utils.GiftCardUtil;
import com.gallania.android.app.utils.Utils;

final class GiftCardPurchaseListener implements GiftCardUtil.VirtualGiftCardListener {
    final BuyCardActivity activity;

    GiftCardPurchaseListener(BuyCardActivity activity) {
        this.activity = activity;
    }

    public final void requestSuccess(Object response) {

        AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
            @NonNull
            @Override
            public WawaCSPEvent makeMessage() {
                WawaCSPEvent event = new WawaCSPEvent(ManageCard.class);

                event.setAttribute(ManageCardAttribute.ctx_screen_name, "Manage Cards");
                event.setAttribute(ManageCardAttribute.ctx_category, "Manage Card");
                event.setAttribute(ManageCardAttribute.ctx_label, "Add Gift Card");
                // The amount is sent as a whole-number metric, for example 25.
                event.setMetric(ManageCardMetric.ctx_added_value, Integer.valueOf(activity.cardAmount));

                return event;
            }
        });

        activity.hideNetworkLoadingDialog();

        Intent intent = new Intent(activity, CardAddedActivity.class);
        // Passed as a string, for example "25", while BuyCardActivity reads its own amount extra
        // as an int.
        intent.putExtra("extra_card_amount", Integer.toString(activity.cardAmount));

        activity.startActivity(intent);
        activity.finish();
    }

    public final void requestFailure(SpiceException error) {
        activity.btnContinue.setEnabled(true);
        activity.hideNetworkLoadingDialog();
        Utils.handleSpiceException(activity, error, null);
        activity.finish();
    }
}
