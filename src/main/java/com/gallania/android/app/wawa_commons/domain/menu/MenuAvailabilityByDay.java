/*
 * Holds a serializable record that ties a day-availability mask string to one MenuStoreMapping,
 * plus creation and last-update dates. The mapping points back at this record through its own
 * availabilityByDay field. Neither side's setter updates the other, so callers link both ends
 * themselves.
 */
package com.gallania.android.app.wawa_commons.domain.menu;

import java.util.Date;

/**
 * Stores the details of which days the menu is available for.
 * 
 */
public class MenuAvailabilityByDay implements java.io.Serializable {

  // Fields

  private Long menuStoreMappingId;

  private MenuStoreMapping menuStoreMapping;

  /**
   * Kept as an opaque string: nothing here parses or checks it, so its format is whatever the
   * reader of the record expects.
   */
  private String mask;

  private Date createDate;

  private Date lastUpdatedDate;

  // Constructors

  /** default constructor */
  public MenuAvailabilityByDay() {
  }

  /** minimal constructor */
  public MenuAvailabilityByDay(MenuStoreMapping menuStoreMapping) {
    // Only the mapping is stored: menuStoreMappingId is not copied from it and stays null until
    // setMenuStoreMappingId is called, and the full constructor below leaves it null too.
    this.menuStoreMapping = menuStoreMapping;
  }

  /** full constructor */
  public MenuAvailabilityByDay( MenuStoreMapping menuStoreMapping, String mask,
      Date createDate, Date lastUpdatedDate) {
    this.menuStoreMapping = menuStoreMapping;
    this.mask = mask;
    this.createDate = createDate;
    this.lastUpdatedDate = lastUpdatedDate;
  }

  // Property accessors

  public Long getMenuStoreMappingId() {
    return this.menuStoreMappingId;
  }

  public void setMenuStoreMappingId(Long menuStoreMappingId) {
    this.menuStoreMappingId = menuStoreMappingId;
  }

  public MenuStoreMapping getMenuStoreMapping() {
    return this.menuStoreMapping;
  }

  public void setMenuStoreMapping(MenuStoreMapping menuStoreMapping) {
    this.menuStoreMapping = menuStoreMapping;
  }

  public String getMask() {
    return this.mask;
  }

  public void setMask(String mask) {
    this.mask = mask;
  }

  public Date getCreateDate() {
    return this.createDate;
  }

  public void setCreateDate(Date createDate) {
    this.createDate = createDate;
  }

  public Date getLastUpdatedDate() {
    return this.lastUpdatedDate;
  }

  public void setLastUpdatedDate(Date lastUpdatedDate) {
    this.lastUpdatedDate = lastUpdatedDate;
  }

}
