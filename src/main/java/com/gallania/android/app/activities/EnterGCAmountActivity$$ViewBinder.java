/*
 * Connects the gift-card amount screen's fields to the views in its layout, using ButterKnife's
 * finder. bind looks up each view id in the given source, casts it to the field's declared type
 * and stores it on the activity, and unbind clears the same fields again. bind has to run after
 * the layout is set, because every lookup is required.
 */
package com.gallania.android.app.activities;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class EnterGCAmountActivity$$ViewBinder<T extends EnterGCAmountActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView call makes ButterKnife throw if the id is absent from the source, and
     * the quoted field description becomes part of that error message. castView then casts the
     * view to the field's type, so a layout widget of the wrong class also fails at this point.
     */
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.amount = finder.castView(finder.findRequiredView(source, R.id.amount, "field 'amount'"), R.id.amount, "field 'amount'");
        target.minMax = finder.castView(finder.findRequiredView(source, R.id.minMax, "field 'minMax'"), R.id.minMax, "field 'minMax'");
        target.keypad_1 = finder.castView(finder.findRequiredView(source, R.id.keypad_1, "field 'keypad_1'"), R.id.keypad_1, "field 'keypad_1'");
        target.keypad_2 = finder.castView(finder.findRequiredView(source, R.id.keypad_2, "field 'keypad_2'"), R.id.keypad_2, "field 'keypad_2'");
        target.keypad_3 = finder.castView(finder.findRequiredView(source, R.id.keypad_3, "field 'keypad_3'"), R.id.keypad_3, "field 'keypad_3'");
        target.keypad_4 = finder.castView(finder.findRequiredView(source, R.id.keypad_4, "field 'keypad_4'"), R.id.keypad_4, "field 'keypad_4'");
        target.keypad_5 = finder.castView(finder.findRequiredView(source, R.id.keypad_5, "field 'keypad_5'"), R.id.keypad_5, "field 'keypad_5'");
        target.keypad_6 = finder.castView(finder.findRequiredView(source, R.id.keypad_6, "field 'keypad_6'"), R.id.keypad_6, "field 'keypad_6'");
        target.keypad_7 = finder.castView(finder.findRequiredView(source, R.id.keypad_7, "field 'keypad_7'"), R.id.keypad_7, "field 'keypad_7'");
        target.keypad_8 = finder.castView(finder.findRequiredView(source, R.id.keypad_8, "field 'keypad_8'"), R.id.keypad_8, "field 'keypad_8'");
        target.keypad_9 = finder.castView(finder.findRequiredView(source, R.id.keypad_9, "field 'keypad_9'"), R.id.keypad_9, "field 'keypad_9'");
        target.keypad_0 = finder.castView(finder.findRequiredView(source, R.id.keypad_0, "field 'keypad_0'"), R.id.keypad_0, "field 'keypad_0'");
        target.keypad_bs = finder.castView(finder.findRequiredView(source, R.id.keypad_bs, "field 'keypad_bs'"), R.id.keypad_bs, "field 'keypad_bs'");
        target.btn_continue = finder.castView(finder.findRequiredView(source, R.id.btn_continue, "field 'btn_continue'"), R.id.btn_continue,
                "field 'btn_continue'");
    }

    /**
     * Sets the same fourteen fields that bind assigned back to null, so the target stops holding
     * references to its views.
     */
    @Override public void unbind(T target) {
        target.amount = null;
        target.minMax = null;
        target.keypad_1 = null;
        target.keypad_2 = null;
        target.keypad_3 = null;
        target.keypad_4 = null;
        target.keypad_5 = null;
        target.keypad_6 = null;
        target.keypad_7 = null;
        target.keypad_8 = null;
        target.keypad_9 = null;
        target.keypad_0 = null;
        target.keypad_bs = null;
        target.btn_continue = null;
    }
}
