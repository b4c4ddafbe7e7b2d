package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

/**
 * Category entity, the category and cross-sell category of a CrossSell. Nothing reads its
 * members, so it carries none.
 */
public class Category implements Serializable {
}
