/*
 * Serializable holder for the Cognito developer identity provider that CognitoClientManager.init
 * requires.
 */
package com.melrino.csp.auth;

import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider;

import java.io.Serializable;

public class Authentication implements Serializable {

	private AWSAbstractCognitoDeveloperIdentityProvider awsAbstractCognitoDeveloperIdentityProvider;

	public AWSAbstractCognitoDeveloperIdentityProvider getAwsAbstractCognitoDeveloperIdentityProvider() {
		return awsAbstractCognitoDeveloperIdentityProvider;
	}

	public void setAwsAbstractCognitoDeveloperIdentityProvider(
			AWSAbstractCognitoDeveloperIdentityProvider awsAbstractCognitoDeveloperIdentityProvider) {
		// A null provider is accepted here. It is only rejected later, when
		// CognitoClientManager.init throws IllegalAccessError.
		this.awsAbstractCognitoDeveloperIdentityProvider = awsAbstractCognitoDeveloperIdentityProvider;
	}
}
