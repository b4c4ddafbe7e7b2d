/*
 * Wraps a list of CondimentTypeWrapper entries as one object; the getter and setter share the same
 * list reference.
 */
package com.gallania.android.app.wawa_commons.wrappers.menu;

import java.util.List;

public class CondimentTypeListWrapper {
	private List<CondimentTypeWrapper> condimentTypes;

	public List<CondimentTypeWrapper> getCondimentTypes() {
		return condimentTypes;
	}

	public void setCondimentTypes(List<CondimentTypeWrapper> condimentTypes) {
		this.condimentTypes = condimentTypes;
	}
}
