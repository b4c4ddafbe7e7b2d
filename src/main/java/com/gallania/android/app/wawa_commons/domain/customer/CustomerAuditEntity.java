/*
 * Holds one snapshot of a customer's data together with the details of the change that produced
 * it: who made it, when, why, its change type, a source code and a version number. Most fields
 * mirror Customer, but some use different types (registrationMethod and birthMonth are Strings,
 * birthDay is a primitive int), so copying between the two needs conversions. It is a mutable bean
 * with a no-argument constructor and unchecked getters and setters, and toString renders most
 * fields as one bracketed, comma-separated line.
 */
package com.gallania.android.app.wawa_commons.domain.customer;

import java.util.Date;

public class CustomerAuditEntity {

	/**
	 * customerAuditID identifies this audit record, while customerID refers to the customer whose
	 * data it records; nothing in this class links or validates the two.
	 */
	private Long customerAuditID;
	private Long customerID;
	private String firstName;
	private String lastName;
	private String middleName;
	private String phoneNumber;
	private String accountID;
	private Date dob;
	private Date dateEnrolled;
	private String emailAddress;
	private String applixCustomerID;
	private Boolean wawaAssociate;
	private Integer customerStatus;
	private Integer accountStatusReason;
	private String customerType;
	/**
	 * Text here, whereas Customer keeps registrationMethod as an Integer, so copying the value
	 * across needs an explicit conversion.
	 */
	private String registrationMethod;
	private Date lastUpdated;
	private String reloadProfileStatus;
	private String birthMonth;
	/**
	 * A primitive int, so it defaults to 0 and can never hold null; an unset day reads as 0.
	 */
	private int birthDay;
	private String auditChangeReason;
	/**
	 * updateSource and version are plain Integers with no checks; nothing in this class sets or
	 * increments version on its own.
	 */
	private Integer updateSource;
	private Integer version;
	private String auditUser;
	private Date auditTimeStamp;
	/**
	 * Free text; the class places no limit on which change types are stored.
	 */
	private String auditChangeType;
 

	/**
	 * Constructor
	 */
	public CustomerAuditEntity() {
	}

	/**
	 * @return customerAuditID
	 */
	public Long getCustomerAuditID() {
		return customerAuditID;
	}

	/**
	 * @param customerAuditID
	 */
	public void setCustomerAuditID(Long customerAuditID) {
		this.customerAuditID = customerAuditID;
	}

	/**
	 * @return customerID
	 */
	public Long getCustomerID() {
		return customerID;
	}

	/**
	 * @param customerID
	 */
	public void setCustomerID(Long customerID) {
		this.customerID = customerID;
	}

	/**
	 * @return firstName
	 */
	public String getFirstName() {
		return firstName;
	}
	
	/**
	 * @param firstName
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * @return lastName
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @param lastName
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * @return middleName
	 */
	public String getMiddleName() {
		return middleName;
	}

	/**
	 * @param middleName
	 */
	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	/**
	 * @return phoneNumber
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * @param phoneNumber
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * @return accountID
	 */
	public String getAccountID() {
		return accountID;
	}

	/**
	 * @param accountID
	 */
	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	/**
	 * @return dob
	 */
	public Date getDob() {
		return dob;
	}

	/**
	 * @param dob
	 */
	public void setDob(Date dob) {
		this.dob = dob;
	}

	/**
	 * @return dateEnrolled
	 */
	public Date getDateEnrolled() {
		return dateEnrolled;
	}
	/**
	 * @param dateEnrolled
	 */
	public void setDateEnrolled(Date dateEnrolled) {
		this.dateEnrolled = dateEnrolled;
	}

	/**
	 * @return emailAddress
	 */
	public String getEmailAddress() {
		return emailAddress;
	}

	/**
	 * @param emailAddress
	 */
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	/**
	 * @return applixCustomerID
	 */
	public String getApplixCustomerID() {
		return applixCustomerID;
	}

	/**
	 * @param applixCustomerID
	 */
	public void setApplixCustomerID(String applixCustomerID) {
		this.applixCustomerID = applixCustomerID;
	}

	/**
	 * @return wawaAssociate
	 */
	public Boolean getWawaAssociate() {
		return wawaAssociate;
	}

	/**
	 * @param wawaAssociate
	 */
	public void setWawaAssociate(Boolean wawaAssociate) {
		this.wawaAssociate = wawaAssociate;
	}

	/**
	 * @return customerStatus
	 */
	public Integer getCustomerStatus() {
		return customerStatus;
	}

	/**
	 * @param customerStatus
	 */
	public void setCustomerStatus(Integer customerStatus) {
		this.customerStatus = customerStatus;
	}

	/**
	 * @return customerType
	 */
	public String getCustomerType() {
		return customerType;
	}

	/**
	 * @param customerType
	 */
	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	/**
	 * @return registrationMethod
	 */
	public String getRegistrationMethod() {
		return registrationMethod;
	}

	/**
	 * @param registrationMethod
	 */
	public void setRegistrationMethod(String registrationMethod) {
		this.registrationMethod = registrationMethod;
	}

	/**
	 * @return lastUpdated
	 */
	public Date getLastUpdated() {
		return lastUpdated;
	}

	/**
	 * @param lastUpdated
	 */
	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
	
	/**
	 * @return reloadProfileStatus
	 */
	public String getReloadProfileStatus() {
		return reloadProfileStatus;
	}

	/**
	 * @param reloadProfileStatus
	 */
	public void setReloadProfileStatus(String reloadProfileStatus) {
		this.reloadProfileStatus = reloadProfileStatus;
	}
	
