/*
 * Adds string constants for the promotion type values MENU_ITEM, CATEGORY and PLACEHOLDER to the
 * shared promotion wrapper.
 */
package com.gallania.android.app.models;

import com.gallania.android.app.wawa_commons.wrappers.order.MenuPromotionWrapper;

public class MobileMenuPromotionWrapper extends MenuPromotionWrapper {
    public static final String TYPE_MENU_ITEM = "MENU_ITEM";
    public static final String TYPE_CATEGORY = "CATEGORY";
    public static final String TYPE_PLACEHOLDER = "PLACEHOLDER";
}
