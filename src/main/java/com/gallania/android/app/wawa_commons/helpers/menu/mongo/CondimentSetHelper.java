package com.gallania.android.app.wawa_commons.helpers.menu.mongo;

import android.text.TextUtils;

import com.gallania.android.app.models.GeneralMenuItem;

import java.util.List;

/**
 * One condiment set of a menu item as read from JSON, such as breads or cheeses. minItems and
 * maxItems are boxed and may be null; callers read a null minimum as 0 and a null maximum as no
 * limit.
 */
public class CondimentSetHelper {

    private Long condimentSetId;

    private String displayName;

    private String description;

    private Integer displayOrder;

    private String imageName;

    private Integer minItems;

    private Integer maxItems;

    private List<GeneralMenuItem> condiments;

    public Long getCondimentSetId() {
        return condimentSetId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public String getImageName() {
        return imageName;
    }

    public Integer getMinItems() {
        return minItems;
    }

    public Integer getMaxItems() {
        return maxItems;
    }

    public List<GeneralMenuItem> getCondiments() {
        return condiments;
    }

    /**
     * True when at least one condiment of the set has an image name, so the set is shown with
     * pictures. A set with no condiments shows none.
     */
    public boolean shouldShowImages() {
        if (condiments != null) {
            for (GeneralMenuItem condiment : condiments) {
                if (condiment != null && !TextUtils.isEmpty(condiment.getImageName())) {
                    return true;
                }
            }
        }
        return false;
    }

}
