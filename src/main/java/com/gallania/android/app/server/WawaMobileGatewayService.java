/*
 * Declares the client side of a REST gateway with the retrofit.http annotations. Each abstract
 * method maps one HTTP verb and path to a blocking call whose return type is the decoded response
 * body. The nested classes and enums are the JSON request and response shapes those methods send
 * and receive. Most calls carry a bearer value in an Authorization header, and many also pass
 * customer, device or store identifiers as headers, path segments or query parameters, so the
 * caller must already hold them. Several paths are declared twice with different bodies, queries
 * or return types. The qnToken returned by the forgot-password call has the same field name as the
 * token sent by WawaValidateAnswerData and ChangePasswordData.
 */
package com.gallania.android.app.server;

import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.gallania.android.app.models.AccountCreateData;
import com.gallania.android.app.models.CompositeResponseObject;
import com.gallania.android.app.models.CustomerAccountUpdateData;
import com.gallania.android.app.models.CustomerAccountUpdateData_fdc;
import com.gallania.android.app.models.CustomerAccountUpdateData_new;
import com.gallania.android.app.models.CustomerModel;
import com.gallania.android.app.models.CustomerUpdateData;
import com.gallania.android.app.models.FavoriteCreateData;
import com.gallania.android.app.models.FavoriteCreateResp;
import com.gallania.android.app.models.FdcActivateStatusModel;
import com.gallania.android.app.models.FdcProfileModel;
import com.gallania.android.app.models.FdcStatusModel;
import com.gallania.android.app.models.GetAccountResp;
import com.gallania.android.app.models.GetCustomerResp;
import com.gallania.android.app.models.GetOrderingSummaryResponse;
import com.gallania.android.app.models.GetOrdersResponseModel;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.models.GuestAuthenticateObject;
import com.gallania.android.app.models.LocationModel;
import com.gallania.android.app.models.LoginRequestModel;
import com.gallania.android.app.models.MessageModel;
import com.gallania.android.app.models.MobileMongoMenuItem;
import com.gallania.android.app.models.MobileStoreMenu;
import com.gallania.android.app.models.OfferModel;
import com.gallania.android.app.models.OfferStatusModel;
import com.gallania.android.app.models.POSTransactionContainer;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.models.PostCustomerReviewData;
import com.gallania.android.app.models.PostSweepstakesOptInModel;
import com.gallania.android.app.models.PreferenceModel;
import com.gallania.android.app.models.ProcessOrdersRequestModel;
import com.gallania.android.app.models.ProcessOrdersResponse;
import com.gallania.android.app.models.RegistrationReqData;
import com.gallania.android.app.models.RewardProgress;
import com.gallania.android.app.models.SecurityQuestionModel;
import com.gallania.android.app.models.StatusModel;
import com.gallania.android.app.models.Thresholds;
import com.gallania.android.app.models.TransactionModel;
import com.gallania.android.app.models.WawaGetFlatRewardsResponse;
import com.gallania.android.app.wawa_commons.wrappers.order.FavoriteMenuItemWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.FavoriteMenuListWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

import java.util.ArrayList;
import java.util.Date;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit builds the implementation at run time from these annotations. Every method returns only
 * once the response has arrived or the call has failed, so callers must run it off Android's main
 * thread. With Retrofit's default error handling, network errors and non-2xx statuses surface as
 * an unchecked RetrofitError rather than as a return value.
 */
public interface WawaMobileGatewayService {
    /**
     * Sends every ActivateData field as a string, so offerActivationTime must already be formatted
     * the way the server expects.
     */
    @PUT("/customerAccount/loyalty/offer/activate")
    OfferStatusModel activateOffer(
            @Header("Authorization") String token,
            @Body ActivateData data);

    /**
     * The store number travels as a header, not a path segment. The result is declared as a plain
     * String, so no model object is built from the reply.
     */
    @POST("/favorites/menu")
    String addFavorite(
            @Header("Authorization") String token,
            @Body FavoriteMenuItemWrapper favorite,
            @Header("storeNumber") String storeNumber);

    /**
     * This is one of the few calls with no Authorization header; the client id and secret headers
     * stand in for it. The untyped Object body lets the caller pass any serializable value, since
     * the POST needs a body while the credentials travel in headers.
     */
    @POST("/authenticate")
    GuestAuthenticateObject authenticateGuest(
            @Header("client_id") String clientID,
            @Header("client_secret") String clientSecret,
            @Body Object body);

    /**
     * Takes the order id as a String path segment, while OrderCreateResponse.orderId is an int, so
     * a created order 42 must be passed as "42".
     */
    @DELETE("/orders/{id}")
    StatusModel cancelOrder(
            @Header("customerId") String customerId,
            @Header("Authorization") String token,
            @Path("id") String orderId);

    /**
     * Sends a header named password next to the ChangePasswordData body. changePassword1 posts to
     * the same path without that header, so the two differ only in whether the extra header is
     * present.
     */
    @POST("/customerAccount/changePassword")
    PingFederateAccessObject changePassword(
            @Header("Authorization") String io_token,
            @Header("username") String username,
            @Header("password") String tmp_pass,
            @Body ChangePasswordData body);

    @POST("/customerAccount/changePassword")
    PingFederateAccessObject changePassword1(
            @Header("Authorization") String token,
            @Header("username") String username,
            @Body ChangePasswordData body);

    /**
     * Posts the registration to /customer. createCustomer_new posts the same RegistrationReqData
     * type to /customerAccount and returns the same CustomerModel.
     */
    @POST("/customer")
    CustomerModel createCustomer(
            @Header("Authorization") String token,
            @Body RegistrationReqData regData);

    /**
     * Creates the account record through the /customer/account path with an AccountCreateData
     * body; contrast createCustomer_new, which uses /customerAccount.
     */
    @POST("/customer/account")
    CustomerModel createCustomerAccount(
            @Header("Authorization") String token,
            @Body AccountCreateData accountReq);

