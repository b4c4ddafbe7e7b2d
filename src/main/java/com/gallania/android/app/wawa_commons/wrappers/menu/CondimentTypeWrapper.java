/*
 * Pairs a condiment type's id with its display name. The object is filled either through setters
 * or by copying from a CondimentType entity, and it compares, hashes and prints by those two
 * fields.
 */
package com.gallania.android.app.wawa_commons.wrappers.menu;

import com.gallania.android.app.wawa_commons.domain.menu.CondimentType;

public class CondimentTypeWrapper {

	private Long id;
	private String displayName;



	public CondimentTypeWrapper() {
		super();
	}

	/**
	 * Copies only the id and display name from the entity; passing null throws a
	 * NullPointerException on the first read.
	 */
	public CondimentTypeWrapper(CondimentType condimentTypeForClient) {
		super();
		this.id = condimentTypeForClient.getId();
		this.displayName = condimentTypeForClient.getDisplayName();
	}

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

	/**
	 * Two wrappers are equal only when both id and displayName match, with null matching null; a
	 * subclass instance never equals this class because getClass is compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CondimentTypeWrapper other = (CondimentTypeWrapper) obj;
		if (displayName == null) {
			if (other.displayName != null)
				return false;
		} else if (!displayName.equals(other.displayName))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	/**
	 * Hashes the same two fields as equals, so equal objects share a hash; with both fields null
	 * the result is 31 * 31 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((displayName == null) ? 0 : displayName.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/**
	 * Builds text such as [id 7,displayName null], because string concatenation prints null for a
	 * missing field.
	 */
	@Override
	public String toString() {
		StringBuilder valueOfCondimentTypeWrapper = new StringBuilder();
		valueOfCondimentTypeWrapper.append("[").append("id " + getId())
		.append(",").append("displayName " + getDisplayName())
		.append("]");
		return valueOfCondimentTypeWrapper.toString();
	}

}
