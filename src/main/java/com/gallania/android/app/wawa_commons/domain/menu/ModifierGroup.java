package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

/**
 * ModifierGroup entity, one of the three modifier groups of a MenuItem. Nothing reads its members,
 * so it carries none.
 */
public class ModifierGroup implements Serializable {
}
