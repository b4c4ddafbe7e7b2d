/*
 * Keeps static AWS state for the whole app: a Cognito caching credentials provider and a
 * KinesisRecorder, both in US_EAST_1. Calls must come in order: init, then initKinesisRecord,
 * which reads the context and provider stored by init, then sendDataToKinesis. Each send runs a
 * SendKinesisRecord task. The task saves the record on the main thread, submits every saved record
 * in the background, and reports 200 or 500 to the listener.
 */
package com.melrino.csp;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder;
import com.amazonaws.regions.Regions;
import com.melrino.csp.auth.Authentication;

/**
 * Provides access to Amazon Kinesis using Amazon Cognito credentials.
 */
public final class CognitoClientManager {

	public static class SendKinesisRecord extends
			AsyncTask<Void, Void, AmazonClientException> {

		private String data;
		private ResultsListener listener;
		private String streamName;

		public SendKinesisRecord(String data, ResultsListener listener, String streamName) {
			this.data = data;
			this.listener = listener;
			this.streamName = streamName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The record goes to the recorder's disk cache before the background submit runs.
			// getBytes uses the platform default charset.
			kinesisRecorder.saveRecord(data.getBytes(), streamName);

		}

		@Override
		protected AmazonClientException doInBackground(Void... inputs) {

			try {
				// submitAllRecords sends every record still stored, including ones left from
				// earlier failed submits, not just this one.
				kinesisRecorder.submitAllRecords();
				return null;
			} catch (AmazonClientException e) {
				// The exception is returned rather than thrown so that onPostExecute can report it
				// on the main thread.
				return e;
			}
		}

		@Override
		protected void onPostExecute(final AmazonClientException ace) {

			super.onPostExecute(ace);

			if (ace == null) {
				listener.onResultsReceiver(200, "Success");
			} else {
				listener.onResultsReceiver(500, ace.getMessage());
			}

		}

	}

	private static Context context;
	private static KinesisRecorder kinesisRecorder;
	private static final Regions region =  Regions.US_EAST_1;
	protected static CognitoCachingCredentialsProvider credentialsProvider = null;
	private static Authentication authentication;

	private CognitoClientManager() {
	}

	public static void init(Context context, Authentication authentication) {
		CognitoClientManager.context = context;
		CognitoClientManager.authentication = authentication;
		// The fields are assigned before this check, so a failing init still replaces the stored
		// context and authentication.
		if (authentication.getAwsAbstractCognitoDeveloperIdentityProvider() == null) {
			throw new IllegalAccessError(
					"AWSAbstractCognitoDeveloperIdentityProvider not found");
		}
		credentialsProvider = new CognitoCachingCredentialsProvider(CognitoClientManager.context,
				authentication.getAwsAbstractCognitoDeveloperIdentityProvider(),
				region);
	}

	/**
	 * To Init Kinesis Record
	 */
	public static void initKinesisRecord() {
		// This fails with NullPointerException if init has not stored a context.
		kinesisRecorder = new KinesisRecorder(context.getCacheDir(), region, credentialsProvider);
	}

	/**
	 * @param data
	 *            Data to send to kinesis stream
	 *            
	 * @param listener
	 *            Receives the result of the submission
	 * 
	 * @param streamName
	 *            Name of the target kinesis stream
	 */
	public static void sendDataToKinesis(String data,
			final ResultsListener listener, String streamName) {

		// Both checks throw IllegalAccessError. It is an Error, not an Exception, so a catch
		// (Exception) around this call does not catch it.
		if (TextUtils.isEmpty(streamName)) {
			throw new IllegalAccessError("Please add STREAM name");

		} else if (kinesisRecorder == null) {
			throw new IllegalAccessError("Invalid Kinesis Record");
		}

		final SendKinesisRecord eventsSubmitTask = new SendKinesisRecord(data,
				listener, streamName);

		// AsyncTask.execute must be called on the main thread.
		eventsSubmitTask.execute();
	}

}
