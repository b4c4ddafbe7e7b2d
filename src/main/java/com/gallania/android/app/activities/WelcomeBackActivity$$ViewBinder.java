/*
 * Hooks the welcome-back screen to its activity. bind stores the welcomeText TextView in the
 * target and wires the continue and no-thanks buttons to their handlers through ButterKnife's
 * debouncing listener, which drops rapid repeat clicks. findRequiredView throws when any of the
 * three ids is missing from the layout. unbind nulls only welcomeText and leaves the click
 * listeners attached.
 */
package com.gallania.android.app.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

public class WelcomeBackActivity$$ViewBinder<T extends WelcomeBackActivity> implements ButterKnife.ViewBinder<T>
{
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.welcomeText, "field 'welcomeText'");
        target.welcomeText = finder.castView(view, R.id.welcomeText, "field 'welcomeText'");
        view = finder.findRequiredView(source, R.id.btn_continue, "method 'onButtonContinueClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public final void doClick(View v) {
                target.onButtonContinueClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_no_thanks, "method 'onNoThanksClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public final void doClick(View v) {
                target.onNoThanksClicked(v);
            }
        });
    }

    @Override public void unbind(T target) {
        target.welcomeText = null;
    }
}
