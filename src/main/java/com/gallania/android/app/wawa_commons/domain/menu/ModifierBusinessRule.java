/*
 * Holds one rule attached to a MenuItem, made of a condiment count, a plu code, audit dates and a
 * set of ModifierBusinessRuleDetail rows. MenuItem keeps a set of these rules, but nothing here
 * adds this rule to it, so the caller links both sides.
 */
package com.gallania.android.app.wawa_commons.domain.menu;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Modifier_Business_Rule entity. 
 */

public class ModifierBusinessRule implements java.io.Serializable {

  // Fields

  private Long modifierBusinessRuleId;

  private MenuItem menuItem;

  /**
   * Stored as given, with no check against the number of detail rows or any limit.
   */
  private Integer countOfCondiments;

  private String plu;

  private Date createDate;

  private Date lastUpdatedDate;

  /**
   * Starts empty and non-null. The full constructor and the setter replace it with the caller's
   * own set reference, so passing null leaves the field null, and later changes to that set show
   * up here.
   */
  private Set<ModifierBusinessRuleDetail> modifierBusinessRuleDetails = 
      new HashSet<ModifierBusinessRuleDetail>(0);

  // Constructors

  /** default constructor */
  public ModifierBusinessRule() {
  }

  /** full constructor */
  public ModifierBusinessRule(MenuItem menuItem, Integer countOfCondiments,
      String plu, Date createDate, Date lastUpdatedDate,
      Set<ModifierBusinessRuleDetail> modifierBusinessRuleDetails) {
    // Fills every field except modifierBusinessRuleId, which stays null until
    // setModifierBusinessRuleId is called.
    this.menuItem = menuItem;
    this.countOfCondiments = countOfCondiments;
    this.plu = plu;
    this.createDate = createDate;
    this.lastUpdatedDate = lastUpdatedDate;
    this.modifierBusinessRuleDetails = modifierBusinessRuleDetails;
  }

  // Property accessors

  public Long getModifierBusinessRuleId() {
    return this.modifierBusinessRuleId;
  }

  public void setModifierBusinessRuleId(Long modifierBusinessRuleId) {
    this.modifierBusinessRuleId = modifierBusinessRuleId;
  }

  public MenuItem getMenuItem() {
    return this.menuItem;
  }

  public void setMenuItem(MenuItem menuItem) {
    this.menuItem = menuItem;
  }

  public Integer getCountOfCondiments() {
    return this.countOfCondiments;
  }

  public void setCountOfCondiments(Integer countOfCondiments) {
    this.countOfCondiments = countOfCondiments;
  }

  public String getPlu() {
    return this.plu;
  }

  public void setPlu(String plu) {
    this.plu = plu;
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

  public Set<ModifierBusinessRuleDetail> getModifierBusinessRuleDetails() {
    return this.modifierBusinessRuleDetails;
  }

  public void setModifierBusinessRuleDetails(
      Set<ModifierBusinessRuleDetail> modifierBusinessRuleDetails) {
    this.modifierBusinessRuleDetails = modifierBusinessRuleDetails;
  }

}
