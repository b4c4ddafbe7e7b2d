/*
 * Holds a date range, fromDate to toDate, for a MenuStoreMapping, along with creation and
 * last-updated dates, keyed by a Long menuStoreMappingId. The constructors set the mapping and
 * dates but never the id, which comes only through setMenuStoreMappingId. No check ties fromDate
 * to toDate, so a range with fromDate after toDate, or with a null end, is stored as given. There
 * is no equals or hashCode override, so instances compare by reference.
 */
package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;
import java.util.Date;

/**
 * POJO for MenuAvailabilityByDate.
 *
 */
public class MenuAvailabilityByDate implements Serializable {

    /**
     * Identifier field, separate from the menuStoreMapping object; no code here fills it from that
     * object.
     */
    private Long         menuStoreMappingId;

    /** menu store mapping */
    private MenuStoreMapping menuStoreMapping;

    /** fromDate */
    private Date             fromDate;

    /** toDate */
    private Date             toDate;

    /** createDate */
    private Date             createDate;

    /** lastUpdatedDate */
    private Date             lastUpdatedDate;

    public MenuAvailabilityByDate() {
    }

    /**
     * Sets only the mapping; the id and all four dates stay null.
     */
    public MenuAvailabilityByDate(MenuStoreMapping menuStoreMapping) {
        this.menuStoreMapping = menuStoreMapping;
    }

    /**
     * Stores each argument as given, with none checked or defaulted.
     */
    public MenuAvailabilityByDate(MenuStoreMapping menuStoreMapping, Date fromDate, Date toDate,
            Date createDate, Date lastUpdatedDate) {
        this.menuStoreMapping = menuStoreMapping;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.createDate = createDate;
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public Long getMenuStoreMappingId() {
        return menuStoreMappingId;
    }

    public void setMenuStoreMappingId(Long menuStoreMappingId) {
        this.menuStoreMappingId = menuStoreMappingId;
    }

    public MenuStoreMapping getMenuStoreMapping() {
        return menuStoreMapping;
    }

    public void setMenuStoreMapping(MenuStoreMapping menuStoreMapping) {
        this.menuStoreMapping = menuStoreMapping;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    @Override
    public String toString() {
        // Prints the id and the four dates but not the mapping. Dates print through Date's own
        // toString and unset values as null, e.g. "[menuStoreMappingId: null,fromDate: null,...".
        StringBuilder text = new StringBuilder();
        text.append("[menuStoreMappingId: ");
        text.append(this.getMenuStoreMappingId());
        text.append(",fromDate: ");
        text.append(this.getFromDate());
        text.append(",toDate: ");
        text.append(this.getToDate());
        text.append(",createDate: ");
        text.append(this.getCreateDate());
        text.append(",lastUpdatedDate: ");
        text.append(this.getLastUpdatedDate());
        text.append("]");

        return text.toString();
    }
}
