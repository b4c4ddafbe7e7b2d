/*
 * Serializable response holding an optional list of reward containers; the getter returns the
 * stored list itself, which may be null.
 */
package com.gallania.android.app.models;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

public class WawaGetFlatRewardsResponse implements Serializable {

    @Nullable
    protected List<OfferModel.Container> rewards;

    @Nullable
    public List<OfferModel.Container> getRewards() {
        return rewards;
    }

    public void setRewards(@Nullable List<OfferModel.Container> rewards) {
        this.rewards = rewards;
    }
}
