/*
 * Holds one menu item as a serializable bean. It carries display and printing texts and flags, a
 * base price, codes and a status. It links to one condiment group, three modifier-group slots, an
 * image, a device group and nutrition facts, and holds sets of related availability, recipe,
 * business-rule and cross-sell records. Identity rests on id alone: equals and hashCode both read
 * only that field, so id should be set before an item goes into a hash-based set. toString gives a
 * one-line summary of part of the fields for logging.
 */
package com.gallania.android.app.wawa_commons.domain.menu;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Menu_Item entity.
 */

public class MenuItem implements java.io.Serializable {

  // Fields

  private Long id;

  /**
   * A single condiment group, which toString prints inside braces through that object's own
   * toString.
   */
  private CondimentGroup condimentGroup;

  /**
   * First of three modifier-group slots; the three are independent fields with no ordering or
   * uniqueness check between them, and none of them appears in toString.
   */
  private ModifierGroup modifierGroup1;

  private Image image;

  private ModifierGroup modifierGroup2;

  private ModifierGroup modifierGroup3;

  private DeviceGroup deviceGroup;

  private String name;

  private String description;

  /**
   * Stored as a raw Integer rather than the MenuItemType enum; MenuItemType.getMenuItemType(int)
   * maps code 1 to NORMAL and 2 to PREPARED_ITEM, and returns null for any other code.
   */
  private Integer menuItemType;

  /**
   * BigDecimal keeps the price exact; it may be null, and toString then prints basePrice: null.
   */
  private BigDecimal basePrice;

  private String displayName;

  private String kpsText;

  private String receiptText;

  /**
   * The display flags are boxed Booleans, so each can be null as well as true or false; using one
   * directly in an if unboxes it and throws NullPointerException when it is null.
   */
  private Boolean displayKps;

  private Boolean displayReceipt;

  private Boolean displayMenu;

  private Boolean displayPrice;

  /**
   * Unlike the other flags, toastable is left out of toString.
   */
  private Boolean toastable;

  private Integer customizableIndicator;

  private String externalId;

  private String posCode;

  private String wawaFimCode;

  private Date createDate;

  private Date lastUpdatedDate;

  private Integer status;

  /**
   * Each collection starts as an empty HashSet of initial capacity 0, so a freshly built item
   * returns non-null empty sets; the matching setters store the passed reference as is, which may
   * replace it with null or with a set the caller still holds.
   */
  private Set<CondimentSet> condimentSets = new HashSet<CondimentSet>(0);

  /**
   * Not initialised, so it stays null until setNutritionFacts is called.
   */
  private NutritionFacts nutritionFacts;

  private Set<MenuItemAvailabilityByTime> menuItemAvailabilityByTimes =
      new HashSet<MenuItemAvailabilityByTime>(0);

  private Set<ModifierBusinessRule> modifierBusinessRules =
      new HashSet<ModifierBusinessRule>(0);

  private Set<StoreMenuItemAvailability> storeMenuItemAvailabilities =
      new HashSet<StoreMenuItemAvailability>(0);

  private Set<MenuItemRecipe> menuItemRecipes =
      new HashSet<MenuItemRecipe>(0);

  private Set<MenuItemAvailabilityByDay> menuItemAvailabilityByDays =
      new HashSet<MenuItemAvailabilityByDay>(0);

  private Set<MenuItemAvailabilityDate> menuItemAvailabilityByDates =
      new HashSet<MenuItemAvailabilityDate>(0);

  private Set<CrossSell> crossSells =
      new HashSet<CrossSell>(0);

  /**
   * default constructor
   */
  public MenuItem() {

  }

  // Property accessors

  /** @return the id */
  public Long getId() {
    return id;
  }

  /**
   * @param id the id to set
   */
  public void setId(Long id) {
    // Changing the id changes both equals and hashCode, so an item already stored in a HashSet or
    // used as a HashMap key may no longer be found there after this call.
    this.id = id;
  }

  /** @return the condimentGroup */
  public CondimentGroup getCondimentGroup() {
    return condimentGroup;
  }

  /**
   * @param condimentGroup the condimentGroup to set
   */
  public void setCondimentGroup(CondimentGroup condimentGroup) {
    this.condimentGroup = condimentGroup;
  }

  /** @return the modifierGroup1 */
  public ModifierGroup getModifierGroup1() {
    return modifierGroup1;
  }

  /**
   * @param modifierGroup1 the modifierGroup1 to set
   */
  public void setModifierGroup1(ModifierGroup modifierGroup1) {
    this.modifierGroup1 = modifierGroup1;
  }

