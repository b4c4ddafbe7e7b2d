package com.gallania.android.app.wawa_commons.wrappers.menu;

/**
 * A store as the menu and ordering calls send it: number, name, postal address, coordinates and
 * the radius of its arrival geofence in metres. Every field is boxed and stays null until set; the
 * coordinates and radius are null when the store sends none.
 */
public class StoreWrapper {

	private Long storeId;
	private String storeNumber;
	private String name;
	private String addressLine1;
	private String addressLine2;
	private String city;
	private String county;
	private String state;
	private String zipCode;
	private Double latitude;
	private Double longitude;
	private Integer geofenceRadius;
	private Integer status;

	public Long getStoreId() {
		return storeId;
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}

	public String getStoreNumber() {
		return storeNumber;
	}

	public void setStoreNumber(String storeNumber) {
		this.storeNumber = storeNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Integer getGeofenceRadius() {
		return geofenceRadius;
	}

	public void setGeofenceRadius(Integer geofenceRadius) {
		this.geofenceRadius = geofenceRadius;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
