/*
 * Callback that CSPClient invokes once the validation response has supplied a stream name.
 */
package com.melrino.csp;

public interface CSPConnection {
	
	public void onCSPConnectionReceiver();

}