  /** @return the modifierGroup2 */
  public ModifierGroup getModifierGroup2() {
    return modifierGroup2;
  }

  /**
   * @param modifierGroup2 the modifierGroup2 to set
   */
  public void setModifierGroup2(ModifierGroup modifierGroup2) {
    this.modifierGroup2 = modifierGroup2;
  }

  /** @return the image */
  public Image getImage() {
    return image;
  }

  /**
   * @param image the image to set
   */
  public void setImage(Image image) {
    this.image = image;
  }

  /** @return the modifierGroup3 */
  public ModifierGroup getModifierGroup3() {
    return modifierGroup3;
  }

  /**
   * @param modifierGroup3 the modifierGroup3 to set
   */
  public void setModifierGroup3(ModifierGroup modifierGroup3) {
    this.modifierGroup3 = modifierGroup3;
  }

  /** @return the deviceGroup */
  public DeviceGroup getDeviceGroup() {
    return deviceGroup;
  }

  /**
   * @param deviceGroup the deviceGroup to set
   */
  public void setDeviceGroup(DeviceGroup deviceGroup) {
    this.deviceGroup = deviceGroup;
  }

  /**
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * @param name the name to set
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * @return the description
   */
  public String getDescription() {
    return description;
  }

  /**
   * @param description the description to set
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * @return the menuItemType
   */
  public Integer getMenuItemType() {
    return menuItemType;
  }

  /**
   * @param menuItemType the menuItemType to set
   */
  public void setMenuItemType(Integer menuItemType) {
    this.menuItemType = menuItemType;
  }

  public BigDecimal getBasePrice() {
    return this.basePrice;
  }

  public void setBasePrice(BigDecimal basePrice) {
    this.basePrice = basePrice;
  }

