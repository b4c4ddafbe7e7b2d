/*
 * Holds one saved draft as five nullable fields: numeric ids for the draft, its user and its
 * entity type, plus a draft name and a string payload. Each field is read and written through a
 * plain getter and setter, with no checks on the values.
 */
package com.gallania.android.app.wawa_commons.wrappers.menu;

public class AutoSaveWrapper {
	private Long autoSaveId;
	private Long userId;
	private Long entityType;
	private String draftName;
	private String payLoad;

	public Long getAutoSaveId() {
		return autoSaveId;
	}

	public void setAutoSaveId(Long autoSaveId) {
		this.autoSaveId = autoSaveId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getEntityType() {
		return entityType;
	}

	public void setEntityType(Long entityType) {
		this.entityType = entityType;
	}

	public String getDraftName() {
		return draftName;
	}

	public void setDraftName(String draftName) {
		this.draftName = draftName;
	}

	public String getPayLoad() {
		return payLoad;
	}

	public void setPayLoad(String payLoad) {
		this.payLoad = payLoad;
	}
}
