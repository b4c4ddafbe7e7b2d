/*
 * Links one Menu to one Store and carries a status, a promotion status, audit dates and three
 * availability records: by time, by date and by day. The day record points back at this mapping
 * through its own menuStoreMapping field, but neither side's setter updates the other, so callers
 * wire both directions. No equals or hashCode is declared, so two mappings are equal only when
 * they are the same object. toString gives a one-line summary for logging.
 */
package com.gallania.android.app.wawa_commons.domain.menu;

import java.util.Date;

/**
 * MenuStoreMapping entity.
 * 
 */
public class MenuStoreMapping implements java.io.Serializable {

  // Fields

  private Long menuStoreMappingId;

  private Menu menu;

  private Store store;

  private Date createDate;

  private Date lastUpdatedDate;
  
  /**
   * promotionStatus and status are separate raw Integers with no range check; nothing here gives
   * their codes a meaning.
   */
  private Integer promotionStatus;
  
  private Integer status;

  private MenuAvailabilityByTime availabilityByTime;

  private MenuAvailabilityByDate availabilityByDate;

  /**
   * Each availability field starts null and is filled only through its setter.
   */
  private MenuAvailabilityByDay availabilityByDay;

  // Constructors

  /** default constructor */
  public MenuStoreMapping() {
  }

  /** minimal constructor */
  public MenuStoreMapping(Menu menu, Store store) {
    // Leaves menuStoreMappingId null; it must be set separately.
    this.menu = menu;
    this.store = store;
  }

  // Property accessors

  public Long getMenuStoreMappingId() {
    return this.menuStoreMappingId;
  }

  public void setMenuStoreMappingId(Long menuStoreMappingId) {
    this.menuStoreMappingId = menuStoreMappingId;
  }

  public Menu getMenu() {
    return this.menu;
  }

  public void setMenu(Menu menu) {
    this.menu = menu;
  }

  public Store getStore() {
    return this.store;
  }

  public void setStore(Store store) {
    this.store = store;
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
  
  public Integer getPromotionStatus() {
    return promotionStatus;
  }

  public void setPromotionStatus(Integer promotionStatus) {
    this.promotionStatus = promotionStatus;
  }

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public MenuAvailabilityByTime getAvailabilityByTime() {
    return availabilityByTime;
  }

  public void setAvailabilityByTime(MenuAvailabilityByTime availabilityByTime) {
    this.availabilityByTime = availabilityByTime;
  }

  public MenuAvailabilityByDate getAvailabilityByDate() {
    return availabilityByDate;
  }

  public void setAvailabilityByDate(MenuAvailabilityByDate availabilityByDate) {
    this.availabilityByDate = availabilityByDate;
  }

  public MenuAvailabilityByDay getAvailabilityByDay() {
    return availabilityByDay;
  }

  public void setAvailabilityByDay(MenuAvailabilityByDay availabilityByDay) {
    this.availabilityByDay = availabilityByDay;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Appends every field in declaration order. Menu, store and the availability objects print
    // through their own toString; MenuAvailabilityByDay declares none, so that part shows Object's
    // default class name and hash code.
    StringBuilder builder = new StringBuilder();
    builder.append("[menuStoreMappingId: ").append(getMenuStoreMappingId());
    builder.append(",menu: ").append(getMenu());
    builder.append(",store: ").append(getStore());
    builder.append(",createDate: ").append(getCreateDate());
    builder.append(",lastUpdatedDate: ").append(getLastUpdatedDate());
    builder.append(",promotionStatus: ").append(getPromotionStatus());
    builder.append(",status: ").append(getStatus());
    builder.append(",availabilityByTime: ").append(getAvailabilityByTime());
    builder.append(",availabilityByDate: ").append(getAvailabilityByDate());
    builder.append(",availabilityByDay: ").append(getAvailabilityByDay());
    builder.append("]");
    return builder.toString();
  }
}
