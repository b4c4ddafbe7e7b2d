package com.gallania.android.app.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.gallania.android.app.utils.StringUtilities;

/**
 * <h1>TransactionModel</h1>
 * <p/>
 * Object model that allows for the storage of the transaction recent history
 * <p/>
 * <p/>
 */
public class TransactionModel {

    /**
     * The amount is stored in whole cents. The public getter and setter work with formatted
     * strings, so JSON sees the string form.
     */
    private int transactionAmountInCents;
    public String transactionDate;
    public String transactionType;

    /**
     * A 12-hour display pattern with an AM/PM marker. Being static, it is never serialized.
     */
    @JsonIgnore
    public static final String format = "MMM dd, yyyy hh:mmaa";

    /**
     * An ISO-style timestamp pattern with milliseconds and a numeric zone offset, e.g. "+0000".
     */
    @JsonIgnore
    public static final String format1 = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * Return the date of the transaction
     * @return String date
     */
    public String getTransactionDate() {
        return transactionDate;
    }

    /**
     * Set the date of the transaction.
     * @param transactionDate String
     */
    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    /**
     * Return the formatted transaction amount as a string
     * @return String transaction amount
     */
    public String getTransactionAmount() {
        return StringUtilities.centsToString(transactionAmountInCents, true);
    }

    /**
     * Set the amount of the transaction
     * @param transactionAmount String amount of the transaction
     */
    public void setTransactionAmount(String transactionAmount) {
        // Parsing and its failure behaviour are left to stringAmountToCents.
        this.transactionAmountInCents = StringUtilities.stringAmountToCents(transactionAmount);
    }

}
