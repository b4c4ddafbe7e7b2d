/*
 * Models a point-of-sale transaction as nested classes with public fields. The container holds
 * receipt-level totals and identifiers, lists of fuel lines and item lines, and a nested
 * POSTransaction with its key, payment method and amount totals. Most amounts are Strings, but
 * some are wrapped in AmountClass. The same quantity can therefore take either form, for example
 * totalGrossAmount is a String here but an AmountClass inside POSTransactionModel. Item lines may
 * hold sub-items, which carry their own price and quantity fields.
 */
package com.gallania.android.app.models;

import java.util.ArrayList;

/**
 * POS Transaction model
 */
public class POSTransactionContainer {
    /**
     * Known values for transactionType; the field itself is a free string and nothing checks it
     * against them.
     */
    public static final String TRANSACTION_TYPE_REFUND = "RefundEvent";
    public static final String TRANSACTION_TYPE_SALE = "SaleEvent";

    public String cashierID;

    /**
     * Both line lists start empty, so they can be iterated without null checks.
     */
    public ArrayList<FuelLineModel> fuelLine = new ArrayList<>();

    public ArrayList<ItemLineModel> itemLine = new ArrayList<>();

    /**
     * Unlike the line lists, this nested transaction starts null.
     */
    public POSTransactionModel POSTransaction;
    public String receiptDateTime;
    public String registerID;

    public String storeLocationID;
    public String totalEligibleAmount;
    public String totalGrossAmount;
    public String totalPurchaseAmount;
    public String totalTaxSalesAmount;

    public String transactionID;

    public String transactionType;

    /**
     * Wraps a single amount string, so an amount that appears as an object with a value field
     * binds here.
     */
    public static class AmountClass {

        public String value;
    }

    public static class DiscountModel {

        public String discountAmount;
        public String discountDescription;
    }

    public static class FuelLineModel {

        public AmountClass actualAmountPaid;
        public String fuelGradeID;
        public AmountClass fuelQuantity;
        public String fuelType;
        public String itemDescription;

        public String merchCat;
        public String pumpPosition;
        public AmountClass qualifyingPurchaseAmount;
        public boolean qualifyingPurchaseIndicator;
        public AmountClass regularPrice;
        public String sellingUnits;
    }

    public static class ItemLineModel {

        public String actualAmountPaid;
        public String articleUPC;
        /**
         * discounts and subItems start null, unlike the container's line lists.
         */
        public ArrayList<DiscountModel> discounts;
        public String itemDescription;

        public String merchCat;
        public String qualifyingPurchaseAmount;
        public boolean qualifyingPurchaseIndicator;
        public String quantity;
        public AmountClass regularPrice;
        public AmountClass sellingUnits;
        public ArrayList<SubItemLineModel> subItems;
        public String totalActualAmountPaid;
        public String totalRegularPrice;
    }

    /**
     * Groups business date, store location, transaction id and version for the nested transaction.
     */
    public static class POSTransactionKey {

        public String businessDate;
        public String storeLocationID;
        public String transactionID;
        public String version;
    }

    public static class POSTransactionModel {

        public String cashierID;
        public String endDateTime;

        public String outsideSalesFlag;
        public PaymentMethod paymentMethod;

        public POSTransactionKey posTransactionKey;
        public String posTransactionPurchaseID;
        public String posTransactionType;

        public String receiptDateTime;
        public String registerID;
        public String startDateTime;
        public AmountClass totalGrossAmount;
        public AmountClass totalPurchaseAmount;
        public AmountClass totalTaxNetAmount;
        public AmountClass totalTaxSalesAmount;
    }

    public static class PaymentMethod {

        public String cardCategory;
        public String maskedAccountID;
        public AmountClass paymentAmount;
        public String paymentType;
    }

    /**
     * Sub-items hold no nested lists or AmountClass fields, so the line tree ends at this level.
     */
    public static class SubItemLineModel {

        public String actualAmountPaid;
        public String itemDescription;
        public String qualifyingPurchaseAmount;
        public boolean qualifyingPurchaseIndicator;
        public String quantity;
        public String totalActualAmountPaid;
        public String totalRegularPrice;
    }
}
