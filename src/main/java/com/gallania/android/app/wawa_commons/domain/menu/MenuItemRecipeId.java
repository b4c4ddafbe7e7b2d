/*
 * Acts as a composite key made of a numeric id and a creation date. Its equals and hashCode are
 * value-based, so two instances holding the same pair compare equal and hash alike.
 */
package com.gallania.android.app.wawa_commons.domain.menu;

import java.util.Date;

/**
 * MenuItemRecipeId entity, the identifier of a MenuItemRecipe.
 * 
 */
public class MenuItemRecipeId implements java.io.Serializable {

  // Fields

  private Long menuItemRecipeId;
  
  private Date createDate;

  // Constructors

  /** default constructor */
  public MenuItemRecipeId() {
  }

  /** full constructor */
  public MenuItemRecipeId(Long menuItemRecipeId, Date createDate) {
    this.menuItemRecipeId = menuItemRecipeId;
    this.createDate = createDate;
  }

  // Property accessors

  public Long getMenuItemRecipeId() {
    return this.menuItemRecipeId;
  }

  public void setMenuItemRecipeId(Long menuItemRecipeId) {
    this.menuItemRecipeId = menuItemRecipeId;
  }

  public Date getCreateDate() {
    return this.createDate;
  }

  public void setCreateDate(Date createDate) {
    this.createDate = createDate;
  }

  
  @Override
  public boolean equals(Object obj) {
    boolean e = true;
    if (this == obj) {
      e = true;
    } else if (obj == null) {
      e = false;
    } else if (!(obj instanceof MenuItemRecipeId)) {
      e = false;
    } else {
      MenuItemRecipeId other = (MenuItemRecipeId) obj;
      // Each part matches if both sides are the same reference, which covers both being null, or
      // if equals holds. A null never matches a non-null value, and two Dates must agree to the
      // millisecond.
      if ((this.getMenuItemRecipeId() == other.getMenuItemRecipeId() || (this
              .getMenuItemRecipeId() != null && this.getMenuItemRecipeId()
              .equals(other.getMenuItemRecipeId())))
          && (this.getCreateDate() == other.getCreateDate() || (this
              .getCreateDate() != null && other.getCreateDate() != null && this
              .getCreateDate().equals(other.getCreateDate())))) {
        e = true;
      } else {
        e = false;
      }
    }
    return e;
  }
  
  @Override
  public int hashCode() {
    int result = 17;
    // Uses the usual 17/37 mixing. intValue keeps only the low 32 bits of the id, which stays
    // consistent with equals because equal Longs give equal ints. For id 2 and a null date:
    // 37*17+2 = 631, then 37*631+0 = 23347.
    result = 37 * result
        + (getMenuItemRecipeId() == null ? 0 : this.getMenuItemRecipeId().intValue());
    result = 37 * result
        + (getCreateDate() == null ? 0 : this.getCreateDate().hashCode());
    return result;
  }

}
