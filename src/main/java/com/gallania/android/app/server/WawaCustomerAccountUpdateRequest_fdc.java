/*
 * Builds the account update body for the fdc endpoint from a flat argument list and sends it with
 * the user token. The constructor fills the top-level customer fields and copies name, address,
 * contact and language into a newly created nested profile. The profile's marketing option is
 * fixed to the string "false". setDeviceId copies the device id into the body after the base class
 * stores it, so the body carries a device id only once setDeviceId has been called before
 * loadDataFromNetwork runs.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.CustomerAccountUpdateData_fdc;
import com.gallania.android.app.models.FdcProfileModel;
import com.gallania.android.app.models.FdcStatusModel;
import com.gallania.android.app.models.PreferenceModel;
import com.gallania.android.app.models.SecurityQuestionModel;

import java.util.Collection;

public class WawaCustomerAccountUpdateRequest_fdc extends
		AppDefaultRetrofitSpiceRequest<FdcStatusModel, WawaMobileGatewayService> {

	private CustomerAccountUpdateData_fdc accountUpdateData = new CustomerAccountUpdateData_fdc();

	public WawaCustomerAccountUpdateRequest_fdc(String customerId, String userName,
			boolean wawaAssociate, SecurityQuestionModel[] questionModels,
			String firstName, String lastName, String gender, String emailAddress,
			String birthMonth, Integer birthDay, Integer birthYeay,
			String addressLine1, String addressLine2, String city,
			String stateCode, String postalCode, String countryCode,
			String contactEmail, String contactPhone, String language,
			Collection<PreferenceModel> preferenceModels) {
		super(FdcStatusModel.class, WawaMobileGatewayService.class);

		// The profile must exist before the nested assignments below, which use its address,
		// contact, personal and options parts directly, so the profile constructor has to create
		// those parts or these lines throw NullPointerException.
		accountUpdateData.fdcprofile = new FdcProfileModel();
		
		
		// Long.parseLong throws NumberFormatException for a null, empty or non-numeric id such as
		// "12a", so the request cannot be built from one; "42" becomes 42L.
		accountUpdateData.customerID = Long.parseLong(customerId);
		accountUpdateData.userName = userName;
		accountUpdateData.wawaAssociate = wawaAssociate;
		accountUpdateData.securityQuestions = questionModels;
		accountUpdateData.firstName = firstName;
		accountUpdateData.lastName = lastName;
		accountUpdateData.gender = gender;
		accountUpdateData.birthDay = birthDay;
		accountUpdateData.birthMonth = birthMonth;
		accountUpdateData.birthYear = birthYeay;

		accountUpdateData.emailAddress = emailAddress;
		accountUpdateData.preferences = preferenceModels;
		
		
		// First and last name are sent twice, once at the top level and once inside the profile.
		accountUpdateData.fdcprofile.firstName = firstName;
		accountUpdateData.fdcprofile.lastName = lastName;
		accountUpdateData.fdcprofile.address.line1 = addressLine1;
		accountUpdateData.fdcprofile.address.line2 = addressLine2;
		
		accountUpdateData.fdcprofile.address.city = city;
		accountUpdateData.fdcprofile.address.stateCode = stateCode;
		accountUpdateData.fdcprofile.address.postalCode = postalCode;
		accountUpdateData.fdcprofile.address.countryCode = countryCode;
		
		accountUpdateData.fdcprofile.contact.email = contactEmail;
		accountUpdateData.fdcprofile.contact.phone = contactPhone;
		accountUpdateData.fdcprofile.personal.language = language;
		// Marketing is sent as "false" whatever the preference models say.
		accountUpdateData.fdcprofile.options.marketing = "false";
		
	}

	@Override
	public FdcStatusModel loadDataFromNetwork() {
		// The fixed literal "fdc" is passed between the token and the body.
		return getService().updateCustomerAccount_fdc(getAuthToken(), "fdc", accountUpdateData);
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
		super.setDeviceId(deviceId);
		// The value is read back through getDeviceId() after super stores it, so the body holds
		// whatever the base class keeps.
		accountUpdateData.deviceID = getDeviceId();
	}
}
