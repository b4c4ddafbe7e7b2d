package com.gallania.android.app.wawa_commons.wrappers.order;

/**
 * One promotion of a FavoriteMenuListWrapper. Nothing reads its members, so it carries none.
 */
public class PromotionWrapper {
}
