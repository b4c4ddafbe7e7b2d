/*
 * Loads guest home and menu data as one composite response, which needs the guest token and a
 * device id. loadDataFromNetwork reads a stored since-date from the default shared preferences. It
 * sends that date with the device id, the app version name and a null argument. unitTest instead
 * parses the embedded JSON constant into the same response type without any network call.
 */
package com.gallania.android.app.server;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.CompositeResponseObject;

import java.io.IOException;

public class WawaGuestHomeDataRequest
    extends AppDefaultRetrofitSpiceRequest<CompositeResponseObject, WawaMobileGatewayService> {

    /**
     * It is set from the activity passed to the constructor and used when the request runs, both
     * for the preference lookup and for the resource string naming the key.
     */
    private Context context = null;

    public WawaGuestHomeDataRequest(Activity activity) {
        super(CompositeResponseObject.class, WawaMobileGatewayService.class);

        context = activity;
    }

    public static final String jsonString = "{\"customerID\":1003189,\"firstName\":\"clx\",\"lastName\":\"TM\",\"spendTowardsReward\":0.0,  \"spendTowardsThreshold\":0.0,\"spendThreshold\":50.00,\"lifeTimeSpendBalance\":0.0,  \"lastUpdated\":\"2014-08-27T17:50:58+0000\",\"rewardsOffered\":5,\"rewardsSelected\":1,  \"rewardsRedeemed\":0,\"messagesUnread\":12,\"messagesRead\":6,  \"giftCards\":[{\"giftCardID\":640,\"balance\":310000.53,\"alias\":\"Santa's card\",\t\t          \"asOfDateTime\":\"2014-08-20T23:56:18+0000\"}],\"promotions\":[]}";

    @Override
    public CompositeResponseObject loadDataFromNetwork() {
        // When no date has been stored yet, the empty string is sent.
        String sinceDate = PreferenceManager.
                getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.key_hoagiefest_since_date),"");

        CompositeResponseObject compositeResponseObject = getService()
                .getHomeAndMenuData(getAuthToken(),
                        String.valueOf(getDeviceId()),
                        AppInstanceStates.getAppInstanceStates().getVersionName(),
                        null,
                        sinceDate);

        return  compositeResponseObject;
    }

    @Override
    public boolean isUserAccessTokenRequired() {
        return false;
    }

    @Override
    public boolean isGuestAccessTokenRequired() {
        return true;
    }

    @Override
    public boolean isDeviceIdRequired() {
        return true;
    }

    public CompositeResponseObject unitTest () {
        CompositeResponseObject response = null;

        // Any parse, mapping or I/O failure prints its stack trace and falls through to return
        // null, so callers must handle a null result.
        try {
            ObjectMapper objectMapper = new ObjectMapper();

            response =
                    objectMapper.readValue(jsonString, CompositeResponseObject.class);

            response.giftCards = response.giftCards;
            return  response;
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

}