  public String getDisplayName() {
    return this.displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getKpsText() {
    return this.kpsText;
  }

  public void setKpsText(String kpsText) {
    this.kpsText = kpsText;
  }

  public String getReceiptText() {
    return this.receiptText;
  }

  public void setReceiptText(String receiptText) {
    this.receiptText = receiptText;
  }

  public Boolean getDisplayKps() {
    return this.displayKps;
  }

  public void setDisplayKps(Boolean displayKps) {
    this.displayKps = displayKps;
  }

  public Boolean getDisplayReceipt() {
    return this.displayReceipt;
  }

  public void setDisplayReceipt(Boolean displayReceipt) {
    this.displayReceipt = displayReceipt;
  }

  public Boolean getDisplayMenu() {
    return this.displayMenu;
  }

  public void setDisplayMenu(Boolean displayMenu) {
    this.displayMenu = displayMenu;
  }

  public Boolean getDisplayPrice() {
    return this.displayPrice;
  }

  public void setDisplayPrice(Boolean displayPrice) {
    this.displayPrice = displayPrice;
  }

  public Boolean getToastable() {
    return this.toastable;
  }

  public void setToastable(Boolean toastable) {
    this.toastable = toastable;
  }

  public Integer getCustomizableIndicator() {
    return this.customizableIndicator;
  }

  public void setCustomizableIndicator(Integer customizableIndicator) {
    this.customizableIndicator = customizableIndicator;
  }

  public String getExternalId() {
    return this.externalId;
  }

  public void setExternalId(String externalId) {
    this.externalId = externalId;
  }

  public String getPosCode() {
    return this.posCode;
  }

  public void setPosCode(String posCode) {
    this.posCode = posCode;
  }
  
  public String getWawaFimCode() {
    return wawaFimCode;
  }

  public void setWawaFimCode(String wawaFimCode) {
    this.wawaFimCode = wawaFimCode;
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

  public Integer getStatus() {
    return this.status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  /**
   * Returns the live set, not a copy, so adding to or removing from the result changes this item.
   */
  public Set<CondimentSet> getCondimentSets() {
    return this.condimentSets;
  }

  public void setCondimentSets(Set<CondimentSet> condimentSets) {
    this.condimentSets = condimentSets;
  }

  public NutritionFacts getNutritionFacts() {
    return nutritionFacts;
  }

  public void setNutritionFacts(NutritionFacts nutritionFacts) {
    this.nutritionFacts = nutritionFacts;
  }

  public Set<MenuItemAvailabilityByTime> getMenuItemAvailabilityByTimes() {
    return this.menuItemAvailabilityByTimes;
  }

  public void setMenuItemAvailabilityByTimes(
      Set<MenuItemAvailabilityByTime> menuItemAvailabilityByTimes) {
    this.menuItemAvailabilityByTimes = menuItemAvailabilityByTimes;
  }

  public Set<ModifierBusinessRule> getModifierBusinessRules() {
    return this.modifierBusinessRules;
  }

  public void setModifierBusinessRules(
      Set<ModifierBusinessRule> modifierBusinessRules) {
    this.modifierBusinessRules = modifierBusinessRules;
  }

  public Set<StoreMenuItemAvailability> getStoreMenuItemAvailabilities() {
    return this.storeMenuItemAvailabilities;
  }

  public void setStoreMenuItemAvailabilities(
      Set<StoreMenuItemAvailability> storeMenuItemAvailabilities) {
    this.storeMenuItemAvailabilities = storeMenuItemAvailabilities;
  }

  public Set<MenuItemRecipe> getMenuItemRecipes() {
    return this.menuItemRecipes;
  }

  public void setMenuItemRecipes(Set<MenuItemRecipe> menuItemRecipes) {
    this.menuItemRecipes = menuItemRecipes;
  }

  public Set<MenuItemAvailabilityByDay> getMenuItemAvailabilityByDays() {
    return this.menuItemAvailabilityByDays;
  }

  public void setMenuItemAvailabilityByDays(
      Set<MenuItemAvailabilityByDay> menuItemAvailabilityByDays) {
    this.menuItemAvailabilityByDays = menuItemAvailabilityByDays;
  }

  public Set<MenuItemAvailabilityDate> getMenuItemAvailabilityByDates() {
    return this.menuItemAvailabilityByDates;
  }

  public void setMenuItemAvailabilityByDates(
      Set<MenuItemAvailabilityDate> menuItemAvailabilityByDates) {
    this.menuItemAvailabilityByDates = menuItemAvailabilityByDates;
  }

  public Set<CrossSell> getCrossSells() {
    return crossSells;
  }

  public void setCrossSells(Set<CrossSell> crossSells) {
    this.crossSells = crossSells;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Builds a bracketed list of comma-separated label: value pairs; null values print as null and
    // nested objects go through their own toString. For example, id 7 and name Coffee on a fresh
    // item start the string with [id: 7,condimentGroup: {null},name: Coffee,description: null and
    // end it with ,status: null,createDate: null,lastUpdatedDate: null].
    StringBuilder builder = new StringBuilder();
    builder.append("[id: ").append(getId());
    builder.append(",condimentGroup: {").append(getCondimentGroup())
        .append("}");
    builder.append(",name: ").append(getName());
    builder.append(",description: ").append(getDescription());
    builder.append(",menuItemType: ").append(getMenuItemType());
    builder.append(",basePrice: ").append(getBasePrice());
    builder.append(",image: {").append(getImage()).append("}");
    builder.append(",displayName: ").append(getDisplayName());
    builder.append(",kpsText: ").append(getKpsText());
    builder.append(",receiptText: ").append(getReceiptText());
    builder.append(",displayKps: ").append(getDisplayKps());
    builder.append(",displayReceipt: ").append(getDisplayReceipt());
    builder.append(",displayMenu: ").append(getDisplayMenu());
    builder.append(",displayPrice: ").append(getDisplayPrice());
    builder.append(",customizableIndicator: ").append(getCustomizableIndicator());
    builder.append(",externalId: ").append(getExternalId());
    builder.append(",posCode: ").append(getPosCode());
    builder.append(",wawaFimCode: ").append(getWawaFimCode());
    // Printing the whole set calls toString on each CondimentSet; a fresh item shows
    // condimentSets: {[]}.
    builder.append(",condimentSets: {").append(getCondimentSets()).append("}");
    builder.append(",status: ").append(getStatus());
    builder.append(",createDate: ").append(getCreateDate());
    builder.append(",lastUpdatedDate: ").append(getLastUpdatedDate());
    builder.append("]");
    return builder.toString();
  }
  
  @Override
  public boolean equals(Object obj) {
    // e starts true, so the same-reference case falls straight through to return true.
    boolean e = true;
    if ( this != obj ) {
      if ( obj == null ) {
        e = false;
      } else if ( getClass() != obj.getClass() ) {
        e = false;
      } else {
        MenuItem other = (MenuItem)obj;
        // Ids are compared by value with Long.equals, so two separately created copies of the same
        // row are equal; every other field is ignored.
        if ( id != null ) {
          e = id.equals(other.getId());
        } else {
          // When both ids are null, e stays true, so any two MenuItems without ids are equal, and
          // a HashSet given several such items keeps only one of them.
          if ( other.getId() != null ) {
            e = false;
          }
        }
      }
    }
    return e;
  }

  @Override
  public int hashCode() {
    // Matches equals: equal ids give equal Long hash codes, and every item with a null id hashes
    // to 0.
    return id == null ? 0 : id.hashCode();
  }
  
}
