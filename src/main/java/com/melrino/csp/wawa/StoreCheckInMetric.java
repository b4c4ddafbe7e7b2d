/*
 * Lists the two metric keys that StoreCheckIn accepts, session_location_lat and
 * session_location_lon. Each constant reports a field name equal to its own name through
 * BaseMetric.
 */
package com.melrino.csp.wawa;

import com.melrino.csp.base.BaseMetric;
import com.melrino.csp.mask.FieldValueMask;

public enum StoreCheckInMetric implements BaseMetric {
	session_location_lat("session_location_lat"),
	session_location_lon("session_location_lon");

	private String fieldName;
	private Class<? extends FieldValueMask> mask;

	private StoreCheckInMetric(String fieldName) {
		this.fieldName = fieldName;
	}

	@Override
	public final String getFieldName() {
		return this.fieldName;
	}

	@Override
	public final Class<? extends FieldValueMask> getMask() {
		return this.mask;
	}

}
