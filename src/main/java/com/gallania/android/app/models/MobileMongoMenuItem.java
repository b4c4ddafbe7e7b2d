/*
 * Converts order item mappings into menu items. fromMenuItems maps each wrapper through
 * fromOrderMenuItemMappingWrapper in list order. Each result copies the id, name, description and
 * price into the item's menu item JSON and sets quantity 1. It also records the order's condiment
 * ids as bare selected-condiment entries.
 */
package com.gallania.android.app.models;

import com.gallania.android.app.wawa_commons.domain.menu.mongo.MongoMenuItem;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderMenuItemDetailWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderMenuItemMappingWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MobileMongoMenuItem extends MongoMenuItem {
    public static List<MobileMongoMenuItem> fromMenuItems(List<OrderMenuItemMappingWrapper> orderMenuItemMappingWrappers) {

        ArrayList<MobileMongoMenuItem> mobileMongoMenuItems = new ArrayList<MobileMongoMenuItem>();
        // Null or empty input gives an empty list rather than null.
        if (orderMenuItemMappingWrappers != null && orderMenuItemMappingWrappers.size() > 0) {
            for (OrderMenuItemMappingWrapper item : orderMenuItemMappingWrappers) {
                MobileMongoMenuItem mobileMongoMenuItem = fromOrderMenuItemMappingWrapper(item);
                mobileMongoMenuItems.add(mobileMongoMenuItem);
            }
        }

        return mobileMongoMenuItems;
    }

    public static MobileMongoMenuItem fromOrderMenuItemMappingWrapper(OrderMenuItemMappingWrapper item) {

        MobileMongoMenuItem mobileMongoMenuItem = new MobileMongoMenuItem();
        mobileMongoMenuItem.setMenuItemId(item.getMenuItemId());
        // The id is stored both on the item and, unboxed to a long, in its JSON, so a null
        // getMenuItemId() throws NullPointerException here.
        mobileMongoMenuItem.getMenuItemJson().setMenuItemId(item.getMenuItemId().longValue());
        mobileMongoMenuItem.getMenuItemJson().setDisplayName(item.getDisplayName());
        mobileMongoMenuItem.getMenuItemJson().setDescription(item.getDescription());
        // The price passes through a double, so its scale is lost: a BigDecimal 1.10 comes back as
        // 1.1.
        mobileMongoMenuItem.getMenuItemJson().setPrice(BigDecimal.valueOf(item.getMenuItemPrice().doubleValue()));
        mobileMongoMenuItem.setQuantity(1);

        List<GeneralMenuItem> condimentIds = new ArrayList<GeneralMenuItem>();
        if (item.getMenuItemDetails() != null) {
            for (OrderMenuItemDetailWrapper detail : item.getMenuItemDetails()) {
                // Only the condiment id is copied from each detail, and the entry's other fields
                // keep their defaults.
                GeneralMenuItem generalMenuItem = new GeneralMenuItem();
                generalMenuItem.setCondimentId(detail.getCondimentId());
                condimentIds.add(generalMenuItem);
            }
        }

        // An item with no details still gets an empty list, not null.
        mobileMongoMenuItem.getMenuItemJson().setSelectedCondimentsDetails(condimentIds);

        return mobileMongoMenuItem;
    }
}
