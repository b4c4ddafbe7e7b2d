/*
 * Validates card input (two expiry formats, number length plus a Luhn checksum, accepted brand),
 * maps brand names to drawables, builds the expiry-year list and runs the card network calls
 * through RoboSpice. Adding a card chains a second request that reloads the whole card list, so
 * both addCreditCardRequest and fetchUserCreditCards end the same way: the returned container is
 * stored in AppInstanceStates, then handed to the CreditCardListener. Each reload uses its own
 * SpiceManager, which is started before execute and asked to stop once a callback has run.
 */
package com.gallania.android.app.utils;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.AddCreditCardModel;
import com.gallania.android.app.models.CreditCardModel;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaCreditCardsAddRequest;
import com.gallania.android.app.server.WawaCreditCardsRetrieveRequest;
import com.gallania.android.app.server.WawaMobilePaymentService;

import java.util.Calendar;

/**
 * This class is to validate and get credit card information
 */
public class CreditCardUtil
{
    /**
     * Returns range + 1 entries: slot 0 holds the "Year" label and the rest count up from the
     * current year, so range 3 in year Y gives the label followed by the strings for Y, Y+1 and
     * Y+2.
     */
    public static String[] getValidYears(int range) {
        String arrYear[] = new String[range + 1];
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        arrYear[0] = "Year";
        for(int i = 1; i < arrYear.length; i++) {
            arrYear[i] = Integer.toString(year);
            year++;
        }
        return arrYear;
    }

    /**
     * Accepts only text with the slash at index 2, so the month part is always exactly two
     * characters; the year part is compared as a full calendar year, and anything else, including
     * a missing slash, returns false.
     */
    public static boolean validateExpirationDate(String expDate, int range) {

        boolean valid = false;

        /* Start date validation */
        if ((expDate.indexOf("/") == 2)) {

            /* Extract year and month from the string around the "/" separator */
            String yearExpire = expDate.substring(expDate.indexOf("/") + 1, expDate.length());

            // Empty or non-digit text is rejected here so that Integer.valueOf below does not throw on it.
            if(yearExpire.isEmpty() || !TextUtils.isDigitsOnly(yearExpire)){
                return false;
            }

            Integer year = Integer.valueOf(yearExpire);

            String monthExpire = expDate.substring(0, expDate.indexOf("/"));

            if(!TextUtils.isDigitsOnly(monthExpire)){
                return false;
            }

            Integer currentMonth, month = Integer.valueOf(monthExpire);

            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the + 1.
            currentMonth = calendar.get(Calendar.MONTH) + 1;

            Integer validYear = currentYear + range;

            // In the current year the month must run from the current month through 12; in a later
            // year up to currentYear + range, any month from 1 to 12 passes. With range 10 in
            // month 5 of year Y: "04/Y" fails, "05/Y" passes, "13/Y+1" fails, "01/Y+11" fails.
            if(year == currentYear && month >= currentMonth && month <= 12) {
                valid = true;
            } else if(year > currentYear && year <= validYear
                    && month > 0 && month <= 12) {
                valid = true;
            }
        }

        return valid;
    }

    /**
     * Result codes of validateCreditCardNum; 0 means valid.
     */
    public static final int CREDITCARD_VALID = 0;
    public static final int CREDITCARD_ERROR_LESS_15 = 1;
    public static final int CREDITCARD_ERROR_GREATER_16 = 2;
    public static final int CREDITCARD_ERROR_INVALID_NUM = 3;

    /**
     * Only 15- or 16-character input reaches the Luhn check, and the length tests run first, so 17
     * characters give CREDITCARD_ERROR_GREATER_16 and 14 give CREDITCARD_ERROR_LESS_15 whatever
     * the digits.
     */
    public static int validateCreditCardNum(String creditCardNum) {

        int errorType = CREDITCARD_VALID;

        if (creditCardNum.length() > 16) errorType = CREDITCARD_ERROR_GREATER_16;
        else if (creditCardNum.length() < 15) errorType = CREDITCARD_ERROR_LESS_15;
        else if (!Luhn.isCardValid(creditCardNum)) errorType = CREDITCARD_ERROR_INVALID_NUM;

        return errorType;
    }

    public static class Luhn {

        /**
         * Walks from the rightmost digit, doubles every second digit and adds the digits of each
         * product (d / 10 + d % 10, so a doubled 9 adds 1 + 8). The number passes when the total
         * is a multiple of 10, so "18" gives 8 + 2 = 10 and is valid. Every character must be a
         * digit, or Integer.parseInt throws NumberFormatException.
         */
        public static boolean isCardValid(String cardNo) {
            int nDigits = cardNo.length();

            int nSum = 0;
            boolean isSecond = false;
            for(int i = nDigits - 1; i >= 0; i--) {

                int d = Integer.parseInt(cardNo.substring(i, i + 1));

                if(isSecond == true)
                    d = d * 2;

                nSum += d / 10;
                nSum += d % 10;

                isSecond = !isSecond;
            }
            return (nSum % 10 == 0);
        }
    }

    /**
     * Matches case-insensitively; null or any unlisted name returns 0, which callers can test for
     * "no image".
     */
    public static @DrawableRes int getCardImageResId(String cardType) {
        int cardImageResId = 0;
        if(cardType!=null){
            if(cardType.equalsIgnoreCase("Visa"))
                cardImageResId = R.drawable.icn_visa;
            else if(cardType.equalsIgnoreCase("Mastercard"))
                cardImageResId = R.drawable.icn_mstrcrd;
            else if(cardType.equalsIgnoreCase("Amex"))
                cardImageResId = R.drawable.icn_amex;
            else if(cardType.equalsIgnoreCase("jcb"))
                cardImageResId = R.drawable.icn_jcb;
            else if(cardType.equalsIgnoreCase("DinersClub"))
                cardImageResId = R.drawable.icn_dci;
            else if(cardType.equalsIgnoreCase("Discover"))
                cardImageResId = R.drawable.icn_dscvr;
        }

        return cardImageResId;
    }

