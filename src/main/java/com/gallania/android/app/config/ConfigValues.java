/*
 * Shared constants: web page addresses and path suffixes, network timeout values, and the server
 * configuration names, one of which BuildValues returns.
 */
package com.gallania.android.app.config;

/**
 * Service Constants
 */
public class ConfigValues {
  /**
   * App Standard Urls
   */
  public static final String HOAGIEFEST_URL = "https://www.store.example/Hoagiefest.aspx";
  public static final String NUTRITION_URL = "http://m.nutritionix.com/wawa/portal";
  /**
   * These suffixes are relative paths with no leading slash, unlike the full addresses around
   * them.
   */
  public static final String URL_PRIVACY_SUFFIX = "terms/privacypolicy.html";
  public static final String URL_REWARDS_TERMS_SUFFIX = "terms/rewardsterms.html#sweepstakes";
  public static final String URL_TERMS_SUFFIX = "terms/termsandroid.html";
  public static final String URL_HELP = "https://www.store.example/store-info";
  /**
   * Connection Timeouts and Information
   */
  public static final int API_DEFAULT_PG_TIMEOUT = 56000;
  public static final int API_DEFAULT_GLOBAL_TIMEOUT = 30000;
  public static final int API_DEFAULT_PING_TIMEOUT = 3000;
  public static final long PREEMPT_TIME = 10000;
  /**
   * Served Configuration Hostnames
   */
  public static final String SERVER_WAWA_PROD = "WawaProd";
  public static final String SERVER_WAWA_UAT = "WawaUAT";
  public static final String SERVER_WAWA_UAT2 = "WawaUAT2";
  public static final String SERVER_WAWA_UAT_MOD = "WawaUATMod";
  public static final String SERVER_WAWA_DEV = "WawaDev";
  public static final String SERVER_WAWA_MOD = "WawaMod";
  public static final String SERVER_EXT = "EXT";
  public static final String SERVER_MOB_DEV = "MobDev";
  public static final String SERVER_MOB_QA = "MobQA";
}
