package com.gallania.android.app.fragments;

import android.app.Activity;
import android.content.Intent;

import com.gallania.android.app.activities.BaseActivity;
import com.gallania.android.app.activities.NavigationActivity;
import com.gallania.android.app.interfaces.StatusCodeCallback;
import com.gallania.android.app.models.LocationModel;

/**
 * Runs when the store-selection request completes. It hides the loading dialog, can hand the
 * chosen store back to the caller, and then closes the activity.
 */
final class WawaStoreListFragment$StoreArrayAdapter$13 implements StatusCodeCallback {
    final /* synthetic */ WawaStoreListFragment.StoreArrayAdapter adapter;
    final /* synthetic */ LocationModel model;
    final /* synthetic */ Intent launchIntent;

    WawaStoreListFragment$StoreArrayAdapter$13(final WawaStoreListFragment.StoreArrayAdapter adapter, final LocationModel model, final Intent launchIntent) {
        this.adapter = adapter;
        this.model = model;
        this.launchIntent = launchIntent;
    }

    @Override
    public void callback(final int statusCode, final String errorCode, final String errorDescription) {
        final Activity activity = adapter.fragment.getActivity();

        // The dialog is hidden whatever the status code is, so failed requests dismiss it too.
        if(activity instanceof NavigationActivity) {
           ((NavigationActivity) adapter.fragment.getActivity()).hideNetworkLoadingDialog();
        } else if (activity instanceof BaseActivity) {
            ((BaseActivity) adapter.fragment.getActivity()).hideNetworkLoadingDialog();
        }


        // A null activity means the fragment is detached, and nothing further is done.
        if (activity != null) {
            // The result is always RESULT_OK. The caller has to read the status and error extras
            // to tell success from failure.
            if (adapter.fragment.shouldReturnResult) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result_extra_status_code",
                        statusCode);

                returnIntent.putExtra("result_extra_error_code", errorCode);

                returnIntent.putExtra("result_extra_error_description",
                        errorDescription);

                returnIntent.putExtra("result_extra_store_number", model.locationID);
                returnIntent.putExtra("result_extra_location_model", model);
                activity.setResult(Activity.RESULT_OK, returnIntent);
            }

            // finish() does not tear the activity down at once, so the fragment can still start
            // the menu activity just after.
            activity.finish();

            if (adapter.fragment.goToMenuAfterStoreSelect) {
                adapter.fragment.startActivity(this.launchIntent);
            }
        }
    }
}
