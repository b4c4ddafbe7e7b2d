/*
 * Links one menu id to the list of stores it applies to and to a date-availability object. All
 * three are stored and returned by reference through plain getters and setters, with no checks.
 */
package com.gallania.android.app.wawa_commons.wrappers.menu;

import java.util.List;

public class MenuStoreWrapper {
	private Long menuId;
	private List<StoreWrapper> stores;
	private MenuAvailabilityByDateWrapper availabilityByDate;

	public Long getMenuId() {
		return menuId;
	}

	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}

	public List<StoreWrapper> getStores() {
		return stores;
	}

	public void setStores(List<StoreWrapper> stores) {
		this.stores = stores;
	}

	public MenuAvailabilityByDateWrapper getAvailabilityByDate() {
		return availabilityByDate;
	}

	public void setAvailabilityByDate(
			MenuAvailabilityByDateWrapper availabilityByDate) {
		this.availabilityByDate = availabilityByDate;
	}
}