    /**
     * Adds a favorite location through a body. updateFavorite renames it with a PUT, and
     * deleteCustomerFavorite removes it by path.
     */
    @POST("/customer/favorite/location")
    FavoriteCreateResp createCustomerFavorite(
            @Header("Authorization") String token,
            @Body FavoriteCreateData data);

    @POST("/customerAccount")
    CustomerModel createCustomer_new(
            @Header("Authorization") String token,
            @Body RegistrationReqData regData);

    /**
     * Opens a bag order and returns only its int id. The other order calls take that id as a
     * String (submitOrder, validateOrder, cancelOrder) or as a long (switchOrderToCart), so
     * callers convert it first.
     */
    @POST("/orders/bag")
    OrderCreateResponse createOrder(
            @Header("Authorization") String token,
            @Body OrderWrapper order);

    /**
     * DELETE calls here carry no body; the message is named only by its id in the path.
     */
    @DELETE("/customer/messages/{id}")
    StatusModel delCustomerMessages(
            @Header("Authorization") String token,
            @Path("id") String messageId);

    /**
     * Unlike most deletes in this interface, the customer id goes in the query string, giving a
     * request of the form /customerAccount?customerID=123.
     */
    @DELETE("/customerAccount")
    StatusModel deleteCustomerAccount(
            @Header("Authorization") String token,
            @Query("customerID") String customerID);

    /**
     * Both ids are path segments in the order customer then location, for example
     * /customer/favorite/location/123/456.
     */
    @DELETE("/customer/favorite/location/{customerID}/{locationID}")
    StatusModel deleteCustomerFavorite(
            @Header("Authorization") String token,
            @Path("customerID") String customerID,
            @Path("locationID") String locationID);

    /**
     * The Void return tells Retrofit to discard the response body. The favorite id is an int here,
     * although UpdateFavData.favoriteId is a long, so large ids must be narrowed before this call.
     */
    @DELETE("/favorites/{id}/menu")
    Void deleteFavoriteItem(
            @Header("Authorization") String token,
            @Header("customerId") String customerId,
            @Path("id") int favId);

    /**
     * Removes a linked gift card by customer and gift card ids in the path, the same pair that
     * getGiftcardIDBalance and setCardAsPrimary use.
     */
    @DELETE("/customer/{customerID}/giftcard/{GiftCardID}")
    StatusModel deleteGiftcard(
            @Header("Authorization") String token,
            @Path("customerID") String customerID,
            @Path("GiftCardID") String giftCardID);

    /**
     * Reads the status for one customer and device pair. The reply is wrapped in AuthStatusResp,
     * whose value must match an AuthStatus constant name.
     */
    @GET("/customer/account/authStatus")
    AuthStatusResp getAccountAuthStatus(
            @Header("Authorization") String token,
            @Header("customerID") String customerID,
            @Header("deviceID") String deviceID);

    /**
     * Returns SecurityQuestionModel.ContainerForGetOperation, a different wrapper from the
     * SecurityQuestionModel.Container used by the per-account question calls.
     */
    @GET("/common/securityQuestions")
    SecurityQuestionModel.ContainerForGetOperation getCommonSecurityQuestions(
            @Header("Content Type:") String contentType,
            @Header("Authorization") String token);

    /**
     * Fetches the customer by query parameter; getCustomerAccount_new reads the account view of
     * the same customer id from /customerAccount.
     */
    @GET("/customer")
    GetCustomerResp getCustomer(
            @Header("Authorization") String token,
            @Query("customerID") String customerId);

    /**
     * This older account read is keyed by accountID, not by customerID as the /customerAccount
     * calls are.
     */
    @GET("/customer/account")
    GetAccountResp getCustomerAccount(
            @Header("Authorization") String token,
            @Query("accountID") String accountID);

    /**
     * Decodes into GetCustomerAccountResp_new, declared later in this interface, rather than into
     * a shared model type.
     */
    @GET("/customerAccount")
    GetCustomerAccountResp_new getCustomerAccount_new(
            @Header("Authorization") String token,
            @Query("customerID") String customerId);

    /**
     * Returns the raw retrofit Response, so no converter runs. The caller must read the status and
     * body itself to learn whether the email is known.
     */
    @GET("/customerByEmail")
    Response getCustomerByEmail(
            @Header("Authorization") String token,
            @Query("emailAddress") String emailAddress);

    /**
     * pageNum is a primitive int, so a page number is sent on every call; page zero is sent as
     * pageNum=0.
     */
    @GET("/customer/{id}/messages")
    MessageModel.Container getCustomerMessages(
            @Header("Authorization") String token,
            @Path("id") String customerID,
            @Query("pageNum") int pageNum);

    @GET("/customer/{CustomerID}/preferences")
    PreferenceModel.Container getCustomerPreferences(
            @Header("Authorization") String token,
            @Path("CustomerID") String customerID);

    /**
     * Customer and gift card ids are sent as headers on this call, not as path segments as the
     * other gift card calls do.
     */
    @GET("/common/giftcards/customizedthresholds")
    Thresholds getCustomizedThresholds(
            @Header("Authorization") String token,
            @Header("customerID") String customerId,
            @Header("giftCardID") String giftcardID);

    /**
     * Lists the same favorite locations that createCustomerFavorite, updateFavorite and
     * deleteCustomerFavorite change.
     */
    @GET("/customer/favorite/location")
    LocationModel.Container getFavoriteList(
            @Header("Authorization") String token,
            @Query("customerID") String customerID);

    /**
     * Returns the same PingFederateAccessObject type as getRefreshToken and both changePassword
     * calls, so one model holds the tokens from all four.
     */
    @POST("/login")
    PingFederateAccessObject login(
            @Header("Authorization") String token,
            @Body LoginRequestModel body);

