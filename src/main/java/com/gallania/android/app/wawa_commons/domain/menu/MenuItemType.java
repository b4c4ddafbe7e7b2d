package com.gallania.android.app.wawa_commons.domain.menu;

import java.util.HashMap;
import java.util.Map;

/**
 * The MenuItemType enum.
 * 
 */
public enum MenuItemType {
  //Values
  NORMAL(1), PREPARED_ITEM(2);
  
  private Integer menuItemTypeCode;
  
  private static final Map<Integer, MenuItemType> lookupByCode = new HashMap<Integer, MenuItemType>();
  
  private static final Map<String, MenuItemType> lookupByName = new HashMap<String, MenuItemType>();
  
  static {
    // The maps are filled once, when the enum class initializes. Codes and names must be unique,
    // because a later duplicate put would replace the earlier entry.
    for(MenuItemType mit : MenuItemType.values()) {
      lookupByCode.put(mit.getMenuItemTypeCode(), mit);
    }
    for(MenuItemType mit : MenuItemType.values()) {
      lookupByName.put(mit.name(), mit);
    }
  }
  
  // Constructor 
  MenuItemType(Integer menuItemTypeCode) {
    this.menuItemTypeCode = menuItemTypeCode;
  }

  /**
   * Get the menuItemTypeCode.
   * @return the menuItemTypeCode
   */
  public final Integer getMenuItemTypeCode() {
    return menuItemTypeCode;
  }

  /**
   * Set the menuItemTypeCode.
   * @param menuItemTypeCode
   *            the menuItemTypeCode to set
   */
  public final void setMenuItemTypeCode(Integer menuItemTypeCode) {
    this.menuItemTypeCode = menuItemTypeCode;
  }
  
  /**
   * Lookup the MenuItemType based upon the menuItemTypeCode.
   * @param menuItemTypeCode the specified menuItemTypeCode
   * @return the applicable MenuItemType instance
   */
  public static MenuItemType getMenuItemType(int menuItemTypeCode) {
    // The int is boxed for the lookup. A code with no constant, such as 3, returns null.
    return lookupByCode.get(menuItemTypeCode);
  }
  
  /**
   * Lookup the MenuItemType based upon the menuItemTypeName.
   * @param menuItemTypeName the specified menuItemTypeName
   * @return the applicable MenuItemType instance
   */
  public static MenuItemType getMenuItemType(String menuItemTypeName) {
    // This is an exact, case-sensitive match on the constant name. NORMAL finds a value, while
    // normal or null returns null.
    return lookupByName.get(menuItemTypeName);
  }
}
