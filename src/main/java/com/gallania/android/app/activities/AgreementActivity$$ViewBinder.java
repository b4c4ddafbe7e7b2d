/*
 * Binds AgreementActivity's title TextView and WebView to the views with ids textView1 and
 * privacy_policy, using ButterKnife's required-view lookup.
 */
package com.gallania.android.app.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class AgreementActivity$$ViewBinder<T extends com.gallania.android.app.activities.AgreementActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView1, "field 'title'");
    target.title = finder.castView(view, R.id.textView1, "field 'title'");
    view = finder.findRequiredView(source, R.id.privacy_policy, "field 'webView'");
    target.webView = finder.castView(view, R.id.privacy_policy, "field 'webView'");
  }

  /**
   * unbind nulls both fields so the activity no longer holds those views.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.webView = null;
  }
}
