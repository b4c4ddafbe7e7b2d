/*
 * Fetches the full detail of one point-of-sale transaction from the mobile gateway by transaction
 * id, using the user access token, and returns it as a POSTransactionContainer. Only the
 * transaction id from the constructor reaches the network call. Two further methods build a fixed
 * transaction locally from an inline JSON literal with a fresh Jackson ObjectMapper and never
 * touch the network. Both print any parse or mapping failure and return null, so their callers
 * must handle a missing result.
 */
package com.gallania.android.app.server;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.gallania.android.app.models.POSTransactionContainer;

import java.io.IOException;

/**
 * The first type argument is what loadDataFromNetwork and both local builders return; the second
 * is the service interface that getService supplies.
 */
public class WawaPosTransactionDetailRequest extends AppDefaultRetrofitSpiceRequest<POSTransactionContainer, WawaMobileGatewayService> {
    /**
     * Set once by the constructor and passed unchanged as the gateway's transaction key; nothing
     * here checks it for null or empty.
     */
    private String transactionId;

    /**
     * Takes customer and device ids but keeps neither. The request is keyed only by transaction id
     * and the user token, which matches isDeviceIdRequired returning false.
     */
    public WawaPosTransactionDetailRequest(String customerID, String deviceID, String transactionID) {
        super(POSTransactionContainer.class, WawaMobileGatewayService.class);
        this.transactionId = transactionID;
    }

    @Override
    public POSTransactionContainer loadDataFromNetwork() {
        // Calls the gateway with the auth token and the transaction id and returns the result
        // directly. There is no null check or retry here, so a failed call surfaces from this
        // method.
        return getService().getPosTransactionDetail(getAuthToken(), transactionId);
    }

    @Override
    public boolean isUserAccessTokenRequired() {
        // Only a user token is demanded for this call; the guest token and device id below are
        // not.
        return true;
    }

    @Override
    public boolean isGuestAccessTokenRequired() {
        return false;
    }

    @Override
    public boolean isDeviceIdRequired() {
        return false;
    }

