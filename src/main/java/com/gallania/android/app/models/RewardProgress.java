/*
 * Holds a reward progress snapshot and passes it between Android components as a Parcelable. Spend
 * figures and the update time are kept as strings, alongside a count of rewards to redeem.
 */
package com.gallania.android.app.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * RewardProgress object holding rewards progress information
 */
public class RewardProgress implements Parcelable{

    public String rewardSpendID;
    public String spendTowardsReward;
    public String spendTowardsThreshold;
    public String spendThreshold;
    public String lifeTimeSpendBalance;
    public String lastUpdated;
    public int rewardsToRedeem;

    public RewardProgress() { }

    /**
     * Parcelable constructor
     */
    public RewardProgress(Parcel parcel) {
        // Reads fields in the same order writeToParcel writes them; changing one side without the
        // other shifts every later value.
        rewardSpendID           = parcel.readString();
        spendTowardsReward      = parcel.readString();
        spendTowardsThreshold   = parcel.readString();
        spendThreshold          = parcel.readString();
        lifeTimeSpendBalance    = parcel.readString();
        lastUpdated             = parcel.readString();
        rewardsToRedeem         = parcel.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rewardSpendID);
        dest.writeString(spendTowardsReward);
        dest.writeString(spendTowardsThreshold);
        dest.writeString(spendThreshold);
        dest.writeString(lifeTimeSpendBalance);
        dest.writeString(lastUpdated);
        dest.writeInt(rewardsToRedeem);
    }

    /**
     * Required by Parcelable; newArray only allocates an empty array of the given size.
     */
    public static final Creator<RewardProgress> CREATOR = new Creator<RewardProgress>() {

        public final RewardProgress createFromParcel(Parcel source) { return new RewardProgress(source); }

        public final RewardProgress[] newArray(int size) {
            return new RewardProgress[size];
        }
    };
}
