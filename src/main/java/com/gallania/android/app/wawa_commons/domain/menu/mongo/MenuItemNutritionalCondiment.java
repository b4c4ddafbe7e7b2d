/*
 * Holds one condiment's id, name and calorie count, plus a list of further condiment ids, as used
 * in the condiment lists of MenuItemNutritionalCombination and MenuItemNutritionalInfo. Every
 * field may be null and nothing is validated.
 */
package com.gallania.android.app.wawa_commons.domain.menu.mongo;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

/**
 * Basic object to hold nutritional information related to a condiment. Will hold basic data like name and calories.
 */
public class MenuItemNutritionalCondiment implements Serializable {
    @Nullable
    private Long condimentId;
    @Nullable
    private String name;
    @Nullable
    private Integer calories;

    /**
     * Has no access modifier, so other classes in this package can read and write it directly as
     * well as through the accessors.
     */
    @Nullable
    List<Long> conditionalCondiments;

    public MenuItemNutritionalCondiment() {

    }

    public MenuItemNutritionalCondiment(@Nullable Long condimentId, @Nullable String name, @Nullable Integer calories) {
        this.condimentId = condimentId;
        this.name = name;
        this.calories = calories;
    }

    /**
     * Leaves condimentId and conditionalCondiments null; only name and calories are filled.
     */
    public MenuItemNutritionalCondiment(@Nullable String name, @Nullable Integer calories) {
        this.name = name;
        this.calories = calories;
    }

    @Nullable
    public Long getCondimentId() {
        return condimentId;
    }

    public void setCondimentId(@Nullable Long condimentId) {
        this.condimentId = condimentId;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    @Nullable
    public Integer getCalories() {
        return calories;
    }

    public void setCalories(@Nullable Integer calories) {
        this.calories = calories;
    }

    @Nullable
    public List<Long> getConditionalCondiments() { return conditionalCondiments; }

    public void setConditionalCondiments(@Nullable List<Long> conditionalCondiments) { this.conditionalCondiments = conditionalCondiments; }
}
