/*
 * Listens for the outcome of a request that returns a StatusModel. On failure it opens
 * RegFailureActivity using the context given at construction; on success it shows a short toast
 * reading "success". The context is held for the listener's lifetime and used on both paths.
 */
package com.gallania.android.app.server;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.activities.RegFailureActivity;
import com.gallania.android.app.models.StatusModel;

public class UpdateProfile implements RequestListener<StatusModel> {
    private Context context;
    private final String tag = UpdateProfile.class.getCanonicalName();

    public UpdateProfile(Context context) {
        this.context = context;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // The error details are not passed on; the activity is opened the same way for every
        // failure.
        Intent intent = new Intent(context, RegFailureActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onRequestSuccess(StatusModel customerModel) {
        Toast.makeText(context,"success",Toast.LENGTH_SHORT).show();
    }
}
