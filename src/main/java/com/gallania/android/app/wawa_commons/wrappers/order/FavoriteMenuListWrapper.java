/*
 * Bundles four lists into one Jackson object whose null lists are left out of JSON: promotions,
 * favorite items, recent cart lines and menu promotions. The first three can be replaced whole
 * through a setter or grown one element at a time through an add method. Each add method skips
 * null and creates its list on first use. menuPromotions has only a getter and a setter.
 */
package com.gallania.android.app.wawa_commons.wrappers.order;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.gallania.android.app.models.MobileMenuPromotionWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents grouped set of user favorites, promotions, and recent orders
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FavoriteMenuListWrapper {
    /**
     * All four lists start null. A group that is never set or added to is therefore left out of
     * the JSON rather than sent as an empty array.
     */
    private List<PromotionWrapper> promotions;
    private List<FavoriteMenuItemWrapper> favorites;
    private List<OrderMenuItemMappingWrapper> recents;
    private List<MobileMenuPromotionWrapper> menuPromotions;
    
    public FavoriteMenuListWrapper() {
    }
    
    public List<PromotionWrapper> getPromotions() {
        return promotions;
    }
    
    public void setPromotions(List<PromotionWrapper> promotions) {
        this.promotions = promotions;
    }
    
    public List<FavoriteMenuItemWrapper> getFavorites() {
        return favorites;
    }
    
    public void setFavorites(List<FavoriteMenuItemWrapper> favorites) {
        this.favorites = favorites;
    }
    
    public List<OrderMenuItemMappingWrapper> getRecents() {
        return recents;
    }
    
    public void setRecents(List<OrderMenuItemMappingWrapper> recents) {
        this.recents = recents;
    }
    
    /**
     * Adds one promotion; null is skipped. The list is created on the first non-null add, and a
     * list passed earlier to setPromotions is appended to in place.
     */
    public void addPromotions(PromotionWrapper promotion) {
        if (promotion != null) {
            if (this.promotions == null) {
                this.promotions = new ArrayList<PromotionWrapper>();
            }
            this.promotions.add(promotion);
        }
    }
    
    public void addFavoriteMenuItemWrapper(FavoriteMenuItemWrapper favoriteMenuItemWrapper) {
        if (favoriteMenuItemWrapper != null) {
            if (this.favorites == null) {
                this.favorites = new ArrayList<FavoriteMenuItemWrapper>();
            }
            this.favorites.add(favoriteMenuItemWrapper);
        }
    }
    
    /**
     * Recent entries are stored as the cart-line objects they are given, with no conversion to
     * FavoriteMenuItemWrapper; null is skipped and the list is created on first add.
     */
    public void addOrderMenuItemMappingWrapper(OrderMenuItemMappingWrapper orderMenuItemMappingWrapper) {
        if (orderMenuItemMappingWrapper != null) {
            if (this.recents == null) {
                this.recents = new ArrayList<OrderMenuItemMappingWrapper>();
            }
            this.recents.add(orderMenuItemMappingWrapper);
        }
    }
    
    public List<MobileMenuPromotionWrapper> getMenuPromotions() {
        return menuPromotions;
    }
    
    public void setMenuPromotions(List<MobileMenuPromotionWrapper> menuPromotions) {
        this.menuPromotions = menuPromotions;
    }
    
}
