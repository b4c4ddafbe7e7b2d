/*
 * Plain bean for one choice option of a condiment, carrying its ids, name and price and selection
 * flags, with a short toString.
 */
package com.gallania.android.app.wawa_commons.helpers.menu.mongo;

public class ChoiceTypeDetailHelper {

	private Long _id;

	private Long condimentId;

	private String displayName;

	/**
	 * The flag fields are primitives, so each defaults to false rather than null.
	 */
	private boolean isDefault;

	private boolean isSelected;

	private boolean appendPrice;

	private boolean reducePrice;

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Long getCondimentId() {
		return condimentId;
	}

	public void setCondimentId(Long condimentId) {
		this.condimentId = condimentId;
	}

	/**
	 * Prints only _id and displayName, e.g. [_id: 7,displayName: Large]; condimentId and the four
	 * flags are left out.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		String newLine = ",";
		String idText = "_id: " + get_id();
		result.append(idText);
		result.append(newLine);
		String displayNameText = "displayName: " + getDisplayName();
		result.append(displayNameText);
		result.insert(0, "[");
		result.append("]");
		return result.toString();
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public boolean isAppendPrice() {
		return appendPrice;
	}

	public void setAppendPrice(boolean appendPrice) {
		this.appendPrice = appendPrice;
	}

	public boolean isReducePrice() {
		return reducePrice;
	}

	public void setReducePrice(boolean reducePrice) {
		this.reducePrice = reducePrice;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
