/*
 * Binds EditCreditCardActivity's image, name field and both expiry spinners to required views by
 * id, each cast to its field type. unbind sets the same four fields back to null.
 */
package com.gallania.android.app.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class EditCreditCardActivity$$ViewBinder<T extends EditCreditCardActivity> implements ButterKnife.ViewBinder<T> {
@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup fails with the quoted field description if the id is missing from the content
    // view.
    target.cardImage = finder.castView(finder.findRequiredView(source, R.id.card_image, "field 'cardImage'"), R.id.card_image, "field 'cardImage'");
    target.cardName = finder.castView(finder.findRequiredView(source, R.id.card_name, "field 'cardName'"), R.id.card_name, "field 'cardName'");
    target.cardMonthSpinner = finder.castView(finder.findRequiredView(source, R.id.month_picker, "field 'cardMonthSpinner'"), R.id.month_picker, "field 'cardMonthSpinner'");
    target.cardYearSpinner = finder.castView(finder.findRequiredView(source, R.id.year_picker, "field 'cardYearSpinner'"), R.id.year_picker, "field 'cardYearSpinner'");
  }

@Override public void unbind(T target) {
    target.cardImage = null;
    target.cardName = null;
    target.cardMonthSpinner = null;
    target.cardYearSpinner = null;
  }
}
