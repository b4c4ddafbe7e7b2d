package com.gallania.android.app.wawa_commons.wrappers.menu;

/**
 * Availability by date of a MenuStoreWrapper. Nothing reads its members, so it carries none.
 */
public class MenuAvailabilityByDateWrapper {
}
