package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

/**
 * CondimentGroup entity, the parent of a CondimentGroupItem and the condiment group of a MenuItem.
 * Nothing reads its members, so it carries none.
 */
public class CondimentGroup implements Serializable {
}
