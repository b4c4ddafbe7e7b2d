/*
 * Carries a sweepstakes id and an opt-in choice. The no-argument constructor defaults to opted out
 * with id -1, and the other constructor takes the id first and then the flag.
 */
package com.gallania.android.app.models;

public class PostSweepstakesOptInModel {
    public boolean optIn;
    public long sweepstakesId;

    public PostSweepstakesOptInModel() {
        this.optIn = false;
        this.sweepstakesId = -1;
    }

    public PostSweepstakesOptInModel(long sweepstakesId, boolean optIn) {
        this.sweepstakesId = sweepstakesId;
        this.optIn = optIn;
    }

    public boolean isOptIn() {
        return optIn;
    }

    public void setOptIn(boolean optIn) {
        this.optIn = optIn;
    }

    public long getSweepstakesId() {
        return sweepstakesId;
    }

    public void setSweepstakesId(long sweepstakesId) {
        this.sweepstakesId = sweepstakesId;
    }
}
