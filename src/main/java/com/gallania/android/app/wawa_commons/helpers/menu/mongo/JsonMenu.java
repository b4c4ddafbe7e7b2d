/*
 * Top-level menu object holding the list of root categories, with a bracketed toString.
 */
package com.gallania.android.app.wawa_commons.helpers.menu.mongo;

import java.util.ArrayList;
import java.util.List;

public class JsonMenu {
    /**
     * Starts as an empty list so getCategories is non-null until setCategories is given null.
     */
    private List<CategoryHelper> categories = new ArrayList<>();


    public List<CategoryHelper> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryHelper> categories) {
        this.categories = categories;
    }


    public String toString() {
        StringBuilder result = new StringBuilder();

        String categoriesText = "categories: " + getCategories();

        result.append(categoriesText);


        result.insert(0, "[");
        result.append("]");

        return result.toString();
    }
}
