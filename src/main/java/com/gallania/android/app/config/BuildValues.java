/*
 * Returns the production server entry as the configuration hostname.
 */
package com.gallania.android.app.config;

/**
 * Build-specific configuration values
 */

public class BuildValues {

  public static String getConfigHostname() {
    return ConfigValues.SERVER_WAWA_PROD;
  }
}
