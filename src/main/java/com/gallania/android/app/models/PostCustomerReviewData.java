package com.gallania.android.app.models;

/**
 * Customer review data
 */
public class PostCustomerReviewData {

    /**
     * Allowed choice values. Neither the constructor nor the setter checks the choice, so any int
     * is stored.
     */
    public static final int CHOICE_NO = 2;
    public static final int CHOICE_YES = 1;

    protected int choice;
    protected long customerId;

    /**
     * The constructor
     * @param customerId - valid customer ID
     * @param choice - review decision
     */
    public PostCustomerReviewData(final long customerId, final int choice){
        // The customer id is stored as given, with no check.
        this.customerId = customerId;
        this.choice = choice;
    }

    /**
     * Getter for the customerId property
     * @return - returns a value of the property customerId
     */
    public long getCustomerId() {
        return customerId;
    }

    /**
     * Setter for the customerId property
     * @param customerId - value to set
     */
    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    /**
     * Getter for the choice property
     * @return - returns a value of the property choice
     */
    public int getChoice() {
        return choice;
    }

    /**
     * Setter for the choice property
     * @param choice - value to set
     */
    public void setChoice(int choice) {
        this.choice = choice;
    }
}
