/*
 * Holds one sweepstakes entry with a type, image and check-in URLs, and a last-update date. Each
 * has...Update method returns true only when its URL field is non-null and non-empty, because
 * TextUtils.isEmpty treats null and "" alike.
 */
package com.gallania.android.app.models;

import android.text.TextUtils;

public class Fest {
	public static final String TYPE_HOAGIEFEST = "HOAGIE FEST";
	public static final String TYPE_FOOTBALL = "FOOTBALL";

	public Long sweepstakesId;
	public String festType;
	public String giftCardImgUrl;
	public String checkInUrl;
	public String lastUpdatedDate;
	public String checkInIconImgUrl;


    /**
     * Flag to update the gift card image
     */
    public boolean hasGiftCardImageUpdate() {
        return !TextUtils.isEmpty(this.giftCardImgUrl);
    }

	public boolean hasCheckInUrlUpdate() {
        return !TextUtils.isEmpty(this.checkInUrl);
    }

	public boolean hasCheckInIconImageUpdate() {
        return !TextUtils.isEmpty(this.checkInIconImgUrl);
    }
}
