/*
 * Registers a new customer with a guest token, building the registration body in one of three ways
 * and posting it to the create endpoint. The first constructor sets every field, including one
 * security question and an explicit user name. The second sets no security question and reuses the
 * e-mail address as the user name. The third takes prepared data and only attaches a single
 * security question. setDeviceId overwrites the device id in the body with the one given to the
 * request, replacing whatever getDeviceId() returned while the first two constructors ran.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.CustomerModel;
import com.gallania.android.app.models.PreferenceModel;
import com.gallania.android.app.models.RegistrationReqData;
import com.gallania.android.app.models.SecurityQuestionModel;

import java.util.Collection;

public class WawaCustomerCreateRequest extends
        AppDefaultRetrofitSpiceRequest<CustomerModel, WawaMobileGatewayService> {

    private RegistrationReqData registrationData;

    public WawaCustomerCreateRequest(String firstName, String lastName,
                                     String birthMonthString, Integer birthDate, Integer birthYear,
                                     String genderString, String emailAddress, String pwd, String question, String answer, boolean isWawaAssociate, String username,
                                     Collection<PreferenceModel> preferenceModels) {
        super(CustomerModel.class, WawaMobileGatewayService.class);
        registrationData = new RegistrationReqData();
        // This captures whatever the base class returns during construction, and setDeviceId
        // replaces it later.
        registrationData.deviceID = getDeviceId();
        registrationData.firstName = firstName;
        registrationData.lastName = lastName;
        registrationData.birthMonth = birthMonthString;
        registrationData.birthDay = birthDate;
        registrationData.birthYear = birthYear;
        registrationData.gender = genderString;
        registrationData.emailAddress = emailAddress;
        registrationData.preferences = preferenceModels;
        registrationData.password = pwd;
        registrationData.wawaAssociate = isWawaAssociate;
        // A fresh single-slot array is created, so the body carries exactly one question. Null
        // question or answer values are passed through as given.
        registrationData.securityQuestions = new SecurityQuestionModel[1];
        registrationData.securityQuestions[0] = new SecurityQuestionModel(question, answer);
        registrationData.userName = username;

    }

    /**
     * Create account without a security question; the e-mail address is used as user name
     * @param firstName
     * @param lastName
     * @param birthMonthString
     * @param birthDate
     * @param birthYear
     * @param genderString
     * @param emailAddress
     * @param pwd
     * @param isWawaAssociate
     * @param preferenceModels
     */
    public WawaCustomerCreateRequest(String firstName, String lastName,
                                     String birthMonthString, Integer birthDate, Integer birthYear,
                                     String genderString, String emailAddress, String pwd,
                                     boolean isWawaAssociate, Collection<PreferenceModel> preferenceModels) {
        super(CustomerModel.class, WawaMobileGatewayService.class);
        registrationData = new RegistrationReqData();
        registrationData.deviceID = getDeviceId();
        registrationData.firstName = firstName;
        registrationData.lastName = lastName;
        registrationData.birthMonth = birthMonthString;
        registrationData.birthDay = birthDate;
        registrationData.birthYear = birthYear;
        registrationData.gender = genderString;
        registrationData.emailAddress = emailAddress;
        registrationData.preferences = preferenceModels;
        registrationData.password = pwd;
        registrationData.wawaAssociate = isWawaAssociate;
        // The e-mail address doubles as the user name. This path assigns no security questions, so
        // that field stays as the new data object has it.
        registrationData.userName = emailAddress;
    }

    /**
     * Create account from prepared registration data
     * @param question
     * @param answer
     * @param registrationReqData
     */
    public WawaCustomerCreateRequest(
            String question, String answer, RegistrationReqData registrationReqData) {
        super(CustomerModel.class, WawaMobileGatewayService.class);
        // The caller's object is used directly, so its securityQuestions field is replaced by the
        // one-element array below and the caller sees that change. A null registrationReqData
        // throws NullPointerException on the next line.
        registrationData = registrationReqData;
        registrationData.securityQuestions = new SecurityQuestionModel[1];
        registrationData.securityQuestions[0] = new SecurityQuestionModel(question, answer);
    }

    @Override
    public CustomerModel loadDataFromNetwork() {
        return getService().createCustomer_new(getAuthToken(), registrationData);
    }


    @Override
    public void setDeviceId(long deviceId) {
        super.setDeviceId(deviceId);
        // The body takes the raw long, where several other requests send the device id as a
        // string.
        registrationData.deviceID = deviceId;
    }

    @Override
    public boolean isUserAccessTokenRequired() {
        return false;
    }

    @Override
    public boolean isGuestAccessTokenRequired() {
        return true;
    }

    @Override
    public boolean isDeviceIdRequired() {
        return true;
    }
}
