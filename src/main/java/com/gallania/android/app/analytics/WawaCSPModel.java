/*
 * Holds the session values used for developer-authenticated Cognito analytics: token, identity id,
 * pool id, user id, start timestamp and organization id. The constructor takes the first four,
 * stamps the start time and reads the organization id from a string resource. isComplete reports
 * whether all six are non-empty.
 */
package com.gallania.android.app.analytics;

import android.text.TextUtils;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.utils.DateUtil;

/**
 * Holds the Cognito and CSP session data
 */
public class WawaCSPModel {

  private String cognitoToken;
  private String identityId;
  private String identityPoolId;
  private String userId;
  private String startTimeStamp;
  private String organizationId;

  /**
   * The start timestamp comes from DateUtil at construction and the organization id from the
   * csp_org_id string resource. So only the four arguments decide whether a fresh model passes
   * isComplete.
   */
  public WawaCSPModel(String cognitoToken, String identityId, String identityPoolId,
      String userId) {

    this.cognitoToken = cognitoToken;
    this.identityId = identityId;
    this.identityPoolId = identityPoolId;
    this.userId = userId;
    this.startTimeStamp = DateUtil.getDate();
    this.organizationId = AppInstanceStates.getAppInstanceStates().getString(R.string.csp_org_id);
  }

  /**
   * Test if every field of the model has been populated
   *
   * @return boolean  Return if the class is complete
   */

  public boolean isComplete() {

    // TextUtils.isEmpty treats null and "" alike, so any field left null or set to an empty string
    // makes the model incomplete.
    String[] bean =
        new String[] { this.cognitoToken, this.identityId, this.identityPoolId, this.userId,
            this.startTimeStamp, this.organizationId };
    String[] values = bean;
    int length = bean.length;

    for (int i = 0; i < length; ++i) {
      String value = values[i];
      if (TextUtils.isEmpty(value)) {
        return false;
      }
    }

    return true;
  }

  public String getCognitoToken() {
    return cognitoToken;
  }

  public void setCognitoToken(String cognitoToken) {
    this.cognitoToken = cognitoToken;
  }

  public String getIdentityId() {
    return identityId;
  }

  public void setIdentityId(String identityId) {
    this.identityId = identityId;
  }

  public String getIdentityPoolId() {
    return identityPoolId;
  }

  public void setIdentityPoolId(String identityPoolId) {
    this.identityPoolId = identityPoolId;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getStartTimeStamp() {
    return startTimeStamp;
  }

  public void setStartTimeStamp(String startTimeStamp) {
    this.startTimeStamp = startTimeStamp;
  }

  public String getOrganizationId() {
    return organizationId;
  }

  public void setOrganizationId(String organizationId) {
    this.organizationId = organizationId;
  }
}
