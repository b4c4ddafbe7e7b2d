/*
 * Holder of account data (ids, user name, password reminder and security questions), filled
 * through public fields matched by name.
 */
package com.gallania.android.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties
public class GetAccountResp {

    public String                       accountID;
    public String                       customerID;
    public String                       passwordReminder;
    public ArrayList<SecurityQuestionModel> securityQuestions;
    public String                       userName;

}
