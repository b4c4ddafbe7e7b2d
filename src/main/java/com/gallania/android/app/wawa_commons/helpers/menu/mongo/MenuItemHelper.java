/*
 * Holds the flat fields of one menu item (ids, display text, price, ordering and several nullable
 * Boolean flags) with plain accessors and Serializable support. Equality and hashing look only at
 * menuItemId, so two instances with the same id count as one in sets and map keys, whatever their
 * other fields hold. toString prints most fields for logging.
 */
package com.gallania.android.app.wawa_commons.helpers.menu.mongo;

import java.io.Serializable;
import java.math.BigDecimal;

public class MenuItemHelper implements Serializable {


	/**
	 * This is the only identity key, because equals and hashCode read nothing else. Changing it
	 * while the object sits in a HashSet, or serves as a HashMap key, leaves it filed under its
	 * old hash.
	 */
	private Long menuItemId;
	
    private Long parentCategoryId;

	/**
	 * The flags here are boxed and start as null, so callers must treat null as distinct from
	 * false rather than unboxing directly.
	 */
	private Boolean isRecommended;	
	
	private String displayName;	
	
	private String description;
	
	private String imageName;
	
	private Boolean displayMenu;	
	
	private BigDecimal price;
	
	private Boolean locked;
	
	private Boolean isFavorite;
	
	private Boolean isNew;
	
	private Integer displayOrder;
	
	private Boolean isPromotion;

	public Long getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(Long menuItemId) {
		this.menuItemId = menuItemId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

    public String getDescription() {
        return description;
    }

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public Boolean getDisplayMenu() {
		return displayMenu;
	}

	public void setDisplayMenu(Boolean displayMenu) {
		this.displayMenu = displayMenu;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public Boolean getLocked() {
		return locked;
	}

	public void setLocked(Boolean locked) {
		this.locked = locked;
	}

    public Boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public Boolean getIsNew() {
        return isNew;
    }

	public void setIsNew(Boolean isNew) {
		this.isNew = isNew;
	}

	public Integer getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(Integer displayOrder) {
		this.displayOrder = displayOrder;
	}

	public Boolean getIsRecommended() {
	    return isRecommended;
    }

    public void setIsRecommended(Boolean isRecommended) {
	    this.isRecommended = isRecommended;
    }

    public Boolean getIsPromotion() {
	    return isPromotion;
    }

    public void setIsPromotion(Boolean isPromotion) {
	    this.isPromotion = isPromotion;
    }

    public Long getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(Long parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    /**
     * Compares by menuItemId only and requires the exact same runtime class, so a subclass
     * instance never equals a MenuItemHelper even with the same id. Two items whose ids are both
     * null are equal.
     */
    @Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MenuItemHelper other = (MenuItemHelper) obj;
		if (menuItemId == null) {
			if (other.menuItemId != null)
				return false;
		} else if (!menuItemId.equals(other.menuItemId))
			return false;
		return true;
	}

    /**
     * Agrees with equals: a null id hashes to 0, and any other id uses the Long's own hash, so
     * equal objects always share a hash.
     */
    @Override
    public int hashCode() {
        return menuItemId == null ? 0 : menuItemId.hashCode();
    }

    /**
     * Builds a bracketed, comma-separated "name: value" list in which null fields print as "null".
     * Description and parentCategoryId are left out.
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append("[");
        sb.append("menuItemId: ").append(getMenuItemId()).append(",");
        sb.append("displayName: ").append(getDisplayName()).append(",");
        sb.append("imageName: ").append(getImageName()).append(",");
        sb.append("displayMenu: ").append(getDisplayMenu()).append(",");
        sb.append("price: ").append(getPrice()).append(",");
        sb.append("locked: ").append(getLocked()).append(",");
        sb.append("isFavorite: ").append(getIsFavorite()).append(",");
        sb.append("isNew: ").append(getIsNew()).append(",");
        sb.append("displayOrder: ").append(getDisplayOrder()).append(",");
        sb.append("isPromotion: ").append(getIsPromotion()).append(",");
        sb.append("isRecommended: ").append(getIsRecommended());
        sb.append("]");

        return sb.toString();
    }
}
