/*
 * Holds one recipe line linking a MenuItem to a Condiment. It is keyed by a composite
 * MenuItemRecipeId and carries a preset value, free-text instructions, a build order and a
 * displayKps flag. MenuItem keeps a set of these records, but nothing here adds this line to that
 * set, so the caller links both sides.
 */
package com.gallania.android.app.wawa_commons.domain.menu;

import java.util.Date;

/**
 * The MenuItemRecipe entity.
 * 
 */
public class MenuItemRecipe implements java.io.Serializable {

  // Fields

  private MenuItemRecipeId id;

  private MenuItem menuItem;

  private Condiment condiment;

  /**
   * The field is a boxed Integer while both constructors take a primitive int, so a constructed
   * recipe always has a non-null value; only setPresetValue can make it null.
   */
  private Integer presetValue;

  private String instructions;

  /**
   * Nothing here checks or renumbers buildOrder, so duplicates or gaps among a menu item's recipe
   * lines stay as given.
   */
  private Integer buildOrder;

  private Boolean displayKps;

  /**
   * Only the last-update date lives here; the creation date is part of the MenuItemRecipeId key.
   */
  private Date lastUpdatedDate;
  
  // Constructors

  /** default constructor */
  public MenuItemRecipe() {
  }

  /** minimal constructor */
  public MenuItemRecipe(MenuItemRecipeId id, MenuItem menuItem,
      Condiment condiment, int presetValue) {
    this.id = id;
    this.menuItem = menuItem;
    this.condiment = condiment;
    this.presetValue = presetValue;
  }

  /** full constructor */
  public MenuItemRecipe(MenuItemRecipeId id, MenuItem menuItem,
      Condiment condiment, String instructions, int presetValue,
      Integer buildOrder, Boolean displayKps, Date lastUpdatedDate) {
    this.id = id;
    this.menuItem = menuItem;
    this.condiment = condiment;
    this.instructions = instructions;
    this.presetValue = presetValue;
    this.buildOrder = buildOrder;
    this.displayKps = displayKps;
    this.lastUpdatedDate = lastUpdatedDate;
  }

  // Property accessors

  public MenuItemRecipeId getId() {
    return this.id;
  }

  public void setId(MenuItemRecipeId id) {
    this.id = id;
  }

  public MenuItem getMenuItem() {
    return this.menuItem;
  }

  public void setMenuItem(MenuItem menuItem) {
    this.menuItem = menuItem;
  }

  public Condiment getCondiment() {
    return this.condiment;
  }

  public void setCondiment(Condiment condiment) {
    this.condiment = condiment;
  }

  public String getInstructions() {
    return this.instructions;
  }

  public void setInstructions(String instructions) {
    this.instructions = instructions;
  }

  public Integer getPresetValue() {
    return this.presetValue;
  }

  public void setPresetValue(Integer presetValue) {
    this.presetValue = presetValue;
  }

  public Integer getBuildOrder() {
    return this.buildOrder;
  }

  public void setBuildOrder(Integer buildOrder) {
    this.buildOrder = buildOrder;
  }

  public Boolean getDisplayKps() {
    return this.displayKps;
  }

  public void setDisplayKps(Boolean displayKps) {
    this.displayKps = displayKps;
  }

  public Date getLastUpdatedDate() {
    return this.lastUpdatedDate;
  }

  public void setLastUpdatedDate(Date lastUpdatedDate) {
    this.lastUpdatedDate = lastUpdatedDate;
  }

}
