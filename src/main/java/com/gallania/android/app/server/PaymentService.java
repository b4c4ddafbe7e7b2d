/*
 * Retrofit interface for the customer payment endpoints: credit cards, auto-reload and program
 * limits, virtual gift card purchase, and gift card reload rules. Each call takes the
 * Authorization header as a parameter and sends one of the nested classes as its JSON body. Public
 * fields of those classes serialize under their own names. Responses are mapped onto the model
 * classes or nested response types.
 */
package com.gallania.android.app.server;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.gallania.android.app.models.AddCreditCardModel;
import com.gallania.android.app.models.CreditCardModel;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.models.StatusModel;
import com.gallania.android.app.models.VirtualGiftCardModel;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface PaymentService {

    /**
     * Adds a card; the response carries the resulting card container.
     */
    @POST("/customer/payment/card")
    CreditCardModel.Container addCustomerCreditCard(@Header("Authorization") String oauth2token,
                                                   @Body AddCreditCardInfo creditCard);

    /**
     * oneTimeCard is sent along with the card details and the customer and device IDs.
     */
    class AddCreditCardInfo {
        public String customerID;
        public boolean oneTimeCard;
        public AddCreditCardModel creditCard;
        public String deviceID;
    }

    /**
     * Same path as adding a card; only the HTTP method differs. The body identifies the existing
     * card by id and carries only its expiration and description.
     */
    @PUT("/customer/payment/card")
    CreditCardModel.Container updateCustomerCreditCard(@Header("Authorization") String oauth2token,
                                                      @Body UpdateCreditCardInfo creditCard);

    class UpdateCreditCardInfo {
        public String customerID;
        public String deviceID;
        public CreditCardInfo creditCard;

        public static class CreditCardInfo {
            public String id;
            public Expiration expiration;
            public String description;
        }

        public static class Expiration {
            public String month;
            public String year;
        }
    }

    /**
     * Removal is a POST to a "/remove" path that carries the IDs in the body, not a DELETE.
     */
    @POST("/customer/payment/card/remove")
    StatusModel delCustomerCreditCard(@Header("Authorization") String oauth2token,
                                                    @Body CreditCardIdInfo creditCardIdInfo);

    class CreditCardIdInfo {
        public String customerID;
        public String creditCardID;
    }

    /**
     * Reuses the same ID body as removal and returns only a status.
     */
    @POST("/customer/payment/card/validate")
    StatusModel checkForAutoReload(@Header("Authorization") String oauth2token,
                                    @Body CreditCardIdInfo creditCardIdInfo);

    /**
     * Listing uses POST so that the customer ID travels in the body.
     */
    @POST("/customer/payment/cards")
    CreditCardModel.Container getCustomerCreditCards(@Header("Authorization") String oauth2token,
                                                     @Body CustomerIdModel customer);

    /**
     * Returns the raw Response, so the caller reads the HTML itself; the device ID goes in a
     * header and the customer ID in the path.
     */
    @GET("/customer/{customerID}/payment/card/add")
    Response getCreditCardHtml(@Header("Authorization") String oauth2Str, @Header("deviceID") String deviceID,
                                                     @Path("customerID") String customerID);

    class CustomerIdModel {
        public String customerID;
    }

    @GET("/autoReload/properties")
    AutoReloadPropertiesResponse getAutoReloadGlobalProperties(@Header("Authorization") String oauth2Str);

    /**
     * Writes a Double as an unquoted number with exactly two decimals, always using a dot as the
     * separator because of Locale.US; 5.0 becomes 5.00 and 2.5 becomes 2.50.
     */
    class CustomDoubleSerializer extends JsonSerializer<Double>
    {
        @Override
        public void serialize(Double value,
                JsonGenerator jgen, SerializerProvider sp) throws IOException
        {
            // A null value is written as JSON null rather than formatted.
            if (value == null)
                jgen.writeNull();
            else{
                DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                jgen.writeNumber(df.format(value));
            }

        }
    }

    /**
     * Auto-reload limits as whole numbers, plus reloadValues, the list of offered reload amounts
     * as floats.
     */
    class AutoReloadPropertiesResponse
    {
        public int cardBalanceMax;
        public int loadAmountDailyIncrement;
        public int loadAmountDailyMax;
        public int loadAmountDefault;
        public int loadAmountMax;
        public int loadAmountMin;
        public int loadAmountWeekly;
        public int maxBillingAddress;
        public int maxCreditCardPerUser;
        public int maxUserPerCreditCard;
        public float[] reloadValues;
        public int thresholdMax;
        public int thresholdMin;
    }

    @GET("/pg/programProperties")
    ProgramPropertiesResponse getProgramProperties(@Header("Authorization") String oauth2Str);

    /**
     * Only account is read from the top level; the other nested classes describe shapes that this
     * response type doesn't reference. Undeclared server fields are dropped because the converter
     * ignores unknown properties.
     */
    class ProgramPropertiesResponse
    {
        public Account account;

        public static class Maximum {
            public int maximum;
        }

        /**
         * Reused for both the reload count and the load amount: weekly and daily maxima as
         * objects, plus increment, maximum and minimum.
         */
        public static class Limits {
            public Maximum weekly;
            public Maximum daily;
            public int increment;
            public int maximum;
            public int minimum;
        }

        public static class Account {
            public Limits numberOfReloads;
            public Limits loadAmount;
        }

        public static class Container {
            public ProgramPropertiesResponse properties;
        }

        public static class PrepaidCard {
            public String network;
            public boolean activation;
            public Maximum cardBalance;
            public Limits loadAmount;
        }

        public static class PaymentMethods {
            public static class CreditCard {
                public CardTypes cardTypes;
                public int maxCreditCardPerUser;
                public int maxUserPerCreditCard;
                public int maxBillingAddress;
            }
        }

        public static class CardTypes {
        }
    }



    /**
     * NON_NULL omits unset fields, so the same class serves as a lookup body carrying only IDs and
     * as an add or update body carrying a rule.
     */
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    class GiftcardReloadRule {
        public String customerID;
        public String giftCardID;
        public String fdcGiftCardID;
        public String fdcReloadRuleID;

        public ReloadRule reloadRule;

    }

    /**
     * The private enum is exposed to JSON as "autoReload": written as a Boolean through
     * getAutoReload and read from a string through setAutoReload.
     */
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    class ReloadRule
    {
        private GiftcardModel.AutoReloadEnum autoReloadEnum;
        public String fdcReloadRuleID;
        public String reloadType;

        public String creditCardID;
        public String creditCardNumber;
        public String creditCardDesc;

        public String reloadAmount;
        public String reloadFrequency;
        public String reloadThreshold;
        public String reloadStatus;
        public String loadAmountDailyIncrement;
        public String loadAmountMax;
        public String loadAmountMin;


        public Boolean getAutoReload()
        {
            // Returns null when no state is set, so the field is left out under NON_NULL; ACTIVE
            // gives true and any other value gives false.
            return autoReloadEnum == null ? null : (autoReloadEnum == GiftcardModel.AutoReloadEnum.ACTIVE ? true : false);
        }

        public void setAutoReload(String autoReload)
        {
            autoReloadEnum = GiftcardModel.AutoReloadEnum.fromString(autoReload);
        }

        public int getCreditCardID() {
            // Parses the String field, so "42" gives 42; a null or non-numeric value throws
            // NumberFormatException.
            return Integer.parseInt(this.creditCardID);
        }

        /**
         * Gives the raw enum, including null, without the Boolean mapping.
         */
        public GiftcardModel.AutoReloadEnum lgetAutoReload1(){
            return autoReloadEnum;
        }

        public void setAutoReload1(GiftcardModel.AutoReloadEnum autoReloadEnum1){
            autoReloadEnum = autoReloadEnum1;
        }

        public void setAutoReload2(boolean autoReload1){
            autoReloadEnum = GiftcardModel.AutoReloadEnum.fromBoolean(autoReload1);
        }



    }



    // used to GET GiftcardReloadRule
    class GetGiftcardReloadRule {
        public String customerID;
        public String giftCardID;
        public String fdcGiftCardID;
        public String fdcReloadRuleID;
    }



    /**
     * Buys a virtual gift card, optionally with auto-reload settings, and returns the created
     * card.
     */
    @POST("/customer/vgiftcard")
    VirtualGiftCardModel purchaseGiftCard(@Header("Authorization") String oauth2token,
                                   @Body PurchaseGiftCardModel giftCard);

    /**
     * The lookup is a POST whose body carries the identifying IDs; null fields are left out.
     */
    @POST("/customer/giftcard/get/reload/rule")
    GiftcardReloadRule getReloadRule(@Header("Authorization") String oauth2Str,
                            @Body GiftcardReloadRule getGiftCard);


    @POST("/customer/giftcard/reload/rule")
    StatusModel addReloadRule(@Header("Authorization") String oauth2Str,
                      @Body GiftcardReloadRule giftcard);

    /**
     * Update and suspend send the same method, path and body type, so they are identical on the
     * wire. The effect depends only on the fields set in the rule.
     */
    @PUT("/customer/giftcard/reload/rule")
    StatusModel updateReloadRule(@Header("Authorization") String oauth2Str,
                            @Body GiftcardReloadRule giftcard);


    @PUT("/customer/giftcard/reload/rule")
    StatusModel suspendReloadRule(@Header("Authorization") String oauth2Str,
                                 @Body GiftcardReloadRule giftcard);




    /**
     * The private amounts are serialized as "reloadAmount" and "reloadThreshold" through their
     * lower-case-style getters, next to the public fields.
     */
    class PurchaseGiftCardModel {
        private String reloadAmount;
        private String reloadThreshold;
        public boolean autoReload;
        public String creditCardId;
        public String customerId;

        public String getreloadAmount() {
            return reloadAmount;
        }

        public void setAmount(String amount) {
            this.reloadAmount = amount;
        }

        public String getreloadThreshold() {
            return reloadThreshold;
        }

        public void setThreshold(String reloadThreshold) {
            this.reloadThreshold = reloadThreshold;
        }
    }


}
