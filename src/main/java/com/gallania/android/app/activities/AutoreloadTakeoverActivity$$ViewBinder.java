/*
 * Hooks the three buttons of the auto-reload takeover layout to the target activity's onClick.
 * Each button gets its own ButterKnife DebouncingOnClickListener, so a quick burst of taps reaches
 * the activity as one call.
 */
package com.gallania.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

public class AutoreloadTakeoverActivity$$ViewBinder<T extends AutoreloadTakeoverActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent from the bound layout, and the description
        // string appears in that error message.
        view = (View) finder.findRequiredView(source, R.id.autoreload_takeover_set_up_button, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The same local is reused for each button. Each button still keeps its own listener
        // instance.
        view = (View) finder.findRequiredView(source, R.id.autoreload_takeover_remind_me_button, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.autoreload_takeover_no_thanks_button, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Left empty because bind stores no views on the target. It only attaches listeners.
     */
    @Override
    public void unbind(T target) {
    }
}
