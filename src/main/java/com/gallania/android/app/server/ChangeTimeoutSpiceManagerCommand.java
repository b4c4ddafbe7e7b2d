/*
 * A SpiceManager command that, once the manager is bound to its service, passes a new timeout in
 * milliseconds to that service if it implements TimeoutChangeListener. It returns the timeout it
 * was given, whether or not anything changed.
 */
package com.gallania.android.app.server;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;

public class ChangeTimeoutSpiceManagerCommand extends SpiceManager.SpiceManagerCommand<Integer> {

    private static final String TAG = ChangeTimeoutSpiceManagerCommand.class.getCanonicalName();

    /**
     * -1 means no timeout was given; the constructor always overwrites it.
     */
    private int timeout = -1;

    public ChangeTimeoutSpiceManagerCommand(SpiceManager spiceManager, int timeout) {
        super(spiceManager);

        this.timeout = timeout;
    }

    @Override
    protected Integer executeWhenBound(SpiceService service) {
        // With timeout 5000 and a listening service, onChangeTimeouts(5000) runs; with -1 or
        // another service type nothing changes, and 5000 or -1 is still returned.
        if (timeout != -1 && service instanceof TimeoutChangeListener) {
            TimeoutChangeListener newService = (TimeoutChangeListener) service;

            newService.onChangeTimeouts(timeout);
        } else {
            String.format("Failed to change timeouts to %d! for %s", timeout, service == null ? "null" : service.getClass().getCanonicalName());
        }

        return timeout;
    }

    interface TimeoutChangeListener {
        void onChangeTimeouts(int timeoutMs);
    }
}
