/*
 * Holds one store's menu: store number, menu id, last-update text, the menu model, its promotions
 * and base image URLs. Identity rests only on the string id, which equals and hashCode both use,
 * and toString gives a one-line summary. There is no declared constructor, so every field starts
 * null until its setter runs.
 */
package com.gallania.android.app.wawa_commons.domain.menu.mongo;

import com.gallania.android.app.models.MobileMenuModel;
import com.gallania.android.app.models.MobileMenuPromotionWrapper;

import java.util.List;

/**
 * Unlike MongoMenuItem, this class does not implement Serializable.
 */
public class StoreMenu {

    private String id;
    private String storeNumber;
    private Long menuId;
    private String lastUpdatedDate;
    private MobileMenuModel jsonMenu;
    /**
     * Stored as given; the getter hands back the same list object, so changes made through it
     * affect this menu.
     */
    private List<MobileMenuPromotionWrapper> menuPromotions;
    private String baseMenuImagesUrl;
    private String baseMenuThumbnailImagesUrl;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreNumber() {
        return storeNumber;
    }

    public void setStoreNumber(String storeNumber) {
        this.storeNumber = storeNumber;
    }

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public MobileMenuModel getJsonMenu() {
        return jsonMenu;
    }

    public void setJsonMenu(MobileMenuModel jsonMenu) {
        this.jsonMenu = jsonMenu;
    }

    public List<MobileMenuPromotionWrapper> getMenuPromotions() {
        return menuPromotions;
    }

    public void setMenuPromotions(List<MobileMenuPromotionWrapper> menuPromotions) {
        this.menuPromotions = menuPromotions;
    }

    public String getBaseMenuImagesUrl() {
        return baseMenuImagesUrl;
    }

    public void setBaseMenuImagesUrl(String baseMenuImagesUrl) {
        this.baseMenuImagesUrl = baseMenuImagesUrl;
    }

    public String getBaseMenuThumbnailImagesUrl() {
        return baseMenuThumbnailImagesUrl;
    }

    public void setBaseMenuThumbnailImagesUrl(String baseMenuThumbnailImagesUrl) {
        this.baseMenuThumbnailImagesUrl = baseMenuThumbnailImagesUrl;
    }

    /**
     * Compares by id only; two menus with null ids are equal, so fresh instances match each other
     * until ids are set.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StoreMenu)) {
            return false;
        }
        StoreMenu storeMenu = (StoreMenu) obj;
        if (id != null) {
            return id.equals(storeMenu.id);
        } else if (storeMenu.id != null) {
            return false;
        }
        return true;
    }

    /**
     * Mirrors equals by hashing the id alone, with 0 for a null id.
     */
    @Override
    public int hashCode() {
        return (id != null ? id.hashCode() : 0);
    }

    /**
     * Prints the store number under the label storeId and includes jsonMenu through its own
     * toString; id, promotions and image URLs are not shown.
     */
    @Override
    public String toString() {
        String storeNumberStr = "storeId: " + getStoreNumber();
        String menuIdStr = "menuId: " + getMenuId();
        String lastUpdatedDateStr = "lastUpdatedDate: " + getLastUpdatedDate();
        String jsonMenuStr = "jsonMenu: " + getJsonMenu();

        String returnValue = "["
                + storeNumberStr + "," + menuIdStr + "," + lastUpdatedDateStr + "," + jsonMenuStr
                + "]";
        return returnValue;
    }

}
