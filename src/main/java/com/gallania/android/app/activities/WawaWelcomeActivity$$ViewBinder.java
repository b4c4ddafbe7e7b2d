/*
 * Connects the welcome screen's views to its activity. bind looks up the disclaimer TextView and
 * the two buttons, stores the text view in the target's field, and routes each button's click to
 * its handler through ButterKnife's debouncing listener, which drops rapid repeat clicks. unbind
 * clears only the field and leaves the click listeners on the views.
 */
package com.gallania.android.app.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

public class WawaWelcomeActivity$$ViewBinder<T extends WawaWelcomeActivity> implements ButterKnife.ViewBinder<T>
{
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the layout lacks the id, naming the field or method in its
        // message.
        view = finder.findRequiredView(source, R.id.disclaimer, "field 'disclaimer'");
        target.disclaimer = finder.castView(view, R.id.disclaimer, "field 'disclaimer'");
        view = finder.findRequiredView(source, R.id.btn_sign_in, "method 'onSignInTapped'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public final void doClick(View v) {
                target.onSignInTapped(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_register, "method 'onRegisterTapped'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public final void doClick(View v) {
                target.onRegisterTapped(v);
            }
        });
    }

    @Override public void unbind(T target) {
        target.disclaimer = null;
    }
}