    /**
     * Refresh token, customer id and device id all travel as headers. The Object body only gives
     * the POST a body, and the raw Response is returned unconverted.
     */
    @POST("/logout")
    Response logout(
            @Header("Authorization") String token,
            @Header("refreshToken") String refreshToken,
            @Header("customerID") String customerID,
            @Header("deviceID") String deviceID,
            @Body Object placeHolder);

    @POST("/customerAccount/{customerId}/sweepstakes")
    String optInSweepstakes(
            @Header("Authorization") String token,
            @Path(("customerId")) String customerId,
            @Body PostSweepstakesOptInModel body);

    /**
     * Sends no headers at all. The reply's two int fields are read as timeout settings, in units
     * the shown code does not fix.
     */
    @GET("/ping")
    PingResponse ping();

    /**
     * Sends only the refresh token header, with no Authorization header, and returns a fresh
     * PingFederateAccessObject.
     */
    @GET("/refreshToken")
    PingFederateAccessObject getRefreshToken(
            @Header("refreshToken") String refreshToken);

    /**
     * Posts a customer review and returns a StatusModel, the shared status reply that most update
     * calls here also return.
     */
    @POST("/customer/review")
    StatusModel postCustomerReview(
            @Header("Authorization") String token,
            @Body PostCustomerReviewData body);

    /**
     * The caller supplies the Content-Type value through the parameter named version, so that
     * header must be set correctly by the caller on each call.
     */
    @POST("/customer/giftcards/alert")
    String postThresholdAlert(
            @Header("Authorization") String token,
            @Header("Content-Type") String version,
            @Body WawaUpdateThresholdSetting.Body body);

    /**
     * Starts the forgot-password exchange. The qnToken in the reply is the value later sent back
     * in WawaValidateAnswerData and ChangePasswordData.
     */
    @POST("/customerAccount/forgotPassword")
    WawaSecurityQuestionAndToken getSecurityQeustionAndToken(
            @Header("Authorization") String io_token, @Body WawaSecQuestionsGetData accountReq);

    /**
     * Reads questions with GET and an accountID query, whereas getSecurityQuestions posts
     * customerID and username in a body to a different path.
     */
    @GET("/customer/account/questions")
    SecurityQuestionModel.Container getSecurityQuestionAnswers1(
            @Header("Authorization") String token,
            @Query("accountID") String accountID);

    /**
     * Despite its name, this call is a POST. It reuses the WawaSecQuestionsGetData body of the
     * forgot-password call but returns a question container instead of a token.
     */
    @POST("/customerAccount/questions")
    SecurityQuestionModel.Container getSecurityQuestions(
            @Header("Authorization") String token,
            @Body WawaSecQuestionsGetData accountReq);

    /**
     * Links a device with a body. unlinkDevice undoes the same pair through DELETE query
     * parameters, since DELETE sends no body here.
     */
    @POST("/device/customer")
    Response linkDevice(
            @Header("Authorization") String token,
            @Body LinkDeviceData body);

    /**
     * registerDevice (POST) and updateDevice (PUT) share the DeviceInfo body, whose NON_NULL rule
     * drops any field left null.
     */
    @POST("/device")
    Response registerDevice(
            @Header("Authorization") String token,
            @Body DeviceInfo data);

    /**
     * LinkGiftcardData carries sortOrder as a String, while GiftcardSortOrderData.GiftCard uses an
     * int for the same idea.
     */
    @POST("/customer/giftcard/link")
    StatusModel linkGiftcard(
            @Header("Authorization") String token,
            @Body LinkGiftcardData body);

    /**
     * Query parameters follow the argument order, so limit 10 near 39.9, -75.1 requests
     * /location?limit=10&lat=39.9&lon=-75.1.
     */
    @GET("/location")
    LocationModel.Container listLocations(
            @Header("Authorization") String token,
            @Query("limit") int limit,
            @Query("lat") double latitude,
            @Query("lon") double longitude);

    /**
     * since is a caller-formatted String and is passed through unchanged, so the caller alone
     * fixes its date format.
     */
    @GET("/menuImages")
    OrderingImagesResponse getOrderingImages(
            @Header("Authorization") String token,
            @Query("since") String date);

    /**
     * Sends no Authorization header; only the preview code selects the images.
     */
    @GET("/menuImages/preview")
    OrderingImagesResponse getPreviewImages(
            @Query("previewCode") String previewCode);

    /**
     * Overloads getOrderingImages with no arguments and a different path (/images), yet decodes
     * into the same OrderingImagesResponse.
     */
    @GET("/images")
    OrderingImagesResponse getOrderingImages();

    /**
     * Returns a single LocationModel, not the LocationModel.Container that the list calls return.
     */
    @GET("/location/{storeNumber}")
    LocationModel getLocationByStoreNumber(
            @Header("Authorization") String token,
            @Path("storeNumber") String storeNumber);

    /*
     * ************************************GIFT CARD
     * API************************************
     */
    /*
     * GET THE GIFT CARD LIST
     */
    @GET("/customer/{CustomerID}/giftcards?giftCardNumber=true")
    GiftcardModel.Container getGiftcardList(
            @Header("Authorization") String token,
            @Path("CustomerID") String customerID);

    /*
     * SORT THE GIFT CARDS
     */
    @PUT("/customer/giftcard/sortOrder")
    StatusModel setGiftcardSortOrder(
            @Header("Authorization") String token,
            @Body GiftcardSortOrderData body);

    /*
     * EDIT THE GIFT CARD DISPLAY NAME
     */
    @PUT("/customer/giftcard")
    UpdateGiftcardStatus updateGiftcard(
            @Header("Authorization") String token,
            @Body UpdateGiftcardData gifgtCardinfo);

    /*
     * TO GET THE BALANCE OF THE CARD
     */
    @GET("/customer/{customerID}/giftcard/{giftCardID}/balance")
    CardBalanceResponse getGiftcardIDBalance(
            @Header("Authorization") String token,
            @Path("customerID") String customerID,
            @Path("giftCardID") String giftCardID);

