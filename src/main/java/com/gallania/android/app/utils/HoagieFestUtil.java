/*
 * Supplies fest images and links: fest image URLs fall back to URLs stored in preferences, a gift
 * card image loads from a file or a drawable, and the rules URL is built from the auth base.
 */
package com.gallania.android.app.utils;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.Fest;
import com.gallania.android.app.models.ImageObject;

import java.io.File;

public class HoagieFestUtil {

    /**
     * Type codes accepted by getUrlFromFromHoagieFestData to choose which fest image URL to read.
     */
    public static final int TYPE_GIFT_CARD = 1;
    public static final int TYPE_CHECK_IN = 2;




    /**
     * Returns null for a null fest or an unknown type. For a known type it takes the fest's URL,
     * or the last value saved under the matching preference key when that URL is empty.
     */
    public static String getUrlFromFromHoagieFestData(int type, Fest festModel){
        String url = null;
        if(festModel != null) {
            switch (type){
                case TYPE_GIFT_CARD:
                    url = festModel.giftCardImgUrl;
                    if(TextUtils.isEmpty(url)){
                        AppInstanceStates instanceStates = AppInstanceStates.getAppInstanceStates();
                        url = instanceStates.getPrefString(R.string.key_hoagiefest_last_giftcard_url);
                    }
                    break;
                case TYPE_CHECK_IN:
                    url = festModel.checkInIconImgUrl;
                    if(TextUtils.isEmpty(url)){
                        AppInstanceStates instanceStates = AppInstanceStates.getAppInstanceStates();
                        url = instanceStates.getPrefString(R.string.key_hoagiefest_last_check_in_icon_url);
                    }
                    break;
            }

        }
        return url;
    }

    /**
     * Does nothing without an image view. A null file loads the default drawable, boxed as an
     * Integer; the same drawable is also the loader's placeholder.
     */
    public static void updateGiftCardImage(Context context, ImageView imageView, File file, @DrawableRes int defaultDrawable) {
        if(imageView == null)
            return;

        ImageObject imageObject = new ImageObject();
        if(file == null){
            imageObject.setImageObject(Integer.valueOf(defaultDrawable));
        } else {
            imageObject.setImageObject(file);
        }
        ImageUtil.loadImage(context, imageView, imageObject, defaultDrawable);

    }

    public static String getFestRulesUrl(@NonNull Context context) {
        // Appends the rules path from resources to the auth base URL.
        return AppInstanceStates.getAppInstanceStates().getAuthUrlBase() + context.getResources().getString(R.string.hoagiefest_sixteen_official_rules_url);
    }
}
