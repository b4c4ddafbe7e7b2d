/*
 * Holds one security question with its answer and parcels only those two fields. It also offers
 * two list wrappers for JSON payloads that name the list securityQuestions or questions.
 */
package com.gallania.android.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;

public class SecurityQuestionModel implements Parcelable{

    @JsonIgnore
    public String id;
    public String question;
    public String answer;

    /**
     * Default constructor
     */
    public SecurityQuestionModel() { }

    public SecurityQuestionModel(String question, String answer) {
        this.question               = question;
        this.answer                 = answer;
    }

    public SecurityQuestionModel(Parcel parcel) {
        // Reads in the order writeToParcel writes: question, then answer.
        question = parcel.readString();
        answer   = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(question);
        dest.writeString(answer);
    }

    public static final Creator<SecurityQuestionModel> CREATOR = new Creator<SecurityQuestionModel>() {

        public final SecurityQuestionModel createFromParcel(Parcel source) {
            return new SecurityQuestionModel(source);
        }

        public final SecurityQuestionModel[] newArray(int size) {
            return new SecurityQuestionModel[size];
        }
    };

//    CONTAINER OBJECTS

    /**
     *  container Class for dealing with deserialization of json
     */
    public static class Container {
        /**
         * Starts empty rather than null, so a payload without the key still yields an empty list.
         */
        public ArrayList<SecurityQuestionModel> securityQuestions = new ArrayList<>();
    }

    /**
     *  container Class for dealing with deserialization of json
     */
    public static class ContainerForGetOperation {
        public ArrayList<SecurityQuestionModel> questions = new ArrayList<>();
    }

}
