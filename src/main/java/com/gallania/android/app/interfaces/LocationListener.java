/*
 * Callback contract that receives either a resolved street address or a raw position fix, through
 * two overloads of onUpdate.
 */
package com.gallania.android.app.interfaces;

import android.location.Address;
import android.location.Location;

public interface LocationListener {

    void onUpdate(Address address);
    void onUpdate(Location location);

}
