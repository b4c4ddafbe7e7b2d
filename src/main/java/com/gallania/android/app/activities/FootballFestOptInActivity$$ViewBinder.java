/*
 * Wires a FootballFestOptInActivity to its views. bind finds each required view in source, casts
 * it to the field's type and assigns it to the target. Three clickable views get debounced
 * listeners that all forward to target.onClick, which tells them apart by view id. unbind nulls
 * the view fields.
 */
package com.gallania.android.app.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

/**
 * ButterKnife view binder for FootballFestOptInActivity.
 */
public class FootballFestOptInActivity$$ViewBinder<T extends FootballFestOptInActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the member in the error ButterKnife raises when a required
        // view is missing.
        target.wrapperOptInDetails = finder.findRequiredView(source, R.id.wrapper_opt_in_details, "field 'wrapperOptInDetails'");
        target.wrapperAlreadyEnteredDetails = finder.findRequiredView(source, R.id.wrapper_already_entered, "field 'wrapperAlreadyEnteredDetails'");
        // castView converts the found View to the field's declared type, TextView or ImageView.
        target.textHeading = finder.castView(finder.findRequiredView(source, R.id.fest_heading, "field 'textHeading'"), R.id.fest_heading, "field 'textHeading'");
        target.textBody2 = finder.castView(finder.findRequiredView(source, R.id.fest_body_2, "field 'textBody2'"), R.id.fest_body_2, "field 'textBody2'");
        target.optedInBodyText = finder.castView(finder.findRequiredView(source, R.id.fest_body_opted_in, "field 'optedInBodyText'"), R.id.fest_body_opted_in, "field 'optedInBodyText'");
        target.festLogo = finder.castView(finder.findRequiredView(source, R.id.logo_fest, "field 'festLogo'"), R.id.logo_fest, "field 'festLogo'");
        // The one local view is reused for each clickable view, since it is needed only to attach
        // a listener.
        view = finder.findRequiredView(source, R.id.link_rules, "method 'onClick'");
        // The debouncing listener lets a rapid double tap on a link or button reach onClick only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.link_opt_out, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_opt_in, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    /**
     * Only the fields are cleared; the click listeners stay attached to their views.
     */
    @Override public void unbind(T target) {
        target.wrapperOptInDetails = null;
        target.wrapperAlreadyEnteredDetails = null;
        target.textHeading = null;
        target.textBody2 = null;
        target.optedInBodyText = null;
        target.festLogo = null;
    }
}
