/*
 * Loads the combined home and menu data for a customer. At run time it reads a stored date from
 * default shared preferences, under the key named by a string resource. It then sends the auth
 * token, the device id as a string, the app version name, the customer id and that date in one
 * gateway call, which is why this request needs a device id.
 */
package com.gallania.android.app.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.CompositeResponseObject;

public class WawaGetHomeDataRequest extends AppDefaultRetrofitSpiceRequest<CompositeResponseObject, WawaMobileGatewayService> {
	public String customerID;
	public Context mCtx;
	public String date;

	public WawaGetHomeDataRequest(String customerID, Context ctx) {
		super(CompositeResponseObject.class, WawaMobileGatewayService.class);

		this.customerID = customerID;
		this.mCtx = ctx;
	}

	@Override
	public CompositeResponseObject loadDataFromNetwork() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
		// Yields the empty string, not null, when no date has been stored yet.
		String date = preferences.getString(mCtx.getString(R.string.key_hoagiefest_since_date),"");

		return getService().getHomeAndMenuData(getAuthToken(), String.valueOf(getDeviceId()), AppInstanceStates.getAppInstanceStates()
				.getVersionName(), customerID,date);
	}

	@Override
	public boolean isUserAccessTokenRequired() {
		return true;
	}

	@Override
	public boolean isGuestAccessTokenRequired() {
		return false;
	}

	@Override
	public boolean isDeviceIdRequired() {
		return true;
	}
}
