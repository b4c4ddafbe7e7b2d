package com.gallania.android.app;

import android.support.annotation.Nullable;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.models.OfferStatusModel;
import com.gallania.android.app.models.WawaGetFlatRewardsResponse;
import com.gallania.android.app.server.WawaGetFlatRewardsRequest;

public class RewardManager {

    public static final String TAG = RewardManager.class.getCanonicalName();

    protected static RewardManager instance;
    /**
     * This will be null until being set by server data request.
     */
    WawaGetFlatRewardsResponse flatRewards;

    /**
     * Created lazily on first call; the protected constructor allows subclasses.
     */
    public static RewardManager getInstance() {
        if (instance == null) {
            instance = new RewardManager();
        }
        return instance;
    }

    protected RewardManager() {
    }

    /**
     * Get flat rewards.
     *
     * @return the currently cached value, possibly null
     * @see #getFlatRewards(boolean, CallbackInterface)
     */
    @Nullable
    public WawaGetFlatRewardsResponse getFlatRewards() {
        return getFlatRewards(false, null);
    }

    /**
     * Get flat rewards.
     *
     * @param forceUpdate if true, will request the data from the server to get new values, even if the instance has already been set
     *                    (otherwise, returns old data if it exists)
     * @return the currently cached value, possibly null
     * @see #getFlatRewards(boolean, CallbackInterface)
     */
    @Nullable
    public WawaGetFlatRewardsResponse getFlatRewards(boolean forceUpdate) {
        return getFlatRewards(forceUpdate, null);
    }

    /**
     * Get flat rewards.
     *
     * @param forceUpdate if true, will request the data from the server to get new values, even if the instance has already been set
     *                    (otherwise, returns old data if it exists)
     * @param callback    will be called when the server request succeeds or fails
     * @return the currently cached value, possibly null
     */
    @Nullable
    public WawaGetFlatRewardsResponse getFlatRewards(boolean forceUpdate, @Nullable final CallbackInterface callback) {
        // A request is sent only when nothing is cached or forceUpdate is set. Either way this
        // returns the current cache at once; fresh data arrives later, signalled through the
        // callback.
        if (flatRewards == null || forceUpdate) {
            SpiceManager manager = AppInstanceStates.getAppInstanceStates().wawaSpiceManager;
            // With no spice manager, no request is sent and the callback is never called.
            if (manager != null) {
                WawaGetFlatRewardsRequest request = new WawaGetFlatRewardsRequest(AppInstanceStates.getAppInstanceStates().getPfObject().customerID);
                if (!manager.isStarted()) manager.start(AppInstanceStates.getAppInstanceStates());
                manager.execute(request, null, -1L, new RequestListener<WawaGetFlatRewardsResponse>() {
                    @Override
                    public void onRequestSuccess(WawaGetFlatRewardsResponse wawaGetFlatRewardsResponse) {
                        // A null success body becomes an empty response, so the cache turns
                        // non-null and later calls without forceUpdate stop requesting.
                        if (wawaGetFlatRewardsResponse == null) {
                            wawaGetFlatRewardsResponse = new WawaGetFlatRewardsResponse();
                        }
                        flatRewards = wawaGetFlatRewardsResponse;
                        if (callback != null) {
                            callback.onRewardDataUpdated(true);
                        }
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        // A failure leaves any previously cached value in place.
                        if (callback != null) {
                            callback.onRewardDataUpdated(false);
                        }
                    }
                });
            }
        }
        return flatRewards;
    }

    /*
     * Notified when reward data or offer status changes.
     */
    public interface CallbackInterface {
        /**
         * Receives true after a successful fetch and false after a failed one.
         */
        void onRewardDataUpdated(boolean updated_ok);

        void onOfferStatusChanged(@Nullable OfferStatusModel result);
    }

    /**
     * No-op implementation, so callers override only the methods they need.
     */
    public static class SimpleCallbackInterface implements CallbackInterface {

        @Override
        public void onRewardDataUpdated(boolean updated_ok) {
        }

        @Override
        public void onOfferStatusChanged(@Nullable OfferStatusModel result) {
        }
    }
}
