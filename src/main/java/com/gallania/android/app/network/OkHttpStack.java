/*
 * A Volley HurlStack subclass that keeps an OkHttpClient, building a default client when none is
 * given and rejecting a null client with NullPointerException at construction.
 */
package com.gallania.android.app.network;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;

/**
 * A {@link com.android.volley.toolbox.HurlStack HurlStack} that holds an
 * OkHttp client.
 */
public class OkHttpStack extends HurlStack {
  private final OkHttpClient client;

  public OkHttpStack() {
    this(new OkHttpClient());
  }

  public OkHttpStack(OkHttpClient client) {
    if (client == null) {
      throw new NullPointerException("Client must not be null.");
    }
    this.client = client;
  }
}
