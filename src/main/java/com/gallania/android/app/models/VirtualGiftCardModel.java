package com.gallania.android.app.models;

/**
 * <h1>Virtual Gift Card Model </h1>
 */
public class VirtualGiftCardModel {
    
    public String giftCardID;
    /**
     * The balance is a float, so decimal amounts such as 0.10 are not held exactly.
     */
    public float balance;
    
    public VirtualGiftCardModel() { }
 
}
