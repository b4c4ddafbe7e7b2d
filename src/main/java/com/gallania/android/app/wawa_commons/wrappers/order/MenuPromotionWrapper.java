package com.gallania.android.app.wawa_commons.wrappers.order;

/**
 * A promotion shown on the menu. promotionType tells what a tap opens: a category (categoryId) or
 * a menu item (menuItemId); the type strings are listed on MobileMenuPromotionWrapper. The banner
 * comes from imageName or imageUrl.
 */
public class MenuPromotionWrapper {

    private String promotionType;

    private Long categoryId;

    private Long menuItemId;

    private String imageName;

    private String imageUrl;

    public String getPromotionType() {
        return promotionType;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public Long getMenuItemId() {
        return menuItemId;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
