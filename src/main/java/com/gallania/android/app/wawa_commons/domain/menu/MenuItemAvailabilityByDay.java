package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

/**
 * MenuItemAvailabilityByDay entity, an entry of MenuItem.menuItemAvailabilityByDays. Nothing reads
 * its members, so it carries none.
 */
public class MenuItemAvailabilityByDay implements Serializable {
}
