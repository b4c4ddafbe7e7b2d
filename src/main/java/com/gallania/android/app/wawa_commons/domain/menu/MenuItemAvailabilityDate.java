package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

/**
 * MenuItemAvailabilityDate entity, an entry of MenuItem.menuItemAvailabilityByDates. Nothing reads
 * its members, so it carries none.
 */
public class MenuItemAvailabilityDate implements Serializable {
}
