/*
 * Receives either the order a RoboSpice request fetched or the SpiceException that made the
 * request fail.
 */
package com.gallania.android.app.interfaces;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

public interface OrderDataListener {

    void onOrderDataRetrieved(OrderWrapper orderWrapper);
    void onOrderDataRetrieveFailure(SpiceException spiceException);
}
