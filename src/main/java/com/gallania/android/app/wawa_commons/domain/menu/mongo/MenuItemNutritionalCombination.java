package com.gallania.android.app.wawa_commons.domain.menu.mongo;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

/**
 * This class represents a specific combination of condiments for a menu item from which caloric count has been calculated
 */
public class MenuItemNutritionalCombination implements Serializable {

    /**
     * User defined name for this combination
     */
    @Nullable
    private String combinationName;

    /**
     * Modifier rule id's of this combination
     */
    @Nullable
    private List<Long> modifierRuleCondiments;

    /**
     * List of condiments in the combination
     */
    @Nullable
    private List<MenuItemNutritionalCondiment> condiments;

    /**
     * Calories correlated to this combination
     */
    @Nullable
    private Integer calories;

    /**
     * List of all base calorie condiments for this combination
     */
    @Nullable
    private List<MenuItemNutritionalCondiment> baseCaloriesCondiments;

    @Nullable
    public String getCombinationName() {
        return combinationName;
    }

    public void setCombinationName(@Nullable String combinationName) {
        this.combinationName = combinationName;
    }

    /**
     * These are ids of modifier rules, not condiment objects. Matching against condiments has to
     * go through the ids.
     */
    @Nullable
    public List<Long> getModifierRuleCondiments() {
        return modifierRuleCondiments;
    }

    /**
     * Stores the list reference itself, so later changes to it by the caller show through this
     * combination.
     */
    public void setModifierRuleCondiments(@Nullable List<Long> modifierRuleCondiments) {
        this.modifierRuleCondiments = modifierRuleCondiments;
    }

    @Nullable
    public List<MenuItemNutritionalCondiment> getCondiments() {
        return condiments;
    }

    public void setCondiments(@Nullable List<MenuItemNutritionalCondiment> condiments) {
        this.condiments = condiments;
    }

    /**
     * Null means no calorie value was set. Check before unboxing or adding.
     */
    @Nullable
    public Integer getCalories() {
        return calories;
    }

    public void setCalories(@Nullable Integer calories) {
        this.calories = calories;
    }

    /**
     * Kept apart from condiments, so the base items can be told apart from the chosen ones.
     */
    @Nullable
    public List<MenuItemNutritionalCondiment> getBaseCaloriesCondiments() {
        return baseCaloriesCondiments;
    }

    public void setBaseCaloriesCondiments(@Nullable List<MenuItemNutritionalCondiment> baseCaloriesCondiments) {
        this.baseCaloriesCondiments = baseCaloriesCondiments;
    }
}
