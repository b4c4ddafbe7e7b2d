package com.gallania.android.app.wawa_commons.wrappers.menu;

/**
 * Condiment group of a MenuItemWrapper. Nothing reads its members, so it carries none.
 */
public class CondimentGroupWrapper {
}