	/**
	 * @return birthMonth
	 */
	public String getBirthMonth() {
		return birthMonth;
	}

	/**
	 * @param birthMonth
	 */
	public void setBirthMonth(String birthMonth) {
		// birthMonth is text, so Customer's Integer month must be converted first; a month of 7
		// passed through String.valueOf is stored as "7".
		this.birthMonth = birthMonth;
	}

	/**
	 * @return birthDay
	 */
	public int getBirthDay() {
		// Returns 0, not null, when setBirthDay was never called.
		return birthDay;
	}

	/**
	 * @param birthDay
	 */ 
	public void setBirthDay(int birthDay) {
		// Passing Customer.getBirthDay() here unboxes that Integer, which throws
		// NullPointerException when it is null, so callers must check or default it first.
		this.birthDay = birthDay;
	} 
	
	/**
	 * @return accountStatusReason
	 */
	public Integer getAccountStatusReason() {
		return accountStatusReason;
	}
	
	/**
	 * @param accountStatusReason
	 */
	public void setAccountStatusReason(Integer accountStatusReason) {
		this.accountStatusReason = accountStatusReason;
	}
	
	/**
	 * @return auditChangeReason
	 */
	public String getAuditChangeReason() {
		return auditChangeReason;
	}
	
	/**
	 * @param auditChangeReason
	 */
	public void setAuditChangeReason(String auditChangeReason) {
		this.auditChangeReason = auditChangeReason;
	}
	
	/**
	 * @return auditUser
	 */
	public String getAuditUser() {
		return auditUser;
	}
	
	/**
	 * @param auditUser
	 */
	public void setAuditUser(String auditUser) {
		this.auditUser = auditUser;
	}
	
	/**
	 * @return auditTimeStamp
	 */
	public Date getAuditTimeStamp() {
		return auditTimeStamp;
	}
	
	/**
	 * @param auditTimeStamp
	 */
	public void setAuditTimeStamp(Date auditTimeStamp) {
		// Keeps the caller's Date instance, so mutating that Date later changes this record's
		// timestamp.
		this.auditTimeStamp = auditTimeStamp;
	}
	
	/**
	 * @return updateSource
	 */
	public Integer getUpdateSource() {
		return updateSource;
	}

	/**
	 * @param updateSource
	 */
	public void setUpdateSource(Integer updateSource) {
		this.updateSource = updateSource;
	}

	/**
	 * @return version
	 */
	public Integer getVersion() {
		// Returned as stored; null until setVersion is called.
		return version;
	}

	/**
	 * @param version
	 */
	public void setVersion(Integer version) {
		this.version = version;
	}

	/**
	 * @return auditChangeType
	 */
	public String getAuditChangeType() {
		return auditChangeType;
	}

	/**
	 * @param auditChangeType
	 */
	public void setAuditChangeType(String auditChangeType) {
		this.auditChangeType = auditChangeType;
	}
	
	
	@Override
	public String toString() {
		String customerAuditID = "customerAuditID" + getCustomerAuditID();

		// Each label is followed by ": " and the value, and a null value prints as the text null.
		String customerId = "customerID: " + getCustomerID();

		String firstName = "firstName: " + getFirstName();

		String lastName = "lastName: " + getLastName();

		String middleName = "middleName: " + getMiddleName();

		String phoneNumber = "phoneNumber: " + getPhoneNumber();

		String accountID = "accountID: " + getAccountID();

		// Dates print through Date.toString in the JVM's default time zone.
		String dob = "dob: " + getDob();

		String dateEnrolled = "dateEnrolled: " + getDateEnrolled();

		String emailAddress = "emailAddress: " + getEmailAddress();

		String applixCustomerID = "applixCustomerID: " + getApplixCustomerID();

		String wawaAssociate = "wawaAssociate: " + getWawaAssociate();

		String customerStatus = "customerStatus: " + getCustomerStatus();

		String customerType = "customerType: " + getCustomerType();

		String registrationMethod = "registrationMethod: "
				+ getRegistrationMethod();

		String lastUpdated = "lastUpdated: " + getLastUpdated();

		String reloadProfileStatus = "reloadProfileStatus: "
				+ getReloadProfileStatus();

		String accountStatusReason = "accountStatusReason: "
				+ getAccountStatusReason();

		String auditChangeReason = "auditChangeReason: " + getAuditChangeReason();
		
		String auditUser = "auditUser: " + getAuditUser();
		
		String auditTimeStamp = "auditTimeStamp: " + getAuditTimeStamp();
		
		String updateSource= "updateSource: " + getUpdateSource();
		
		String version= "version: " + getVersion();
		
		String auditChangeType= "auditChangeType: " + getAuditChangeType();

		// Pieces join with bare commas in a fixed order that places accountStatusReason after
		// reloadProfileStatus rather than next to customerStatus; birthMonth and birthDay are the
		// only fields not printed. With customerID 5 and version 2 and nothing else set, the text
		// contains ",customerID: 5,firstName: null," and ends with ",version: 2,auditChangeType:
		// null]".
		return "[" + customerAuditID + "," + customerId + "," + firstName + "," + lastName
				+ "," + middleName + "," + phoneNumber + "," + accountID
				+ "," + dob + "," + dateEnrolled + "," + emailAddress
				+ "," + applixCustomerID + "," + wawaAssociate + ","
				+ customerStatus + "," + customerType + "," + registrationMethod + ","
				+ lastUpdated + "," + reloadProfileStatus + ","
				+ accountStatusReason + "," + auditChangeReason + "," + auditUser + ","
				+ auditTimeStamp + "," + updateSource + "," + version + "," + auditChangeType + "]";
	}

}
