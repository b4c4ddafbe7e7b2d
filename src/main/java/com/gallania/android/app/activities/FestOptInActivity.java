/*
 * Base for full-screen sweepstakes opt-in screens. It hides the action bar, sets the layout the
 * subclass names and applies the app fonts. optIn posts the user's choice and reports the outcome
 * through one of two abstract callbacks.
 */
package com.gallania.android.app.activities;

import android.os.Bundle;
import android.support.annotation.LayoutRes;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaPostSweepstakesOptInRequest;
import com.gallania.android.app.server.WawaSpiceService;
import com.gallania.android.app.utils.WawaUiUtil;

public abstract class FestOptInActivity extends BaseActivity {


    /* BaseActivity */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar is hidden before the content is set, so the layout starts as full screen.
        super.onCreate(savedInstanceState);

        // hide the action bar
        if (null != getSupportActionBar()) {
            getSupportActionBar().hide();
        }

        // The subclass's layout id is read during onCreate, so implementations must not depend on
        // fields set later.
        setContentView(getContentLayoutResId());
        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /* FestOptInActivity */

    @LayoutRes
    protected abstract int getContentLayoutResId();

    /**
     * spiceException is null when optIn was called without a valid sweepstakes id and no request
     * was sent.
     */
    protected abstract void onOptInFailure(SpiceException spiceException);

    protected abstract void onOptInSuccess(String successMessage);



    /**
     * An id of -1 reports failure at once with a null exception. Otherwise a new SpiceManager is
     * created and started for this call, the request runs with no cache key, and both callbacks
     * stop the manager before the subclass hook runs.
     */
    protected void optIn(long sweepstakesId, boolean isOptIn) {
        if (sweepstakesId == -1) {
            // no valid sweepstakes: report failure without a request
            onOptInFailure(null);

        } else {
            // Each call gets its own manager, so it never reuses one an earlier call has already
            // stopped.
            final SpiceManager spiceManager = new SpiceManager(WawaSpiceService.class);
            WawaPostSweepstakesOptInRequest optInRequest = new WawaPostSweepstakesOptInRequest(sweepstakesId, isOptIn);
            if (!spiceManager.isStarted()) {
                spiceManager.start(this);
            }
            spiceManager.execute(optInRequest, null, -1L,
                    new AppDefaultRequestListener<String>(this) {

                        @Override
                        public void onRequestSuccess(final String result) {
                            spiceManager.shouldStop();
                            onOptInSuccess(result);
                        }

                        @Override
                        public void onRequestFailure(SpiceException e) {
                            spiceManager.shouldStop();
                            onOptInFailure(e);
                        }

                    });
        }
    }
}