    /*
     * TO GET THE GIFT CARD TRANSACTIONS
     */
    @GET("/customer/{CustomerID}/giftcard/{GiftCardID}/transactions")
    TransactionsResponse getGiftcardTransactions(
            @Header("Authorization") String token,
            @Path("CustomerID") String customerID,
            @Path("GiftCardID") String giftCardID,
            @Query("pageNumber") Integer pageNum);

    /*
     * TO GET THE GIFT CARD REWARDS
     */
    @GET("/customer/{CustomerId}/giftcard/{GiftCardID}/rewards")
    TransactionsResponse getGiftcardTransactions1(
            @Header("Authorization") String token,
            @Path("CustomerId") String customerID,
            @Path("GiftCardID") String ghiftCardID,
            @Query("firstTransactionNumber") Integer pageNum);

    /*
     * TO GET THE GIFT CARD NUMBER BALANCE FROM THE NUMBER
     */
    @POST("/customer/giftcard/balance")
    GiftcardModel getGiftcardNumBalance(
            @Header("Authorization") String token,
            @Body GiftCardBalanceRequest body);

    /**
     * Sends the card number and pin as query parameters on a GET. getGiftcardNumBalance posts the
     * same values, plus customerID, in a GiftCardBalanceRequest body.
     */
    @GET("/customer/giftcard/balance")
    GiftcardModel getGiftcardNumBalance_old(
            @Header("Authorization") String token,
            @Query("giftCardNum") String giftCardNUM,
            @Query("pin") String pin);

    // ***********END OF GIFT CARD API *****************************************

    /* ************************************Offer History */
    @GET("/customerAccount/loyalty/rewards")
    OfferModel.Container getOfferHistory(
            @Header("Authorization") String token,
            @Query("customerID") String customerID,
            @Query("pageNum") int pageNum);

    /* ************************************Offer PURCHASED HISTORY */
    @GET("/customerAccount/loyalty/rewards/payslip")
    WawaGetFlatRewardsResponse getFlatRewards(
            @Header("Authorization") String token,
            @Query("customerId") String customerID);

    /* ************************************Offer Detail */
    @POST("/customerAccount/loyalty/offers")
    OfferDetailsResponse getRewardOfferDetails(
            @Header("Authorization") String token,
            @Body OfferDetailsRequestData body);

    /* ************************************Offer OPTION */
    @GET("/customerAccount/{customerID}/loyalty/reward/{rewardID}")
    OfferOptionsResponse getOfferOptions(
            @Header("Authorization") String token,
            @Path("customerID") String customerID,
            @Path("rewardID") String rewardID);

    /* ************************************Offer Progress */
    @GET("/customerAccount/loyalty/reward/progress")
    RewardProgress getRewardProgress(
            @Header("Authorization") String token,
            @Query("customerID") String customerID);

    /*
     * ************************************Reward transaction
     * history************************************
     */
    @GET("/customerAccount/loyalty/rewards")
    RewardTransactionContainer getRewardTransactions(
            @Header("Authorization") String token,
            @Query("customerID") String customerID,
            @Query("pageNum") Integer pageNum);

    /*
     * ************************************REWARD BALANCE TRANSACTION
     * HISTORY************************************
     */
    @GET("/customerAccount/loyalty/transactions")
    LoyaltyTransactionContainer getLoyaltyTransactions(
            @Header("Authorization") String token,
            @Query("customerID") String customerID,
            @Query("filterType") String filterType,
            @Query("filterValue") String filterValue,
            @Query("sortType") String sortType,
            @Query("pageNum") Integer pageNum,
            @Query("qualifyingTransactions") boolean reward);

    /**
     * Reward card POS transdetail.
     * <p/>
     * GET (URI): {{baseUrl}}/customerAccount/loyalty/transaction
     * Gets the details of a POS Transaction Purchase ID
     * Query Parameter
     * transactionPurchaseID
     * POS Transaction Purchase ID for which detailed
     * data needs to be retrieved.
     */
    @GET("/customerAccount/loyalty/transaction")
    POSTransactionContainer getPosTransactionDetail(
            @Header("Authorization") String token,
            @Query("transactionPurchaseID") String transactionID);

    /*
     * ************************************Reset
     * Password via Email************************************
     */

    @POST("/customerAccount/resetpassword")
    WawaResetPasswordbyEmailRequest CustomerAccountResetPassword(
            @Header("Authorization") String token,
            @Body WawaResetPasswordbyEmailRequest accountReq);

    /**
     * The older customer update path. The /customerAccount PUTs below take different body types.
     */
    @PUT("/customer")
    StatusModel updateCustomer(
            @Header("Authorization") String token,
            @Body CustomerUpdateData custData);

    /**
     * Updates the /customer/account record from a CustomerAccountUpdateData body.
     */
    @PUT("/customer/account")
    StatusModel updateCustomerAccount(
            @Header("Authorization") String token,
            @Body CustomerAccountUpdateData custAccData);

    /**
     * The body carries both the current and the updated address, so the caller must know the
     * current one.
     */
    @PUT("/customerAccount/updateEmail")
    StatusModel updateCustomerAccountEmail(
            @Header("Authorization") String token,
            @Body UpdateCustomerAccountEmail data);

    /**
     * Shares PUT /customerAccount with updateCustomerAccount_new. This variant adds a context
     * query, takes the _fdc body type and decodes the reply as FdcStatusModel.
     */
    @PUT("/customerAccount")
    FdcStatusModel updateCustomerAccount_fdc(
            @Header("Authorization") String token,
            @Query("context") String context,
            @Body CustomerAccountUpdateData_fdc custAccData);

    /**
     * Same path as updateCustomerAccount_fdc, but with no context query, a _new body and a plain
     * StatusModel reply.
     */
    @PUT("/customerAccount")
    StatusModel updateCustomerAccount_new(
            @Header("Authorization") String token,
            @Body CustomerAccountUpdateData_new custAccData);

