/*
 * Validates an organization with the service and then sends signed messages. initialize starts
 * ValidationOrganization, which posts the id in the background, reads streamName from the
 * response, builds the Kinesis recorder and notifies the listener. Until that happens, putEvent
 * returns false. putEvent serializes a CSPMessage, reparses it, appends an HMAC signature based on
 * the message timestamp, and passes the text to CognitoClientManager. CognitoClientManager.init
 * must run first, because initKinesisRecord uses its context and credentials.
 */
package com.melrino.csp.client;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.melrino.csp.CSPBaseEvent;
import com.melrino.csp.CSPConnection;
import com.melrino.csp.CSPMessage;
import com.melrino.csp.CognitoClientManager;
import com.melrino.csp.ResultsListener;
import com.melrino.csp.crypto.HMACConverter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class CSPClient {

	private CSPClientConfiguration configuration = null;
	
	/**
	 * Set by postRequest and read by putEvent as a readiness check.
	 */
	private HttpURLConnection connection = null;

	private String streamName;
	
	private CSPConnection connectionListener;
	
	public void initialize(CSPClientConfiguration configuration, String organizationId, CSPConnection connectionListener) {
		
		this.configuration = configuration;
		this.connectionListener = connectionListener;

		// The result arrives later, on the main thread, in ValidationOrganization.onPostExecute.
		new ValidationOrganization().execute(organizationId);
	}
	
	public CSPBaseEvent createEvent(Class<? extends CSPBaseEvent> baseEvent)
			throws IllegalAccessException, InstantiationException {
		// This needs a concrete class with an accessible no-argument constructor. An abstract
		// event class throws InstantiationException.
		return baseEvent.newInstance();
	}

	/**
	 * Signs the serialized message and queues it for the kinesis stream.
	 * 
	 * @param event
	 * @param listener
	 * @return true if the event was queued, false otherwise
	 */
	public boolean putEvent(CSPMessage event, final ResultsListener listener) {
		
		try {
			
			if (TextUtils.isEmpty(this.streamName))
				return false;
			
			// getResponseCode can throw IOException. The catch below then prints the stack trace
			// and returns false.
			if (connection == null || connection.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST)
				return false;
			
			JSONObject jsonData = new JSONObject(event.serialize());
			
			// org.json escapes "/" as "\/", and the replace undoes that. The signed text is this
			// reparsed form, so its key order can differ from event.serialize().
			String dataJSON = String.valueOf(jsonData).replace("\\/", "/");
			
			// Uses the message's top-level "timestamp". If it's missing, JSONException is
			// caught below (stack trace printed), nothing is sent and false is returned.
			String hmacSignature = HMACConverter.convertToHMAC(dataJSON, jsonData.getString("timestamp"));
			
			// The string sent is the JSON followed directly by the signature, with no separator.
			dataJSON += hmacSignature;
			
			CognitoClientManager.sendDataToKinesis(dataJSON, listener, this.streamName);
			
			// true only means the record was saved and the send task started. The delivery result
			// reaches the listener.
			return true;
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		return false;
	}

	
	public String postRequest(String organizationId) {
		 
		InputStream in = null;
		StringBuffer json = null;
		URL url = null;
		
		try {
			
			JSONObject payload = new JSONObject();
			payload.put("organizationId", organizationId);
			
    		// The endpoint can be overridden with the "csp.url" system property.
    		url = new URL(System.getProperty("csp.url", "https://csp-api.example/csp"));
    		connection = (HttpURLConnection) url.openConnection();
    		
    		connection.setRequestMethod("POST");
    		
    		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    		connection.setRequestProperty("Content-Language", "en-US");
    		  
    		connection.setUseCaches (false);
    		connection.setDoInput(true);
    		connection.setDoOutput(true);
    		//Send request
    		DataOutputStream wr = new DataOutputStream (
    		connection.getOutputStream ());
    		wr.writeBytes (String.valueOf(payload));
    		wr.flush ();
    		wr.close ();
			
			in = connection.getInputStream();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			
			String nextLine;
			
			json = new StringBuffer();

	        while ((nextLine = reader.readLine()) != null) {
	        	
	            json.append(nextLine);
	            // Each line ends with '\r', which JSON parsing treats as whitespace.
	            json.append('\r');
	        }
	        
	        reader.close();
	        
		} catch (Exception e) {
			
			e.printStackTrace();
			
		} finally {
			
			if (connection != null) {
				connection.disconnect();
			}
		}

		// If a failure happens before reading starts, json is still null and the string "null" is
		// returned. That string is not empty, so onPostExecute tries to parse it, the error is
		// dropped, and streamName stays unset.
		return String.valueOf(json);

	}
	
	/**
	 * An inner class, so its results go straight into the outer client's streamName.
	 */
	public class ValidationOrganization extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... inputs) {
			return postRequest(inputs[0]);
		}

		/**
		 * When receiving the results, look for the stream name returned by
		 * the validation endpoint.
		 */
		@Override
		protected void onPostExecute(final String response) {
			super.onPostExecute(response);

			if (!TextUtils.isEmpty(response)) {

				try {
					
					JSONObject jsonResponse = new JSONObject(response);
							
					// getString throws when the key is missing. The catch below then leaves the
					// client without a stream name.
					streamName = jsonResponse.getString("streamName");
					
					if (!TextUtils.isEmpty(streamName)) {
						
						System.out.println("Connected ");
						
						// The recorder is built before the listener is notified, so the listener
						// can call putEvent right away.
						CognitoClientManager.initKinesisRecord();
						
						connectionListener.onCSPConnectionReceiver();
						
					}

				} catch (Exception e) {
					
				}
			}

		}
	}

}
