package com.gallania.android.app.analytics;

import android.text.TextUtils;

import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider;
import com.amazonaws.regions.Regions;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;

/**
 * Developer-authenticated Cognito identity provider backed by a CSP model
 */

public class WawaAuthenticationProvider extends AWSAbstractCognitoDeveloperIdentityProvider {

  private WawaCSPModel cspModel;

  public WawaAuthenticationProvider(WawaCSPModel model) {
    // The identity pool id comes from the model, so the model must carry it when this provider is
    // built; the region is fixed to US_EAST_1.
    super("", model.getIdentityPoolId(), Regions.US_EAST_1);
    cspModel = model;
  }

  @Override
  public String getProviderName() {
    return AppInstanceStates.getAppInstanceStates().getString(R.string.csp_provider_name);
  }

  /**
   * Update the identity id and token from the model if both are present
   *
   * @param model The model holding the relevant information.
   */
  public void updateToken(WawaCSPModel model) {
    // Updates only when both the identity id and the token are non-empty; otherwise the provider
    // keeps its previous values.
    if (!TextUtils.isEmpty(model.getIdentityId()) && !TextUtils.isEmpty(model.getCognitoToken())) {
      update(model.getIdentityId(), model.getCognitoToken());
    }
  }

  @Override
  public String refresh() {
    // Refresh re-reads the stored model and calls no service, so the returned token is only as
    // current as the model.
    update(cspModel.getIdentityId(), cspModel.getCognitoToken());
    return cspModel.getCognitoToken();
  }

  @Override
  public String getIdentityId() {
    // The model's identity id is copied only while none is set; later model changes reach this
    // provider only through update.
    if (identityId == null) {
      identityId = cspModel.getIdentityId();
      return identityId;
    } else {
      return identityId;
    }
  }

  @Override
  public String getToken() {
    return super.getToken();
  }
}
