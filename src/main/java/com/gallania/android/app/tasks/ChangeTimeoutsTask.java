/*
 * Applies one timeout value to each SpiceManager passed to execute, running a change command per
 * manager on the background thread, and returns that timeout as its result.
 */
package com.gallania.android.app.tasks;

import android.os.AsyncTask;

import com.octo.android.robospice.SpiceManager;
import com.gallania.android.app.server.ChangeTimeoutSpiceManagerCommand;

/**
 * Changes the timeouts of the passed spice managers off of the main thread.
 */
public class ChangeTimeoutsTask extends AsyncTask<SpiceManager, Integer, Integer> {

    int timeout;

    public ChangeTimeoutsTask(int timeout) {
        this.timeout = timeout;
    }

    @Override
    protected Integer doInBackground(SpiceManager... spiceManagers) {
        // With no managers nothing changes, but the timeout is still returned.
        if (spiceManagers != null && spiceManagers.length > 0) {
            for (SpiceManager spiceManager : spiceManagers) {
                new ChangeTimeoutSpiceManagerCommand(spiceManager, timeout) .call();
            }
        }

        return timeout;
    }
}
