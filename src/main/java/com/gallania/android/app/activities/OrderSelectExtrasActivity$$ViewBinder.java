/*
 * Binds three calorie TextViews of an OrderSelectExtrasActivity for ButterKnife. bind looks up
 * each required view by its resource id in the source and casts it into the matching field. unbind
 * sets the same three fields back to null, so the target stops holding those views.
 */
package com.gallania.android.app.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class OrderSelectExtrasActivity$$ViewBinder<T extends OrderSelectExtrasActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source)  {
        target.itemCalories = finder.castView(finder.findRequiredView(source, R.id.item_calories, "field 'itemCalories'"), R.id.item_calories, "field 'itemCalories'");
        target.itemCaloriesDisclaimer = finder.castView(finder.findRequiredView(source, R.id.calories_disclaimer, "field 'itemCaloriesDisclaimer'"), R.id.calories_disclaimer, "field 'itemCaloriesDisclaimer'");
        target.itemCaloriesDisclaimer2 = finder.castView(finder.findRequiredView(source, R.id.calories_disclaimer_2, "field 'itemCaloriesDisclaimer2'"), R.id.calories_disclaimer_2, "field 'itemCaloriesDisclaimer2'");
    }

    @Override
    public void unbind(T target) {
        target.itemCalories = null;
        target.itemCaloriesDisclaimer = null;
        target.itemCaloriesDisclaimer2 = null;
    }
}
