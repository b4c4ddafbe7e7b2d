/*
 * Holds the nutrition details attached to one menu item: category type, description, quantity with
 * unit of measure, portion, and create and update dates. Values come in through one of three
 * constructors or the setters and are read back unchanged, with no checks and nothing derived. It
 * defines no equals or hashCode, so instances compare by identity.
 */
package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;
import java.util.Date;

public class NutritionFacts implements Serializable {
    /**
     * No constructor sets this id, so it stays null until setMenuItemId is called.
     */
    private Long menuItemId;
    private MenuItem menuItem;
    private Integer categoryType;
    private String nutritionDescription;
    private Integer quantity;
    private String unitOfMeasure;
    private String portion;
    private Date createDate;
    private Date lastUpdatedDate;

    public NutritionFacts() {
    }

    /**
     * Fills only the menu item link; every other field, including menuItemId, stays null.
     */
    public NutritionFacts(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    /**
     * Takes every field except menuItemId, which this constructor leaves null.
     */
    public NutritionFacts(MenuItem menuItem, Integer categoryType, String nutritionDescription, Integer quantity,
            String unitOfMeasure, String portion, Date createDate, Date lastUpdatedDate) {
        this.menuItem = menuItem;
        this.categoryType = categoryType;
        this.nutritionDescription = nutritionDescription;
        this.quantity = quantity;
        this.unitOfMeasure = unitOfMeasure;
        this.portion = portion;
        this.createDate = createDate;
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public Long getMenuItemId() {
        return this.menuItemId;
    }

    /**
     * Takes a primitive long, so a null id cannot be passed here; the value is boxed into the Long
     * field, and once set the id can be replaced through this class but not cleared back to null.
     */
    public void setMenuItemId(long menuItemId) {
        this.menuItemId = menuItemId;
    }

    public MenuItem getMenuItem() {
        return this.menuItem;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public Integer getCategoryType() {
        return this.categoryType;
    }

    public void setCategoryType(Integer categoryType) {
        this.categoryType = categoryType;
    }

    public String getNutritionDescription() {
        return this.nutritionDescription;
    }

    public void setNutritionDescription(String nutritionDescription) {
        this.nutritionDescription = nutritionDescription;
    }

    public Integer getQuantity() {
        return this.quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getUnitOfMeasure() {
        return this.unitOfMeasure;
    }

    public void setUnitOfMeasure(String unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
    }

    public String getPortion() {
        return this.portion;
    }

    public void setPortion(String portion) {
        this.portion = portion;
    }

    public Date getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getLastUpdatedDate() {
        return this.lastUpdatedDate;
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

}
