/*
 * Logs the user back in by running one login request through a RoboSpice manager and holding the
 * background thread until the listener reports an outcome. The listener sets the volatile result,
 * success and requestFinished fields, which the polling loop and the public getters read from
 * other threads. On success the returned access object is stored in AppInstanceStates and passed
 * to AnalyticsUtil, and the task returns SUCCESS; on failure it returns the error body, the
 * exception message, or null.
 */
package com.gallania.android.app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.server.WawaLoginRequest;
import com.gallania.android.app.ui.AnalyticsUtil;

import retrofit.RetrofitError;

/**
 * Helper class to get a auth token in order to get the user a valid session again
 */
public class RelogUserTask extends  AsyncTask<WawaLoginRequest, Integer, String> {


    public static final String TAG = RelogUserTask.class.getCanonicalName();
    /**
     * Sixty polls of one second each cap the wait at about one minute.
     */
    protected static final int TIMEOUT_COUNTER_MAX = 60;
    protected static final long TIMEOUT = 1000;
    /**
     * Result on success; any other result is error text or null.
     */
    public static final String SUCCESS = "success!";

    volatile String result = null;
    Context context;
    SpiceManager spiceManager;
    volatile boolean requestFinished;
    volatile boolean success;

    public RelogUserTask(Context context, SpiceManager spiceManager) {
        this.context = context;
        this.spiceManager = spiceManager;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isRequestFinished() {
        return requestFinished;
    }

    @Override
    protected String doInBackground(WawaLoginRequest... params) {

        // Exactly one request is accepted; anything else returns null without touching the
        // manager.
        if(spiceManager==null || context == null || params == null || params.length <= 0 || params.length > 1) {
            return null;
        }

        if(!spiceManager.isStarted()) {
            spiceManager.start(context);
        }

        if (spiceManager.isStarted()) {
            // The listener is called back on another thread while this thread polls below.
            spiceManager.execute(params[0], null, -1L, new RequestListener<PingFederateAccessObject>() {
                @Override
                public void onRequestSuccess(PingFederateAccessObject pingFedObject) {
                    AppInstanceStates.getAppInstanceStates().setPfObject(pingFedObject, true);
                    // pass it along to the analytics tracker
                    AnalyticsUtil.init(pingFedObject.getCSPModel());
                    success = true;
                    result = SUCCESS;
                    // requestFinished is written last so the poll sees result and success already
                    // set.
                    requestFinished = true;
                }

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // A Retrofit error with a body gives the body's text; one without a body
                    // leaves result null.
                    Object obj = spiceException.getCause();
                    if(obj instanceof RetrofitError) {
                        RetrofitError retroObj = (RetrofitError)obj;
                        if(retroObj.getBody()!=null) {
                            result = retroObj.getBody().toString();
                        }
                    } else {
                        result = spiceException.getMessage();
                    }

                    success = false;
                    requestFinished = true;
                }
            });
        } else {
            // When the manager could not start, the loop below exits at once with a null result.
            requestFinished = true;
            success = false;
        }

        // Block till either the success or failure requests are finished.
        int current = 0;
        // Each round reports its number and sleeps one second; after 60 rounds the task returns
        // whatever result holds, which is null if no callback has run.
        while(current < TIMEOUT_COUNTER_MAX) {
            if(!requestFinished) {
                try{
                    publishProgress(current);
                    Thread.sleep(TIMEOUT);
                } catch (InterruptedException irre) {
                    // Restores the interrupt flag before leaving the wait early.
                    Thread.currentThread().interrupt();
                    break;
                }
                current++;
            } else {
                break;
            }
        }

        // 100 marks the end for progress listeners, separate from the round numbers sent above.
        publishProgress(100);

        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
}