    /**
     * Only these four results of CardType.fromCardNumber pass, even when getCardImageResId has a
     * drawable for another brand.
     */
    public static boolean validateCreditCardType(String cardNum){
        final CardType cardType = CardType.fromCardNumber(cardNum);

        return cardType == CardType.VISA ||
                cardType == CardType.MASTERCARD ||
                cardType == CardType.AMEX ||
                cardType == CardType.DISCOVER;
    }

    /**
     * Takes month and year as separate numeric strings (Integer.parseInt throws otherwise) and
     * accepts years from the current one up to 16 ahead. In month 5 of year Y: month 4 of Y fails,
     * month 5 of Y passes, Y+16 passes, Y+17 fails.
     */
    public static boolean validateExpDate(String expMonthStr, String expYearStr){
        boolean valid = true;

        Calendar calendar = Calendar.getInstance();
        int expYearInt = Integer.parseInt(expYearStr);
        int expMonthInt = Integer.parseInt(expMonthStr);

        int currYear =  calendar.get(Calendar.YEAR);
        int currMonth=  calendar.get(Calendar.MONTH) + 1;

        // the month only matters when the card expires this year
        if (expYearInt > currYear + 16 || expYearInt < currYear
                || (expYearInt == currYear && expMonthInt < currMonth)) {
            valid = false;
        }

        return valid;
    }

    /**
     * Reports either the refreshed card list or the RoboSpice failure from the add and fetch
     * helpers.
     */
    public interface CreditCardListener{

        void requestSuccess(CreditCardModel.Container result);

        void requestFailure(SpiceException spiceException);
    }

    public static void addCreditCardRequest(final Context context,
                                            final AppInstanceStates states,
                                            final SpiceManager spiceManager,
                                            final CreditCardListener listener,
                                            final AddCreditCardModel requestContent){
        // getPfObject() must already be set, since its customerID is read here.
        WawaCreditCardsAddRequest request =
                new WawaCreditCardsAddRequest(states.getPfObject().customerID,
                        Long.toString(states.getDeviceId_2()),
                        requestContent, false);

        spiceManager.execute(request ,
                null,
                -1L ,
                new AppDefaultRequestListener(context){

                    // The add response is ignored; success only triggers a full reload, so the
                    // state and the listener get the server's current list.
                    @Override
                    public void onRequestSuccess(Object o) {
                        // creditcard added - fetch the latest cc list
                        PingFederateAccessObject pfObject = states.getPfObject();
                        WawaCreditCardsRetrieveRequest retrieveRequest = new WawaCreditCardsRetrieveRequest(pfObject.customerID);
                        // A fresh manager rather than spiceManager; it is stopped in both
                        // callbacks below.
                        final SpiceManager retrieveManager = new SpiceManager(WawaMobilePaymentService.class);

                        if(!retrieveManager.isStarted()){
                            retrieveManager.start( context );
                        }

                        retrieveManager.execute(retrieveRequest,
                                null,
                                -1L ,
                                new AppDefaultRequestListener(context){

                                    @Override
                                    public void onRequestSuccess(Object o) {
                                        CreditCardModel.Container container = (CreditCardModel.Container) o;
                                        // State is updated before the listener runs, so the
                                        // listener can read the new list from AppInstanceStates.
                                        states.setUserCreditCards(container);
                                        listener.requestSuccess(container);
                                        retrieveManager.shouldStop();
                                    }

                                    @Override
                                    public void onRequestFailure(SpiceException spiceException) {
                                        listener.requestFailure(spiceException);
                                        retrieveManager.shouldStop();
                                    }
                                });
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        // An add failure goes straight to the listener and no reload is attempted.
                        listener.requestFailure(spiceException);
                    }
                });
    }

    /**
     * Reads the customer ID from the singleton state, so a PingFederate object must already be
     * stored; a null listener means the result is only stored.
     */
    public static void fetchUserCreditCards(final Context context, final CreditCardListener listener){
        // fetch user credit cards
        AppInstanceStates states = AppInstanceStates.getAppInstanceStates();
        PingFederateAccessObject pfObject = states.getPfObject();
        WawaCreditCardsRetrieveRequest request = new WawaCreditCardsRetrieveRequest(pfObject.customerID);
        final SpiceManager spiceManager = new SpiceManager(WawaMobilePaymentService.class);

        if(!spiceManager.isStarted()){
            spiceManager.start( context );
        }

        spiceManager.execute(request,
                null,
                -1L ,
                new AppDefaultRequestListener(null){

                    @Override
                    public void onRequestSuccess(Object o) {
                        CreditCardModel.Container container = (CreditCardModel.Container) o;
                        AppInstanceStates.getAppInstanceStates().setUserCreditCards(container);
                        if(listener!=null)
                            listener.requestSuccess(container);
                        spiceManager.shouldStop();
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        // The default handling runs first, then the optional listener, then the
                        // manager is asked to stop.
                        super.onRequestFailure(spiceException);
                        if(listener!=null)
                            listener.requestFailure(spiceException);
                        spiceManager.shouldStop();
                    }
                });
    }
}
