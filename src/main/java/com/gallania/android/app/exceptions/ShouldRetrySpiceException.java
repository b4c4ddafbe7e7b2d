package com.gallania.android.app.exceptions;

import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * Signals that a request was held back (for example a token or the device id was missing) and
 * should be tried again. AppDefaultRetryPolicy keeps retrying while it sees this exception.
 */
public class ShouldRetrySpiceException extends SpiceException {

    public ShouldRetrySpiceException(String detailMessage) {
        super(detailMessage);
    }
}
