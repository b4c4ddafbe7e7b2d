package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

/**
 * ModifierGroupItem entity: one condiment of a modifier group, with its place and status there.
 * ModifierGroupItemWrapper copies these values and skips them all when the condiment is null.
 */
public class ModifierGroupItem implements Serializable {

    /** identifier */
    private Long modifierGroupItemId;

    /** condiment (child) - many to one */
    private Condiment condiment;

    /** display order */
    private Integer displayOrder;

    /** status */
    private Integer status;

    public Long getModifierGroupItemId() {
        return this.modifierGroupItemId;
    }

    public Condiment getCondiment() {
        return this.condiment;
    }

    public Integer getDisplayOrder() {
        return this.displayOrder;
    }

    public Integer getStatus() {
        return this.status;
    }

}
