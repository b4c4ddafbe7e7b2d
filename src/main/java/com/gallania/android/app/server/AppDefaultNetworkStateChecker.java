/*
 * Reports the network as available only when RoboSpice's base check passes and the access object
 * is absent or unexpired. A missing or expired object first triggers updateAccessToken(null), and
 * the object is read again afterwards.
 */
package com.gallania.android.app.server;

import android.content.Context;

import com.octo.android.robospice.networkstate.DefaultNetworkStateChecker;
import com.gallania.android.app.AppInstanceStates;

public class AppDefaultNetworkStateChecker extends DefaultNetworkStateChecker {

	@Override
	public boolean isNetworkAvailable(Context context) {
        AppInstanceStates appInstanceStates = AppInstanceStates.getAppInstanceStates();
        
        if ((appInstanceStates.getPfObject() == null)
				|| appInstanceStates.getPfObject().isExpired()) {
			appInstanceStates.updateAccessToken(null);
        }
		
		return super.isNetworkAvailable(context) && (appInstanceStates.getPfObject() == null
				|| !appInstanceStates.getPfObject().isExpired());
	}

	@Override
	public void checkPermissions(Context context) {
		super.checkPermissions(context);
	}
}
