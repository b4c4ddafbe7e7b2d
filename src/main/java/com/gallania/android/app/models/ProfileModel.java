/*
 * Holds a user profile as public fields: name, birth date, gender, security questions, PIN and
 * preferences.
 */
package com.gallania.android.app.models;

import java.util.ArrayList;

/**
 * <h1>Profile Model</h1>
 */
public class ProfileModel {
	private static final long serialVersionUID = -305334485669391060L;

    public ArrayList<SecurityQuestionModel> securityQuestions;

    public String customerEmailPlaceholder;
    public String passwordReminder;

    public String gender;

    public boolean wawaAssociate;

    public String birthMonth;
    public Integer birthDay, birthYear;

    public NameModel  name;

    /**
     * Starts with the Container defaults, so a profile read without preferences still has the five
     * seeded categories.
     */
    public PreferenceModel.Container prefContainer = new PreferenceModel.Container();

    public String pin;


    public static String[] genders = new String[]{" ","Male", "Female"};

	public ProfileModel() {
	}

    public ProfileModel(NameModel name) {
        this.name = name;

    }


}