    /**
     * Updates many messages in one request. Each MessageWrapper in the container pairs a message
     * id with its new MessageStatus.
     */
    @PUT("/customer/messages")
    StatusModel updateCustomerMessages(
            @Header("Authorization") String token,
            @Body MessageContainer messages);

    /**
     * The PUT counterpart of registerDevice, with the same DeviceInfo body.
     */
    @PUT("/device")
    Response updateDevice(
            @Header("Authorization") String token,
            @Body DeviceInfo data);

    /**
     * Changes only the alias of a favorite location, found by customer and location ids in the
     * body.
     */
    @PUT("/customer/favorite/location")
    StatusModel updateFavorite(
            @Header("Authorization") String token,
            @Body UpdateFavoriteData data);

    /**
     * Uses UpdateFavData as both the request body and the decoded reply.
     */
    @PUT("/favorites/menu")
    UpdateFavData updateFavoriteItem(
            @Header("Authorization") String token,
            @Body UpdateFavData data);

    /**
     * The DELETE counterpart of linkDevice. Because no body is sent, both ids move to query
     * parameters.
     */
    @DELETE("/device/customer")
    Response unlinkDevice(
            @Header("Authorization") String token,
            @Query("customerID") String customerID,
            @Query("deviceID") String deviceID);

    /**
     * CustomerFeedbackObject is NON_NULL, so only the form fields the caller fills in are sent.
     */
    @POST("/customer/feedback")
    StatusModel sendFeedback(
            @Header("Authorization") String token,
            @Body CustomerFeedbackObject feedback);

    /**
     * Writes a CustomerStatus value. The read side, getAccountAuthStatus, reports an AuthStatus,
     * which is a different enum with more states.
     */
    @PUT("/customer/account/status")
    StatusModel setAccountAuthStatus(
            @Header("Authorization") String token,
            @Body UpdateCustomerStatusData data);

    /**
     * The untyped Object body only gives the PUT a body; the target card is named entirely by the
     * path.
     */
    @PUT("/customer/{customerID}/giftcard/{giftCardID}/setasprimary")
    String setCardAsPrimary(@Header("Authorization") String token,
            @Path("customerID") String customerID,
            @Path("giftCardID") String giftCardID,
            @Body Object body);

    /**
     * As with postThresholdAlert, the Content-Type header comes from the argument named version.
     */
    @POST("/customer/giftcards/reloadtakeover")
    String setReloadTakeoverSelection(@Header("Authorization") String token,
            @Header("Content-Type") String version,
            @Body AutoReloadTakeoverPostModel.Body body);

    /*
     * ---------------------------------FDC (reload) API
     * ---------------------------------
     */
    @POST("/customerAccount/external/reload/activation")
    FdcActivateStatusModel activateFdcAccount(
            @Header("Authorization") String authorization,
            @Body FdcActivateData request);

    /**
     * Takes the same customer and device pair as FdcActivateData but no activation code.
     */
    @POST("/customerAccount/external/reload/resendActivation")
    StatusModel resendFdcActivation(@Header("Authorization") String authToken,
            @Body FdcResendData data);

    /**
     * Sends only the customer id, wrapped in ResendEmailRequestData.
     */
    @POST("/customer/account/email-resend")
    StatusModel resendVerificationEmail(@Header("Authorization") String token,
            @Body ResendEmailRequestData data);

    /**
     * Posts the answer together with the qnToken from the forgot-password reply.
     */
    @POST("/customerAccount/questions/validate")
    StatusModel validateAnswer(
            @Header("Authorization") String token,
            @Body WawaValidateAnswerData accountReq);

    /*
     * ************************************ORDERS API*********************************
     */

    @GET("/orders/home")
    GetOrderingSummaryResponse getOrderingSummary(
            @Header("Authorization") String authorization,
            @Header("deviceID") String deviceId,
            @Header("customerID") String customerID,
            @Query("customerId") String customer_id);

    // get orders
    @GET("/orders")
    GetOrdersResponseModel getOrders(
            @Header("Authorization") String token,
            @Header("customerId") String customerId,
            @Header("storeNumber") String storeNumber,
            @Query("bag") boolean getBag);
    /**
     * updateOrder, updateOrderStore and updateSubmittedOrder send the same OrderWrapper body. Only
     * the path (/bag, /store or /submit) decides which change the server applies.
     */
    @PUT("/orders/bag")
    StatusModel updateOrder(@Header("Authorization") String io_token, @Body OrderWrapper order);
    /**
     * Sends the same OrderWrapper body as updateOrder, but to /orders/store.
     */
    @PUT("/orders/store")
    StatusModel updateOrderStore(@Header("Authorization") String io_token, @Body OrderWrapper order);
    /**
     * Sends the same OrderWrapper body as updateOrder, but to /orders/submit, which differs from
     * the POST submitOrder path.
     */
    @PUT("/orders/submit")
    StatusModel updateSubmittedOrder(@Header("Authorization") String io_token, @Body OrderWrapper order);

    //get order by id
    @GET("/orders/{orderID}")
    OrderWrapper getOrderById(@Header("Authorization") String token,
                              @Header("customerId") String customerId,
                              @Header("storeNumber") String storeNumber,
                              @Header("favoriteCrossCheck") String favCheck,
                              @Path("orderID") String orderID);

    // switch to cart
    @PUT("/orders/{id}/switchtoincart")
    StatusModel switchOrderToCart(@Header("Authorization") String token,
                                  @Header("customerId") String customerId,
                                  @Path("id") long orderID,
                                  @Query("storeNumber") String storeNumber, @Body Object placeHolder);

    //submit order
    @POST("/orders/{id}/submit")
    String submitOrder(@Header("Authorization") String token,
                       @Header("customerId") String customerId,
                       @Path("id") String orderId, @Query("storeNumber") String storeNumber, @Body Object placeholder);


