package com.gallania.android.app.wawa_commons.helpers.menu.mongo;

import java.util.List;

/**
 * Price rule of an extra: when every condiment in condimentIds is selected, the extra costs price
 * instead of its base price. Either field may be null.
 */
public class CondimentRuleHelper {

    private List<Long> condimentIds;

    private Double price;

    public List<Long> getCondimentIds() {
        return condimentIds;
    }

    public Double getPrice() {
        return price;
    }

}
