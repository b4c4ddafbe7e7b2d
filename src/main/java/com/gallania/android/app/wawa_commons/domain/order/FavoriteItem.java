package com.gallania.android.app.wawa_commons.domain.order;

/**
 * Favorite item of a Customer, held in Customer.favoriteItems. Nothing reads its members, so it
 * carries none.
 */
public class FavoriteItem {
}