    //force submit
    @POST("/orders/{id}/forcesubmit")
    String submitOrderForced(@Header("Authorization") String token,
                             @Header("customerId") String customerId,
                             @Path("id") String orderId,
                             @Query("storeNumber") String storeNumber,
                             @Body Object placeholder);

    //validate order
    @POST("/orders/{orderId}/validate")
    String validateOrder(@Header("Authorization") String token,
                         @Header("customerId") String customerId,
                         @Path("orderId") String id, @Body Object placeholder);

    /**
     * Posts a ProcessOrdersRequestModel and decodes a ProcessOrdersResponse; it takes no customer
     * or store header.
     */
    @POST("/orders/process")
    ProcessOrdersResponse processOrdersForStore(@Header("Authorization") String io_token,@Body ProcessOrdersRequestModel request);
    /*
     * ************************************MENU API
     * ********************************
     */
    @GET("/menu/{storeNumber}")
    MobileStoreMenu getOrderingMenu(
            @Header("Authorization") String token,
            @Header("customerId") String customerId,
            @Path("storeNumber") String storeNumber,
            @Query("lastupdatedatetime") String lastUpdateDateTime,
            @Query("lastMenuId") String lastMenuId);

    /**
     * Shares GET /menuitems/{menuItemId} with getFavoriteItemDetails. This variant adds
     * orderMenuItemId and an isCrossSell flag as query parameters; isCrossSell is a Boolean
     * reference, so it can be null.
     */
    @GET("/menuitems/{menuItemId}")
    MobileMongoMenuItem getMenuItemDetails(@Header("Authorization") String token,
                                     @Path("menuItemId") String menuItemId,
                                     @Header("storeNumber") String storeNumber,
                                     @Header("customerId") String customerId,
                                     @Query("orderMenuItemId") String orderMenuItemId,
                                     @Query("isCrossSell") Boolean isCrossSell);

    /**
     * Same path as getMenuItemDetails, but the parameter named orderMenuItemId is sent under the
     * query key favoriteItemId.
     */
    @GET("/menuitems/{menuItemId}")
    MobileMongoMenuItem getFavoriteItemDetails(@Header("Authorization") String token,
                                     @Path("menuItemId") String menuItemId,
                                     @Header("storeNumber") String storeNumber,
                                     @Header("customerId") String customerId,
                                     @Query("favoriteItemId") String orderMenuItemId);

    /*
    * ----------------------Favorites-----------------------------------
    * */
    // get a list of favorites
    @GET("/menu")
    FavoriteMenuListWrapper getFavoritesAndRecent(@Header("Authorization") String token,
                                                  @Header("Content-Type") String major,
                                                  @Header("storeNumber") String storeNumber,
                                                  @Header("customerId") String customerId);

    /**
     * Device id and app version travel as headers, while the customer id and the caller-formatted
     * since value go in the query.
     */
    @GET("/customerAccount/home")
    CompositeResponseObject getHomeAndMenuData(
            @Header("Authorization") String token,
            @Header("deviceID") String tmp_deviceID,
            @Header("appVersion") String tmp_appVersion,
            @Query("customerID") String customerID,
            @Query("since") String date);

    /**
     * The reply of both getOrderingImages overloads and getPreviewImages.
     */
    class OrderingImagesResponse {
        /**
         * The JSON key must be zipFiles for Jackson to fill this list.
         */
        public ArrayList<OrderImageFile> zipFiles;

        /**
         * Each entry describes one file and carries its own authorization string, content digest,
         * bucket endpoint and format. All of these are kept as Strings.
         */
        public static class OrderImageFile {
            public String authorization;
            public String contentSha256;
            public String createDate;
            public String dateTime;
            public String file;
            public String format;
            public String s3BucketEndpoint;
        }
    }

    /**
     * Serves as both request and reply of updateFavoriteItem. Its ids are longs, while
     * deleteFavoriteItem takes the favorite id as an int.
     */
    class UpdateFavData {
        public String alias;
        public long customerId;
        public long favoriteId;
    }

    /**
     * The only field is an int id, which the later order calls take as a String or a long.
     */
    class OrderCreateResponse {
        public int orderId;
    }

    /**
     * NON_NULL drops every field left null, so a caller only sets the fields the feedback form
     * collected.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    class CustomerFeedbackObject {
        public String address1;
        public String address2;
        public String category;
        public String city;
        public String commentText;
        public String companyName;
        public String email;
        public String firstName;
        public String lastName;
        public String phoneNumber;
        public String rblContact;
        public String rblSignUp;
        public String rblStoreVisit;
        public String state;
        public String txtStoreNumber;
        public String zip;
    }

    /**
     * Pairs a message id with a MessageStatus, whose constant names are the values sent.
     */
    class MessageWrapper {
        public String messageID;
        public MessageStatus messageStatus;
    }

    /**
     * The list sent by updateCustomerMessages; its JSON key must be messages.
     */
    class MessageContainer {
        public ArrayList<MessageWrapper> messages;
    }

    /**
     * Every field is a String, including the activation time and status, so the caller formats
     * them before sending.
     */
    class ActivateData {
        public String customerID;
        public String offerActivationTime;
        public String offerStatus;
        public String rewardID;
        public String rewardOfferID;
    }

    /**
     * rewardOfferIDs holds GiftcardModel.OfferItem objects rather than plain id strings.
     */
    class OfferDetailsRequestData {
        public String customerID;
        public ArrayList<GiftcardModel.OfferItem> rewardOfferIDs;
    }

    /**
     * Uses the same OfferModel element as OfferOptionsResponse, but the list arrives under the key
     * rewardOffers rather than rewards.
     */
    class OfferDetailsResponse {
        public ArrayList<OfferModel> rewardOffers;
    }

    class OfferOptionsResponse {
        public ArrayList<OfferModel> rewards;
    }

