package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

/**
 * CondimentType entity. CondimentTypeWrapper copies its id and display name.
 */
public class CondimentType implements Serializable {

    /** identifier */
    private Long id;

    /** display name */
    private String displayName;

    public Long getId() {
        return this.id;
    }

    public String getDisplayName() {
        return this.displayName;
    }

}
