package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

/**
 * CondimentSet entity, the parent of a CondimentSetItem and an entry of MenuItem.condimentSets.
 * Nothing reads its members, so it carries none. Equality is identity, so a HashSet keeps every
 * instance added.
 */
public class CondimentSet implements Serializable {
}
