package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

/**
 * Condiment entity, the child of CondimentGroupItem, CondimentSetItem, MenuItemRecipe and
 * ModifierGroupItem. ModifierGroupItemWrapper copies its id and name.
 */
public class Condiment implements Serializable {

    /** identifier */
    private Long id;

    /** name */
    private String name;

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

}