    //this is for testing purpose
    public POSTransactionContainer mockData1() {
        // Builds one receipt as a JSON literal: transaction, store, cashier and register ids, the
        // totals, then fourteen item lines, one with two sub-items (2 × 1.2 = 2.4) and one with
        // two discounts. The store id is a quoted string, so its leading zeros in 00269 survive.
        // Cashier and register ids are bare numbers beyond int range, so readValue fails unless
        // the target fields hold a long. The totals agree: gross 45 plus tax 2.34 gives purchase
        // 47.34. Most segments end in a newline, so a parse error's reported line points into this
        // text.
        String json = "{" +
                "    \"transactionID\": \"6600212\",\n" +
                "    \"storeLocationID\": \"00269\",\n" +
                "    \"cashierID\": 10000000004,\n" +
                "    \"registerID\": 10000000004,\n" +
                "    \"receiptDateTime\": \"07/03/2014 12:09 PM\",\n" +
                "    \"totalGrossAmount\": 45,\n" +
                "    \"totalPurchaseAmount\": 47.34,\n" +
                "    \"totalTaxSalesAmount\": 2.34,\n" +
                "    \"totalEligibleAmount\": 45,\n" +
                "    \"itemLine\": [\n" +
                "        {\n" +
                "            \"quantity\": 1,\n" +
                "            \"itemDescription\": \"YORK MINIS KING 2.5 OZ\",\n" +
                "            \"actualAmountPaid\": 1.5,\n" +
                "            \"qualifyingPurchaseIndicator\": true,\n" +
                "            \"qualifyingPurchaseAmount\": 1.5,\n" +
                "            \"totalActualAmountPaid\": 1.5,\n" +
                "            \"totalRegularPrice\": 1.5\n" +
                "        },\n" +
                "        {\n" +
                "            \"quantity\": 1,\n" +
                "            \"itemDescription\": \"REESE PB CUP MINIS KING 2.5\",\n" +
                "            \"actualAmountPaid\": 1.5,\n" +
                "            \"qualifyingPurchaseIndicator\": true,\n" +
                "            \"qualifyingPurchaseAmount\": 1.5,\n" +
                "            \"totalActualAmountPaid\": 1.5,\n" +
                "            \"totalRegularPrice\": 1.5\n" +
                "        },\n" +
                "        {\n" +
                "            \"quantity\": 1,\n" +
                "            \"itemDescription\": \"ITALIAN WHEAT SHORTI\",\n" +
                "            \"actualAmountPaid\": 4.39,\n" +
                "            \"qualifyingPurchaseIndicator\": true,\n" +
                "            \"qualifyingPurchaseAmount\": 4.39,\n" +
                "            \"totalActualAmountPaid\": 4.39,\n" +
                "             \"totalRegularPrice\": 4.39\n" +
                "        },\n" +
                "        {\n" +
                "            \"quantity\": 1,\n" +
                "            \"itemDescription\": \"CHOCOLATE BANANA SMOOTHIE 12O\",\n" +
                "            \"actualAmountPaid\": 2.99,\n" +
                "            \"qualifyingPurchaseIndicator\": true,\n" +
                "            \"qualifyingPurchaseAmount\": 2.99,\n" +
                "            \"totalActualAmountPaid\": 2.99,\n" +
                "             \"totalRegularPrice\": 2.99\n" +
                "        },\n" +
                "        {\n" +
                "            \"quantity\": 2,\n" +
                "            \"itemDescription\": \"PEANUT CHEW KING 3.3 OZ\",\n" +
                "            \"actualAmountPaid\": 1.5,\n" +
                "            \"qualifyingPurchaseIndicator\": true,\n" +
                "            \"qualifyingPurchaseAmount\": 1.5,\n" +
                "            \"totalActualAmountPaid\": 3.0, \n" +
                "            \"totalRegularPrice\": 3.0\n" +
                "        },\n" +
                "        {\n" +
                "            \"quantity\": 1,\n" +
                "            \"itemDescription\": \"CHICKENSTEAK WCHS WHEAT JR\",\n" +
                "            \"actualAmountPaid\": 3.29,\n" +
                "            \"qualifyingPurchaseIndicator\": true,\n" +
                "            \"qualifyingPurchaseAmount\": 3.29,\n" +
                "            \"totalActualAmountPaid\": 3.29, \n" +
                "            \"totalRegularPrice\": 3.29\n" +
                "        },\n" +
                "        {\n" +
                "            \"quantity\": 1,\n" +
                "            \"itemDescription\": \"CL ROAST BEEF SPECIAL\",\n" +
                "            \"actualAmountPaid\": 4.79,\n" +
                "            \"qualifyingPurchaseIndicator\": true,\n" +
                "            \"qualifyingPurchaseAmount\": 4.79,\n" +
                "            \"totalActualAmountPaid\": 4.79, \n" +
                "            \"totalRegularPrice\": 4.79\n" +
                "        },\n" +
                "        {\n" +
                "            \"quantity\": 1,\n" +
                "            \"itemDescription\": \"HAM & CHEESE CLASSIC\",\n" +
                "            \"actualAmountPaid\": 4.79,\n" +
                "            \"qualifyingPurchaseIndicator\": true,\n" +
                "            \"qualifyingPurchaseAmount\": 4.79,\n" +
                "            \"totalActualAmountPaid\": 4.79, \n" +
                "            \"totalRegularPrice\": 4.79\n" +
                "        },\n" +
                "        {\n" +
                "            \"quantity\": 1,\n" +
                "            \"itemDescription\": \"HS TURKEY CHS WHEAT CLS\",\n" +
                "            \"actualAmountPaid\": 4.79,\n" +
                "            \"qualifyingPurchaseIndicator\": true,\n" +
                "            \"qualifyingPurchaseAmount\": 4.79,\n" +
                "            \"totalActualAmountPaid\": 4.79, \n" +
                "            \"totalRegularPrice\": 4.79,\n" +
                "            \"subItems\": [\n" +
                "                {\n" +
                "                    \"quantity\": 2,\n" +
                "                    \"itemDescription\": \"APPLEWOOD BACON STRIPS\",\n" +
                "                    \"actualAmountPaid\": 1.2,\n" +
                "                    \"qualifyingPurchaseIndicator\": true,\n" +
                "                    \"qualifyingPurchaseAmount\": 1.2,\n" +
                "                    \"totalActualAmountPaid\": 2.4\n" +
                "                },\n" +
                "                 {\n" +
                "                    \"quantity\": 1,\n" +
                "                    \"itemDescription\": \"BACON STRIPS\",\n" +
                "                    \"actualAmountPaid\": 1.35,\n" +
                "                    \"qualifyingPurchaseIndicator\": false,\n" +
                "                    \"qualifyingPurchaseAmount\": 1.35,\n" +
                "                    \"totalActualAmountPaid\": 1.35\n" +
                "                }\n" +
                "            ]\n" +
                "        }\n" +
                ",       {\n" +
                "            \"quantity\": 12,\n" +
                "             \"itemDescription\": \"WAWA DONUTS\",\n" +
                "             \"actualAmountPaid\": 0.49,\n" +
                "             \"qualifyingPurchaseIndicator\": true,\n" +
                "             \"totalActualAmountPaid\": 6,\n" +
                "             \"qualifyingPurchaseAmount\": 10.68,\n" +
                "            \"totalRegularPrice\": 10.68,\n" +
                "             \"discounts\": [\n" +
                "                 {\n" +
                "                     \"discountDescription\": \"WAWA DONUTS 6/$3.00\",\n" +
                "                     \"discountAmount\": -2.34" +
                "                 }\n" +
                ",                 {\n" +
                "                     \"discountDescription\": \"WAWA DONUTS 6/$3.00\", \n" +
                "                    \"discountAmount\": -2.34 \n" +
                "                }\n" +
                " \n          \n" +
                "  ] \n" +
                "        }\n" +
                ",        {\n" +
                "            \"quantity\": 1,\n" +
                "            \"itemDescription\": \"HAM WHEAT CHS CLS\",\n" +
                "            \"actualAmountPaid\": 4.79,\n" +
                "            \"qualifyingPurchaseIndicator\": true,\n" +
                "            \"qualifyingPurchaseAmount\": 4.79,\n" +
                "             \"totalActualAmountPaid\": 4.79,\n" +
                "             \"totalRegularPrice\": 4.79\n" +
                "        },\n" +
                "        {\n" +
                "            \"quantity\": 1,\n" +
                "            \"itemDescription\": \"CHEESE STEAK SHORTI\",\n" +
                "            \"actualAmountPaid\": 4.39,\n" +
                "            \"qualifyingPurchaseIndicator\": true,\n" +
                "            \"qualifyingPurchaseAmount\": 4.39,\n" +
                "             \"totalActualAmountPaid\": 4.39,\n" +
                "             \"totalRegularPrice\": 4.39\n" +
                "        },        {" +
                "            \"quantity\": 1," +
                "            \"itemDescription\": \"POST MIX 44OZ\"," +
                "            \"actualAmountPaid\": 1.59," +
                "            \"qualifyingPurchaseIndicator\": true," +
                "            \"qualifyingPurchaseAmount\": 1.59," +
                "             \"totalActualAmountPaid\": 1.59," +
                "             \"totalRegularPrice\": 1.59" +
                "        }," +
                "        {" +
                "            \"quantity\": 1," +
                "            \"itemDescription\": \"FREAL MILKSHAKE COOKIES N CRE\"," +
                "            \"actualAmountPaid\": 1.99," +
                "            \"qualifyingPurchaseIndicator\": true," +
                "            \"qualifyingPurchaseAmount\": 1.99," +
                "             \"totalActualAmountPaid\": 1.99," +
                "             \"totalRegularPrice\": 1.99" +
                "        }" +
                "    ]" +
                "}";
        // A new mapper on each call shares no state with any other; readValue below is its only
        // use.
        ObjectMapper mapper = new ObjectMapper(); // can reuse, share globally
        try {
            // Binds the whole literal to POSTransactionContainer in one pass. With default mapper
            // settings, a JSON field the model lacks aborts the mapping with an exception rather
            // than being ignored, unless the model is configured otherwise.
            return mapper.readValue(json, POSTransactionContainer.class);
        } catch (JsonParseException e) {
            // JsonParseException and JsonMappingException both extend IOException, so these two
            // catches must stay ahead of the IOException one or the code does not compile. All
            // three only print the stack trace.
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after a caught failure, so null here means the literal could not be read
        // into the model.
        return null;

    }

    //this is for testing purpose
    public POSTransactionContainer mockData() {
        // Builds the same receipt as mockData1, with four differences. There are no embedded
        // newlines, so the whole literal is one line for error positions. Sub-items carry
        // totalRegularPrice. Some descriptions contain an apostrophe or a slash, which need no
        // escaping in JSON. The discounted line's qualifyingPurchaseAmount is 1.35, not 10.68.
        // That discounted line shows how the prices relate: twelve units at regular price total
        // 10.68, and two discounts of -2.34 give 10.68 - 4.68 = 6.00, its totalActualAmountPaid.
        // The quantity-2 line at 1.5 each totals 3.0.
        String json = "{" +
                "    \"transactionID\": \"6600212\"," +
                "    \"storeLocationID\": \"00269\"," +
                "    \"cashierID\": 10000000004," +
                "    \"registerID\": 10000000004," +
                "    \"receiptDateTime\": \"07/03/2014 12:09 PM\"," +
                "    \"totalGrossAmount\": 45," +
                "    \"totalPurchaseAmount\": 47.34," +
                "    \"totalTaxSalesAmount\": 2.34," +
                "    \"totalEligibleAmount\": 45," +
                "    \"itemLine\": [" +
                "        {" +
                "            \"quantity\": 1," +
                "            \"itemDescription\": \"YORK MINIS KING 2.5 OZ\"," +
                "            \"actualAmountPaid\": 1.5," +
                "            \"qualifyingPurchaseIndicator\": true," +
                "            \"qualifyingPurchaseAmount\": 1.5," +
                "            \"totalActualAmountPaid\": 1.5, " +
                "            \"totalRegularPrice\": 1.5" +
                "        }," +
                "        {" +
                "            \"quantity\": 1," +
                "            \"itemDescription\": \"REESE PB CUP MINI'S KING 2.5\"," +
                "            \"actualAmountPaid\": 1.5," +
                "            \"qualifyingPurchaseIndicator\": true," +
                "            \"qualifyingPurchaseAmount\": 1.5," +
                "            \"totalActualAmountPaid\": 1.5, " +
                "            \"totalRegularPrice\": 1.5" +
                "        }," +
                "        {" +
                "            \"quantity\": 1," +
                "            \"itemDescription\": \"ITALIAN WHEAT SHORTI\"," +
                "            \"actualAmountPaid\": 4.39," +
                "            \"qualifyingPurchaseIndicator\": true," +
                "            \"qualifyingPurchaseAmount\": 4.39," +
                "            \"totalActualAmountPaid\": 4.39, " +
                "            \"totalRegularPrice\": 4.39" +
                "        }," +
                "        {" +
                "            \"quantity\": 1," +
                "            \"itemDescription\": \"CHOCOLATE BANANA SMOOTHIE 12O\"," +
                "            \"actualAmountPaid\": 2.99," +
                "            \"qualifyingPurchaseIndicator\": true," +
                "            \"qualifyingPurchaseAmount\": 2.99," +
                "            \"totalActualAmountPaid\": 2.99, " +
                "            \"totalRegularPrice\": 2.99" +
                "        }," +
                "        {" +
                "            \"quantity\": 2," +
                "            \"itemDescription\": \"PEANUT CHEW KING 3.3 OZ\"," +
                "            \"actualAmountPaid\": 1.5," +
                "            \"qualifyingPurchaseIndicator\": true," +
                "            \"qualifyingPurchaseAmount\": 1.5," +
                "            \"totalActualAmountPaid\": 3.0, " +
                "            \"totalRegularPrice\": 3.0" +
                "        }," +
                "        {" +
                "            \"quantity\": 1," +
                "            \"itemDescription\": \"CHICKENSTEAK W/ CHS WHEAT JR\"," +
                "            \"actualAmountPaid\": 3.29," +
                "            \"qualifyingPurchaseIndicator\": true," +
                "            \"qualifyingPurchaseAmount\": 3.29," +
                "            \"totalActualAmountPaid\": 3.29, " +
                "            \"totalRegularPrice\": 3.29" +
                "        }," +
                "        {" +
                "            \"quantity\": 1," +
                "            \"itemDescription\": \"CL ROAST BEEF SPECIAL\"," +
                "            \"actualAmountPaid\": 4.79," +
                "            \"qualifyingPurchaseIndicator\": true," +
                "            \"qualifyingPurchaseAmount\": 4.79," +
                "            \"totalActualAmountPaid\": 4.79, " +
                "            \"totalRegularPrice\": 4.79" +
                "        }," +
                "        {" +
                "            \"quantity\": 1," +
                "            \"itemDescription\": \"HAM & CHEESE CLASSIC\"," +
                "            \"actualAmountPaid\": 4.79," +
                "            \"qualifyingPurchaseIndicator\": true," +
                "            \"qualifyingPurchaseAmount\": 4.79," +
                "            \"totalActualAmountPaid\": 4.79, " +
                "            \"totalRegularPrice\": 4.79" +
                "        }," +
                "        {" +
                "            \"quantity\": 1," +
                "            \"itemDescription\": \"HS TURKEY W/ CHS WHEAT CLS\"," +
                "            \"actualAmountPaid\": 4.79," +
                "            \"qualifyingPurchaseIndicator\": true," +
                "            \"qualifyingPurchaseAmount\": 4.79," +
                "            \"totalActualAmountPaid\": 4.79, " +
                "            \"totalRegularPrice\": 4.79," +
                "            \"subItems\": [" +
                "                {" +
                "                    \"quantity\": 2," +
                "                    \"itemDescription\": \"APPLEWOOD BACON STRIPS\"," +
                "                    \"actualAmountPaid\": 1.2," +
                "                    \"qualifyingPurchaseIndicator\": true," +
                "                    \"qualifyingPurchaseAmount\": 1.2," +
                "                    \"totalActualAmountPaid\": 2.4," +
                "                    \"totalRegularPrice\": 2.4" +
                "                }," +
                "                 {" +
                "                    \"quantity\": 1," +
                "                    \"itemDescription\": \"BACON STRIPS\"," +
                "                    \"actualAmountPaid\": 1.35," +
                "                    \"qualifyingPurchaseIndicator\": false," +
                "                    \"qualifyingPurchaseAmount\": 1.35," +
                "                    \"totalActualAmountPaid\": 1.35," +
                "                    \"totalRegularPrice\": 1.35" +
                "                }" +
                "            ]" +
                "        }," +
                "       {" +
                "             \"quantity\": 12," +
                "             \"itemDescription\": \"WAWA DONUTS\"," +
                "             \"actualAmountPaid\": 0.49," +
                "             \"qualifyingPurchaseIndicator\": true," +
                "             \"qualifyingPurchaseAmount\": 1.35," +
                "            \"totalActualAmountPaid\": 6," +
                "             \"totalRegularPrice\": 10.68," +
                "             \"discounts\": [" +
                "                 {" +
                "                     \"discountDescription\": \"WAWA DONUTS 6/$3.00\"," +
                "                     \"discountAmount\": -2.34" +
                "                 }," +
                "                 {" +
                "                     \"discountDescription\": \"WAWA DONUTS 6/$3.00\"," +
                "                     \"discountAmount\": -2.34" +
                "                 }" +
                "             ]" +
                "         }," +
                "        {" +
                "            \"quantity\": 1," +
                "            \"itemDescription\": \"HAM WHEAT W/ CHS CLS\"," +
                "            \"actualAmountPaid\": 4.79," +
                "            \"qualifyingPurchaseIndicator\": true," +
                "            \"qualifyingPurchaseAmount\": 4.79," +
                "             \"totalActualAmountPaid\": 4.79," +
                "             \"totalRegularPrice\": 4.79" +
                "        }," +
                "        {" +
                "            \"quantity\": 1," +
                "            \"itemDescription\": \"CHEESE STEAK SHORTI\"," +
                "            \"actualAmountPaid\": 4.39," +
                "            \"qualifyingPurchaseIndicator\": true," +
                "            \"qualifyingPurchaseAmount\": 4.39," +
                "             \"totalActualAmountPaid\": 4.39," +
                "             \"totalRegularPrice\": 4.39" +
                "        }," +
                "        {" +
                "            \"quantity\": 1," +
                "            \"itemDescription\": \"POST MIX 44OZ\"," +
                "            \"actualAmountPaid\": 1.59," +
                "            \"qualifyingPurchaseIndicator\": true," +
                "            \"qualifyingPurchaseAmount\": 1.59," +
                "             \"totalActualAmountPaid\": 1.59," +
                "             \"totalRegularPrice\": 1.59" +
                "        }," +
                "        {" +
                "            \"quantity\": 1," +
                "            \"itemDescription\": \"FREAL MILKSHAKE COOKIES N CRE\"," +
                "            \"actualAmountPaid\": 1.99," +
                "            \"qualifyingPurchaseIndicator\": true," +
                "            \"qualifyingPurchaseAmount\": 1.99," +
                "             \"totalActualAmountPaid\": 1.99," +
                "             \"totalRegularPrice\": 1.99" +
                "        }" +
                "    ]" +
                "}";
        // Built afresh here too; nothing is shared with the mapper in mockData1.
        ObjectMapper mapper = new ObjectMapper(); // can reuse, share globally
        try {
            // Any exception outside these three types, such as an unchecked one, is not caught and
            // propagates to the caller.
            return mapper.readValue(json, POSTransactionContainer.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null signals that parsing or mapping failed after the trace was printed, so callers must
        // check for it before use.
        return null;
    }
}