    /**
     * Same customer and device pair as FdcActivateData, without the activation code.
     */
    class FdcResendData {
        public String customerID;
        public String deviceID;
    }

    /**
     * The body of activateFdcAccount; adds the activation code to the customer and device pair.
     */
    class FdcActivateData {
        public String customerID;
        public String deviceID;
        public String fdcActivationCode;
    }

    /**
     * currentPage and totalPages are primitive ints, so a key missing from the reply leaves 0
     * instead of null.
     */
    class LoyaltyTransactionContainer {
        public int currentPage;
        public int totalPages;
        public ArrayList<LoyaltyTransaction> transactions;
    }

    class LoyaltyTransaction {
        /**
         * transactionType is a free String. These two constants are the values a caller can
         * compare it against with equals.
         */
        public static final String TRANSACTION_TYPE_REFUND = "RefundEvent";
        public static final String TRANSACTION_TYPE_SALE = "SaleEvent";
        /**
         * Amounts arrive as Strings and must be parsed before any arithmetic.
         */
        public String transactionAmount;
        public String transactionDate;
        public String transactionLocation;
        public String transactionPurchaseID;
        public String transactionRewardsAmount;
        public String transactionType;
    }

    /**
     * The reply of getRewardTransactions. getOfferHistory calls the same GET path but decodes it
     * as OfferModel.Container.
     */
    class RewardTransactionContainer {
        public int currentPage;
        public String lastUpdated;
        /**
         * All spend figures are Strings, while the page counters are ints.
         */
        public String lifeTimeSpendBalance;
        public String rewardSpendID;
        public ArrayList<RewardTransaction> rewards;
        public String spendThreshold;
        public String spendTowardsReward;
        public String spendTowardsThreshold;
        public int totalPages;
    }

    /**
     * Each field is filled either from JSON or, through fromCursor, from a local database row.
     */
    class RewardTransaction {
        public String expirationDate;
        public String offerActivationTime;
        public String offerArticleNumber;
        public String offerStatus;
        public String rewardDate;
        public String rewardDescription;
        public String rewardID;
        public String rewardOfferID;
        public String thumbnailUrl;
        public String upc;

        // Builds a transaction from the current cursor row; returns null for a missing or closed cursor
        public static RewardTransaction fromCursor(Cursor cursor) {
            RewardTransaction transaction;
            // The cursor must already sit on a row; this method reads the current position and
            // never moves it.
            if (cursor != null && !cursor.isClosed()) {
                transaction = new RewardTransaction();
                // getColumnIndex returns -1 for a missing column, so the >= 0 check leaves that
                // field null instead of throwing. A query that selects only reward_id yields an
                // object with just rewardID set.
                int rewardOfferIdIndex = cursor.getColumnIndex("reward_offer_id");
                if (rewardOfferIdIndex >= 0) {
                    transaction.rewardOfferID = cursor.getString(rewardOfferIdIndex);
                }
                int rewardIdIndex = cursor.getColumnIndex("reward_id");
                if (rewardIdIndex >= 0) {
                    transaction.rewardID = cursor.getString(rewardIdIndex);
                }
                int rewardDateIndex = cursor.getColumnIndex("reward_date");
                if (rewardDateIndex >= 0) {
                    transaction.rewardDate = cursor.getString(rewardDateIndex);
                }
                int descriptionIndex = cursor.getColumnIndex("offer_description");
                if (descriptionIndex >= 0) {
                    transaction.rewardDescription = cursor.getString(descriptionIndex);
                }
                int upcIndex = cursor.getColumnIndex("article_upc");
                if (upcIndex >= 0) {
                    transaction.upc = cursor.getString(upcIndex);
                }
                int activationTimeIndex = cursor.getColumnIndex("offer_activation_time");
                if (activationTimeIndex >= 0) {
                    transaction.offerActivationTime = cursor.getString(activationTimeIndex);
                }
                int offerStatusIndex = cursor.getColumnIndex("offer_status");
                if (offerStatusIndex >= 0) {
                    transaction.offerStatus = cursor.getString(offerStatusIndex);
                }
                // expirationDate and offerArticleNumber are never read from the cursor, so objects
                // built here keep them null.
                int thumbnailUrlIndex = cursor.getColumnIndex("thumbnail_url");
                if (thumbnailUrlIndex >= 0) {
                    transaction.thumbnailUrl = cursor.getString(thumbnailUrlIndex);
                }
            } else {
                transaction = null;
            }
            return transaction;
        }
    }

    /**
     * The body of setGiftcardSortOrder: one customer and the new position of each listed card.
     */
    class GiftcardSortOrderData {
        public String customerID;
        public ArrayList<GiftCard> giftCards;

        public static class GiftCard {
            public String giftCardID;
            /**
             * Sort position as an int, unlike the String sortOrder in LinkGiftcardData.
             */
            public int sortOrder;
        }
    }

    /**
     * balance is a String here, while UpdateGiftcardStatus holds it as a float.
     */
    class CardBalanceResponse {
        public String asOfDateTime;
        public String balance;
    }

    /**
     * The body of the POST balance lookup, holding the same number and pin that
     * getGiftcardNumBalance_old sends as query parameters.
     */
    class GiftCardBalanceRequest {
        public String customerID;
        public String giftCardNumber;
        public String pin;
    }

    class TransactionsResponse {
        public int currentPage;
        /**
         * The count key is totalNumberOfPages, not totalPages as in the loyalty containers;
         * Jackson matches field names exactly.
         */
        public int totalNumberOfPages;
        public ArrayList<TransactionModel> transactions;
    }

    /**
     * The reply of updateGiftcard; its float balance differs from the String balance in
     * CardBalanceResponse.
     */
    class UpdateGiftcardStatus {
        public String asOfDateTime;
        public float balance;
        public String giftCardID;
        public String status;
    }

