/*
 * Handles the result of a rewards request for the home screen. On success it stores the reward
 * container in the shared application state and, for up to five rewards, starts a separate
 * offer-options request through the activity's spice manager. Each response is put into
 * userOfflineOffers under its reward id, and non-empty offer lists also go to a StoreOffersTask.
 * Failures at either level are only logged through the activity with a tag-prefixed message.
 */
package com.gallania.android.app.activities;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.models.OfferModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaGetOfferOptionsRequest;
import com.gallania.android.app.server.WawaMobileGatewayService;
import com.gallania.android.app.tasks.StoreOffersTask;

import java.util.ArrayList;

final class WawaHomeActivity$8 implements RequestListener {
    final WawaHomeActivity homeActivity;

    WawaHomeActivity$8(WawaHomeActivity wawahomeactivity) {
        this.homeActivity = wawahomeactivity;
    }

    @Override
    public final void onRequestSuccess(final Object result) {
        WawaMobileGatewayService.RewardTransactionContainer rewardsmodel =
            (WawaMobileGatewayService.RewardTransactionContainer) result;
        // Nothing is stored or fetched when the application state or its customer id is missing,
        // since every follow-up request needs that id.
        if (this.homeActivity.appInstanceStates != null
                && this.homeActivity.appInstanceStates.getPfObject().customerID != null) {
            this.homeActivity.appInstanceStates.userRewards = rewardsmodel;
            new ArrayList<OfferModel>();
            // Fetch offer options for at most the first five rewards
            final int rewardsNum =
                ((rewardsmodel.rewards.size() <= 5) ? rewardsmodel.rewards.size() : 5);
            // With 8 rewards, rewardsNum is 5 and the loop covers indices 0 to 4; with 3 it covers
            // 0 to 2; with none it does not run.
            for (int c = 0; c < rewardsNum; ++c) {
                final WawaMobileGatewayService.RewardTransaction transaction = rewardsmodel.rewards.get(c);
                WawaGetOfferOptionsRequest req =
                    new WawaGetOfferOptionsRequest(this.homeActivity.appInstanceStates.getPfObject().customerID, transaction.rewardID);
                // The requests run independently, so responses can arrive in any order. Each
                // listener captures its own transaction, so every result is filed under the right
                // reward id.
                this.homeActivity.wawaSpiceManager
                    .execute(req, null, -1L,
                        new AppDefaultRequestListener(this.homeActivity) {
                            @Override
                            public final void onRequestSuccess(final Object result) {
                                WawaMobileGatewayService.OfferOptionsResponse resp = (WawaMobileGatewayService.OfferOptionsResponse) result;
                                // The entry is written even when resp.rewards is null or empty;
                                // only the persisting step below is skipped.
                                homeActivity.appInstanceStates.userOfflineOffers.put(transaction.rewardID, resp.rewards);
                                if (resp.rewards != null && !resp.rewards.isEmpty()) {
                                    StoreOffersTask storeOffersTask = new StoreOffersTask(homeActivity, AppInstanceStates.getAppInstanceStates().getPfObject().customerID);
                                    OfferModel[] offerModels = new OfferModel[resp.rewards.size()];
                                    // toArray fills the array presized to the list, which is then
                                    // passed as the task's parameters.
                                    storeOffersTask.execute(resp.rewards.toArray(offerModels));
                                }
                            }

                            @Override
                            public final void onRequestFailure(final SpiceException exception) {
                                homeActivity.logCrittercismException(homeActivity.getTag() + ": GetOfferOptions:Failed");
                            }
                        });
            }
        }
    }

    @Override
    public final void onRequestFailure(final SpiceException exception) {
        this.homeActivity.logCrittercismException(this.homeActivity.getTag() + ": updateGiftcards:failed");
    }
}
