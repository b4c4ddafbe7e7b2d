/*
 * Binds the WebView with id webView1 into the activity's webView field during bind, throwing if
 * the layout lacks that id, and sets the field back to null in unbind.
 */
package com.gallania.android.app.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T>
{
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.webView1, "field 'webView'");
        target.webView = finder.castView(view, R.id.webView1, "field 'webView'");
    }

    @Override public void unbind(T target) {
        target.webView = null;
    }
}
