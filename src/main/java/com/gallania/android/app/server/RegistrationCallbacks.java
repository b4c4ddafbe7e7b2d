/*
 * Handles the result of a customer registration request and sends the user to the success or
 * failure screen. On failure it hides the loading dialog and extracts the server error. A
 * fraudulent-email error code still leads to the success screen, with a flag set; any other error,
 * or none, opens the failure screen with the error code. On success it copies the returned
 * customer ID into the app's stored user model and saves the offline verification string. It then
 * starts the success screen in a cleared task and closes the current activity.
 */
package com.gallania.android.app.server;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.activities.BaseActivity;
import com.gallania.android.app.activities.RegFailureActivity;
import com.gallania.android.app.activities.RegSuccessActivity;
import com.gallania.android.app.models.CustomerModel;
import com.gallania.android.app.models.ErrorStatusModel;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.wawa_commons.helpers.error.ErrorMapping;

public class RegistrationCallbacks extends AppDefaultRequestListener<CustomerModel>
{
    @Deprecated
    private CustomerModel customerModel;
    private AppInstanceStates appInstanceStates;
    private String offlineVerificationString;
    private String customerId;

    @Deprecated
    public RegistrationCallbacks(Activity context, CustomerModel customerModel, String offlineVerificationString)
    {
        super(context);
        this.customerModel = customerModel;
        this.offlineVerificationString = offlineVerificationString;
        
        // The cast throws ClassCastException if the application object is not an
        // AppInstanceStates.
        appInstanceStates = (AppInstanceStates) context.getApplication();
    }

    public RegistrationCallbacks(Activity context, String customerId, String offlineVerificationString)
    {
        super(context);
        this.customerId = customerId;
        this.offlineVerificationString = offlineVerificationString;

        appInstanceStates = (AppInstanceStates) context.getApplication();
    }

    @Override
    public void onRequestFailure(SpiceException spiceException)
    {
        if(ctx instanceof BaseActivity)
        {
            ((BaseActivity)ctx).hideNetworkLoadingDialog();
        }

        ErrorStatusModel errorStatusModel = Utils.extractServerError(spiceException);

        String response = (errorStatusModel != null) ? new Gson().toJson(errorStatusModel) : "null";

        Intent intent;
        // Comparing from the known code avoids a null error string, and the match ignores case.
        if(errorStatusModel != null && ErrorMapping.FRAUDULENT_EMAIL_ADDRESS.getErrorCode().equalsIgnoreCase(errorStatusModel.getError()))
        {
            intent = new Intent(ctx, RegSuccessActivity.class);
            // Null IDs and true as the last argument, where the success path passes false, let the
            // success screen recognise this case.
            intent.putExtras(RegSuccessActivity.getLaunchExtras(null, null, true));
        }
        else  // General failure
        {
            intent = new Intent(ctx, RegFailureActivity.class);
            String errorData = errorStatusModel != null ? errorStatusModel.getError() : null;
            // errorData is null when no server error could be extracted from the exception.
            intent.putExtra("error_message", errorData);
        }

        ctx.startActivity(intent);
    }

    @Override
    public void onRequestSuccess(CustomerModel customerModel)
    {
        if(ctx instanceof BaseActivity)
        {
            ((BaseActivity)ctx).hideNetworkLoadingDialog();
        }

        CustomerModel userModel = appInstanceStates.getUserModel();
        // Changes the model held by the app state in place, so later readers see the new ID.
        userModel.customerID = customerModel.customerID;

        // Saved only after the server accepts the registration.
        appInstanceStates.saveOfflineVerificationString(offlineVerificationString);

        Intent intent = new Intent(ctx, RegSuccessActivity.class);
        // Clearing the task removes the registration screens from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // customerId is null when the deprecated constructor was used.
        intent.putExtras(RegSuccessActivity.getLaunchExtras(userModel.customerID, customerId, false));
        ctx.startActivity(intent);

        // ctx may not be an Activity, so it is finished only after this check.
        if (ctx instanceof Activity)
        {
            ((Activity) ctx).finish();
        }
    }
}
