/*
 * Holds one gift card's state as it arrives from JSON and as it passes between Android components
 * as a Parcelable. The balance arrives as text through setBalance and is kept as integer cents.
 * The as-of time is kept as a Joda DateTime: the JSON setter parses it from several string shapes,
 * and the getters render it in ISO, short or relative forms. Auto-reload status is stored as an
 * AutoReloadEnum mapped to and from the strings "true", "false" and "". Natural ordering is by
 * sortOrder with nulls first, and a separate comparator orders by giftCardID text. Several getters
 * fill in the current time when no as-of time is set, so reading a model can change its state.
 */
package com.gallania.android.app.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.gallania.android.app.R;
import com.gallania.android.app.server.PaymentService;
import com.gallania.android.app.utils.DateUtil;
import com.gallania.android.app.utils.StringUtilities;
import com.gallania.android.app.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class GiftcardModel implements Parcelable, Comparable<GiftcardModel>{

    private static String TAG = GiftcardModel.class.getSimpleName();
    /**
     * Used both to parse slash-style input in setAsOfDateTime and to display the time in
     * getFormattedAsOfDateTime; Joda formatters are immutable, so these statics can be shared
     * across threads.
     */
    private static DateTimeFormatter fmt = DateTimeFormat.forPattern("MM/dd/yy 'at' hh:mm aa");
    /**
     * Fallback parser for date-only input that contains dashes.
     */
    private static DateTimeFormatter fmt1 = DateTimeFormat.forPattern("yyyy-MM-dd");
    /**
     * ISO form without milliseconds that getAsOfDateTime emits as the JSON value.
     */
    private static DateTimeFormatter isoStandardFormat = ISODateTimeFormat.dateTimeNoMillis();

    /**
     * Balance in integer cents, filled from setBalance or the parcel constructor and turned back
     * into text by StringUtilities.
     */
    private int balanceInCents;
    /**
     * Null until set; several getters below replace null with the current time the first time they
     * are read.
     */
    private DateTime asOfDateTime;
    public String giftCardNumber;
    public String giftCardID;
    public String alias;
    public int sortOrder;
    public String fdcGiftCardID;
    public String reloadRuleID;
    public PaymentService.ReloadRule reloadRule;
    public String creditCardID;
    public int customThreshold;

    public boolean hasToUpdateBalance;

    public boolean displayReloadTakeover;

    public boolean isVirtual;

    public String imageUrl;
    public String imageName;

    public static final Parcelable.Creator<GiftcardModel> CREATOR = new Parcelable.Creator<GiftcardModel>() {
        @Override
        public GiftcardModel createFromParcel(Parcel source) {
            return new GiftcardModel(source);
        }

        @Override
        public GiftcardModel[] newArray(int size) {
            return new GiftcardModel[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them, and changing one side without
     * the other misaligns every later read. Fields not carried in the parcel (sortOrder, the other
     * IDs, reload data, flags and autoReload) come back at their Java defaults.
     */
    public GiftcardModel(Parcel source) {
        giftCardNumber = source.readString();
        giftCardID = source.readString();
        alias = source.readString();
        balanceInCents = source.readInt();
        // An int flag comes before the millis so that a null time can cross the parcel; the
        // rebuilt DateTime uses the default time zone, not the one it had before.
        asOfDateTime = source.readInt() != 0 ? new DateTime(source.readLong()) : null;
        imageName = source.readString();
        imageUrl = source.readString();
    }

    /**
     * No-argument constructor that lets Jackson's readValue, as used in test(), create instances.
     */
    public GiftcardModel() {

    }

    /**
     * Wrapper for a response that carries cards and offers together; both lists start empty so
     * callers can append without null checks.
     */
    public static class Container {
        public ArrayList<GiftcardModel> giftCards;
        public ArrayList<OfferItem> offers;
        public int offerCount;

        public Container () {
            giftCards = new ArrayList<GiftcardModel>();
            offers = new ArrayList<OfferItem>();
        }
    }

    public static class OfferItem {
        public String rewardOfferID;
    }

    /**
     * Parses four payloads in which balance is either a JSON number or a quoted string, so both
     * shapes go through JsonBalanceDeSerializer into setBalance.
     */
    public static void test() {
        String s1 = "{\"giftCardID\":452,\"balance\":0,\"asOfDateTime\":\"06/17/2014 3:20 PM UTC\"}";
        String s2 = "{\"giftCardID\":452,\"balance\":\"0.0\",\"asOfDateTime\":\"06/17/2014 3:20 PM UTC\"}";
        String s3 = "{\"giftCardID\":452,\"balance\":\"0\",\"asOfDateTime\":\"06/17/2014 3:20 PM UTC\"}";
        String s4 = "{\"giftCardID\":452,\"balance\":\"10.0\",\"asOfDateTime\":\"06/17/2014 3:20 PM UTC\"}";

        ObjectMapper mapper = new ObjectMapper();
        try {
            GiftcardModel gm = mapper.readValue(s1, GiftcardModel.class);
            new StringBuilder("gm.balance=").append(gm.balanceInCents);
            GiftcardModel gm1 = mapper.readValue(s2, GiftcardModel.class);
            new StringBuilder("gm1.balance=").append(gm1.balanceInCents);
            GiftcardModel gm2 = mapper.readValue(s3, GiftcardModel.class);
            new StringBuilder("gm2.balance=").append(gm2.balanceInCents);
            GiftcardModel gm3 = mapper.readValue(s4, GiftcardModel.class);
            new StringBuilder("gm3.balance=").append(gm3.balanceInCents);

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Three auto-reload states whose text matches the wire strings: EMPTY is "", ACTIVE is "true"
     * and SUSPENDED is "false".
     */
    public static enum AutoReloadEnum {
        EMPTY(""),
        ACTIVE(true),
        SUSPENDED(false);

        private String text;

        public final String getText() {
            return text;
        }

        AutoReloadEnum(String text) {
            if (text != null) {
                this.text = text;
            } else {
                this.text = "";
            }
        }

        AutoReloadEnum(boolean value) {
            // TRUE and FALSE are compile-time constants of the outer class, so they can be used
            // here even though they are declared after the enum.
            this.text = value ? TRUE : FALSE;
        }

        /**
         * Matches the wire text without regard to case, so "TRUE" gives ACTIVE and "" gives EMPTY;
         * null or any other text gives null.
         */
        public static AutoReloadEnum fromString(String text) {
            if (text != null) {
                for (AutoReloadEnum b : AutoReloadEnum.values()) {
                    if (text.equalsIgnoreCase(b.text)) {
                        return b;
                    }
                }
            }
            return null;
        }

        public static AutoReloadEnum fromBoolean(boolean flag) {
            return flag ? ACTIVE : SUSPENDED;
        }
    }

    private AutoReloadEnum autoReload;
    public static final String  TRUE = "true";
    public static final String  FALSE = "false";

    /**
     * Maps the stored state back to its text; a null state, left by an unrecognised input to
     * setAutoReload, falls through to "false".
     */
    public String getAutoReload() {
        return autoReload == AutoReloadEnum.EMPTY ?
                AutoReloadEnum.EMPTY.getText() : autoReload == AutoReloadEnum.ACTIVE ?
                AutoReloadEnum.ACTIVE.getText() : AutoReloadEnum.SUSPENDED.getText();
    }

    @JsonIgnore
    public boolean autoReloads() {
        // True only when the state is ACTIVE; EMPTY and null both read as not reloading.
        return TRUE.equalsIgnoreCase(getAutoReload());
    }

    public void setAutoReload(String autoReload) {
        this.autoReload = AutoReloadEnum.fromString(autoReload);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * The write order here is the contract that the Parcel constructor reads back, so keep both in
     * step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(giftCardNumber);
        dest.writeString(giftCardID);
        dest.writeString(alias);
        dest.writeInt(balanceInCents);
        dest.writeInt(asOfDateTime != null ? 1 : 0);
        if (asOfDateTime != null) {
            dest.writeLong(asOfDateTime.getMillis());
        }
        dest.writeString(imageName);
        dest.writeString(imageUrl);
    }

    /**
     * Formatting is left to StringUtilities with the currency flag passed through; only the
     * no-argument overload is a bean getter, so that is the one serialized as balance.
     */
    public String getBalance(boolean currency) {
        return StringUtilities.centsToString(balanceInCents, currency);
    }

    public String getBalance() {
        return getBalance(false);
    }

    /**
     * Returns the raw token text whether the balance arrived as a JSON number or a string, so 0,
     * "0.0" and "10.0" all reach setBalance as strings.
     */
    public static class JsonBalanceDeSerializer extends JsonDeserializer<String> {
        @Override
        public String deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
            System.out.println("JSON deserialization for " + jp.getText());
            return jp.getText();
        }
    }

    /**
     * The deserializer above lets numeric and quoted balances share one String setter;
     * StringUtilities does the conversion to cents.
     */
    @JsonDeserialize(as = String.class, using = JsonBalanceDeSerializer.class)
    public void setBalance(String balance) {
        this.balanceInCents = StringUtilities.stringAmountToCents(balance);
    }

    @JsonIgnore
    public int getBalanceInCents() {
        return balanceInCents;
    }

    /**
     * Serialized as asOfDateTime in ISO form without millis; if no time was set, the current time
     * is stored first, so serializing an empty model fixes its timestamp.
     */
    public String getAsOfDateTime() {
        if (this.asOfDateTime == null) {
            this.asOfDateTime = new DateTime();
        }
        return this.asOfDateTime.toString(isoStandardFormat);
    }

    /**
     * Tries the ISO converter first. On any failure, input containing "-" is parsed as yyyy-MM-dd
     * and input containing "/" as MM/dd/yy 'at' hh:mm aa. Input with neither character keeps the
     * previous value, and a fallback parse that fails throws from parseDateTime.
     */
    public void setAsOfDateTime(String sasOfDateTime) {
        try {
            this.asOfDateTime = Utils.convertDate_ISO(sasOfDateTime);
        } catch (Exception e) {
            if (sasOfDateTime.contains("-")) {
                setAsOfDateTime(sasOfDateTime, fmt1);
            } else if (sasOfDateTime.contains("/")) {
                setAsOfDateTime(sasOfDateTime, fmt);
            }
        }
    }

    @JsonIgnore
    public String getFormattedAsOfDateTime() {
        if (this.asOfDateTime == null) {
            this.asOfDateTime = new DateTime();
        }
        return this.asOfDateTime.toString(fmt);
    }

    @JsonIgnore
    public String getFormattedAsOfDateTime(DateTimeFormatter formatter) {
        if (this.asOfDateTime == null) {
            this.asOfDateTime = new DateTime();
        }
        return this.asOfDateTime.toString(formatter);
    }

    /**
     * parseDateTime throws IllegalArgumentException when the text does not fit the given pattern.
     */
    private void setAsOfDateTime(String asOfDateTime, DateTimeFormatter dtf) {
        this.asOfDateTime = dtf.parseDateTime(asOfDateTime);
    }

    @JsonIgnore
    public void setAsOfDateTime1(DateTime asOfDateTime1) {
        this.asOfDateTime = asOfDateTime1;
    }

    @JsonIgnore
    public DateTime getAsOfDate() {
        return this.asOfDateTime;
    }

    /**
     * Format options:
     * today at hh:mm aa
     * yesterday at hh:mm aa
     * otherwise, the formatted asOfDateTime
     * @return the String formatted above
     */
    @JsonIgnore
    public String getLastUpdated(boolean capitalize) {
        // A missing time is first set to now, so it reports as today.
        DateTimeFormatter simpleFmt = DateTimeFormat.forPattern("hh:mm aa");
        if (asOfDateTime == null) {
            setAsOfDateTime1(new DateTime());
        }
        String ret;

        // DateUtil decides the day; times from today or yesterday print only hh:mm aa after the
        // day word, and older times use the full short form.
        if (DateUtil.isToday(asOfDateTime)) {
            ret = "today at " + simpleFmt.print(asOfDateTime);
        } else if (DateUtil.isYesterday(asOfDateTime)) {
            ret = "yesterday at " + simpleFmt.print(asOfDateTime);
        } else {
            ret = getFormattedAsOfDateTime();
        }

        // Upper-cases only the first character, so "today at 03:20 PM" becomes "Today at 03:20
        // PM".
        if (capitalize) {
            return ret.substring(0, 1).toUpperCase() + ret.substring(1);
        } else {
            return ret;
        }
    }

    public String getCardNumber() {
        return giftCardNumber;
    }

    /**
     * Splits the number from the left into space-separated groups of groupSize, with the remainder
     * in the last group: "1234567890" with 4 gives "1234 5678 90". An empty or null number, or a
     * groupSize of zero or less, returns the number unchanged.
     */
    @JsonIgnore
    public String getFormattedCardNumber(int groupSize){
        boolean empty = TextUtils.isEmpty(this.getCardNumber());
        String number = this.getCardNumber();
        String res = "";
        
        if(!empty && groupSize>0){
        	
            for(int i = 0; i < number.length(); i = i + groupSize){
                int end = Math.min(i + groupSize, number.length());
                res = res + " " + number.substring(i, end);
            }
            // Drops the leading space that the first iteration adds.
            res = res.trim();
            
        }else{
            return this.getCardNumber();
        }
        return res;
    }

    /**
     * Needs a card number of at least four characters; the last four fill the card_ending string
     * resource.
     */
    @JsonIgnore
    public String getEndingDigitsString(Context c) {
        String lastDigits = giftCardNumber.substring(giftCardNumber.length() - 4);
        return c.getResources().getString(R.string.card_ending, lastDigits);
    }

    /**
     * Same last-four extraction as above, filled into the shorter card_ending_short resource.
     */
    @JsonIgnore
    public String getEndingDigitsStringShort(Context c) {
        String lastDigits = giftCardNumber.substring(giftCardNumber.length() - 4);
        return c.getResources().getString(R.string.card_ending_short, lastDigits);
    }

    /**
     * Clamps an as-of time later than the device clock to now before formatting. Unlike the other
     * date getters, this one does not default a null time.
     */
    @JsonIgnore
    public String getBalanceAsOfString() {
        DateTime now = new DateTime();

        return asOfDateTime.isAfter(now) ?
                Utils.dateTimeToSmallString(now) : Utils.dateTimeToSmallString(asOfDateTime);
    }

    @Override
    public String toString() {
        String s = "balance=" + balanceInCents;
        String s1 = ",asOfDateTime=" + asOfDateTime + "(" + asOfDateTime + ")";
        String s2 = ",alias=" + alias;
        String s3 = ",number=" + giftCardNumber;
        String s4 = ",giftCardID=" + giftCardID;
        String s5 = ",sortOrder=" + sortOrder;

        return s + s1 + s2 + s3 + s4 + s5;
    }

    /**
     * Orders by giftCardID as text with nulls first, comparing character by character, so "10"
     * sorts before "9". It is an instance field, so reaching it takes a model instance.
     */
    Comparator<GiftcardModel> BY_GIFTCARD_ID = new Comparator<GiftcardModel>() {
        @Override
        public int compare(GiftcardModel g1, GiftcardModel g2) {
            int ret = 1;

            if (g1 == null || g2 == null) {
                if (g1 == null && g2 == null) {
                    ret = 0;
                } else if (g1 == null) {
                    ret = -1;
                }
            } else {
                if (g1.giftCardID == null || g2.giftCardID == null) {
                    if (g1.giftCardID == null && g2.giftCardID == null) {
                        ret = 0;
                    } else if (g1.giftCardID == null) {
                        ret = -1;
                    }
                } else {
                    ret = g1.giftCardID.compareTo(g2.giftCardID);
                }
            }


            return ret;
        }
    };

    /**
     * Ascending sortOrder with null models first: sortOrder 2 against 5 gives -1, and equal orders
     * give 0. Comparing with < instead of subtracting avoids overflow at the int extremes.
     */
    public int compare(GiftcardModel g1, GiftcardModel g2) {
        int ret = 0;

        if (g1 == null || g2 == null) {
            if (g1 == null && g2 == null) {
                ret = 0;
            } else if (g1 == null) {
                ret = -1;
            } else if (g2 == null) {
                ret = 1;
            }
        } else {
            if (g1.sortOrder == g2.sortOrder) {
                ret = 0;
            }
            else {
                ret = g1.sortOrder < g2.sortOrder ? -1 : 1;
            }
        }


        return ret;
    }

    /**
     * Natural order delegates to compare, so sorting a list of cards orders them by sortOrder.
     */
    @Override
    public int compareTo(GiftcardModel arg0) {
        return compare(this, arg0);
    }
    
    public int getCustomThreshold(){
    	return this.customThreshold;
    }

    public boolean hasToUpdateBalance() {
        return hasToUpdateBalance;
    }

    public void setHasToUpdateBalance(boolean hasToUpdateBalance) {
        this.hasToUpdateBalance = hasToUpdateBalance;
    }

    public boolean displayReloadTakeover() {
        return displayReloadTakeover;
    }

    public void setDisplayReloadTakeover(boolean displayReloadTakeover) {
        this.displayReloadTakeover = displayReloadTakeover;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
