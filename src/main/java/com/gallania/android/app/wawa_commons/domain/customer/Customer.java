/*
 * Holds one customer's profile as a mutable bean: identity and contact fields, enrollment and
 * status codes, birth data kept both as a Date and as separate day, month and year numbers, plus
 * preferences, orders and favorite items. Each field is reached only through a plain getter and
 * setter pair with no checks, so any value, including null, is stored as given and nothing ties
 * related fields together. The string constants supply the labels that toString prints, so its
 * output is one bracketed, comma-separated line of "key: value" pairs.
 */
package com.gallania.android.app.wawa_commons.domain.customer;

import com.gallania.android.app.wawa_commons.domain.order.CustomerOrder;
import com.gallania.android.app.wawa_commons.domain.order.FavoriteItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Customer {

	/**
	 * Each constant's value is the exact name of the field it labels, and toString uses them as
	 * prefixes, so changing a value changes the printed label but not the field.
	 */
	public static final String CUSTOMER_ID = "customerID";
	public static final String FIRST_NAME = "firstName";
	public static final String LAST_NAME = "lastName";
	public static final String MIDDLE_NAME = "middleName";
	public static final String PHONE_NUMBER = "phoneNumber";
	public static final String ACCOUNT_ID = "accountID";
	public static final String DOB = "dob";
	public static final String DATE_ENROLLED = "dateEnrolled";
	public static final String EMAIL_ADDRESS = "emailAddress";
	public static final String APPLIX_CUSTOMER_ID = "applixCustomerID";
	public static final String CUSTOMER_STATUS = "customerStatus";

	public static final String CUSTOMER_TYPE = "customerType";
	public static final String REGISTRATION_METHOD = "registrationMethod";
	public static final String LAST_UPDATED = "lastUpdated";
	public static final String RELOAD_PROFILE_STATUS = "reloadProfileStatus";
	public static final String WAWA_ASSOCIATE = "wawaAssociate";

	public static final String ACCOUNT_STATUS_REASON = "accountStatusReason";
	public static final String EMAIL_PLACE_HOLDER = "emailPlaceHolder";
	public static final String ACCOUNT_STATUS_CHANGE_SOURCE = "accountStatusChangeSource";
	public static final String AUDIT_USER = "auditUser";

    /**
     * These keys print in toString in the order day, month, year, which differs from the order
     * they are declared here.
     */
    public static final String BIRTHMONTH = "birthMonth";
    public static final String BIRTHDAY = "birthDay";
    public static final String BIRTHYEAR = "birthYear";

	/**
	 * Every field uses an object type, so a new Customer has all fields null, and each getter
	 * returns null until its setter runs; callers that unbox the Integer, Long or Boolean values
	 * must check for null first.
	 */
	private Long customerID;
	private String firstName;
	private String lastName;
	private String middleName;
	private String phoneNumber;
	private String accountID;
	/**
	 * dob and the birthDay, birthMonth and birthYear numbers are set independently; no code here
	 * derives one from the other or keeps them in step.
	 */
	private Date dob;
	private Date dateEnrolled;
	private String emailAddress;
	private String applixCustomerID;
	private Boolean wawaAssociate;
	private Integer customerStatus;
	private Integer accountStatusReason;
	private String customerType;
	private Integer registrationMethod;
	private Date lastUpdated;
	private String reloadProfileStatus;
	private String emailPlaceHolder;
	private Integer accountStatusChangeSource;
	/**
	 * Declared as ArrayList rather than List, so setPreferences accepts only that concrete type.
	 */
	private ArrayList<Preference> preferences;
	private String auditUser;
	private String auditChangeReason;
	private Date auditTimeStamp;
	private String gender;
    private Integer birthDay;
    private Integer birthMonth;
    private Integer birthYear;
    private List<CustomerOrder> order;
    private List<FavoriteItem> favoriteItems;

	public Long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(Long customerID) {
		this.customerID = customerID;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	
	public String getAccountID() {
		return accountID;
	}

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	/**
	 * Returns the stored Date object itself, so a caller that mutates it changes this customer's
	 * dob too.
	 */
	public Date getDob() {
		return dob;
	}

	public void setDob(Date dob) {
		this.dob = dob;
	}

	public Date getDateEnrolled() {
		return dateEnrolled;
	}

	public void setDateEnrolled(Date dateEnrolled) {
		this.dateEnrolled = dateEnrolled;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getApplixCustomerID() {
		return applixCustomerID;
	}

	public void setApplixCustomerID(String applixCustomerID) {
		this.applixCustomerID = applixCustomerID;
	}

	public Boolean getWawaAssociate() {
		return wawaAssociate;
	}

	public void setWawaAssociate(Boolean wawaAssociate) {
		this.wawaAssociate = wawaAssociate;
	}

	public Integer getCustomerStatus() {
		return customerStatus;
	}

	public void setCustomerStatus(Integer customerStatus) {
		this.customerStatus = customerStatus;
	}

	public Integer getAccountStatusReason() {
		return accountStatusReason;
	}

	public void setAccountStatusReason(Integer accountStatusReason) {
		this.accountStatusReason = accountStatusReason;
	}

	public String getCustomerType() {
		return customerType;
	}

	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	public Integer getRegistrationMethod() {
		return registrationMethod;
	}

	public void setRegistrationMethod(Integer registrationMethod) {
		this.registrationMethod = registrationMethod;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public String getReloadProfileStatus() {
		return reloadProfileStatus;
	}

	public void setReloadProfileStatus(String reloadProfileStatus) {
		this.reloadProfileStatus = reloadProfileStatus;
	}

	/**
	 * The returned list is the stored instance, so adding or removing entries through it alters
	 * this customer.
	 */
	public ArrayList<Preference> getPreferences() {
		return preferences;
	}

	/**
	 * Keeps the caller's list instance rather than a copy, so later changes the caller makes to
	 * that list show through getPreferences.
	 */
	public void setPreferences(ArrayList<Preference> preferences) {
		this.preferences = preferences;
	}

	public String getEmailPlaceHolder() {
		return emailPlaceHolder;
	}

	public void setEmailPlaceHolder(String emailPlaceHolder) {
		this.emailPlaceHolder = emailPlaceHolder;
	}

	public Integer getAccountStatusChangeSource() {
		return accountStatusChangeSource;
	}

	public void setAccountStatusChangeSource(Integer accountStatusChangeSource) {
		this.accountStatusChangeSource = accountStatusChangeSource;
	}

	public String getAuditUser() {
		return auditUser;
	}

	public void setAuditUser(String auditUser) {
		this.auditUser = auditUser;
	}

	public String getAuditChangeReason() {
		return auditChangeReason;
	}

	public void setAuditChangeReason(String auditChangeReason) {
		this.auditChangeReason = auditChangeReason;
	}

	public Date getAuditTimeStamp() {
		return auditTimeStamp;
	}

	public void setAuditTimeStamp(Date auditTimeStamp) {
		this.auditTimeStamp = auditTimeStamp;
	}
	
	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

    public Integer getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(Integer birthdDay) {
        this.birthDay = birthdDay;
    }

    public Integer getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(Integer birthMonth) {
        this.birthMonth = birthMonth;
    }

    public Integer getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(Integer birthYear) {
        this.birthYear = birthYear;
    }

    /**
     * Returns the stored list as is, or null if setOrder was never called.
     */
    public List<CustomerOrder> getOrder() {
		return order;
	}

	public void setOrder(List<CustomerOrder> order) {
		this.order = order;
	}

	public List<FavoriteItem> getFavoriteItems() {
		return favoriteItems;
	}

	/**
	 * Stores the given reference; null is accepted and later prints as "favoriteItemList: null".
	 */
	public void setFavoriteItems(List<FavoriteItem> favoriteItems) {
		this.favoriteItems = favoriteItems;
	}

	@Override
	public String toString() {
        // Each piece is built as "label: value"; string concatenation turns a null value into the
        // text null.
        String customerID = CUSTOMER_ID + ": " + getCustomerID();
        String firstName = FIRST_NAME + ": " + getFirstName();
        String lastName = LAST_NAME + ": " + getLastName();
        String middleName = MIDDLE_NAME + ": " + getMiddleName();
        // No key constant exists for gender, so its label is written out literally.
        String gender = "gender: " + getGender();
        String phoneNumber = PHONE_NUMBER + ": " + getPhoneNumber();
        String accountID = ACCOUNT_ID + ": " + getAccountID();
        // A Date prints through Date.toString, which formats it in the JVM's default time zone
        // rather than as a numeric timestamp.
        String dob = DOB + ": " + getDob();
        String birthDayText = BIRTHDAY + ": " + getBirthDay();
        String birthMonthText = BIRTHMONTH + ": " + getBirthMonth();
        String birthYearText = BIRTHYEAR + ": " + getBirthYear();
        String dateEnrolled = DATE_ENROLLED + ": " + getDateEnrolled();
        String emailAddress = EMAIL_ADDRESS + ": " + getEmailAddress();
        String applixCustomerID = APPLIX_CUSTOMER_ID + ": " + getApplixCustomerID();
        String wawaAssociate =  WAWA_ASSOCIATE+ ": " + getWawaAssociate();
        String customerStatus = CUSTOMER_STATUS + ": " + getCustomerStatus();
        String accountStatusReason = ACCOUNT_STATUS_REASON + ": " + getAccountStatusReason();
        String customerType = CUSTOMER_TYPE + ": " + getCustomerType();
        String registrationMethod = REGISTRATION_METHOD + ": " + getRegistrationMethod();
        String lastUpdated = LAST_UPDATED + ": " + getLastUpdated();
        String reloadProfileStatus = RELOAD_PROFILE_STATUS + ": " + getReloadProfileStatus();
        String emailPlaceHolder = EMAIL_PLACE_HOLDER + ": " + getEmailPlaceHolder();
        // A non-null list prints through its own toString, so how each favorite item reads depends
        // on FavoriteItem's toString.
        String favoriteItemList =  "favoriteItemList: " + getFavoriteItems();
        // Pieces are joined with bare commas in a fixed order that differs from the field order:
        // customerID 42 with all else unset gives "[customerID: 42,firstName: null,lastName:
        // null,...,favoriteItemList: null]". The fields order, preferences,
        // accountStatusChangeSource, auditUser, auditChangeReason and auditTimeStamp do not
        // appear.
        return "["+customerID+","+firstName+","+lastName+","+middleName+","+gender+","+phoneNumber+","+accountID
                +","+dob+","+birthDayText+","+birthMonthText+","+birthYearText+","+dateEnrolled+","+emailAddress+","+applixCustomerID+","+wawaAssociate+","+customerStatus
                +","+ accountStatusReason+","+customerType+","+registrationMethod+","+lastUpdated+","+reloadProfileStatus+","+emailPlaceHolder+","+favoriteItemList+"]";
	}

}
