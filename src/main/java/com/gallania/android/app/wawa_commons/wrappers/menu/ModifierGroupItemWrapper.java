/*
 * Flattens a modifier group item and its condiment into five fields: the item id, condiment id,
 * display order, status and the condiment's name. The wrapper is built either empty, for filling
 * through setters, or from a ModifierGroupItem entity.
 */
package com.gallania.android.app.wawa_commons.wrappers.menu;

import com.gallania.android.app.wawa_commons.domain.menu.ModifierGroupItem;

public class ModifierGroupItemWrapper {

	private Long modifierGroupItemId;

	private Long condimentId;	

	private Integer displayOrder;

	private Integer status;

	private String name;

	/**
	 * Leaves every field null for callers that fill the object through setters.
	 */
	public ModifierGroupItemWrapper() {
	}

	/*
	 * Copies the values from the entity; stays empty when it has no condiment.
	 */
	public ModifierGroupItemWrapper(ModifierGroupItem modifierGroupItem) {
		// This check guards all five copies, so even the item's own id and status stay null when
		// there is no condiment; a null argument throws a NullPointerException here.
		if(modifierGroupItem.getCondiment() != null){
			this.modifierGroupItemId = modifierGroupItem.getModifierGroupItemId();
			this.condimentId = modifierGroupItem.getCondiment().getId();
			this.displayOrder = modifierGroupItem.getDisplayOrder();
			this.name = modifierGroupItem.getCondiment().getName();
			this.status = modifierGroupItem.getStatus();
		}
	}

	public Long getModifierGroupItemId() {
		return modifierGroupItemId;
	}



	public void setModifierGroupItemId(Long modifierGroupItemId) {
		this.modifierGroupItemId = modifierGroupItemId;
	}



	public Long getCondimentId() {
		return condimentId;
	}

	public void setCondimentId(Long condimentId) {
		this.condimentId = condimentId;
	}



	public Integer getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(Integer displayOrder) {
		this.displayOrder = displayOrder;
	}


	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


}
