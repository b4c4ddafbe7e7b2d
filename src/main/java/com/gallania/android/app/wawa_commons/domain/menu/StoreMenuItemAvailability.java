package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

/**
 * StoreMenuItemAvailability entity, an entry of MenuItem.storeMenuItemAvailabilities. Nothing reads
 * its members, so it carries none.
 */
public class StoreMenuItemAvailability implements Serializable {
}
