/*
 * Holds one menu category node for JSON and Java serialization: its ids, display data, child
 * categories and menu items, with nested subCategories forming a tree. Identity rests on
 * categoryId alone through equals and hashCode. toString renders the node and, through its lists,
 * all of its children recursively.
 */
package com.gallania.android.app.wawa_commons.helpers.menu.mongo;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.List;

public class CategoryHelper implements Serializable {
    private Long categoryId;
    private Long parentCategoryId;
    private String displayName;
    private String imageName;
    /**
     * Child categories of the same type; each may carry its own subCategories, so the menu nests
     * to any depth.
     */
    private List<CategoryHelper> subCategories;
    private List<MenuItemHelper> menuItems;
    /**
     * Wrapper Booleans, so either flag may be null when absent from the source data; toString then
     * prints null.
     */
    private Boolean isFavorite;
    private Boolean isNew;
    private Integer displayOrder;

    
    @JsonIgnore
    private String parentDisplayName;

    @JsonIgnore
    private String parentImageName;

    @JsonIgnore
    boolean isParentASubcategory;

    @JsonIgnore
    boolean isGrandParentASubcategory;


    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(Long parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public List<CategoryHelper> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(List<CategoryHelper> subCategories) {
        this.subCategories = subCategories;
    }

    public List<MenuItemHelper> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<MenuItemHelper> menuItems) {
        this.menuItems = menuItems;
    }

    public Boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getParentDisplayName() {
        return parentDisplayName;
    }

    public void setParentDisplayName(String parentDisplayName) {
        this.parentDisplayName = parentDisplayName;
    }

    public String getParentImageName() {
        return parentImageName;
    }

    public void setParentImageName(String parentImageName) {
        this.parentImageName = parentImageName;
    }

    public boolean isParentASubcategory() {
        return isParentASubcategory;
    }

    public void setParentASubcategory(boolean isParentASubcategory) {
        this.isParentASubcategory = isParentASubcategory;
    }

    public boolean isGrandParentASubcategory() {
        return isGrandParentASubcategory;
    }

    public void setGrandParentASubcategory(boolean isGrandParentASubcategory) {
        this.isGrandParentASubcategory = isGrandParentASubcategory;
    }

    @Override
    public boolean equals(Object obj) {
        // Two helpers are equal when they are the same class and their categoryIds match, with
        // both null counting as a match. So ids 5 and 5 with different names are equal, while a
        // subclass instance never equals a CategoryHelper.
        boolean isMatch = true;
        if (this == obj) {
            isMatch = true;
        } else if (obj == null) {
            isMatch = false;

        } else if (getClass() != obj.getClass()) {
            isMatch = false;

        } else {
            CategoryHelper other = (CategoryHelper) obj;
            if (categoryId == null) {
                if (other.categoryId != null) {
                    isMatch = false;
                }
            } else if (!categoryId.equals(other.categoryId)) {
                isMatch = false;
            }
        }
        return isMatch;
    }

    @Override
    public int hashCode() {
        // Hashes only categoryId, matching equals, with 0 for a null id, so sets and map keys
        // dedupe categories by id.
        return categoryId == null ? 0 : categoryId.hashCode();
    }

    public String toString(){
        StringBuilder result = new StringBuilder();

        // Despite its name this is a comma, so the output is one line such as [categoryId:
        // 5,parentCategoryId: null,...,menuItems: []].
        String newLine = ",";

        String categoryIdText = "categoryId: " + getCategoryId();

        result.append(categoryIdText);
        result.append(newLine);

        String parentCategoryIdText = "parentCategoryId: " + getParentCategoryId();

        result.append(parentCategoryIdText);
        result.append(newLine);

        String displayNameText = "displayName: " + getDisplayName();

        result.append(displayNameText);
        result.append(newLine);

        String imageNameText = "imageName: " + getImageName();

        result.append(imageNameText);
        result.append(newLine);

        String isFavoriteText = "isFavorite: " + getIsFavorite();
        result.append(isFavoriteText);
        result.append(newLine);

        String isNewText = "isNew: " + getIsNew();
        result.append(isNewText);
        result.append(newLine);

        String displayOrderText = "displayOrder: " + getDisplayOrder();
        result.append(displayOrderText);
        result.append(newLine);

        // Concatenating the list calls each child's toString, so the whole subtree is printed
        // recursively.
        String subCategoriesText = "subCategories: " + getSubCategories();
        result.append(subCategoriesText);
        result.append(newLine);

        String menuItemsText = "menuItems: " + getMenuItems();
        result.append(menuItemsText);

        result.insert(0, "[");
        result.append("]");

        return result.toString();
    }
}
