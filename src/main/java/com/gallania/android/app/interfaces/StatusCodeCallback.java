/*
 * Reports an integer status code along with optional data and an optional error message.
 */
package com.gallania.android.app.interfaces;

import android.support.annotation.Nullable;

public interface StatusCodeCallback {
  void callback(int statusCode, @Nullable String data, @Nullable String errorMessage);
}
