/*
 * Gathers the nutritional data for one menu item: its id and name, a list of condiment
 * combinations, a rounding flag, and the base condiments and calories for the item. The
 * condiments, calories and baseCaloriesCondiments fields have the same names and types as those on
 * each MenuItemNutritionalCombination in the list, so the same condiment records describe both the
 * plain item and each combination. Nothing here computes a value; the object is filled through its
 * setters after the no-argument constructor.
 */
package com.gallania.android.app.wawa_commons.domain.menu.mongo;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

public class MenuItemNutritionalInfo implements Serializable {
    /**
     * Fixed so serialized instances stay readable as long as the fields of this class stay
     * compatible.
     */
    private static final long serialVersionUID = -1591724154879676807L;

    private Long menuItemId;
    private String name;
    private List<MenuItemNutritionalCombination> combinations;
    /**
     * Primitive, so it is false unless setApplyRoundingLogic(true) is called.
     */
    private boolean applyRoundingLogic;

    /**
     * The base condiments selected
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

    public MenuItemNutritionalInfo() {
    }

    public Long getMenuItemId() {
        return menuItemId;
    }

    public void setMenuItemId(Long menuItemId) {
        this.menuItemId = menuItemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MenuItemNutritionalCombination> getCombinations() {
        return combinations;
    }

    public void setCombinations(List<MenuItemNutritionalCombination> combinations) {
        this.combinations = combinations;
    }

    public boolean isApplyRoundingLogic() {
        return applyRoundingLogic;
    }

    public void setApplyRoundingLogic(boolean applyRoundingLogic) {
        this.applyRoundingLogic = applyRoundingLogic;
    }

    @Nullable
    public List<MenuItemNutritionalCondiment> getCondiments() {
        return condiments;
    }

    public void setCondiments(@Nullable List<MenuItemNutritionalCondiment> condiments) {
        this.condiments = condiments;
    }

    @Nullable
    public Integer getCalories() {
        return calories;
    }

    public void setCalories(@Nullable Integer calories) {
        this.calories = calories;
    }

    @Nullable
    public List<MenuItemNutritionalCondiment> getBaseCaloriesCondiments() {
        return baseCaloriesCondiments;
    }

    public void setBaseCaloriesCondiments(@Nullable List<MenuItemNutritionalCondiment> baseCaloriesCondiments) {
        this.baseCaloriesCondiments = baseCaloriesCondiments;
    }
}
