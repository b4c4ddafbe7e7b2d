/*
 * Receives status 200 with "Success", or 500 with the exception message, from a Kinesis
 * submission.
 */
package com.melrino.csp;

public interface ResultsListener {
	
	public void onResultsReceiver(int status, String message);

}
