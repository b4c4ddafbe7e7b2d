/*
 * Handles the result of the account update sent by BuyCardActivity.onBtnContinue. On success it
 * records the returned reload status and copies the form's address and phone, plus the profile's
 * names and birth date, into the user's stored fdcprofile. It then replaces the profile's security
 * questions with the one from the form. When the status equals "Active" in any letter case, it
 * refreshes the access token and hands off to ProfileUpdateCallback, which continues to the card
 * add. It reads the activity's bound fields directly, so it must run while those views are still
 * bound.
 */
package com.gallania.android.app.activities;

import android.content.Context;
import android.text.TextUtils;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.models.FdcProfileModel;
import com.gallania.android.app.models.FdcStatusModel;
import com.gallania.android.app.models.SecurityQuestionModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.AppDefaultRequestRunner;
import com.gallania.android.app.utils.Validator;

import java.util.ArrayList;

final class FdcUpdateListener extends AppDefaultRequestListener {
    final BuyCardActivity activity;

    FdcUpdateListener(BuyCardActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    public final void onRequestSuccess(Object response) {
        FdcStatusModel model = (FdcStatusModel) response;

        // This status decides at the end whether the flow goes on.
        activity.appInstanceStates.getUserModel().reloadProfileStatus = model.fdcReloadProfileStatus;
        activity.hideNetworkLoadingDialog();

        // fdcprofile is created only when it is missing; otherwise the existing object is updated
        // in place.
        if (activity.appInstanceStates.getUserModel().fdcprofile == null)
            activity.appInstanceStates.getUserModel().fdcprofile = new FdcProfileModel();

        activity.appInstanceStates.getUserModel().fdcprofile.options.marketing = null;
        activity.appInstanceStates.getUserModel().fdcprofile.address.line1 = activity.fieldStreet.getText().toString();
        activity.appInstanceStates.getUserModel().fdcprofile.address.line2 = activity.fieldAddressLine2.getText().toString();
        activity.appInstanceStates.getUserModel().fdcprofile.address.city = activity.fieldCity.getText().toString();
        activity.appInstanceStates.getUserModel().fdcprofile.address.stateCode = activity.spinnerState.getSelectedItem().toString();
        activity.appInstanceStates.getUserModel().fdcprofile.address.postalCode = activity.fieldZip.getText().toString();
        activity.appInstanceStates.getUserModel().fdcprofile.address.countryCode = "US";
        activity.appInstanceStates.getUserModel().fdcprofile.firstName = activity.appInstanceStates.getUserModel().profile.name.first;
        activity.appInstanceStates.getUserModel().fdcprofile.lastName = activity.appInstanceStates.getUserModel().profile.name.last;
        activity.appInstanceStates.getUserModel().fdcprofile.personal.language = "EN";
        activity.appInstanceStates.getUserModel().fdcprofile.personal.dateOfBirth = null;
        activity.appInstanceStates.getUserModel().fdcprofile.contact.phone = Validator.getFormattedNumber(activity.fieldPhone.getText().toString());
        // The phone is first set to the validator's formatted number and then replaced with the
        // result of getFormattedPhoneString1 on the same contact object.
        activity.appInstanceStates.getUserModel().fdcprofile.contact.phone = activity.appInstanceStates.getUserModel().fdcprofile.contact.getFormattedPhoneString1();

        // Builds "month/day/year" and skips null parts. For example, "March" with day 7 and year
        // 1990 gives "March/7/1990". Without a month, the year alone is stored, e.g. "1990".
        if (!TextUtils.isEmpty(activity.appInstanceStates.getUserModel().profile.birthMonth)) {
            String strMonth = activity.appInstanceStates.getUserModel().profile.birthMonth;

            if (activity.appInstanceStates.getUserModel().profile.birthDay != null)
                strMonth = strMonth + "/" + activity.appInstanceStates.getUserModel().profile.birthDay;
            if (activity.appInstanceStates.getUserModel().profile.birthYear != null)
                strMonth = strMonth + "/" + activity.appInstanceStates.getUserModel().profile.birthYear;

            activity.appInstanceStates.getUserModel().fdcprofile.personal.dateOfBirth = strMonth;
        } else if (activity.appInstanceStates.getUserModel().profile.birthYear != null)
            activity.appInstanceStates.getUserModel().fdcprofile.personal.dateOfBirth = String.valueOf(activity.appInstanceStates.getUserModel().profile.birthYear);

        SecurityQuestionModel[] newSecurityQuestion = activity.getSecurityQuestions();

        // The profile's question list is replaced by a new list that holds only the single
        // question from the form.
        activity.appInstanceStates.getUserModel().profile.securityQuestions = new ArrayList<>();
        activity.appInstanceStates.getUserModel().profile.securityQuestions.add(newSecurityQuestion[0]);

        // Only an active status continues, by starting the token refresh. Any other status ends
        // the flow here with the dialog hidden.
        if (activity.appInstanceStates.getUserModel().reloadProfileStatus.equalsIgnoreCase("Active")) {
            AppDefaultRequestRunner.userAccessTokenInDeniedState = true;
            activity.appInstanceStates.updateAccessToken(new ProfileUpdateCallback(this));
        }
    }

    public final void onRequestFailure(SpiceException error) {
        // The base class handles the error first, and then the loading dialog is hidden.
        super.onRequestFailure(error);
        activity.hideNetworkLoadingDialog();
    }
}
