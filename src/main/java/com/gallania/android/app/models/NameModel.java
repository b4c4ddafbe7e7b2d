/*
 * Holds a person's name parts, each defaulting to an empty string, and joins the non-empty ones
 * into display text.
 */
package com.gallania.android.app.models;

import android.text.TextUtils;

/**
 * Person's name model
 */
public class NameModel {
    private static final long serialVersionUID = -5665287152025979923L;

    public String first = "";
    public String last = "";
    public String middle = "";
    public String nickname = "";

    public NameModel() {
    }

    /**
     * The argument order is first, middle, last, nickname, and null parts are tolerated because
     * formatting checks each one with TextUtils.isEmpty.
     */
    public NameModel(String first, String middle, String last, String nickname) {
        this();
        this.first = first;
        this.middle = middle;
        this.last = last;
        this.nickname = nickname;
    }

    public String toPrettyString() {
        // Empty parts are dropped along with their spaces, so first "Ann", empty middle and last
        // "Lee" give "Ann Lee".
        return (!TextUtils.isEmpty(first) ? first : "") +
                (!TextUtils.isEmpty(middle) ? " " + middle : "") +
                (!TextUtils.isEmpty(last) ? " " + last : "") +
                (!TextUtils.isEmpty(nickname) ? nickname : "");
    }

    @Override
    public String toString() {
        // Joins the parts the same way as toPrettyString but leaves out the nickname.
        return (!TextUtils.isEmpty(first) ? first : "") +
                (!TextUtils.isEmpty(middle) ? " " + middle : "") +
                (!TextUtils.isEmpty(last) ? " " + last : "");
    }
}
