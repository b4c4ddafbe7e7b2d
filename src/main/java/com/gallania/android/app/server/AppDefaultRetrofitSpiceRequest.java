/*
 * Base for the app's Retrofit requests. Subclasses declare which credentials they need, and the
 * request runner fills the token, token type, refresh token and device id fields before execution.
 * Each instance gets its own AppDefaultRetryPolicy, whose count and delay change on every retry.
 */
package com.gallania.android.app.server;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public abstract class AppDefaultRetrofitSpiceRequest<T,R> extends RetrofitSpiceRequest<T,R> {

	private String accessToken;
	private String refreshToken;
	private String tokenType;
	/**
	 * Stays 0 unless the runner sets it, and the runner sets only positive ids.
	 */
	private long deviceId;	

	public AppDefaultRetrofitSpiceRequest(Class<T> clazz, Class<R> service) {
		super(clazz, service);
		setRetryPolicy(new AppDefaultRetryPolicy());
	}

	public String getAuthToken() {
		// Unset fields appear as the text "null": with no token type and access token "abc", the
		// result is "null abc".
		return tokenType + " " + accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	
	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}
	
	public long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}
	
	public String getDeviceIdStr() {
		return String.valueOf(deviceId);
	}
	
	public abstract boolean isGuestAccessTokenRequired();
	
	public abstract boolean isUserAccessTokenRequired();
	
	public abstract boolean isDeviceIdRequired();
	
	@Override
	public abstract T loadDataFromNetwork();
}
