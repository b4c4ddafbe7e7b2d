/*
 * Checks each RoboSpice request for the credentials it needs before handing it to the default
 * runner. A guest-auth request runs only when the guest token is missing, expired or flagged as
 * denied; a refresh-token request always runs, but when the user token is still valid it first
 * waits on the in-flight refresh. Other requests of the app's Retrofit type receive the guest
 * token, user token and device id from AppInstanceStates. If any required credential is unusable,
 * a refetch is started and the request is retried later on a background thread instead of running
 * now. The two static denied flags are shared by all runners.
 */
package com.gallania.android.app.server;

import android.content.Context;

import com.octo.android.robospice.networkstate.NetworkStateChecker;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.DefaultRequestRunner;
import com.octo.android.robospice.request.RequestProgressManager;
import com.urbanairship.push.PushManager;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.exceptions.ShouldRetrySpiceException;
import com.gallania.android.app.models.GuestAuthenticateObject;
import com.gallania.android.app.models.PingFederateAccessObject;

import java.util.concurrent.ExecutorService;

public class AppDefaultRequestRunner extends DefaultRequestRunner {

	public static final String LOG_TAG = AppDefaultRequestRunner.class.getSimpleName();
	
	/**
	 * While true, the user token counts as invalid even when unexpired; each check that acts on it
	 * resets it to false, so one flag forces only one renewal.
	 */
	public static boolean userAccessTokenInDeniedState = false;
	public static boolean guestAccessTokenInDeniedState = false;
	
	AppInstanceStates instanceStates;
	
	public AppDefaultRequestRunner(AppInstanceStates instanceStates, Context context, CacheManager cacheManager, ExecutorService executorService, 
			RequestProgressManager requestProgressManager, NetworkStateChecker networkStateChecker) {
		super(context, cacheManager, executorService, requestProgressManager, networkStateChecker);
		this.instanceStates = instanceStates;
	}

