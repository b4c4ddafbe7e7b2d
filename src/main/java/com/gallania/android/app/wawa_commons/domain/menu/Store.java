package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

/**
 * Store entity of a MenuStoreMapping. Nothing reads its members, so it carries none.
 */
public class Store implements Serializable {
}