    /**
     * Renames a linked card through its alias, named by customer and card ids.
     */
    class UpdateGiftcardData {
        public String alias;
        public String customerID;
        public String giftCardID;
    }

    class LinkGiftcardData {
        public String alias;
        public String customerID;
        public String giftCardID;
        public String sortOrder;
    }

    /**
     * The body of linkDevice; unlinkDevice sends the same two ids as query parameters.
     */
    class LinkDeviceData {
        public String customerID;
        public String deviceID;
    }

    /**
     * NON_NULL drops null fields. Because deviceType and hardwareType start non-null, they are
     * sent unless a caller clears them.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    class DeviceInfo {
        public String customerID;
        public String deviceID;
        /**
         * A java.util.Date, so its wire form depends on how the shared Jackson mapper writes
         * dates.
         */
        public Date lastUpdated;
        public String pushToken;
        /**
         * A nullable Integer, so an unset status is left out rather than sent as 0.
         */
        public Integer status;
        public String user_string;
        public String deviceType = "Android";
        /**
         * Joins brand, manufacturer and model with semicolons when the object is built; values b,
         * m and x give "b;m;x".
         */
        public String hardwareType = TextUtils.join(";", new String[]{Build.BRAND, Build.MANUFACTURER, Build.MODEL});

        public void logHardwaredata() {
            DeviceInfo.class.getCanonicalName();
            String.format("BUILD_DATA:\n\tBrand:\t\t%s\n\tDevice:\t\t%s\n\tHardware:\t\t%s\n\tManufacture:\t\t%s\n\tModel:\t\t%s\n\tProduct:\t\t%s",
                    Build.BRAND, Build.DEVICE, Build.HARDWARE, Build.MANUFACTURER, Build.MODEL, Build.PRODUCT);
        }
    }

    /**
     * The body of updateFavorite: a new alias for one favorite location of one customer.
     */
    class UpdateFavoriteData {
        public String alias;
        public String customerID;
        public String locationID;
    }

    /**
     * The body of setAccountAuthStatus; the status is written as a CustomerStatus constant name.
     */
    class UpdateCustomerStatusData {
        public String customerID;
        public CustomerStatus customerStatus;
    }

    /**
     * The reply of getAccountAuthStatus; the authStatus value must match an AuthStatus constant
     * name.
     */
    class AuthStatusResp {
        public AuthStatus authStatus;
    }

    /**
     * Used as both the request body and the reply type of CustomerAccountResetPassword.
     */
    class WawaResetPasswordbyEmailRequest {
        public String username;
    }

    /**
     * The qnToken here is the one returned in WawaSecurityQuestionAndToken.
     */
    class WawaValidateAnswerData {
        public String answer;
        public String qnToken;
    }

    /**
     * The reply of the forgot-password call: the question to show and the token to send back with
     * the answer.
     */
    class WawaSecurityQuestionAndToken {
        public String qnToken;
        public String securityQuestion;
    }

    /**
     * Shared by the forgot-password and question-fetch calls; either id may identify the customer.
     */
    class WawaSecQuestionsGetData {
        public String customerID;
        public String username;
    }

    class AccountID {
        public String accountID;
    }

    /**
     * Wraps the single customer id sent by resendVerificationEmail.
     */
    class ResendEmailRequestData {
        public String customerID;
    }

    /**
     * Carries the new password together with the qnToken from the forgot-password exchange.
     */
    class ChangePasswordData {
        public String password;
        public String qnToken;
    }

    /**
     * Plain ints, so a missing key reads as 0.
     */
    class PingResponse {
        public int apitimeoutconfig;
        public int pingtimeoutconfig;
    }

    /**
     * Sends both the current and the updated address in one body.
     */
    class UpdateCustomerAccountEmail {
        public String currentEmailAddress;
        public String customerID;
        public String updatedEmailAddress;
    }

    /**
     * Birth date is split into an Integer day, a String month and an Integer year. wawaAssociate
     * is a primitive and reads false when the key is absent.
     */
    @JsonIgnoreProperties
    class GetCustomerAccountResp_new {
        public Integer birthDay;
        public String birthMonth;
        public Integer birthYear;
        public String customerEmailPlaceholder;
        public String customerStatus;
        public String emailAddress;
        public String fdcReloadProfileStatus;
        public FdcProfileModel fdcprofile;
        public String firstName;
        public String gender;
        public String lastName;
        public String passwordReminder;
        public ArrayList<PreferenceModel> preferences;
        public ArrayList<SecurityQuestionModel> securityQuestions;
        public String userName;
        public boolean wawaAssociate;
    }

    /**
     * Under Jackson's default enum handling the constant names are the wire strings, so renaming
     * one changes what is sent and accepted.
     */
    enum MessageStatus {
        UNREAD,
        READ,
        EXPIRED,
        ARCHIEVED
    }

    /**
     * Lower-case names that line up with the String sortType argument of getLoyaltyTransactions
     * when passed through name().
     */
    enum SortType {
        date,
        store
    }

    /**
     * Names such as last30Days fit the String filterValue argument of getLoyaltyTransactions
     * through name().
     */
    enum FilterValueDateRange {
        lastYear,
        last30Days,
        last6Months,
        all
    }

    /**
     * Names such as dateRange fit the String filterType argument of getLoyaltyTransactions through
     * name().
     */
    enum FilterType {
        dateRange,
        giftCard,
        store
    }

    /**
     * The states that can be written through setAccountAuthStatus; AuthStatus below is a separate,
     * larger set.
     */
    enum CustomerStatus {
        InActive,
        Active,
        Locked,
        Suspended,
        Archived
    }

    /**
     * The states getAccountAuthStatus can report. It repeats Locked, Suspended and Archived from
     * CustomerStatus, but the two enums are separate types and do not convert into each other.
     */
    enum AuthStatus {
        NonAuthenticated,
        Verified,
        Unverified,
        Locked,
        Suspended,
        Archived,
        LoggedIn,
        LoggedOut
    }
}
