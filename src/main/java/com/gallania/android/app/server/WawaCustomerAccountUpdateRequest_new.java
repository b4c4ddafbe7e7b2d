/*
 * Builds the newer account update body and cleans up optional profile fields before sending them
 * with the user token. A blank gender and a birth day or year that is zero or below become null,
 * and an empty birth month is left unset, so the server gets absent values rather than
 * placeholders. The customer id and device id are kept as strings. The nested profile is supplied
 * ready-made by the caller. setDeviceId writes the device id into the body before handing it to
 * the base class.
 */
package com.gallania.android.app.server;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.gallania.android.app.models.CustomerAccountUpdateData_new;
import com.gallania.android.app.models.FdcProfileModel;
import com.gallania.android.app.models.PreferenceModel;
import com.gallania.android.app.models.SecurityQuestionModel;
import com.gallania.android.app.models.StatusModel;

import java.util.Collection;

public class WawaCustomerAccountUpdateRequest_new extends
        AppDefaultRetrofitSpiceRequest<StatusModel, WawaMobileGatewayService> {

    private CustomerAccountUpdateData_new accountUpdateData = new CustomerAccountUpdateData_new();

    public WawaCustomerAccountUpdateRequest_new(String customerId, String userName,
                                                SecurityQuestionModel[] securityQuestions, String firstName, String lastName,
                                                String email, String gender, @Nullable String birthMonth, @Nullable Integer birthDay,
                                                @Nullable Integer birthYear, boolean isWawaAssociate,
                                                Collection<PreferenceModel> preferenceModels, FdcProfileModel fdcProfileModel) {
        super(StatusModel.class, WawaMobileGatewayService.class);

        accountUpdateData.customerID = customerId;
        accountUpdateData.userName = userName;
        accountUpdateData.securityQuestions = new SecurityQuestionModel[3];
        // The body holds the caller's array reference as given, whatever its length, and null is
        // kept as null.
        accountUpdateData.securityQuestions = securityQuestions;

        accountUpdateData.firstName = firstName;
        accountUpdateData.lastName = lastName;
        accountUpdateData.emailAddress = email;
        accountUpdateData.gender = gender;



        // An empty or whitespace-only gender is sent as null
        if(!TextUtils.isEmpty(gender)){
            // Every whitespace character is removed for this test, so "  \t" becomes "" and the
            // gender is nulled, while " M " passes and is sent unchanged with its spaces.
            if (TextUtils.isEmpty(gender.replaceAll("\\s",""))) {
                accountUpdateData.gender = null;
            }
        }else {
            accountUpdateData.gender = null;
        }

        // A null or empty month leaves birthMonth as the new data object starts, instead of
        // assigning it explicitly.
        if (!TextUtils.isEmpty(birthMonth)) {
            accountUpdateData.birthMonth = birthMonth;
        }

        // Zero or negative values count as unknown: a birthDay of 0 becomes null and 15 stays 15.
        // The year follows the same rule.
        accountUpdateData.birthDay = (birthDay == null || birthDay <= 0) ? null : birthDay;
        accountUpdateData.birthYear = (birthYear == null || birthYear <= 0) ? null : birthYear;

        accountUpdateData.wawaAssociate = isWawaAssociate;
        accountUpdateData.preferences = preferenceModels;
        accountUpdateData.fdcprofile = fdcProfileModel;
    }

    @Override
    public StatusModel loadDataFromNetwork() {
        // Only the token and the body are passed, with no path literal as in the fdc variant.
        return getService().updateCustomerAccount_new(getAuthToken(),  accountUpdateData);
    }

    @Override
    public boolean isUserAccessTokenRequired() {
        return true;
    }

    @Override
    public boolean isGuestAccessTokenRequired() {
        return false;
    }

    @Override
    public boolean isDeviceIdRequired() {
        return true;
    }

    @Override
    public void setDeviceId(long deviceId) {
        // The id is stored as a decimal string, so 123456 becomes "123456".
        accountUpdateData.deviceID = String.valueOf(deviceId);
        super.setDeviceId(deviceId);
    }
}
