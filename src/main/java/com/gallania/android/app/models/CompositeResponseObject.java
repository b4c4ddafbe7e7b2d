/*
 * Gathers one server response for the customer in a single object. It covers profile and spend
 * figures, promotions, gift cards, message and reward counters, ordering details, timeouts,
 * grants, sweepstakes, fests, upgrade rules and an app-review flag. Nested types carry the parts.
 * TimeOuts and OrderingDetails default their numeric settings to -1 until the response supplies
 * them. PromoObject maps a numeric destination to an Activity class, and Sweepstakes moves through
 * Parcels and compares by id. Helpers marked JsonIgnore derive the active fest from the fests
 * list.
 */
package com.gallania.android.app.models;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.gson.Gson;
import com.gallania.android.app.activities.AccountRegistrationTypeActivity;
import com.gallania.android.app.activities.RewardsTransactionHistoryActivity;
import com.gallania.android.app.activities.WawaStoreFinder;
import com.gallania.android.app.activities.WawaWebviewActivity;
import com.gallania.android.app.wawa_commons.wrappers.menu.StoreWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompositeResponseObject {
    public static final String CUSTOMER_GRANT_ORDERING = "ordering";

    /**
     * Not initialized, so it is null when the response omits it. isFestActive and getFirstFest
     * handle that case.
     */
    public List<Fest> fests;

    public Sweepstakes sweepstakes;

    /** First Name of user */
    public String firstName;

    /** Last Name of user */
    public String lastName;

    public Long customerID;

    /** How much to spend to get next reward */
    public String spendTowardsReward;

    /** Total spend balance */
    public String lifeTimeSpendBalance;

    /**
     * Initialized empty, so a response without promotions leaves an empty list rather than null.
     */
    public ArrayList<PromoObject> promotions = new ArrayList<PromoObject>();

    /** Last update timestamp retrieved from server */
    public String lastUpdated;

    /** Spend threshold needed to unlock rewards */
    public String spendThreshold;

    /** spend towards the threshold */
    public String spendTowardsThreshold;

    public int giftcardMaxTotal;

    public int giftcardMaxVirtual;

    public boolean allowedToOrder;

    /**
     * Initialized empty for the same reason, so callers can iterate without a null check when no
     * gift cards are sent.
     */
    public ArrayList<GiftcardModel> giftCards = new ArrayList<GiftcardModel>();

    public int messagesUnread;
    public int messagesRead;

    public int rewardsSelected;
    public int rewardsRedeemed;
    public int rewardsOffered;

    /**
     * Promo banners for the anonymous home screen
     */
    public ArrayList<PromoObject> anonymousHomeScreenProms = new ArrayList<PromoObject>();

    /**
     * Created up front, as is timeouts below, so readers get the -1 defaults instead of null when
     * the response lacks these sections.
     */
    public OrderingDetails orderingDetails = new OrderingDetails();

    public TimeOuts timeouts = new TimeOuts();

    /**
     * Customer grants
     */
    public HashMap<String, Boolean> customerGrants;

    /**
     * Null until set or supplied by the response. Callers must check before calling
     * shouldShowUpgradeDialog on it.
     */
    protected AppUpgradeRequirements appUpgrade;

    public AppUpgradeRequirements getAppUpgrade() {
        return appUpgrade;
    }

    public void setAppUpgrade(AppUpgradeRequirements appUpgrade) {
        this.appUpgrade = appUpgrade;
    }

    /**
     * Public, yet also exposed through the accessor pair below, so it can be read or written
     * either way.
     */
    public boolean showCustomerAppReviewPopUp;

    public boolean isShowCustomerAppReviewPopUp() {
        return showCustomerAppReviewPopUp;
    }

    public void setShowCustomerAppReviewPopUp(boolean showCustomerAppReviewPopUp) {
        this.showCustomerAppReviewPopUp = showCustomerAppReviewPopUp;
    }


    /**
     * Returns a boxed Boolean that is never null: false when fests is null or empty. JsonIgnore
     * keeps Jackson from treating it as a property.
     */
    @JsonIgnore
    public Boolean isFestActive() {
        return fests != null && !fests.isEmpty();
    }

    @JsonIgnore
    public Fest getFirstFest() {
        // Null when no fest is active; otherwise the first element in list order.
        return isFestActive() ? fests.get(0) : null;
    }

    /**
     * Each timeout starts at NOT_SET (-1) and keeps it when the response leaves the field out, so
     * a reader can tell missing from zero.
     */
    public static class TimeOuts {
        public static final int NOT_SET = -1;

        private int fdcTimeout = NOT_SET;
        private int pingTimeout = NOT_SET;
        private int globalTimeout = NOT_SET;

        public int getFdcTimeout() {
            return fdcTimeout;
        }

        public void setFdcTimeout(int fdcTimeout) {
            this.fdcTimeout = fdcTimeout;
        }

        public int getPingTimeout() {
            return pingTimeout;
        }

        public void setPingTimeout(int pingTimeout) {
            this.pingTimeout = pingTimeout;
        }

        public int getGlobalTimeout() {
            return globalTimeout;
        }

        public void setGlobalTimeout(int globalTimeout) {
            this.globalTimeout = globalTimeout;
        }
    }

    public static class OrderingDetails {
        private int numberOfItems;
        private int totalNumberOfItems;
        /**
         * A boxed Boolean with no setter here. It stays null unless the response supplies it, and
         * the getter maps null to false.
         */
        private Boolean isReturnedCustomer;
        public StoreInfo store;
        public long orderId;

        /* Images for menu items caching */
        int imagesExpirationDays = -1;
        /**
         * Like the expiration days above, the cache size settings default to -1 when the response
         * lacks them.
         */
        int imagesCacheMaxSize = -1;
        int imagesCacheSizeToDelete = -1;

        public int getNumberOfItems() {
            return numberOfItems;
        }

        public void setNumberOfItems(int numberOfItems) {
            this.numberOfItems = numberOfItems;
        }

        public int getTotalNumberOfItems() {
            return totalNumberOfItems;
        }

        public void setTotalNumberOfItems(int totalNumberOfItems) {
            this.totalNumberOfItems = totalNumberOfItems;
        }

        public boolean getIsReturnedCustomer() {
            return isReturnedCustomer != null ? isReturnedCustomer : false;
        }

        public int getImagesExpirationDays() {
            return imagesExpirationDays;
        }

        public void setImagesExpirationDays(int imagesExpirationDays) {
            this.imagesExpirationDays = imagesExpirationDays;
        }

        public int getImagesCacheMaxSize() {
            return imagesCacheMaxSize;
        }

        public void setImagesCacheMaxSize(int imagesCacheMaxSize) {
            this.imagesCacheMaxSize = imagesCacheMaxSize;
        }

        public int getImagesCacheSizeToDelete() {
            return imagesCacheSizeToDelete;
        }

        public void setImagesCacheSizeToDelete(int imagesCacheSizeToDelete) {
            this.imagesCacheSizeToDelete = imagesCacheSizeToDelete;
        }

        public static class StoreInfo extends StoreWrapper {
            /**
             * Copies the listed store properties one by one through StoreWrapper setters. Any
             * property not listed keeps what the no-arg base state gives it, and a null argument
             * throws at the first getter.
             */
            public StoreInfo(StoreInfo storeInfo) {
                setAddressLine1(storeInfo.getAddressLine1());
                setAddressLine2(storeInfo.getAddressLine2());
                setCity(storeInfo.getCity());
                setCounty(storeInfo.getCounty());
                setGeofenceRadius(storeInfo.getGeofenceRadius());
                setLatitude(storeInfo.getLatitude());
                setLongitude(storeInfo.getLongitude());
                setName(storeInfo.getName());
                setStatus(storeInfo.getStatus());
                setStoreId(storeInfo.getStoreId());
                setStoreNumber(storeInfo.getStoreNumber());
                setZipCode(storeInfo.getZipCode());
            }

            public StoreInfo() {
            }

            @Override
            public String toString() {
                // Builds two lines: the first address line, then city, state and ZIP as "City, ST
                // ZIP". A null part prints as the text null, because StringBuilder.append writes
                // null that way.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(getAddressLine1()).append("\n")
                        .append(getCity()).append(", ").append(getState())
                        .append(" ").append(getZipCode());

                return stringBuilder.toString();
            }
        }
    }

    public static class PromoObject {
        public String promotionDesc;
        public String imgUrl;
        public String linkUrl;
        public int promotionID;

        /**
         * Holds an ordinal of PromoDestination and is resolved through fromOrdinal.
         */
        public int destinationScreen;

        /**
         * Constant order defines the mapping from stored numbers. Reordering or inserting
         * constants changes which Activity an existing number opens.
         */
        public enum PromoDestination {
            WEBVIEW(WawaWebviewActivity.class),
            REGISTRATION(AccountRegistrationTypeActivity.class),
            REWARDS(RewardsTransactionHistoryActivity.class),
            LOCATIONS(WawaStoreFinder.class);

            Class<? extends Activity> activityClass;

            PromoDestination(Class<? extends Activity> activityClass) {
                this.activityClass = activityClass;
            }

            public static PromoDestination fromOrdinal(int ordinal) {
                // Ordinal 2 gives REWARDS. Out-of-range values such as -1 or 7 fall back to
                // WEBVIEW instead of throwing.
                return ordinal >= 0 && ordinal < PromoDestination.values().length ? PromoDestination.values()[ordinal] : WEBVIEW;
            }

            public final Class<? extends Activity> getActivityClass() {
                return activityClass;
            }
        }

        @Override
        public String toString() {
            // Serializes the five fields with a fresh Gson each call. Null strings are left out,
            // since Gson skips nulls by default.
            return new Gson().toJson(this);
        }
    }

    public static class Sweepstakes implements Parcelable {
            /**
             * A new instance has id 0, not NO_ID, until the response or a setter sets it.
             */
            public static final long NO_ID = -1;

            long sweepstakesId;
            boolean optIn;
            int sweepstakesEntries;

            /**
             * Reads the id, then the opt-in flag as a byte, then the entry count, matching
             * writeToParcel.
             */
            protected Sweepstakes(Parcel in) {
                sweepstakesId = in.readLong();
                optIn = in.readByte() != 0;
                sweepstakesEntries = in.readInt();
            }

            public Sweepstakes() {

            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(sweepstakesId);
                // Gives the boolean a byte, 1 or 0, because the constructor reads it back with
                // readByte.
                dest.writeByte((byte) (optIn ? 1 : 0));
                dest.writeInt(sweepstakesEntries);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<Sweepstakes> CREATOR = new Creator<Sweepstakes>() {
                @Override
                public Sweepstakes createFromParcel(Parcel in) {
                    return new Sweepstakes(in);
                }

                @Override
                public Sweepstakes[] newArray(int size) {
                    return new Sweepstakes[size];
                }
            };

            public long getSweepstakesId() {
                return sweepstakesId;
            }

            public void setSweepstakesId(long sweepstakesId) {
                this.sweepstakesId = sweepstakesId;
            }

            public boolean isOptIn() {
                return optIn;
            }

            public void setOptIn(boolean optIn) {
                this.optIn = optIn;
            }

            public int getSweepstakesEntries() {
                return sweepstakesEntries;
            }

            public void setSweepstakesEntries(int sweepstakesEntries) {
                this.sweepstakesEntries = sweepstakesEntries;
            }

            @Override
            public boolean equals(final Object o) {
                // Equality uses the id alone. Two instances of the same sweepstakes with different
                // opt-in or entry counts are equal.
                return this == o || o instanceof Sweepstakes && ((Sweepstakes) o).sweepstakesId == sweepstakesId;
            }

            @Override
            public int hashCode() {
                // Folds the long id the way Long.hashCode does, so it agrees with equals. For
                // example, id 5 hashes to 5.
                return (int) (sweepstakesId ^ (sweepstakesId >>> 32));
            }
        }
}
