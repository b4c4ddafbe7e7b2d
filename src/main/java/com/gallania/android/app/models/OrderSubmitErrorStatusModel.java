package com.gallania.android.app.models;

import java.util.ArrayList;

/**
 * Error body of a failed order submit. On top of the code and description it lists in detail the
 * items the store cannot make, for example the missing ingredients, each by display name. detail
 * stays null when the body has none.
 */
public class OrderSubmitErrorStatusModel extends ErrorStatusModel {

    public ArrayList<Detail> detail;

    public ArrayList<Detail> getDetail() {
        return detail;
    }

    public static class Detail {

        public String displayName;

        public String getDisplayName() {
            return displayName;
        }
    }

}
