/*
 * Holds app-wide constants: a date-time display pattern, string codes for a locked store,
 * unavailable ordering and order limits, a distance conversion factor, millisecond durations, byte
 * sizes, card keys, fuel type labels, month names, and keys and defaults for Tune ordering
 * settings. The class is final and holds only static fields.
 */
package com.gallania.android.app.utils;

public final class Constants
{
    /**
     * The pattern uses a 12-hour hour with no leading zero, followed by an AM/PM marker.
     */
    public static final String FORMAT_DATE_TIME_DISPLAY="MM/dd/yyyy h:mm aa";
    public static final String ERROR_REQUIRES_USER_ACTION_STORE_LOCKED= "OAE011";
    public static final String STORE_ORDERING_NOT_AVAILABLE="MN503"; //MN503	Ordering is not available for this store.
    public static final String ORDER_LIMIT_ORDER_QUANTITY_EXCEEDED="VE234";
    public static final String ORDER_LIMIT_UNIQUE_ITEM_QUANTITY_EXCEEDED="VE239";
    public static final String ORDER_LIMIT_EACH_ITEM_QUANTITY_EXCEEDED="VE240";
    public static final double MILEAGE_CONVERSION = 0.000621371192;

    /**
     * Time in milliseconds
     */
    public static final long MILLISECOND = 1;
    /**
     * Each unit builds on the previous one, so HOUR = 60 × 60 × 1000 = 3,600,000 ms. MILLISECOND
     * is a long, so the products are computed as longs.
     */
    public static final long SECOND = 1000 * MILLISECOND;
    public static final long MINUTE = 60 * SECOND;
    public static final long HOUR = 60 * MINUTE;

    public static String CARD_NUMBER = "card_number";
    public static String CARD_PARCEL = "card_parcel";
    public static String CARD_PIN = "card_pin";
    public static String CARD_SORT_INDEX = "card_sort_index";
    public static String CARD_ID = "card_id";

    public static final int KILO = 1024;
    /**
     * These are binary units: MEGA = 1024 × 1024 = 1,048,576.
     */
    public static final int MEGA = KILO * KILO;

    public static final String FUEL_TYPE_UNLEADED = "Unleaded";
    public static final String FUEL_TYPE_E_FREE_GAS = "E-Free Gas";
    public static final String FUEL_TYPE_REGULAR = "Regular";
    public static final String FUEL_TYPE_PLUS = "Plus";
    public static final String FUEL_TYPE_PREMIUM = "Premium";
    public static final String FUEL_TYPE_DIESEL = "Diesel";
    public static final String FUEL_TYPE_E85 = "E85";
    public static final String FUEL_TYPE_X_ETHANOL = "xEthanol";
    public static final String FUEL_TYPE_ETHANOL_FREE = "Ethanol Free";

    /**
     * The array is indexed from 0, so MONTHS[0] is January and MONTHS[11] is December.
     */
    public static final String[] MONTHS =
        {"January", "February", "March", "April", "May", "June","July","August","September","October","November","December"};
    /**
     * A blank first entry shifts every month up by one, giving 13 entries where index 1 is
     * January, so a 1-based month number indexes it directly.
     */
    public static final String[] MONTHS_WITH_BLANK =
        {" ","January", "February", "March", "April", "May", "June","July","August","September","October","November","December"};
 
    public static final String TUNE_VALUE_BOOLEAN_TRUE = "true";
    public static final String TUNE_VALUE_BOOLEAN_FALSE = "false";
    public static final String TUNE_CUSTOM_PROFILE_STRING_ORDERING_GRANTED = "isOrderingEnabled";
    /**
     * The default resolves to the text "false", so it is a string to be compared as text rather
     * than a boolean.
     */
    public static final String TUNE_CUSTOM_PROFILE_STRING_ORDERING_GRANTED_DEFAULT_VALUE = TUNE_VALUE_BOOLEAN_FALSE;
    public static final String TUNE_POWER_HOOK_ORDERING_ID = "OrderingOnOff";
    public static final String TUNE_POWER_HOOK_ORDERING_DEFAULT_VALUE = TUNE_VALUE_BOOLEAN_FALSE;
    public static final String TUNE_POWER_HOOK_ORDERING_FRIENDLY_NAME = "Control Ordering";

}
