/*
 * Holds one cross-sell record with a Long crossSellId, a cross-sell Category, a MenuItem and a
 * Category. It only offers plain accessors and does not override equals or hashCode, so instances
 * compare by reference.
 */
package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

public class CrossSell implements Serializable {
    /** identifier field */
    private Long      crossSellId;
    private Category  crossSellCategory;
    private MenuItem  menuItem;
    private Category  category;

    /** default constructor */
    public CrossSell() {
    }

    /** minimal constructor */
    public CrossSell(Category crossSellCategory) {
        // Only the cross-sell category is set; menuItem, category and crossSellId stay null.
        this.crossSellCategory = crossSellCategory;
    }

    /** full constructor */
    public CrossSell(Category crossSellCategory, MenuItem menuItem, Category category) {
        // crossSellId is not a parameter and stays null until setCrossSellId is called.
        this.crossSellCategory = crossSellCategory;
        this.menuItem = menuItem;
        this.category = category;
    }

    public Long getCrossSellId() {
        return this.crossSellId;
    }

    public void setCrossSellId(Long crossSellId) {
        this.crossSellId = crossSellId;
    }

    public Category getCrossSellCategory() {
        return this.crossSellCategory;
    }

    public void setCrossSellCategory(Category crossSellCategory) {
        this.crossSellCategory = crossSellCategory;
    }

    public MenuItem getMenuItem() {
        return this.menuItem;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public Category getCategory() {
        return this.category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

}
