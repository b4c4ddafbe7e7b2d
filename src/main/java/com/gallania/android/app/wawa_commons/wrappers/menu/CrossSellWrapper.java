/*
 * Describes one menu item offered alongside another, holding that item's id, name, image name and
 * a numeric status. It is a plain bean with getters and setters and defines no compareTo, equals
 * or hashCode, so collections compare instances by identity.
 */
package com.gallania.android.app.wawa_commons.wrappers.menu;

public class CrossSellWrapper{
	private Long crossSellMenuItemId;
	private String crossSellMenuItemName;
	private String crossSellMenuItemImageName;
	/**
	 * Status values are stored as given and not interpreted here.
	 */
	private Integer status;

	public Long getCrossSellMenuItemId() {
		return crossSellMenuItemId;
	}
	public void setCrossSellMenuItemId(Long crossSellMenuItemId) {
		this.crossSellMenuItemId = crossSellMenuItemId;
	}
	public String getCrossSellMenuItemImageName() {
		return crossSellMenuItemImageName;
	}
	public void setCrossSellMenuItemImageName(String crossSellMenuItemImageName) {
		this.crossSellMenuItemImageName = crossSellMenuItemImageName;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getCrossSellMenuItemName() {
		return crossSellMenuItemName;
	}
	public void setCrossSellMenuItemName(String crossSellMenuItemName) {
		this.crossSellMenuItemName = crossSellMenuItemName;
	}
	
}
