package com.gallania.android.app.server;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.retry.RetryPolicy;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.exceptions.ShouldRetrySpiceException;

import org.apache.http.HttpStatus;

import java.net.SocketTimeoutException;

import retrofit.RetrofitError;

/**
 * Retry policy that, on a 401 or 403, also starts a new guest token fetch and a user token update.
 */
public class AppDefaultRetryPolicy implements RetryPolicy {
	/** The default retry count. */
	public static final int DEFAULT_RETRY_COUNT = 1;

	public static final String LOG_TAG = AppDefaultRetryPolicy.class.getSimpleName();

	/** The default delay before retry. */
	public static final long DEFAULT_DELAY_BEFORE_RETRY = 1400;

	/** The default backoff multiply factor, used between two retries. */
	public static final float DEFAULT_BACKOFF_MULT = 2f;

	/** The current retry count. */
	private int retryCount = DEFAULT_RETRY_COUNT;

	/** The current delay before retry. */
	private long delayBeforeRetry = DEFAULT_DELAY_BEFORE_RETRY;

	/** The current backoff multiplier. */
	private float backoffMultiplier = DEFAULT_BACKOFF_MULT;

	private int authFailureCount = 0;
	private int maxAuthFailures = 2;

	/**
	 * Instantiates a new default retry policy with default values :
	 * <ol>
	 * <li>retry : 1</li>
	 * <li>delayBeforeRetry : 1.4s</li>
	 * <li>backoffMultiplier : 2.0f</li>
	 * </ol>
	 */
	public AppDefaultRetryPolicy() {
		this(DEFAULT_RETRY_COUNT, DEFAULT_DELAY_BEFORE_RETRY, DEFAULT_BACKOFF_MULT);
	}

	/**
	 * Instantiates a new default retry policy.
	 * 
	 * @param retryCount
	 *            the retry count
	 * @param delayBeforeRetry
	 *            the delay before retry
	 * @param backoffMultiplier
	 *            the backoff multiplier
	 */
	private AppDefaultRetryPolicy(int retryCount, long delayBeforeRetry, float backoffMultiplier) {
		this.retryCount = retryCount;
		this.delayBeforeRetry = delayBeforeRetry;
		this.backoffMultiplier = backoffMultiplier;
	}

	@Override
	public int getRetryCount() {
		return retryCount;
	}

	@Override
	public long getDelayBeforeRetry() {
		return delayBeforeRetry;
	}

	@Override
	public void retry(SpiceException e) {
		retryCount--;
		// The delay doubles on every call: 1400 becomes 2800, then 5600 ms.
		delayBeforeRetry = (long) (delayBeforeRetry * backoffMultiplier);
		com.gallania.android.app.wawa_commons.Logger.d(LOG_TAG, "Network call failed, message=" + e.getMessage());
		Throwable cause = e.getCause();
		com.gallania.android.app.wawa_commons.Logger.d(LOG_TAG, "Cause of SpiceException " + cause);
		
		// Requests held back for a missing token or device id always get one more attempt,
		// whatever the count was.
		if (e instanceof ShouldRetrySpiceException) {
			retryCount = 1;
		}
		
		if (cause != null && cause instanceof RetrofitError) {
			RetrofitError retrofitError = (RetrofitError) cause;

			// Timeouts skip the token handling below.
			if (!(retrofitError.getCause() instanceof SocketTimeoutException)) {
				if (retrofitError.getResponse()!= null && 
					((HttpStatus.SC_UNAUTHORIZED == retrofitError.getResponse().getStatus()) ||
					(HttpStatus.SC_FORBIDDEN == retrofitError.getResponse().getStatus()))) {
					
					// Counts across all calls on this policy, which belongs to a single request.
					authFailureCount++;
	
					AppInstanceStates appInstanceStates = AppInstanceStates.getAppInstanceStates();
					// Both runs happen on any 401 or 403, whichever token the request used.
					appInstanceStates.fetchGaObject(true);
					appInstanceStates.updateAccessToken(null);
	
					if (HttpStatus.SC_UNAUTHORIZED == retrofitError.getResponse().getStatus()) {
						com.gallania.android.app.wawa_commons.Logger.d(LOG_TAG, "Cause of SpiceException is "
								+ HttpStatus.SC_UNAUTHORIZED + ", retryCount=" + retryCount);
					}

					if (HttpStatus.SC_FORBIDDEN == retrofitError.getResponse().getStatus()) {
						com.gallania.android.app.wawa_commons.Logger.d(LOG_TAG, "Cause of SpiceException is "
								+ HttpStatus.SC_FORBIDDEN + ", retryCount=" + retryCount);
					}
	
					// With maxAuthFailures 2, the first auth failure keeps at least one retry. The
					// second sets the count to -1, so a getRetryCount() > 0 check stops further
					// attempts.
					if (authFailureCount < maxAuthFailures) {
						if (retryCount <= 0) {
							retryCount = 1;
						}
					} else {
						retryCount = -1;
					}
				}
			}
		}
	}
}