	@Override
	public void executeRequest(final CachedSpiceRequest<?> request) {
		com.gallania.android.app.wawa_commons.Logger.v(LOG_TAG, "executeRequest(request: "+request+")");
		
		PingFederateAccessObject pfObject = instanceStates.getPfObject();
		GuestAuthenticateObject gaObject = instanceStates.getGaObject();
		instanceStates.getDeviceId_2();
		
		if (request.getSpiceRequest() instanceof WawaAuthenticateGuest) {
			//getting a new guest access token in case of invalid response to the orignal request has been received.
			if ((gaObject == null || gaObject.isExpired() || guestAccessTokenInDeniedState)) {
				guestAccessTokenInDeniedState = false;
				super.executeRequest(request);
			} else {
				// A still-valid guest token makes a new guest authentication unnecessary, so the
				// request is cancelled instead of executed.
				request.cancel();
			}
		} else if (request.getSpiceRequest() instanceof WawaRefreshTokenRequest) {
			//getting a new user access token in case of invalid response to the orignal request has been received.
			if ((pfObject == null || pfObject.isExpired() || userAccessTokenInDeniedState)) {
				userAccessTokenInDeniedState = false;
			} else {
                AppInstanceStates appInstanceStates = AppInstanceStates.getAppInstanceStates();
                if (appInstanceStates != null) {
                    // wait for the refresh that is already in flight
                    appInstanceStates.getInflightRefreshTokenRequest().get();
                }
			}
			// Runs in both branches; when the token was still valid, it runs only after the
			// preceding get() call returns.
			super.executeRequest(request);
			
		} else {
			if (request.getSpiceRequest() instanceof RegisterDeviceRequest) {
				// The push identifier is read when the request executes, so the request carries
				// the APID current at run time rather than at construction.
				String apid = PushManager.shared().getAPID();
				//update RegisterDeviceRequest's APID here
				RegisterDeviceRequest registerDeviceRequest = (RegisterDeviceRequest)request.getSpiceRequest();
				registerDeviceRequest.setPushToken(apid);
			}
			if (request.getSpiceRequest() instanceof AppDefaultRetrofitSpiceRequest) {
				AppDefaultRetrofitSpiceRequest appRequest = (AppDefaultRetrofitSpiceRequest)request.getSpiceRequest();
				
				// Both kinds of token would be written into the same accessToken and tokenType
				// fields, so a request that requires both is rejected with an unchecked exception.
				if (appRequest.isGuestAccessTokenRequired() && appRequest.isUserAccessTokenRequired()) {
					throw new RuntimeException("a request cannot require both guestAccessToken and userAccessToken");
				}
				
				// All three checks run even after one fails, so every missing credential gets its
				// refetch started. errorMsg keeps the last failure: an invalid guest token plus an
				// invalid device id gives "Device Id  is invalid".
				boolean canExecuteRequest = true;
				String errorMsg = "unknown, should not happen";	
				
				if (appRequest.isGuestAccessTokenRequired()) {
					// validate guest access token
	                if (gaObject == null || gaObject.isExpired() || guestAccessTokenInDeniedState) {
						// ensure a new one is fetched.
						instanceStates.fetchGaObject(true);

	                	guestAccessTokenInDeniedState = false;
	                	
						canExecuteRequest = false;
						errorMsg = "Guest Access Token is invalid";
	                } else {
	                	appRequest.setAccessToken(gaObject.accessToken);
	                	appRequest.setTokenType(gaObject.tokenType);
	                }
				}
                
				if (appRequest.isUserAccessTokenRequired()) {
					// Get user access token									
					if ((pfObject == null || pfObject.isExpired() || userAccessTokenInDeniedState)) {
						userAccessTokenInDeniedState = false;
						
						canExecuteRequest = false;
						errorMsg = "User Access Token is invalid";
						
						instanceStates.updateAccessToken(null);
					} else {
						appRequest.setAccessToken(pfObject.accessToken);
						appRequest.setTokenType(pfObject.tokenType);
						appRequest.setRefreshToken(pfObject.refreshToken);
					}                	
				}
                
				if (appRequest.isDeviceIdRequired()) {
					long deviceId = instanceStates.getDeviceId_2();
                	// Zero and negative ids both count as invalid.
                	if (deviceId <= 0) {
						canExecuteRequest = false;
						errorMsg = "Device Id  is invalid";
						
						// fetch a new one in the background for future calls
						instanceStates.fetchDeviceId(true);
						
						com.gallania.android.app.wawa_commons.Logger.e(LOG_TAG, errorMsg + " request: "+request);
                	} else {
                		appRequest.setDeviceId(deviceId);
                	}
                }
				
				if (!canExecuteRequest) {
					SpiceException throwable = new ShouldRetrySpiceException(errorMsg);
					
					// retry() runs before the count is read, so the policy's adjusted count
					// decides. AppDefaultRetryPolicy resets the count to 1 for a
					// ShouldRetrySpiceException, so this path retries. It doubles the delay first,
					// giving a 2800 ms wait, then 5600 ms. Without a retry policy, this method
					// neither executes nor retries the request.
					if (request.getRetryPolicy() != null) {
						request.getRetryPolicy().retry(throwable);
						if (request.getRetryPolicy().getRetryCount() > 0) {
							executeRetry(request, throwable);
						}
					}
				} else {
					super.executeRequest(request);
				}
			} else {
				super.executeRequest(request);
			}
		}
	}

	/**
	 * executes a retry of the provided request after the retry policy's delay.
	 * @param request the request to retry
	 * @param throwable the failure that caused the retry
	 */
	private void executeRetry(final CachedSpiceRequest<?> request, final SpiceException throwable) {
		// Sleeps on a new thread so the caller is not blocked. Re-entering executeRequest repeats
		// every credential check, so the retry picks up any token or id fetched in the meantime.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(request.getRetryPolicy().getDelayBeforeRetry());
					// A request cancelled during the wait is dropped without running.
					if (!request.isCancelled()) {
						com.gallania.android.app.wawa_commons.Logger.d(LOG_TAG, "handleRetry.executeRequest(request: "+request+")");
						executeRequest(request);
					}
				} catch (InterruptedException e) {
					// An interrupted wait abandons this retry after logging.
					com.gallania.android.app.wawa_commons.Logger.e(LOG_TAG, "Retry attempt failed for request " + request);
				}
			}
		}).start();
	}
}
