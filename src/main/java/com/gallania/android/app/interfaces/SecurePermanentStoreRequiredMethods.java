/*
 * Methods a secure store implementer must supply: a Context, a wrapped-keys string, and string
 * storage keyed by an integer type.
 */
package com.gallania.android.app.interfaces;

import android.content.Context;

public interface SecurePermanentStoreRequiredMethods {
    String getWrappedKeys();
    Context getContext();

    void storeString(int typeString, String string);
    String retrieveString(int typeString);
}
