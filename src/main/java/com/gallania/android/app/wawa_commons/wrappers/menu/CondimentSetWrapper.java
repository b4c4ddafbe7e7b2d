/*
 * Carries one condiment set: its id, name, description, status, minimum and maximum item counts,
 * an upsell flag and its list of CondimentWrapper items. It is Serializable, and compareTo sorts
 * sets by display order, placing sets with no order after the ordered ones. The item list follows
 * the same ordering rule through CondimentWrapper's own compareTo.
 */
package com.gallania.android.app.wawa_commons.wrappers.menu;

import java.io.Serializable;
import java.util.List;

public class CondimentSetWrapper implements Serializable, Comparable<CondimentSetWrapper>{
	private Long id;
	private String displayName;
	private Integer displayOrder;
	private Integer minItems;
	private Integer maxItems;
	private Boolean isUpsellSet;
	/**
	 * The getter returns, and the setter stores, this same list reference, so changes made through
	 * either side are shared.
	 */
	private List<CondimentWrapper> condimentSetItems;
	private String description;
	private Integer condimentSetStatus;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public Integer getDisplayOrder() {
		return displayOrder;
	}
	public void setDisplayOrder(Integer displayOrder) {
		this.displayOrder = displayOrder;
	}
	public Integer getMinItems() {
		return minItems;
	}
	public void setMinItems(Integer minItems) {
		this.minItems = minItems;
	}
	public Integer getMaxItems() {
		return maxItems;
	}
	public void setMaxItems(Integer maxItems) {
		this.maxItems = maxItems;
	}
	public Boolean getIsUpsellSet() {
		return isUpsellSet;
	}
	public void setIsUpsellSet(Boolean isUpsellSet) {
		this.isUpsellSet = isUpsellSet;
	}
	public List<CondimentWrapper> getCondimentSetItems() {
		return condimentSetItems;
	}
	public void setCondimentSetItems(List<CondimentWrapper> condimentSetItems) {
		this.condimentSetItems = condimentSetItems;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Integer getCondimentSetStatus() {
		return condimentSetStatus;
	}
	public void setCondimentSetStatus(Integer condimentSetStatus) {
		this.condimentSetStatus = condimentSetStatus;
	}

	/**
	 * Orders by displayOrder ascending with null last: orders 2 and 5 give -1, 5 and 2 give 1, and
	 * null against 3 gives 1. Two nulls or two equal values give 0, so a TreeSet keeps only one of
	 * them.
	 */
	@Override
	public int compareTo(CondimentSetWrapper another) {
		int comparisonResult = 0;
		if(this != another && (this.getDisplayOrder() != null || another.getDisplayOrder() != null) ) {
			if(this.getDisplayOrder() == null) {
				comparisonResult = 1;
			} else if(another.getDisplayOrder() == null) {
				comparisonResult = -1;
			} else if(!this.getDisplayOrder().equals(another.getDisplayOrder())) {
				if(this.getDisplayOrder().intValue()>another.getDisplayOrder().intValue()) {
					comparisonResult = 1;
				} else if(this.getDisplayOrder().intValue()<another.getDisplayOrder().intValue()) {
					comparisonResult = -1;
				}
			} 
		}
		return comparisonResult;
	}
}
