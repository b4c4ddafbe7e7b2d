package com.gallania.android.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

/**
 * Error body of a failed server call, and one entry of the R.raw.app_error_codes list. Read both
 * with Gson and with Jackson, so the JSON names are set for both. Some services send the code
 * under "Error" rather than "error"; that one is kept apart in error1. Other keys of the body,
 * such as a detail list, are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorStatusModel {

    public String error;

    @JsonProperty("Error")
    @SerializedName("Error")
    public String error1;

    public String description;

    public String getError() {
        return error;
    }

    public String getError1() {
        return error1;
    }

}
