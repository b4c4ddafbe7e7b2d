package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

/**
 * MenuItemAvailabilityByTime entity, an entry of MenuItem.menuItemAvailabilityByTimes. Nothing
 * reads its members, so it carries none.
 */
public class MenuItemAvailabilityByTime implements Serializable {
}
