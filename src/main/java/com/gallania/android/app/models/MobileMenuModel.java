/*
 * Looks up categories in a nested menu tree and fills in parent details on subcategories.
 * findCategoryById searches depth first, checking each category before descending into its
 * subcategories, so the first match in that order wins. updateCategoriesWithParentIds starts a
 * recursive pass from the top-level list with null parent values. Each level then passes its own
 * id, display name, image name and flags down to its children.
 */
package com.gallania.android.app.models;

import android.support.annotation.Nullable;

import com.gallania.android.app.wawa_commons.helpers.menu.mongo.CategoryHelper;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.JsonMenu;

import java.util.List;

public class MobileMenuModel extends JsonMenu {

    @Nullable
    public CategoryHelper findCategoryById(Long id) {
        List<CategoryHelper> categoryList = this.getCategories();

        return findCategoryById(id, categoryList);
    }

    @Nullable
    public static CategoryHelper findCategoryById(Long id, List<CategoryHelper> categoryList) {

        // A null id or an empty or null list yields null.
        if (id == null || categoryList == null || categoryList.isEmpty()) {
            return null;
        }

        for (CategoryHelper category : categoryList) {

            // id.equals compares Long values, so a category with a null id never matches.
            if (id.equals(category.getCategoryId())) {
                return category;
            }

            if (category.getSubCategories() != null && !category.getSubCategories().isEmpty()) {

                // try looking at the subcategories
                CategoryHelper subCategoryHelper = findCategoryById(id, category.getSubCategories());
                // A miss in this subtree falls through to the next sibling rather than ending the
                // search.
                if (subCategoryHelper != null) {
                    return subCategoryHelper;
                }
            }
        }

        return null;
    }

    public void updateCategoriesWithParentIds() {
        // make sure we have the correct parent category ids for sub categories
        if (this.getCategories() == null || this.getCategories().isEmpty()) {
            return;
        }

        // update the subcategories with their parents id
        updateSubcategoriesWithParentId(null, null, null, false, false, this.getCategories());
    }

    public void updateSubcategoriesWithParentId(Long parentCategoryId, String parentCategoryDisplayName, String parentCategoryImageName, boolean isParentSubCategory, boolean isGrandParentSubCategory,
                                                @Nullable List<CategoryHelper> children){
        if (children == null || children.isEmpty()) {
            return;
        }

        for (CategoryHelper subCategory : children) {
            // Null entries are skipped and the loop goes on with the next sibling.
            if (subCategory != null) {
                subCategory.setParentCategoryId(parentCategoryId);
                subCategory.setParentASubcategory(isParentSubCategory);
                subCategory.setGrandParentASubcategory(isGrandParentSubCategory);
                subCategory.setParentDisplayName(parentCategoryDisplayName);
                subCategory.setParentImageName(parentCategoryImageName);
                // Each child becomes the parent for the next level with the parent flag true, and
                // this level's flag moves into the grandparent slot. Example: top A, child B,
                // grandchild C gives B parent A with flags true/false and C parent B with flags
                // true/true.
                updateSubcategoriesWithParentId(subCategory.getCategoryId(), subCategory.getDisplayName(), subCategory.getImageName(), true, isParentSubCategory, subCategory.getSubCategories());
            }
        }
    }

}
