/*
 * Holder of a customer's name, email, shopping zip code, and birth month and day, all as strings.
 */
package com.gallania.android.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties
public class GetCustomerResp {

    public String firstName;
    public String lastName;
    public String emailAddress;
    public String shoppingZipCode;
    public String birthMonth;
    public String birthDay;
}
