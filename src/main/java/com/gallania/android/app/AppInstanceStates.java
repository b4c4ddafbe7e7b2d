/*
 * Application subclass that keeps process-wide state in memory: credentials, guest auth, home
 * data, gift cards, credit cards, store locations, messages, rewards and ordering data, plus a
 * cached view of SharedPreferences. onCreate builds the preference cache, three SpiceManagers, the
 * push setup and the fonts, reloads the persisted objects and then publishes itself through the
 * static instance that getAppInstanceStates returns. Network methods run RoboSpice requests whose
 * listeners write results into the public fields, then call registered callback lists or send
 * LocalBroadcastManager intents. Preference reads go through prefCache, which loadPrefCache fills
 * at start and every setPref call writes through to, so onCreate must run before them. One
 * Handler, timerHandler, runs the token, guest-auth and user-state timers that flagForegrounded
 * schedules, and it also receives network state messages.
 */
package com.gallania.android.app;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.ComponentCallbacks2;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.crittercism.app.Crittercism;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.gallania.android.app.activities.OrderCartActivity;
import com.gallania.android.app.config.BuildValues;
import com.gallania.android.app.database.RewardOfferDBA;
import com.gallania.android.app.fragments.WawaStoreListFragment;
import com.gallania.android.app.interfaces.LocationListener;
import com.gallania.android.app.interfaces.OnlineStateChangedListener;
import com.gallania.android.app.interfaces.SecurePermanentStoreRequiredMethods;
import com.gallania.android.app.interfaces.UpdateCallback;
import com.gallania.android.app.interfaces.UpdateFavCallback;
import com.gallania.android.app.interfaces.UpdateGiftcardsCallback;
import com.gallania.android.app.interfaces.UpdateMessagesCallback;
import com.gallania.android.app.interfaces.UpdateOfflineRewardsCallback;
import com.gallania.android.app.interfaces.UpdateRewardsCallback;
import com.gallania.android.app.interfaces.UpdateUserCallback;
import com.gallania.android.app.models.AddressModel;
import com.gallania.android.app.models.CompositeResponseObject;
import com.gallania.android.app.models.CreditCardModel;
import com.gallania.android.app.models.CustomerModel;
import com.gallania.android.app.models.ErrorStatusModel;
import com.gallania.android.app.models.FdcProfileModel;
import com.gallania.android.app.models.Fest;
import com.gallania.android.app.models.GetOrdersResponseModel;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.models.GuestAuthenticateObject;
import com.gallania.android.app.models.LocationModel;
import com.gallania.android.app.models.MessageModel;
import com.gallania.android.app.models.MobileMongoMenuItem;
import com.gallania.android.app.models.MobileStoreMenu;
import com.gallania.android.app.models.OfferModel;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.models.PreferenceModel;
import com.gallania.android.app.models.RewardProgress;
import com.gallania.android.app.models.SecurityQuestionModel;
import com.gallania.android.app.network.NetworkManager;
import com.gallania.android.app.security.CommonSecurityUtils;
import com.gallania.android.app.security.PasswordHash;
import com.gallania.android.app.security.SecurePermanentStore;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.PaymentService;
import com.gallania.android.app.server.RegisterDeviceRequest;
import com.gallania.android.app.server.RetrofitJacksonSpiceService;
import com.gallania.android.app.server.UpdateDeviceRequest;
import com.gallania.android.app.server.WawaAuthenticateGuest;
import com.gallania.android.app.server.WawaCreditCardsRetrieveRequest;
import com.gallania.android.app.server.WawaCustomerAuthStatusGetRequest;
import com.gallania.android.app.server.WawaCustomerMessagesRetrieveRequest;
import com.gallania.android.app.server.WawaCustomerRetrieveRequest_new;
import com.gallania.android.app.server.WawaFavoriteRetrieveRequest;
import com.gallania.android.app.server.WawaGetHomeDataRequest;
import com.gallania.android.app.server.WawaGetOfferOptionsRequest;
import com.gallania.android.app.server.WawaGetOrderByIdRequest;
import com.gallania.android.app.server.WawaGetOrderHistoryRequest;
import com.gallania.android.app.server.WawaGiftcardsRetrieveRequest;
import com.gallania.android.app.server.WawaLoyaltyTransactionRetrieveRequest;
import com.gallania.android.app.server.WawaMGOrderingService;
import com.gallania.android.app.server.WawaMobileGatewayService;
import com.gallania.android.app.server.WawaMobilePaymentService;
import com.gallania.android.app.server.WawaOfferActivateRequest;
import com.gallania.android.app.server.WawaPingServerRequest;
import com.gallania.android.app.server.WawaRefreshTokenRequest;
import com.gallania.android.app.server.WawaRewardTransactionRetrieveRequest;
import com.gallania.android.app.server.WawaSpiceService;
import com.gallania.android.app.services.UrbanAirshipIntentReceiver;
import com.gallania.android.app.tasks.ChangeTimeoutsTask;
import com.gallania.android.app.tasks.ImageCleanupTask;
import com.gallania.android.app.tasks.StoreOffersTask;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.utils.LocationUtilities;
import com.gallania.android.app.utils.MenuImageUtil;
import com.gallania.android.app.utils.OrderUtil;
import com.gallania.android.app.utils.StringUtilities;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.utils.uiutils.UiUtil;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.CategoryHelper;
import com.gallania.android.app.wawa_commons.wrappers.order.FavoriteMenuItemWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.sqlcipher.database.SQLiteDatabase;

import retrofit.client.Response;

import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Holds the application state in a global context rather than only through
 * persisted shared preferences.
 */

public class AppInstanceStates extends MultiDexApplication {

	/**
	 * Log tag built from the simple class name; TAG_TUNE appends ":Tune" to it.
	 */
	public static final String TAG = AppInstanceStates.class.getSimpleName();
	public static final String TAG_TUNE = TAG + ":Tune";
	/**
	 * Set near the end of onCreate, after the persisted objects are reloaded; until then
	 * getAppInstanceStates returns null.
	 */
	static AppInstanceStates instance;
	/**
	 * Held by fetchGaObject so that reloading and refetching the guest object do not interleave;
	 * that method is also synchronized on this instance.
	 */
	final Object gaLock = new Object();

	/**
	 * Sent by setUserState only on a change to LOGGEDIN; LOGOUT_LOCAL_BROADCAST below is sent only
	 * on a change to LOGGEDOUT.
	 */
	public static final String LOGIN_LOCAL_BROADCAST = "com.gallania.android.app.LOGIN_BROADCAST";
	public static final String LOGOUT_LOCAL_BROADCAST = "com.gallania.android.app.LOGOUT_BROADCAST";
	/**
	 * Sent when the order history finishes loading, and by updateHistoricalOrderData, which adds
	 * the changed order id under the extra key below.
	 */
	public static final String HISTORICAL_ORDER_DATA_UPDATED = "com.gallania.android.app.HISTORICAL_ORDER_DATA_UPDATED";
	public static final String EXTRA_HISTORICAL_ORDER_DATA_UPDATED_ORDER_ID = "extra_historical_order_data_updated_order_id";
	/**
	 * Sent when the current order finishes loading, and by setOrderingEnabled when the ordering
	 * flag flips.
	 */
	public static final String CURRENT_ORDER_DATA_UPDATED = "com.gallania.android.app.CURRENT_ORDER_DATA_UPDATED";
	public static final String USER_DATA_UPDATED = "com.gallania.android.app.USER_DATA_UPDATED";
	/**
	 * The what value that NetworkManager is registered with in onCreate; networkStateCallback
	 * handles only messages that carry it.
	 */
	public static final int		MSG_WHAT_NETWORK_STATE_UPDATED = 13; // just some unique numeric id

	/**
	 * Typefaces loaded from assets in onCreate; they stay null until then. Their file names match
	 * the WawaFontStyle entries at the end of the class.
	 */
	public static Typeface FONT_REGULAR;
	public static Typeface FONT_BOLD;
	public static Typeface FONT_ITALIC;
	public static Typeface FONT_BOLD_ITALIC;
	public static Typeface MONO_FONT_REGULAR;
	public static Typeface MONO_FONT_BOLD;
	public static Typeface MONO_FONT_ITALIC;
	public static Typeface MONO_FONT_BOLD_ITALIC;

	/**
	 * Forced to true by checkDebugBuild when running under Robolectric; nothing else in this class
	 * sets it.
	 */
	public static boolean isDebugBuild = false;

	/**
	 * Origin for CURRENT distances; it changes only through updateCurrentLocation.
	 */
	private Location currentLocation;
	/**
	 * Store kept across home data refreshes: fetchUpdatedHomeData writes it back into each new
	 * orderingDetails, and clearUserData resets it to null.
	 */
	public CompositeResponseObject.OrderingDetails.StoreInfo lastValidStore;
	/**
	 * In-memory name only; the persisted name lives under key_username and is written only when
	 * setUsername is called with true.
	 */
	private String username;
	public String userEmail;
	String primaryEmail;
	/**
	 * Copy-on-write lists let a callback add or remove itself while a notification loop is
	 * iterating; each add or remove copies the backing array. The other listener lists below work
	 * the same way.
	 */
	public CopyOnWriteArrayList<UpdateUserCallback> userUpdateListeners = new CopyOnWriteArrayList<UpdateUserCallback>();
	public OfferModel.Container userOffers;
	/**
	 * retrieveRewardsHistory writes into this object on success without creating it, so it must be
	 * set before that request completes.
	 */
	public RewardProgress rewardProgressData;
	public LocationModel.Container userFavorites;
	/**
	 * Replaced by page 1 of getUserMessages and extended by later pages; its read and unread
	 * counts are recomputed on each success.
	 */
	public MessageModel.Container userMessages;

	public PaymentService.AutoReloadPropertiesResponse autoReloadGlobalProperties;
	public CategoryHelper currentCategory;
	public MobileMongoMenuItem itemDetails;
	public MobileStoreMenu menuData;
	public WawaMobileGatewayService.RewardTransactionContainer userRewards;
	public WawaMobileGatewayService.LoyaltyTransactionContainer loyaltyTransactions;
	public WawaMobileGatewayService.TransactionsResponse giftcardTransactions;
	/**
	 * Rebuilt from the server order by fetchCurrentOrderData while that order is still in the
	 * cart, and replaced by an empty list in clearUserData.
	 */
	public List<OrderCartActivity.CartItemInterface> currentOrderItems = new ArrayList<OrderCartActivity.CartItemInterface>();
	/**
	 * Null means no current order has been loaded; fetchCurrentOrderData requests one only when
	 * this is null or the call is forced.
	 */
	public OrderWrapper currentOrderData = null;
	/**
	 * Same rule as currentOrderData, applied by fetchOrderHistoryData.
	 */
	public GetOrdersResponseModel historicalOrderData = null;
	public List<FavoriteMenuItemWrapper> favoriteItems;
	/**
	 * clearUserData resets the gift card, favorite and message flags; haveUserProf is not touched
	 * there.
	 */
	public boolean haveUserGCs = false;
	public boolean haveUserFavs = false;
	public boolean haveUserMsgs = false;
	public boolean haveUserProf = false;
	/**
	 * Shared Jackson mapper. storeGaObject and loadGaObject change its feature settings, and those
	 * changes stay in effect for every later user of the mapper, including loadErrorCodes.
	 */
	public ObjectMapper mapper = new ObjectMapper();
	public CopyOnWriteArrayList<UpdateGiftcardsCallback> giftcardUpdateListeners = new CopyOnWriteArrayList<UpdateGiftcardsCallback>();
	public CopyOnWriteArrayList<UpdateMessagesCallback> messageUpdateListeners = new CopyOnWriteArrayList<UpdateMessagesCallback>();
	public CopyOnWriteArrayList<UpdateRewardsCallback> rewardUpdateListeners = new CopyOnWriteArrayList<UpdateRewardsCallback>();
	public int cardFilter = -1;
	public WawaMobileGatewayService.SortType sortType = WawaMobileGatewayService.SortType.date;
	public boolean qualifyingOnly = false;
	public CopyOnWriteArrayList<UpdateFavCallback> favUpdateListeners = new CopyOnWriteArrayList<UpdateFavCallback>();
	/**
	 * Created in onCreate. Most request methods start the manager on demand before executing, and
	 * updateTimeouts pushes the global timeout into all three.
	 */
	public SpiceManager wawaSpiceManager;
	public SpiceManager wawaPaymentSpiceManager;
	public SpiceManager mgOrderingSpiceManager;
	public SecurityQuestionModel.Container securityQuestions;

	/**
	 * Seeded from the last persisted ping result in onCreate and changed only through
	 * updateOnlineState; updateAccessToken refuses to run while it is false.
	 */
	public boolean isOnline = true;
	/**
	 * Offer options per reward ID, filled by storeOfflineRewards with whatever list each response
	 * held, which may be null or empty.
	 */
	public HashMap<String, ArrayList<OfferModel>> userOfflineOffers = new HashMap<String, ArrayList<OfferModel>>();

	/**
	 * Keyed by LocationManager provider name: the GPS entry holds whether that provider is
	 * enabled, the network entry whether NetworkManager sees an active network. Refreshed in
	 * onCreate and in flagForegrounded.
	 */
	public HashMap<String, Boolean> providerStatus = new HashMap<String, Boolean>();
	public ArrayList<OfferModel> userOfferDetails;
	/**
	 * Built in onCreate with a limit in kibibytes; onTrimMemory empties it at the low, critical
	 * and complete trim levels.
	 */
	public LruCache<String, Bitmap> imageBitmapsCache;

	/**
	 * Used to make sure only one thread registers or updates the device at a time
	 */
	static final Object deviceIdLock = new Object();

	/**
	 * List of all error descriptions, keyed by lower case error code
	 */
	private static final HashMap<String, String> errorDescriptions = new HashMap<String, String>();

	/**
	 * Static, so it is shared by every instance; getTracker fills it lazily with one tracker per
	 * TrackerName.
	 */
	static HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Copied from each successful ping: pingTimeout as received, apiTimeout as the response value
	 * times 1000. getPingTimeout below does not read this field; it reads the home object.
	 */
	public int pingTimeout;
	public int apiTimeout;

	/**
	 * Installed in onCreate through WawaUiUtil.setFontStylesInterface. Each ordinal is resolved
	 * through WawaFontStyle.getFontStyleFromOrdinal, so an out-of-range ordinal yields the REGULAR
	 * file and style 0.
	 */
	public static final UiUtil.FontStylesInterface fontStylesInterface = new UiUtil.FontStylesInterface() {

		@Override
		public final String getFontNameFromOrdinal(Context context, int fontOrd) {
			return WawaFontStyle.getFontStyleFromOrdinal(fontOrd).getFontName();
		}

		@Override
		public final int getFontTextStyleFromOrdinal(Context context, int fontOrd) {
			return WawaFontStyle.getFontStyleFromOrdinal(fontOrd).getTextStyle();
		}

		@Override
		public final boolean shouldUseToFetchDefaults() {
			return true;
		}
	};

	/**
	 * Looks up an error description by error code
	 *
	 * @param error
	 *            case insensitive lookup
	 * @return
	 */
	public static final String getErrorDescription(String error) {
		// loadErrorCodes stores keys lower-cased with the same default locale, so "E100" and
		// "e100" find the same entry. Returns null for an unknown code or before loadErrorCodes
		// has run; a null code throws NullPointerException.
		return errorDescriptions.get(error.toLowerCase(Locale.getDefault()));
	}

	/**
	 * Null until onCreate reaches the assignment near its end.
	 */
	public static AppInstanceStates getAppInstanceStates() {
		return instance;
	}

	/**
	 * Maps a server fuel name to a display label. For example, "Unleaded" and "Regular" both give
	 * "Regular", "E85" gives "Ethanol Free" and "xEthanol" gives "E-Free Gas". An empty, null or
	 * unlisted name gives null, which getFuelChoices drops.
	 */
	public static String getConvertedFuelName(String fuelName) {

		String result = null;
		if (!TextUtils.isEmpty(fuelName)) {

			// A String switch compares with equals, so matching is case-sensitive: "unleaded"
			// gives null.
			switch(fuelName) {
				case "Unleaded":
				case "Regular":
					result = "Regular";
					break;
				case "E85":
					result = "Ethanol Free";
					break;
				case "Plus":
					result = "Plus";
					break;
				case "Premium":
					result = "Premium";
					break;
				case "Diesel":
					result = "Diesel";
					break;
				case "xEthanol":
				case "E-Free Gas":
					result = "E-Free Gas";
					break;
			}
		}
		return result;
	}

	/**
	 * True only for the six listed hostnames, compared case-sensitively. A null hostname would
	 * throw NullPointerException, as any String switch does.
	 */
	public static boolean isWawaBuild() {
		boolean result;
		switch (BuildValues.getConfigHostname()) {
			case "WawaDev":
			case "WawaMod":
			case "WawaUAT":
			case "WawaUAT2":
			case "WawaUATMod":
			case "WawaProd":
				result = true;
				break;
			default:
				result = false;
				break;
		}
		return result;
	}
	/**
	 * Returns one fifth of the maximum heap in kibibytes, matching the kibibyte sizeOf of
	 * imageBitmapsCache. Example: a 268435456-byte heap gives 262144, and 262144 / 5 truncates to
	 * 52428.
	 */
	public static long getBitmapCacheByteLimit() {
		long result;
		long maxSize = Runtime.getRuntime().maxMemory() / 1024;
		result = maxSize / 5;
		return result;
	}

	/**
	 * Set at the end of onCreate; a later onCreate on the same object then only reruns
	 * checkPostUpgrade.
	 */
	private boolean appInitialized;
	/**
	 * Built with networkStateCallback, so it both runs the delayed refresh runnables and receives
	 * network state messages. removeCallbacksAndMessages(null) in onTrimMemory and
	 * flagForegrounded drops both kinds of pending work.
	 */
	private Handler timerHandler;
	private Handler.Callback networkStateCallback;
	private Runnable userStateRunnable;
	private Runnable accessTokenRunnable;
	private Runnable gaObjectRunnable;
	/**
	 * Set by initSharedPreferences. The single long-lived editor is shared by every setPref method
	 * and by storeGaObject, and each of them calls apply after its put.
	 */
	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor sharedPrefsEditor;
	/**
	 * In-memory mirror of the preferences named in prefDefaults, plus every key written through a
	 * setPref method. The boolean, integer and long getters read only this cache.
	 */
	ContentValues prefCache;

	/**
	 * Credit cards are only held in memory
	 */
	private CreditCardModel.Container creditCardContainer;
	/**
	 * Built lazily by getUserPin and setUserPin; clearUserData writes null into it through
	 * setUserPin.
	 */
	public SecurePermanentStore<String> mPinStore;
	/**
	 * Built lazily by whichever of getDatabaseName and setDatabaseName runs first.
	 */
	private SecurePermanentStore<String> databaseNameStore;
	/**
	 * Guard creditCardContainer and the gift card store respectively; hasCreditCards and
	 * canAddNewCreditCard read without taking the lock.
	 */
	private Object creditCardLock = new Object();
	private Object giftcardLock = new Object();
	private LocationModel.Container nearUserLocations;
	private LocationModel.Container searchedLocations;
	private Location searchedLocation;
	private Address searchedAddress;
	private Address currentAddress;
	private CustomerModel customerModel;
	/**
	 * Starts as an empty object. setGaObject copies new values into it, while fetchGaObject
	 * replaces it with the stored copy, which can be null.
	 */
	private GuestAuthenticateObject gaObject = new GuestAuthenticateObject();
	/**
	 * Set by onTrimMemory at UI_HIDDEN and cleared by flagForegrounded.
	 */
	private boolean wasBackgrounded = false;
	/**
	 * Non-null while the matching order request is pending. fetchCurrentOrderData and
	 * fetchOrderHistoryData start nothing while it is set, and the listeners and clearUserData
	 * reset it.
	 */
	private WawaGetOrderByIdRequest currentOrderRequest = null;
	private WawaGetOrderHistoryRequest historicalOrderRequest = null;
	/**
	 * Count how many offline offer activations sendOfflineUpdates has queued and how many have
	 * answered; the done callback fires when the two match and notification was requested.
	 */
	private int offlineCompletedCount = 0;
	private int offlineTotalCount = 0;

	/**
	 * list of all dropdown filters for fuel types
	 */
	String[] fuelChoices = new String[5];
	String fuelGradeNames[] = new String[5];
	/**
	 * Notified by updateSearchedAddress and updateCurrentLocation respectively.
	 */
	CopyOnWriteArrayList<LocationListener> searchedLocationListeners = new CopyOnWriteArrayList<LocationListener>();
	CopyOnWriteArrayList<LocationListener> currentLocationListeners = new CopyOnWriteArrayList<LocationListener>();
	/**
	 * getAndSet(true) in fetchGaObject lets only one guest authentication request run at a time;
	 * both listener branches set it back to false.
	 */
	AtomicBoolean guestAuthInFlight = new AtomicBoolean(false);
	/**
	 * Read and written under deviceIdLock in fetchDeviceId, and reset by the registration
	 * listeners.
	 */
	Boolean deviceIdRegistering = false;
	/**
	 * Claimed by updateAccessToken with getAndSet(true) so that only one refresh request is
	 * outstanding; both listener branches release it.
	 */
	AtomicBoolean refreshTokenInFlight = new AtomicBoolean(false);
	/**
	 * Static, so the count survives across calls. Each failed refresh decrements it and a success
	 * restores it to maxRefreshRetries. With 3 retries, the first two consecutive failures while
	 * online go to the default failure handling and the third clears the user data.
	 */
	private static int maxRefreshRetries = 3;
	private static int refreshRetriesLeft = maxRefreshRetries;
	/**
	 * Bridges the SecurePermanentStore instances to this object's preference helpers. Java runs
	 * field initializers in textual order, so this field must stay above the store fields that
	 * receive it, or they would get null.
	 */
	SecurePermanentStoreRequiredMethods secureStoreMethods = new SecurePermanentStoreRequiredMethods() {
		@Override
		public final String getWrappedKeys() {
			// The wrapped key material is the value stored under the offline login verification
			// key, the same preference that storeVerificationString writes.
			return AppInstanceStates.this.getPrefString(R.string.key_offline_login_verification_string);
		}

		@Override
		public final void storeString(int keyResId, String stringToStore) {
			setPrefString(keyResId, stringToStore);
		}

		@Override
		public final String retrieveString(int keyResId) {
			return getPrefString(keyResId);
		}

		@Override
		public final Context getContext() {
			return AppInstanceStates.this;
		}

	};
	/**
	 * Each store receives secureStoreMethods and the preference key resource for its object;
	 * onCreate puts their contents back through the load methods further down.
	 */
	private SecurePermanentStore<PingFederateAccessObject> pfObjectStore = new SecurePermanentStore<PingFederateAccessObject>(
			secureStoreMethods, R.string.key_pingFederateObject,
			PingFederateAccessObject.class, true);
	private SecurePermanentStore<UserList> userListStore = new SecurePermanentStore<UserList>(secureStoreMethods,
			R.string.key_userListObject, UserList.class, false);
	private SecurePermanentStore<CompositeResponseObject> homeObjectStore = new SecurePermanentStore<CompositeResponseObject>(
			secureStoreMethods, R.string.key_homeObject,
			CompositeResponseObject.class, true);
	private SecurePermanentStore<GiftcardModel.Container> giftcardsStore = new SecurePermanentStore<GiftcardModel.Container>(secureStoreMethods,
			R.string.key_user_giftcards, GiftcardModel.Container.class, true);

	/**
	 * Converts each current entry through getConvertedFuelName, drops those that map to null,
	 * writes the converted names back over the front of fuelChoices and returns that same array.
	 * Example: {"Premium","Plus","Unleaded","Diesel","E85"} becomes
	 * {"Premium","Plus","Regular","Diesel","Ethanol Free"}. A null fuelChoices is returned as
	 * null.
	 */
	public String[] getFuelChoices() {
		List<String> oldArray;
		List<String> fuelOutArray;

		if (null != fuelChoices) {
			oldArray = Arrays.asList(fuelChoices);
			fuelOutArray = new ArrayList<String>(fuelChoices.length);
		} else {
			oldArray = new ArrayList<String>();
			fuelOutArray = new ArrayList<String>();
		}

		for (String fuel : oldArray) {
			String convertedFuel = getConvertedFuelName(fuel);
			if (!TextUtils.isEmpty(convertedFuel)) {
				fuelOutArray.add(convertedFuel);
			}
		}

		for (int i = 0; i < fuelOutArray.size(); i++) {
			fuelChoices[i] = fuelOutArray.get(i);
		}
		return fuelChoices;
	}

	/**
	 * Used to set the fuel menu values directly from a list of strings.
	 *
	 * @param choices
	 */
	public void setFuelChoices(String[] choices) {
		// An array longer than 127 entries is rejected with ArrayIndexOutOfBoundsException, and a
		// null array throws NullPointerException at the length check. A new array is allocated, so
		// later changes to the caller's array do not reach fuelChoices.
		byte maxLength = 127;
		if (choices.length > maxLength) {
			throw new ArrayIndexOutOfBoundsException(
					"the fuel array length is > " + maxLength);
		}
		fuelChoices = new String[choices.length];
		for (int i = 0; i < fuelChoices.length; i++) {
			fuelChoices[i] = choices[i];
		}
	}

	/**
	 * Pass in a location container and it's corresponding type, either
	 * {@link com.gallania.android.app.AppInstanceStates.LocationType#CURRENT} or {@link com.gallania.android.app.AppInstanceStates.LocationType#SEARCHED}
	 *
	 * @param usedWawaLocations
	 * @param type
	 */
	public void calculateDistances(LocationModel.Container usedWawaLocations,
								   LocationType type) {
		// Stores each location's list position in index, copies the coordinates of the lat-long
		// address onto the friendly address, then writes the distance from the chosen origin onto
		// both addresses, in the field that matches type. Nothing happens while that origin is
		// still null.
		Location temp = currentLocation;
		if (LocationType.SEARCHED == type) {
			temp = searchedLocation;
		}
		if (null != temp) {

			for (int i = 0; i < usedWawaLocations.locations.size(); i++) {

				LocationModel mTempModel = usedWawaLocations.locations.get(i);
				mTempModel.index = i;
				AddressModel currentAddress = mTempModel.getFreindlyAddress();
				AddressModel tempAddress = mTempModel.getLatLongAddress();

				currentAddress.latitude = tempAddress.latitude;
				currentAddress.longitude = tempAddress.longitude;

				// A latitude or longitude of exactly zero is treated as missing coordinates, and
				// the address is handed to LocationUtilities.GetDistanceOf with the origin
				// instead.
				if (currentAddress.latitude == 0
						|| currentAddress.longitude == 0.0) {
					// no coordinates, compute the distance another way
					Double dest[][] = {{temp.getLatitude(), temp.getLongitude()}};

					LocationUtilities.GetDistanceOf mGetDistance = new LocationUtilities.GetDistanceOf(
							currentAddress, type);
					mGetDistance.from(dest);

				} else {

					// distanceBetween puts the distance in meters into results[0] and fills the
					// bearings when the array has room; only results[0] is used.
					float results[] = {0, 0, 0, 0};
					Location.distanceBetween(currentAddress.latitude,
							currentAddress.longitude, temp.getLatitude(),
							temp.getLongitude(), results);

					if (type == LocationType.CURRENT) {
						currentAddress.distanceFromCurrentLocation = results[0];
						tempAddress.distanceFromCurrentLocation = results[0];
					}
					if (type == LocationType.SEARCHED) {
						currentAddress.distanceFromSearchedLocation = results[0];
						tempAddress.distanceFromSearchedLocation = results[0];
					}
				}

			}

		}
	}

	public LocationModel.Container getWawaLocationsSearched() {
		return searchedLocations;
	}

	/**
	 * Stores the search results, flags favorites, replaces the fuel choices with the container's
	 * fuel categories and computes SEARCHED distances. Null clears the stored results and skips
	 * the rest.
	 */
	public void setWawaLocationsSearched(
			LocationModel.Container wawaLocationsSearched) {

		this.searchedLocations = wawaLocationsSearched;

		String temp[] = new String[1];
		String temp1 = "Redular";
		temp[0] = temp1;
		if (null != wawaLocationsSearched) {
			markFavoriteLocations(this.searchedLocations.locations);

			// toArray into an array of exact size fills and returns that array, which
			// setFuelChoices then copies.
			String choices[] = new String[wawaLocationsSearched.fuelCategories
					.size()];
			setFuelChoices(wawaLocationsSearched.fuelCategories.toArray(choices));
			calculateDistances(wawaLocationsSearched, LocationType.SEARCHED);
		}

	}

	public LocationModel.Container getWawaLocationsNearUser() {
		return nearUserLocations;
	}

	/**
	 * Stores the locations near the user, marks the favorites and computes
	 * the distances from the current location
	 *
	 * @param wawaLocationsNearUser
	 */
	public void setWawaLocationsNearUser(
			LocationModel.Container wawaLocationsNearUser) {

		// Unlike setWawaLocationsSearched, null leaves the previous near-user locations in place.
		// The fuel choices are replaced before the container is stored.
		if (null != wawaLocationsNearUser) {

			String choices[] = new String[wawaLocationsNearUser.fuelCategories
					.size()];
			setFuelChoices(wawaLocationsNearUser.fuelCategories.toArray(choices));

			this.nearUserLocations = wawaLocationsNearUser;

			if (this.nearUserLocations != null) {
				markFavoriteLocations(this.nearUserLocations.locations);
			}

			// Same per-location work as calculateDistances with the CURRENT origin, skipped
			// entirely until a current location is known.
			if (null != currentLocation) {
				for (int i = 0; i < wawaLocationsNearUser.locations.size(); i++) {

					LocationModel mTempModel = wawaLocationsNearUser.locations
							.get(i);
					mTempModel.index = i;
					AddressModel currentAddress = mTempModel
							.getFreindlyAddress();
					AddressModel tempAddress = mTempModel.getLatLongAddress();

					currentAddress.latitude = tempAddress.latitude;
					currentAddress.longitude = tempAddress.longitude;

					if (currentAddress.latitude == 0
							|| currentAddress.longitude == 0.0) {
						Double dest[][] = {{currentLocation.getLatitude(),
								currentLocation.getLongitude()}};

						LocationUtilities.GetDistanceOf mGetDistance = new LocationUtilities.GetDistanceOf(
								currentAddress, LocationType.CURRENT);
						mGetDistance.from(dest);

					} else {
						float results[] = {0, 0, 0, 0};
						Location.distanceBetween(currentAddress.latitude,
								currentAddress.longitude,
								currentLocation.getLatitude(),
								currentLocation.getLongitude(), results);
						currentAddress.distanceFromCurrentLocation = results[0];
						tempAddress.distanceFromCurrentLocation = results[0];

					}

				}

			}

		}

	}

	/**
	 * Creates and keeps an empty container on first use, so callers get a non-null result.
	 */
	public LocationModel.Container getUserFavoriteLocations() {
		if (null == userFavorites) {
			userFavorites = new LocationModel.Container();
		}
		return userFavorites;
	}

	/**
	 * Returns null when none of the three containers holds a match.
	 */
	public LocationModel getWawaLocationByNumber(String location_id) {
		/**
		 * Look in the favorites first, then in the most recent search results,
		 * then in the locations near the user
		 */
		LocationModel result = null;

		result = findLocationInContainer(location_id, getUserFavoriteLocations());
		if (null != result) {
			return result;
		}
		result = findLocationInContainer(location_id, getWawaLocationsSearched());
		if (null != result) {
			return result;
		}
		return findLocationInContainer(location_id, getWawaLocationsNearUser());
	}

	/**
	 * Compares the store number ignoring case and the friendly store number exactly, and returns
	 * the first match in list order. A null container, list or id gives null.
	 */
	private static LocationModel findLocationInContainer(String location_id, LocationModel.Container location_data) {

		if (null != location_data) {
			List<LocationModel> locations = location_data.locations;
			if (null != locations) {

				if (null != location_id) {

					for (LocationModel iter : locations) {

						if (location_id.equalsIgnoreCase(iter.getStoreNumber()) || location_id.equals(iter.getFriendlyStoreNumber())) {
							return iter;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Registration allows duplicates, so a listener added twice is notified twice; removal goes by
	 * equals and drops one occurrence per call.
	 */
	public void addCurrentLocationListener(LocationListener locationListener) {
		this.currentLocationListeners.add(locationListener);
	}

	public void addSearchedLocationListener(LocationListener locationListener) {
		this.searchedLocationListeners.add(locationListener);

	}

	public void removeCurrentLocationListener(LocationListener locationListener) {
		this.currentLocationListeners.remove(locationListener);
	}

	public void removeSearchedLocationListener(LocationListener locationListener) {
		this.searchedLocationListeners.remove(locationListener);

	}

	public Location getSearchedLocation() {

		return searchedLocation;
	}

	/**
	 * Builds a Location tagged "gps" from the address coordinates so that SEARCHED distance
	 * calculations can use it, then passes the Address itself to each listener. A null address
	 * throws NullPointerException before any listener runs.
	 */
	public void updateSearchedAddress(Address a) {

		searchedAddress = a;
		searchedLocation = new Location("gps");
		searchedLocation.setLatitude(searchedAddress.getLatitude());
		searchedLocation.setLongitude(searchedAddress.getLongitude());

		for (LocationListener lListener : searchedLocationListeners) {

			if (null != lListener) {
				lListener.onUpdate(a);
			}

		}

	}

	/**
	 * A null location is stored, but no listener is told.
	 */
	public void updateCurrentLocation(Location l) {

		this.currentLocation = l;
		if (null != l) {

			for (LocationListener lListener : currentLocationListeners) {

				if (null != lListener) {

					lListener.onUpdate(l);

				}

			}

		}
	}

	public Location getCurrentLocation() {
		return this.currentLocation;

	}

	public Address getCurrentAddress() {
		return currentAddress;
	}

	public void updateCurrentAddress(Address AddressTemp) {

		this.currentAddress = AddressTemp;

	}

	public boolean isTwitterLoggedIn() {
		return getPrefBoolean(R.string.key_twitter_logged_in);
	}

	public void setTwitterLoggedinStatus(boolean loggedIn) {
		setPrefBoolean(R.string.key_twitter_logged_in, loggedIn);
	}

	/**
	 * Needs both the token and the secret to be non-empty; otherwise returns null.
	 */
	public AccessToken getTwitterOauthAccessToken() {
		String token = getPrefString(R.string.key_twitter_oauth_access_token);
		String secret = getPrefString(R.string.key_twitter_oauth_access_secret);
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(secret)) {
			return new AccessToken(token, secret);
		}
		return null;
	}

	/**
	 * A null token stores null under both keys, and SharedPreferences treats a null string as
	 * removing the key.
	 */
	public void setTwitterOauthAccessToken(AccessToken accessToken) {
		setPrefString(R.string.key_twitter_oauth_access_token,
				null != accessToken ? accessToken.getToken() : null);
		setPrefString(R.string.key_twitter_oauth_access_secret,
				null != accessToken ? accessToken.getTokenSecret() : null);
	}

	public String getPrimaryEmail() {
		return primaryEmail;
	}

	public void setPrimaryEmail(String primaryEmail) {
		this.primaryEmail = primaryEmail;
	}

	/**
	 * Checks only for null, so stored empty strings still produce a RequestToken.
	 */
	public RequestToken getTwitterOauthRequestToken() {
		String token = getPrefString(R.string.key_twitter_oauth_request_token);
		String secret = getPrefString(R.string.key_twitter_oauth_request_secret);
		if (null != token && null != secret) {
			return new RequestToken(token, secret);
		}
		return null;
	}

	public void setTwitterOauthRequestToken(RequestToken requestToken) {
		setPrefString(R.string.key_twitter_oauth_request_token,
				null != requestToken ? requestToken.getToken() : null);
		setPrefString(R.string.key_twitter_oauth_request_secret,
				null != requestToken ? requestToken.getTokenSecret() : null);
	}

	/**
	 * The four base URL and version getters read string resources rather than preferences, so
	 * their values change only with the build.
	 */
	public String getAuthUrlBase() {
		return getResources().getString(R.string.default_server_address);
	}

	public String getAuthPGUrlBase() {
		return getResources().getString(R.string.default_pg_server_address_base);
	}

	public String getMGAPIVersion() {
		return getResources().getString(R.string.default_mg_server_api_version_suffix);
	}

	public String getPGAPIVersion() {
		return getResources().getString(R.string.default_pg_server_api_version_suffix);
	}

	/**
	 * shouldUseWrappingPaper returns false in this class, so the given string is stored as is.
	 * When an override returns true, an existing stored value is kept and the argument is not
	 * used; only an empty one is replaced, by a wrapped generated key, or by null if key
	 * generation fails.
	 */
	private void storeVerificationString(String verificationString) {
		String storedValue = verificationString;
		if (shouldUseWrappingPaper()) {
			storedValue = getPrefString(R.string.key_offline_login_verification_string);
			if (TextUtils.isEmpty(storedValue)) {

				try {
					storedValue = CommonSecurityUtils.getWrapped(this,
							CommonSecurityUtils.generateKey(this));
				} catch(NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException mNoProviderException) {
					storedValue = null;
				}

			}

		}
		setPrefString(R.string.key_offline_login_verification_string, storedValue);
	}

	/**
	 * Creates the store on first use; setDatabaseName does the same, so either may be called
	 * first.
	 */
	public String getDatabaseName() {
		if(databaseNameStore == null) {
			databaseNameStore = new SecurePermanentStore<String>(secureStoreMethods,
					R.string.key_database_name, String.class, true);
		}
		return databaseNameStore.get();
	}

	/**
	 * Exceptions from the store are ignored, so the caller gets no sign that the write failed.
	 */
	public void setDatabaseName(String databaseName) {
		if(databaseNameStore == null) {
			databaseNameStore = new SecurePermanentStore<String>(secureStoreMethods,
					R.string.key_database_name, String.class, true);
		}
		try {
			databaseNameStore.set(databaseName, true);
		} catch(InstantiationException e) {

		} catch(IllegalAccessException e) {

		}
	}

	/**
	 * True reads the persisted name under key_username; false returns the in-memory field, which
	 * is null until setUsername runs in this process.
	 */
	public String getUsername(boolean wawaDefault) {

		if (wawaDefault) {

			return getPrefString(R.string.key_username);

		} else {
			return this.username;
		}

	}

	/**
	 * The in-memory field always changes; the preference is written only when wawaDefault is true.
	 */
	public void setUsername(String username, boolean wawaDefault) {

		this.username = username;

		if (wawaDefault) {

			setPrefString(R.string.key_username, username);
		}

	}

	public boolean getBootMonitor() {
		return getPrefBoolean(R.string.key_boot_monitor);
	}

	public void setBootMonitor(boolean flag) {
		setPrefBoolean(R.string.key_boot_monitor, flag);
	}

	/**
	 * Returns the stored id as it is, including null or empty.
	 */
	public String getUserId_2() {
		String _id = getPrefString(R.string.key_userid);
		if (null == _id || _id.length() == 0) {
			getUserModel();
		}
		return _id;
	}

	public void setUserId(String id) {
		setPrefString(R.string.key_userid, id);
	}

	public CustomerModel getUserModel() {
		return customerModel;
	}

	public void setUserModel(CustomerModel userModel) {
		this.customerModel = userModel;
	}

	/**
	 * Joins the first and last name with one space, so "Ann" and "Lee" give "Ann Lee", and a null
	 * part prints as "null". Throws NullPointerException when the model, profile or name is null.
	 */
	public String getFullUserName() {
		return customerModel.profile.name.first + " "
				+ customerModel.profile.name.last;
	}

	public boolean getAgreementAcceptedFlag() {
		return getPrefBoolean(R.string.key_agreement_acceted);
	}

	public void setAgreementAcceptedFlag(boolean flag) {

		setPrefBoolean(R.string.key_agreement_acceted, flag);
	}

	public boolean getFirstTime() {
		return getPrefBoolean(R.string.key_first_time);
	}

	public void setFirstTime(boolean flag) {
		setPrefBoolean(R.string.key_first_time, flag);
	}

	/**
	 * Returns -1 until a timestamp is saved, which is the default listed in prefDefaults.
	 */
	public long getAppToBackgroundTimeStramp() {
		return getPrefLong(R.string.key_app_to_background_timestamp);
	}

	public void setAppToBackgroundTimeStramp(long timeStamp) {
		setPrefLong(R.string.key_app_to_background_timestamp, timeStamp);
	}

	public void setCountDownExpiryTimeInMillis(long timeInMillis) {
		setPrefLong(R.string.key_lockout_expiry_millisecs, timeInMillis);
	}

	/**
	 * Return the lockout expiry time in millis
	 *
	 * @return
	 */
	public long getCountDownExpriyTimeInMillis() {
		return getPrefLong(R.string.key_lockout_expiry_millisecs);
	}

	public String getCountDownMessage() {
		return getPrefString(R.string.key_lockout_message);
	}

	public void setCountDownMessage(String mString) {
		setPrefString(R.string.key_lockout_message, mString);
	}

	/**
	 * Parses the stored enum name; the default in prefDefaults is UNREGISTERED. An unknown name
	 * throws IllegalArgumentException and a null one throws NullPointerException.
	 */
	public UserState getUserState() {
		return UserState
				.valueOf(getPrefString(R.string.key_user_state));
	}

	public void setUserState(UserState userState) {
		// Setting the current state again does nothing, so repeated logouts do not rebroadcast. A
		// change to any state other than LOGGEDIN or LOGGEDOUT is saved without a broadcast.
		if (getUserState() != userState) {
			setPrefString(R.string.key_user_state, userState.name());
			// broadcast only after the new state has been saved
			if (userState == UserState.LOGGEDIN) {
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(LOGIN_LOCAL_BROADCAST);
				LocalBroadcastManager.getInstance(AppInstanceStates.this)
						.sendBroadcast(broadcastIntent);
			}
			if (userState == UserState.LOGGEDOUT) {
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(LOGOUT_LOCAL_BROADCAST);
				LocalBroadcastManager.getInstance(AppInstanceStates.this)
						.sendBroadcast(broadcastIntent);
			}
		}

	}

	public boolean getIsStaySignedIn() {
		return getPrefBoolean(R.string.key_stay_signed_in);
	}

	public void setStaySignedIn(boolean staySignedIn) {
		setPrefBoolean(R.string.key_stay_signed_in, staySignedIn);
	}

	public boolean getIsLockedOut() {
		return getPrefBoolean(R.string.key_is_locked_out);
	}

	public void setIsLockedOut(boolean yes) {
		setPrefBoolean(R.string.key_is_locked_out, yes);
	}

	public boolean getHasShownCoachMarks() {
		return getPrefBoolean(R.string.key_coachmark_viewed);
	}

	public void setHasShownCoachMarks(boolean set) {
		setPrefBoolean(R.string.key_coachmark_viewed, set);
	}

	public String getSessionCookies() {
		return getPrefString(R.string.key_cookies);
	}

	public void setSessionCookies(String cookies) {
		setPrefString(R.string.key_cookies, cookies);
	}

	/**
	 * Logging out is the same as clearUserData, which also sets the state to LOGGEDOUT and so
	 * sends the logout broadcast.
	 */
	public void logout() {
		clearUserData();
	}

	public String getDefaultFuelGrade() {
		return getPrefString(R.string.key_defaultFuelGrade);
	}

	public void setDefaultFuelGrade(String value) {
		setPrefString(R.string.key_defaultFuelGrade, value);
	}

	/**
	 * Requests page 1 of the loyalty transactions for the stored customer and gift card, in the
	 * given sort order, and keeps the result in loyaltyTransactions. No listener list is notified,
	 * so callers read the field later. Stored credentials must exist, because getPfObject is used
	 * without a null check.
	 */
	public void updateLoyaltyTransactions(
			String giftCardId, final WawaMobileGatewayService.SortType sortType) {

		final PingFederateAccessObject creds = getPfObject();
		final WawaLoyaltyTransactionRetrieveRequest mLoyaltyTransactions = new WawaLoyaltyTransactionRetrieveRequest(
				creds.customerID, 1);
		mLoyaltyTransactions.setGiftcardId(giftCardId);
		mLoyaltyTransactions.setSortType(sortType);

		if (!wawaSpiceManager.isStarted()) {
			wawaSpiceManager.start(AppInstanceStates.this);
		}

		wawaSpiceManager.execute(mLoyaltyTransactions, null,
				-1L, new AppDefaultRequestListener(
						AppInstanceStates.this) {
					@Override
					public void onRequestSuccess(Object arg0) {

						WawaMobileGatewayService.LoyaltyTransactionContainer mLoyaltyTransactionContainer = (WawaMobileGatewayService.LoyaltyTransactionContainer) arg0;

						loyaltyTransactions = mLoyaltyTransactionContainer;
						if (AppInstanceStates.this.wawaSpiceManager.isStarted()
								&& AppInstanceStates.this.wawaSpiceManager
								.getPendingRequestCount() == 0) {
							AppInstanceStates.this.wawaSpiceManager
									.getRequestToLaunchCount();
						}
					}

					@Override
					public void onRequestFailure(SpiceException arg0) {
						super.onRequestFailure(arg0);
						if (AppInstanceStates.this.wawaSpiceManager.isStarted()
								&& AppInstanceStates.this.wawaSpiceManager
								.getPendingRequestCount() == 0) {
							AppInstanceStates.this.wawaSpiceManager
									.getRequestToLaunchCount();
						}

					}
				});
	}

	/**
	 * Page 1 replaces userMessages; later pages append their messages and copy the page numbers,
	 * so page 1 must have loaded first. Read and unread counts are then recounted over every held
	 * message: 3 read and 2 unread on page 1, plus 1 unread on page 2, give 3 and 3. Listeners run
	 * on success and on failure.
	 */
	public void getUserMessages(final int currentPage) {
		final PingFederateAccessObject creds = getPfObject();
		final WawaCustomerMessagesRetrieveRequest mMessage = new WawaCustomerMessagesRetrieveRequest(
				creds.tokenType, creds.accessToken, creds.customerID,
				currentPage);
		if (!wawaSpiceManager.isStarted()) {
			wawaSpiceManager.start(AppInstanceStates.this);
		}

		wawaSpiceManager.execute(mMessage, null,
				-1L, new AppDefaultRequestListener(
						AppInstanceStates.this) {
					@Override
					public void onRequestSuccess(Object arg0) {

						MessageModel.Container mMessageContainer = (MessageModel.Container) arg0;

						if (mMessageContainer.currentPage == 1) {

							AppInstanceStates.this.userMessages = mMessageContainer;

						} else {

							if (mMessageContainer.messages != null
									&& !mMessageContainer.messages.isEmpty()) {
								AppInstanceStates.this.userMessages.messages
										.addAll(mMessageContainer.messages);
							}
							userMessages.totalpages = mMessageContainer.totalpages;
							userMessages.currentPage = mMessageContainer.currentPage;

						}

						AppInstanceStates.this.userMessages.readCount = 0;
						AppInstanceStates.this.userMessages.unreadCount = 0;

						for (MessageModel mMessageModel : userMessages.messages) {

							if (mMessageModel.messageStatus == WawaMobileGatewayService.MessageStatus.READ) {
								AppInstanceStates.this.userMessages.readCount++;
							}
							if (mMessageModel.messageStatus == WawaMobileGatewayService.MessageStatus.UNREAD) {
								AppInstanceStates.this.userMessages.unreadCount++;
							}

						}

						for (UpdateMessagesCallback uic : messageUpdateListeners) {

							uic.updateMessagesCallback();
						}

						if (AppInstanceStates.this.wawaSpiceManager.isStarted()
								&& AppInstanceStates.this.wawaSpiceManager
								.getPendingRequestCount() == 0) {
							AppInstanceStates.this.wawaSpiceManager
									.getRequestToLaunchCount();

						}

					}

					@Override
					public void onRequestFailure(SpiceException arg0) {
						super.onRequestFailure(arg0);

						for (UpdateMessagesCallback uic : messageUpdateListeners) {

							uic.updateMessagesCallback();
						}

						if (AppInstanceStates.this.wawaSpiceManager.isStarted()
								&& AppInstanceStates.this.wawaSpiceManager
								.getPendingRequestCount() == 0) {
							AppInstanceStates.this.wawaSpiceManager
									.getRequestToLaunchCount();

						}

					}
				});
	}

	/**
	 * Returns false without sending anything when there are no credentials, the refresh token
	 * contains "loggedout", the app is offline, or a refresh is already running; true means a
	 * request was sent. The callback gets the new credentials with 200 on success, and null with
	 * -1 on failure.
	 */
	public boolean updateAccessToken(final UpdateCallback callback) {

		final PingFederateAccessObject creds = getPfObject();

		if (creds == null || creds.refreshToken.contains("loggedout")) {
			return false;
		}else if(!isOnline){
			return false;
		}

		if (refreshTokenInFlight.getAndSet(true)) {
			return false;
		}
		final WawaRefreshTokenRequest mRefreshRequest = new WawaRefreshTokenRequest(
				creds.refreshToken);
		// A zero-retry policy turns off RoboSpice's own retries; repeat attempts come only from
		// later calls, which refreshRetriesLeft counts.
		mRefreshRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));
		if (!wawaSpiceManager.isStarted()) {
			wawaSpiceManager.start(AppInstanceStates.this);
		}

		wawaSpiceManager.execute(mRefreshRequest, null,
				-1L,
				new AppDefaultRequestListener(AppInstanceStates.this) {

					@Override
					public void onRequestSuccess(Object arg0) {

						PingFederateAccessObject newCreds = (PingFederateAccessObject) arg0;
						// The flag is released before the callback runs, so the callback may start
						// another refresh.
						refreshTokenInFlight.set(false);
						// keep the customer id of the previous credentials
						newCreds.customerID = creds.customerID;
						AppInstanceStates.this.setPfObject(newCreds, true);
						AnalyticsUtil.init(newCreds.getCSPModel());

						timerHandler.removeCallbacks(accessTokenRunnable);
						long current;
						current = Calendar.getInstance().getTimeInMillis();

						// The next refresh is posted 10 seconds before expiry, so an expiry
						// 3600000 ahead gives a delay of 3590000. An expiry less than 10 seconds
						// away gives a negative delay, which Handler runs as soon as possible.
						timerHandler.postDelayed(accessTokenRunnable,
								newCreds.getExpiresAt() - 10000 - current);
						refreshRetriesLeft = maxRefreshRetries;
						if (AppInstanceStates.this.wawaSpiceManager
								.isStarted()
								&& AppInstanceStates.this.wawaSpiceManager
								.getPendingRequestCount() == 0) {
							AppInstanceStates.this.wawaSpiceManager
									.getRequestToLaunchCount();

						}
						if (null != callback) {

							callback.callback(newCreds, 200);

						}

					}

					@Override
					public void onRequestFailure(SpiceException arg0) {

						// When retries run out while online, a logout analytics event is logged
						// and the user data is cleared. While offline, neither the default failure
						// handling nor the logout runs; only the counter moves.
						refreshRetriesLeft--;
						refreshTokenInFlight.set(false);
						if (AppInstanceStates.this.wawaSpiceManager.isStarted()
								&& AppInstanceStates.this.wawaSpiceManager
								.getPendingRequestCount() == 0) {
							AppInstanceStates.this.wawaSpiceManager
									.getRequestToLaunchCount();

						}

						if (refreshRetriesLeft>0 && isOnline)
						{
							super.onRequestFailure(arg0);
						}
						else if(isOnline){
							sendGAEvent(null, getString(R.string.event_logout_category), getString(R.string.event_logout_action),
									getString(R.string.logout_refresh_token, String.valueOf(isOnline)));
							clearUserData();
						}

						Log.wtf(TAG,
								"***********************update refresh Token failed*************************");
						if (null != callback) {
							callback.callback(null, -1);
						}

					}
				});

		return true;

	}

	/**
	 * Copies the fetched account into the existing customerModel field by field instead of
	 * replacing it, so its profile, name and preference container must already exist. Listeners
	 * run on success and on failure, and a failure also shows an alert on the given context.
	 */
	public void updateUserData_new(final Context context) {

		final PingFederateAccessObject creds = getPfObject();
		final WawaCustomerRetrieveRequest_new mCustomerRetrieveRequest = new WawaCustomerRetrieveRequest_new(
				creds.tokenType, creds.accessToken, creds.customerID);
		mCustomerRetrieveRequest.setPriority(0);

		if (!wawaSpiceManager.isStarted()) {
			wawaSpiceManager.start(AppInstanceStates.this);
		}
		wawaSpiceManager.execute(mCustomerRetrieveRequest, null,
				-1L,
				new AppDefaultRequestListener(AppInstanceStates.this) {

					@Override
					public void onRequestSuccess(Object arg0) {

						WawaMobileGatewayService.GetCustomerAccountResp_new mCustomerAccountResp = (WawaMobileGatewayService.GetCustomerAccountResp_new) arg0;

						customerModel.profile.name.first = mCustomerAccountResp.firstName;
						customerModel.profile.name.last = mCustomerAccountResp.lastName;

						customerModel.reloadProfileStatus = mCustomerAccountResp.fdcReloadProfileStatus;

						if (null != mCustomerAccountResp.gender) {
							// Locale.US keeps the lower-casing independent of the device language,
							// since some locales map letters such as "I" differently.
							customerModel.profile.gender = mCustomerAccountResp.gender.toLowerCase(Locale.US);
						}
						customerModel.customerStatus = mCustomerAccountResp.customerStatus;
						customerModel.profile.wawaAssociate = mCustomerAccountResp.wawaAssociate;
						customerModel.profile.customerEmailPlaceholder = mCustomerAccountResp.customerEmailPlaceholder;
						customerModel.fdcprofile = mCustomerAccountResp.fdcprofile;
						// fdcprofile is replaced by the response's copy, and a missing one becomes
						// a new FdcProfileModel so that the email assignment below has an object
						// to write into.
						if (null == customerModel.fdcprofile) {
							customerModel.fdcprofile = new FdcProfileModel();
						}

						customerModel.fdcprofile.contact.email = mCustomerAccountResp.emailAddress;
						customerModel.userName = mCustomerAccountResp.userName;
						customerModel.email = mCustomerAccountResp.emailAddress;
						userEmail = mCustomerAccountResp.userName;
						customerModel.profile.birthYear = mCustomerAccountResp.birthYear;
						customerModel.profile.birthMonth = mCustomerAccountResp.birthMonth;
						customerModel.profile.birthDay = mCustomerAccountResp.birthDay;

						// Security questions are rebuilt from the response, copying only question
						// and answer; the PIN comes from the local secure store, not from the
						// response.
						customerModel.profile.securityQuestions = new ArrayList<SecurityQuestionModel>(
								3);
						customerModel.profile.pin = getUserPin();
						for (SecurityQuestionModel q : mCustomerAccountResp.securityQuestions) {
							SecurityQuestionModel tempModel = new SecurityQuestionModel();
							tempModel.question = q.question;
							tempModel.answer = q.answer;
							customerModel.profile.securityQuestions.add(tempModel);
						}
						customerModel.profile.passwordReminder = mCustomerAccountResp.passwordReminder;
						customerModel.profile.prefContainer
								.setPreferences(mCustomerAccountResp.preferences);

						for (UpdateUserCallback l : userUpdateListeners) {

							l.updatedUserCallback();
						}

					}

					@Override
					public void onRequestFailure(SpiceException arg0) {
						super.onRequestFailure(arg0);

						for (UpdateUserCallback l : userUpdateListeners) {

							l.updatedUserCallback();
						}

						AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(
								context);
						mDialogBuilder.setTitle("Account Retrieval Failed");
						mDialogBuilder
								.setMessage("There was a problem retrieving your account information. Parts of the app may behave strangely");
						mDialogBuilder.setPositiveButton(
								android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int id) {
										dialog.dismiss();
									}
								}
						);
						// Any exception from showing the dialog or restyling its fonts is ignored,
						// so a context that can no longer show dialogs does not break the failure
						// path.
						try {
							AlertDialog shownDialog = mDialogBuilder.show();
							WawaUiUtil.overrideFonts(context, shownDialog
									.getWindow().getDecorView());
						} catch(Exception e) {
						}

					}
				});

	}

	/**
	 * A listener added twice is called twice per update; removeFavUpdatesListener drops one
	 * occurrence per call, matched by equals.
	 */
	public void addFavUpdatesListener(UpdateFavCallback l) {
		favUpdateListeners.add(l);

	}

	public void removeFavUpdatesListener(UpdateFavCallback l) {
		favUpdateListeners.remove(l);
	}

	public void removeFavUpdatesListener1(UpdateFavCallback l) {
		Iterator<UpdateFavCallback> iterator = favUpdateListeners.iterator();
		UpdateFavCallback realUser;
		while (iterator.hasNext()) {
			realUser = iterator.next();
			if (realUser == l) {
				iterator.remove();
			}

		}
	}

	/**
	 * On success the favorites go through setUserFavorites, which reindexes them, computes CURRENT
	 * distances and reflags the other location sets. The one-shot callback and then every
	 * registered listener run on both outcomes, and a failure leaves the held favorites unchanged.
	 */
	public void updateFavData(
			final WawaStoreListFragment.FavoriteDataUpdatedCallback l) {
		final PingFederateAccessObject creds = getPfObject();
		final WawaFavoriteRetrieveRequest mRetrieveRequest = new WawaFavoriteRetrieveRequest(
				creds.customerID);
		if (!wawaSpiceManager.isStarted()) {
			wawaSpiceManager.start(AppInstanceStates.this);
		}
		wawaSpiceManager.execute(mRetrieveRequest, null,
				-1L,
				new AppDefaultRequestListener(AppInstanceStates.this) {

					@Override
					public void onRequestSuccess(Object arg0) {

						LocationModel.Container favorites = (LocationModel.Container) arg0;

						setUserFavorites(favorites);
						if (null != l) {
							l.onFavoriteDataUpdated();

						}
						synchronized(favUpdateListeners) {
							for (UpdateFavCallback ufc : favUpdateListeners) {

								ufc.updatedFavCallback();

							}
						}

					}

					@Override
					public void onRequestFailure(SpiceException arg0) {
						if (null != l) {
							l.onFavoriteDataUpdated();

						}
						synchronized (favUpdateListeners) {
							for (UpdateFavCallback ufc : favUpdateListeners) {

								ufc.updatedFavCallback();

							}
						}

					}
				});
	}

	/**
	 * Keeps the stored customer id when the new one is "0000"
	 *
	 * @param pfObj
	 * @param save
	 */
	public void setPfObject(PingFederateAccessObject pfObj, boolean save) {
		try {
			if (pfObj != null) {
				PingFederateAccessObject obj = getPfObject();
				// Only a non-null new object is checked, and only when stored credentials exist; a
				// null pfObj goes to the store as is.
				if (pfObj.customerID.equalsIgnoreCase("0000") && obj != null) {
					pfObj.customerID = obj.customerID;
				}
			}
			// onCreate passes false when it puts back what it just loaded; other callers pass true
			// so that the change is saved.
			pfObjectStore.set(pfObj, save);
		} catch(InstantiationException e) {

		} catch(IllegalAccessException e) {

		}
	}

	/**
	 * Callers throughout the class dereference this result directly, so they rely on credentials
	 * having been loaded and on clearUserData storing an empty object rather than null.
	 */
	public final PingFederateAccessObject getPfObject() {
		return pfObjectStore.get();
	}

	/**
	 * Loads the object from storage instead of using the cached value
	 */
	public PingFederateAccessObject loadPfObject() {
		return pfObjectStore.get(true);
	}

	public void setUserList(UserList userList, boolean save) {
		try {
			userListStore.set(userList, save);
		} catch(InstantiationException e) {

		} catch(IllegalAccessException e) {

		}
	}

	/**
	 * Never returns null. With nothing stored it returns a new empty list, which is not saved
	 * until setUserList is called.
	 */
	public final UserList getUserList() {
		UserList u = userListStore.get();
		if (null == u) {
			u = new UserList();
		}
		return u;
	}

	/**
	 * Records the SHA-1 of the name and saves the list only on a user's first visit, returning
	 * true then and false on later calls.
	 */
	public boolean rememberUser(String username) {
		boolean first = isUserFirstTime(username);
		if (first) {
			UserList u = getUserList();
			u.users.put(sha1Of(username), true);
			setUserList(u, true);
			return true;
		}
		return false;
	}

	/**
	 * A name that was never recorded, or was recorded as false, counts as a first time.
	 */
	public boolean isUserFirstTime(String username) {
		HashMap<String, Boolean> nUsers = getUserList().users;
		String userKey = sha1Of(username);
		Boolean status = nUsers.get(userKey);
		return status == null || !status;
	}

	/**
	 * Returns the SHA-1 text from CommonSecurityUtils, or the name itself if hashing throws.
	 */
	private static String sha1Of(String username) {
		String userKey = username;
		try {
			userKey = CommonSecurityUtils.SHA1(username);
		} catch(NoSuchAlgorithmException mRethrow) {

		} catch(UnsupportedEncodingException mRethrow) {

		}
		return userKey;
	}

	public UserList loadUserList() {
		return userListStore.get(true);
	}

	/**
	 * Fetches the home data for the stored customer. Before saving, it puts back lastValidStore
	 * and clears the cart when the server reports a positive order id that differs from the held
	 * one: held 41 and new 42 clear it, and a new id of 0 skips the check. Failures go to the
	 * listener without touching stored data.
	 */
	public void fetchUpdatedHomeData(final Context context,
									 final RequestListener<CompositeResponseObject> listener) {

		final PingFederateAccessObject creds = getPfObject();

		final WawaGetHomeDataRequest mRetrieveRequest = new WawaGetHomeDataRequest(
				creds.customerID, context);
		wawaSpiceManager.execute(mRetrieveRequest, null,
				-1L,
				new AppDefaultRequestListener(AppInstanceStates.this) {

					@Override
					public void onRequestSuccess(Object arg0) {

						CompositeResponseObject mHomeDataResponse = (CompositeResponseObject) arg0;

						if (null != mHomeDataResponse
								&& null != mHomeDataResponse.orderingDetails) {
							//reattach the store info if available
							if (AppInstanceStates.this.lastValidStore != null) {
								mHomeDataResponse.orderingDetails.store = AppInstanceStates.this.lastValidStore;
							}

							long newOrderId = mHomeDataResponse.orderingDetails.orderId;
							if (newOrderId > 0) {
								// The held order id comes from currentOrderData first, then from
								// the stored home object, and otherwise stays 0.
								long oldOrderId = 0;
								if (null != currentOrderData
										&& null != currentOrderData.getOrderId()) {
									oldOrderId = currentOrderData.getOrderId();
								} else if (null != getHomeObject()
										&& null != getHomeObject().orderingDetails) {
									oldOrderId = getHomeObject().orderingDetails.orderId;
								}

								if (newOrderId != oldOrderId) {
									AppInstanceStates.class.getCanonicalName();
									OrderingManager.getInstance().clearCartData();
								}
							}
						}

						setHomeDataAndUpdateFlags(mHomeDataResponse, true);
						if (null != listener) {
							listener.onRequestSuccess(mHomeDataResponse);
						}

					}

					@Override
					public void onRequestFailure(SpiceException spiceException) {
						if (null != listener) {
							listener.onRequestFailure(spiceException);
						}
					}
				});

	}

	/**
	 * Stores the home data and updates the ordering flag from it
	 *
	 * @param result
	 * @param commitThis
	 */
	public void setHomeDataAndUpdateFlags(CompositeResponseObject result,
										  boolean commitThis) {

		// A null result saves null, denies ordering and fetches no order. Otherwise ordering
		// follows result.allowedToOrder, and the current order is fetched if none is held.
		setHomeData(result, commitThis);

		Boolean allowedToOrder = false;
		if (null != result) {
			allowedToOrder = result.allowedToOrder;
			fetchCurrentOrderDataIfNeeded();
		} else {
			allowedToOrder = false;
		}

		setOrderingGranted(allowedToOrder);

	}

	/**
	 * Timeouts are pushed after saving because the timeout getters read the stored home object.
	 */
	protected void setHomeData(CompositeResponseObject result, boolean saveThis) {

		setHomeObject(result, saveThis);
		updateTimeouts();

	}

	/**
	 * Also mirrors the first and last name into customerModel, creating the model if needed; a
	 * null result clears both names. Store exceptions are ignored.
	 */
	protected void setHomeObject(CompositeResponseObject result, boolean saveThis) {
		try {
			homeObjectStore.set(result, saveThis);

			if (customerModel == null) {
				customerModel = new CustomerModel();
			}
			customerModel.profile.name.first = result != null ? result.firstName
					: null;
			customerModel.profile.name.last = result != null ? result.lastName
					: null;
		} catch(InstantiationException e) {

		} catch(IllegalAccessException e) {

		}
	}

	public final CompositeResponseObject getHomeObject() {
		return homeObjectStore.get();
	}

	public CompositeResponseObject loadHomeObject() {
		return homeObjectStore.get(true);
	}

	public GiftcardModel.Container getUserGiftcards() {

		return giftcardsStore.get();
	}
	/**
	 * Removes the first card whose id matches ignoring case, then saves the list even when nothing
	 * matched. The loop breaks right after the removal, so the iterator is never advanced over the
	 * changed ArrayList, which would throw ConcurrentModificationException.
	 */
	public void delUserGiftcardById(String identifier) {
		synchronized (giftcardLock) {
			Iterator<GiftcardModel> iterator =  giftcardsStore.get().giftCards.iterator();
			GiftcardModel temp;

			while (iterator.hasNext()){
				temp = iterator.next();
				if (temp.giftCardID.equalsIgnoreCase(identifier)){
					giftcardsStore.get().giftCards.remove(temp);
					break;
				}

			}
			storeUserGiftcards();
		}

	}

	/**
	 * Returns the locally stored giftcard model with the given identifier
	 *
	 * @param identifier
	 * @return
	 */
	public GiftcardModel getUserGiftcardById(String identifier) {
		// The match ignores case; returns null when no card matches.
		GiftcardModel result = null;
		synchronized (giftcardLock) {
			for (GiftcardModel iter : giftcardsStore.get().giftCards) {
				if (iter.giftCardID.equalsIgnoreCase(identifier)) {
					return iter;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the position of the first matching card, or -1 for a null id, no cards or no match.
	 */
	public int getGiftcardIndexById(@Nullable String identifier) {
		int result = -1;
		synchronized (giftcardLock) {
			if (identifier == null) {
				return result;
			}

			GiftcardModel.Container container = giftcardsStore.get();
			if ((container != null) && (container.giftCards != null) && !container.giftCards.isEmpty()) {
				for (int i = 0; i < container.giftCards.size(); i++) {
					if (identifier.equalsIgnoreCase(container.giftCards.get(i).giftCardID)) {
						return i;
					}
				}
			}
			return result;
		}
	}

	/**
	 * Sorts the list in place by GiftcardModel's natural order before storing it, so the positions
	 * from getGiftcardIndexById follow that order; the caller's own list is the one reordered.
	 */
	public void setUserGiftcards(GiftcardModel.Container arg0, boolean save) {
		synchronized (giftcardLock) {
			if (null != arg0 && null != arg0.giftCards) {
				Collections.sort(arg0.giftCards);
			}

			try {
				giftcardsStore.set(arg0, save);
			} catch(InstantiationException e) {

			} catch(IllegalAccessException e) {

			}

		}
	}

	/**
	 * Adds the giftcard without sorting
	 *
	 * @param model
	 * @return
	 */
	public int addUserGiftcard(GiftcardModel model) {
		// Appends to the stored list, or to a new container when none is held, saves it and
		// returns the card's position found by equals, for example 3 for a fourth card.
		synchronized (giftcardLock) {
			GiftcardModel.Container container = giftcardsStore.get();
			if (null == container) {
				container = new GiftcardModel.Container();
			}

			container.giftCards.add(model);
			saveGiftcards(container);
			return giftcardsStore.get().giftCards.indexOf(model);
		}
	}

	public GiftcardModel.Container loadUserGiftcards() {
		return giftcardsStore.get(true);
	}

	/**
	 * Always persists; store exceptions are ignored.
	 */
	private void saveGiftcards(GiftcardModel.Container container) {
		try {
			giftcardsStore.set(container, true);
		} catch(InstantiationException e) {

		} catch(IllegalAccessException e) {

		}
	}

	/**
	 * Persists the currently held giftcards
	 */
	public void storeUserGiftcards() {
		saveGiftcards(giftcardsStore.get());
	}

	/**
	 * Success replaces and saves the sorted cards and tells listeners true. Failure reloads the
	 * stored copy so that memory matches storage, and tells listeners false.
	 */
	public void updateGiftcards() {

		final PingFederateAccessObject creds = getPfObject();
		final WawaGiftcardsRetrieveRequest mGiftcardsRequest = new WawaGiftcardsRetrieveRequest(
				creds.customerID);
		if (!wawaSpiceManager.isStarted()) {
			wawaSpiceManager.start(AppInstanceStates.this);
		}
		wawaSpiceManager.execute(mGiftcardsRequest, null,
				-1L,
				new AppDefaultRequestListener(AppInstanceStates.this) {
					@Override
					public void onRequestSuccess(Object arg0) {

						GiftcardModel.Container cards = (GiftcardModel.Container) arg0;

						setUserGiftcards(cards, true);
						for (UpdateGiftcardsCallback l : giftcardUpdateListeners) {
							l.updateGiftcardsCallback(true);
						}

					}

					@Override
					public void onRequestFailure(SpiceException spiceException) {
						super.onRequestFailure(spiceException);
						loadUserGiftcards();
						for (UpdateGiftcardsCallback l : giftcardUpdateListeners) {
							l.updateGiftcardsCallback(false);
						}
					}
				});

	}

	/**
	 * Requests cards only for a customer with a payment profile whose reload status is "active",
	 * in any letter case. Results are kept only in memory, through setUserCreditCards.
	 */
	public void fetchUserCreditCards() {
		if (getUserModel().fdcprofile != null
				&& getUserModel().reloadProfileStatus != null
				&& getUserModel().reloadProfileStatus
				.equalsIgnoreCase("active")) {
			final PingFederateAccessObject creds = getPfObject();
			if (!wawaPaymentSpiceManager.isStarted()) {
				wawaPaymentSpiceManager.start(AppInstanceStates.this);
			}
			// no request when the cards are already held
			if (!hasCreditCards()) {
				final WawaCreditCardsRetrieveRequest mCreditCardsRequest = new WawaCreditCardsRetrieveRequest(
						creds.customerID);
				wawaPaymentSpiceManager.execute(mCreditCardsRequest, null,
						-1L,
						new AppDefaultRequestListener(null) {
							@Override
							public void onRequestSuccess(Object arg0) {
								CreditCardModel.Container cards = (CreditCardModel.Container) arg0;
								setUserCreditCards(cards);
							}

							@Override
							public void onRequestFailure(SpiceException spiceException) {
								super.onRequestFailure(spiceException);
								if (wawaPaymentSpiceManager.isStarted()
										&& wawaPaymentSpiceManager
										.getPendingRequestCount() == 0) {
									wawaPaymentSpiceManager
											.getRequestToLaunchCount();
								}
							}
						});
			}
		}
	}

	/**
	 * Creates the container and the list on first use, so the returned list is never null; it is
	 * the live list, not a copy.
	 */
	public ArrayList<CreditCardModel> getUserCreditCards() {
		synchronized (creditCardLock) {
			if (null == creditCardContainer) {
				creditCardContainer = new CreditCardModel.Container();
			}
			if (null == creditCardContainer.creditCards) {
				creditCardContainer.creditCards = new ArrayList<CreditCardModel>();
			}
			creditCardContainer.addCreditCard = true;

			return creditCardContainer.creditCards;
		}
	}

	/**
	 * A null container or null list is ignored, so this cannot clear the cards; the given list is
	 * adopted by reference.
	 */
	public void setUserCreditCards(CreditCardModel.Container posCreditContainer) {
		synchronized (creditCardLock) {
			if (null != posCreditContainer
					&& null != posCreditContainer.creditCards) {
				if (null == creditCardContainer) {
					creditCardContainer = new CreditCardModel.Container();
				}
				creditCardContainer.creditCards = posCreditContainer.creditCards;
				creditCardContainer.addCreditCard = posCreditContainer.addCreditCard;
			}
		}
	}

	/**
	 * Removes by equals, and does nothing when no cards are held.
	 */
	public void delUserCreditCard(CreditCardModel creditCard) {
		synchronized (creditCardLock) {
			if (hasCreditCards()) {
				creditCardContainer.creditCards.remove(creditCard);
			}
		}
	}

	public void addUserCreditCard(CreditCardModel creditCard) {
		synchronized (creditCardLock) {
			getUserCreditCards().add(creditCard);
		}
	}

	public boolean hasCreditCards() {
		return (creditCardContainer != null && creditCardContainer.creditCards != null && !creditCardContainer.creditCards
				.isEmpty());
	}

	/**
	 * True when no cards are held; otherwise the container's addCreditCard flag decides, so two
	 * cards with the flag false give false.
	 */
	public boolean canAddNewCreditCard() {

		return (creditCardContainer == null
				|| creditCardContainer.creditCards == null || creditCardContainer.creditCards
				.size() == 0) ? true : creditCardContainer.addCreditCard;
	}

	/*
	 * Links each credit card to the giftcard whose reload rule refers to it,
	 * setting both ends of the link.
	 */
	public void associateCreditCardToGiftcardReloadRule() {

		// Nothing is linked unless there are both gift cards and credit cards.
		GiftcardModel.Container gcData = getUserGiftcards();
		if (gcData == null || gcData.giftCards == null || !hasCreditCards()) {
			return;
		}

		ArrayList<CreditCardModel> creditCards = getUserCreditCards();

		// Compares every credit card with every gift card's reload rule id, ignoring case. If two
		// gift cards name the same credit card, the later one in the list ends up in
		// credit.giftcardId.
		for (CreditCardModel credit : creditCards) {
			for (GiftcardModel card : gcData.giftCards) {
				if (card.reloadRule != null
						&& card.reloadRule.creditCardID != null
						&& card.reloadRule.creditCardID
						.equalsIgnoreCase(credit.id)) {
					credit.giftcardId = card.giftCardID;
					card.creditCardID = credit.id;
				}
			}
		}

	}

	/**
	 * Reindexes the favorites in list order, computes their CURRENT distances and reflags the
	 * near-user and searched sets. Null clears the favorites, which unflags every location in
	 * those sets.
	 */
	public void setUserFavorites(LocationModel.Container favoriteLocations) {

		this.userFavorites = favoriteLocations;
		if (null != userFavorites) {
			int counter = 0;
			for (LocationModel mModel : userFavorites.locations) {
				mModel.index = counter;
				counter++;
			}
			calculateDistances(this.userFavorites, LocationType.CURRENT);
		}
		if (nearUserLocations != null && nearUserLocations.locations != null) {
			markFavoriteLocations(nearUserLocations.locations);
		}

		if (searchedLocations != null && searchedLocations.locations != null) {
			markFavoriteLocations(searchedLocations.locations);
		}
	}

	/**
	 * Flags the given locations that are among the user's favorites
	 *
	 * @param locations
	 */
	private void markFavoriteLocations(ArrayList<LocationModel> locations) {
		if (locations == null || locations.isEmpty()) {
			return;
		}

		// Favorites are matched by exact store number, and with no favorites every location ends
		// up flagged false.
		HashSet<String> favoriteIds = new HashSet<String>();
		if (userFavorites != null && userFavorites.locations != null
				&& !userFavorites.locations.isEmpty()) {
			for (LocationModel fav : userFavorites.locations) {
				favoriteIds.add(fav.getStoreNumber());
			}
		}

		for (LocationModel store : locations) {
			store.isFavorite = favoriteIds.contains(store.getStoreNumber());
		}
	}

	/**
	 * Checks the server side auth status of the logged in user
	 */
	public void updateUserState() {

		// Runs only while the stored state is LOGGEDIN.
		if (getUserState() == UserState.LOGGEDIN) {
			{
				final PingFederateAccessObject creds = getPfObject();
				final WawaCustomerAuthStatusGetRequest mAuthStatus = new WawaCustomerAuthStatusGetRequest(
						creds.customerID);
				if (!wawaSpiceManager.isStarted()) {
					wawaSpiceManager.start(AppInstanceStates.this);
				}
				wawaSpiceManager.execute(mAuthStatus, null,
						60000L,
						new AppDefaultRequestListener(AppInstanceStates.this) {
							@Override
							public void onRequestSuccess(Object arg0) {

								WawaMobileGatewayService.AuthStatusResp customerAuthStatus = (WawaMobileGatewayService.AuthStatusResp) arg0;
								// Any server state other than LoggedIn logs the user out locally,
								// which sends the logout broadcast.
								if (customerAuthStatus.authStatus != WawaMobileGatewayService.AuthStatus.LoggedIn) {
									sendGAEvent(null, getString(R.string.event_logout_category), getString(R.string.event_logout_action),
											getResources().getString(R.string.logged_into_another_device, String.valueOf(isOnline)));
									setUserState(UserState.LOGGEDOUT);
								}

								if (wawaSpiceManager.isStarted()
										&& wawaSpiceManager
										.getPendingRequestCount() == 0) {
									wawaSpiceManager
											.getRequestToLaunchCount();
								}

								// A successful answer also shows that the server is reachable. If
								// the app thought it was offline, pending offline offer changes
								// are sent with notification, and then the online state is set.
								if (!isOnline) {
									sendOfflineUpdates(true);
								}
								updateOnlineState(true);

								AnalyticsUtil.checkTokenStatus();

							}

							@Override
							public void onRequestFailure(SpiceException arg0) {
								super.onRequestFailure(arg0);
								if (wawaSpiceManager.isStarted()
										&& wawaSpiceManager
										.getPendingRequestCount() == 0) {
									wawaSpiceManager
											.getRequestToLaunchCount();
								}

								// On failure, a ping decides whether the app is offline.
								pingServer();
							}
						});

			}

		}

	}

	/**
	 * True only while logged in and when either the profile's store display preference is YES or
	 * the "show_store_numbers" default preference is set.
	 */
	public boolean shouldShowStoreNumbers() {
		if (getUserState() == UserState.LOGGEDIN) {

			SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			PreferenceModel.DESC_TYPE preferenceValue = getUserModel().profile.prefContainer.prefMap.get(PreferenceModel.PREF_TYPE.DISPLAYSTORE).getDescription1();
			if (preferenceValue == PreferenceModel.DESC_TYPE.YES) {
				return true;
			}

			boolean overrideToShowNumbers = mPreferences.getBoolean("show_store_numbers", false);
			if (overrideToShowNumbers == true) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The migration runs while key_pin_encrypted is false, and setUserPin sets that flag, so a
	 * successful migration happens only once.
	 */
	public String getUserPin() {

		if (mPinStore == null) {
			mPinStore = new SecurePermanentStore<String>(secureStoreMethods,
					R.string.key_userpin, String.class, true);
		}

		// migrate a pin stored before pins were encrypted
		if (null != sharedPrefs
				&& !sharedPrefs.getBoolean(
				this.getString(R.string.key_pin_encrypted), false)) {
			String nPin = getPrefString(R.string.key_userpin);
			if (null != nPin) {
				setUserPin(nPin);
			}
		}
		return mPinStore.get();
	}

	/**
	 * key_pin_encrypted is set only after the store write returns without an exception.
	 * clearUserData passes null here.
	 */
	public void setUserPin(String userPin) {
		if (mPinStore == null) {
			mPinStore = new SecurePermanentStore<String>(secureStoreMethods,
					R.string.key_userpin, String.class, true);
		}
		try {
			mPinStore.set(userPin, true);
			setPrefBoolean(R.string.key_pin_encrypted, true);
		} catch(InstantiationException e) {

		} catch(IllegalAccessException e) {

		}
	}

	public String getAnonymousUserTweetString() {
		return getPrefString(R.string.key_anonymous_user_tweet_string);
	}

	public void setAnonymousUserTweetString(String val) {
		setPrefString(R.string.key_anonymous_user_tweet_string, val);
	}

	/**
	 * @param password
	 *            - hashed and used as the verification string and the DB name
	 */

	public void saveOfflineVerificationString(String password) {

		// The same hash serves as both the verification string and the database name; if hashing
		// throws, neither is stored.
		try {
			String originalPassword = password;
			String hashedAndWrapped = PasswordHash.createHash(originalPassword);
			storeVerificationString(hashedAndWrapped);
			setDatabaseName(hashedAndWrapped);
		} catch(NoSuchAlgorithmException e) {

		} catch(InvalidKeySpecException e) {

		}

	}

	/**
	 * Call this method when logging out the user
	 */
	public void clearUserData() {

		// The offer database connection is closed before its file is deleted.
		RewardOfferDBA.getInstance(this).closeConnection();
		deleteDatabase("reward_offers");

		storeVerificationString(null);
		setDatabaseName(null);
		setUserPin(null);
		setSessionCookies("");
		// Credentials become an empty object rather than null, so later getPfObject callers still
		// get an object.
		setPfObject(new PingFederateAccessObject(), true);
		setUserGiftcards(null, true);
		AnalyticsUtil.clear();
		if (null != userMessages) {
			userMessages.messages.clear();
		}
		if (null != userFavorites) {
			userFavorites.locations.clear();
		}
		// The held gift card container, if the store still returns one, is emptied in place.
		if (giftcardsStore.get() != null) {
			giftcardsStore.get().giftCards.clear();
			giftcardsStore.get().offerCount = 0;
			giftcardsStore.get().offers.clear();
		}
		// LOGGEDOUT is broadcast only if the user was not already logged out.
		setUserState(UserState.LOGGEDOUT);
		setUserModel(new CustomerModel());

		haveUserFavs = false;
		haveUserGCs = false;
		haveUserMsgs = false;
		// Null home data also turns ordering off, which broadcasts CURRENT_ORDER_DATA_UPDATED if
		// ordering was on.
		setHomeDataAndUpdateFlags(null, true);

		if (null != creditCardContainer
				&& null != creditCardContainer.creditCards) {

			creditCardContainer.creditCards.clear();
		}
		// Pending order requests are cancelled and dropped so that a later login can start new
		// ones.
		if (currentOrderRequest != null) {
			currentOrderRequest.cancel();
			currentOrderRequest = null;
		}
		if (historicalOrderRequest != null) {
			historicalOrderRequest.cancel();
			historicalOrderRequest = null;
		}
		this.currentOrderItems = new ArrayList<>();
		this.currentOrderData = null;
		this.historicalOrderData = null;
		this.menuData = null;
		this.lastValidStore = null;
	}

	/**
	 * Without force, a request is sent only when nothing is held; with force, whenever none is
	 * pending. Each wrapper returns the held data at once, and fresh data arrives through the
	 * matching broadcast.
	 */
	public OrderWrapper fetchCurrentOrderDataIfNeeded() {
		return fetchCurrentOrderData(false);
	}
	public OrderWrapper fetchCurrentOrderDataIfNeeded(boolean force) {
		return fetchCurrentOrderData(force);
	}
	public GetOrdersResponseModel fetchHistoricalOrderDataIfNeeded() {
		return fetchOrderHistoryData(false);
	}
	public GetOrdersResponseModel fetchHistoricalOrderDataIfNeeded(boolean force) {
		return fetchOrderHistoryData(force);
	}

	/**
	 * Only for logged-in users; the request uses the OrderingManager store number.
	 */
	protected GetOrdersResponseModel fetchOrderHistoryData(boolean force) {
		if (null != getUserModel()){
			if (UserState.LOGGEDIN.equals(getUserState())){

				TextUtils.isEmpty(OrderingManager.getStoreNumber());
				if (null == historicalOrderRequest && (force || null == historicalOrderData) ) {
					if (!mgOrderingSpiceManager.isStarted()) {
						mgOrderingSpiceManager.start(AppInstanceStates.this);
					}

					historicalOrderRequest = new WawaGetOrderHistoryRequest(OrderingManager.getStoreNumber());

					RequestListener<GetOrdersResponseModel> requestListener = new RequestListener<GetOrdersResponseModel>() {

						@Override
						public void onRequestSuccess(@Nullable GetOrdersResponseModel arg0) {
							AppInstanceStates appInstanceStates = AppInstanceStates.getAppInstanceStates();
							historicalOrderData = arg0;
							Intent broadcastIntent = new Intent(HISTORICAL_ORDER_DATA_UPDATED);
							historicalOrderRequest = null;
							// The menu id is taken from the history only when the held menu has
							// none; fetchCurrentOrderData always overwrites it instead.
							if (null == appInstanceStates.menuData){
								appInstanceStates.menuData = new MobileStoreMenu();
							}
							if (null == appInstanceStates.menuData.getMenuId()){
								if (null != arg0) {
									appInstanceStates.menuData.setMenuId(arg0.activeMenuId);
								}
								appInstanceStates.menuData.setStoreNumber(OrderingManager.getStoreNumber());
							}

							LocalBroadcastManager.getInstance(AppInstanceStates.this).sendBroadcast(broadcastIntent);
						}

						@Override
						public void onRequestFailure(SpiceException arg0) {
							// Failure only releases the in-flight slot, so the old history data
							// stays.
							historicalOrderRequest = null;

						}
					};

					mgOrderingSpiceManager.execute(historicalOrderRequest, null, -1L, requestListener);
				}
			}
		}
		return historicalOrderData;
	}

	/**
	 * Replaces the order with the same id in place and broadcasts that id; nothing happens when
	 * the history is not loaded or does not contain the order.
	 */
	protected void updateHistoricalOrderData(OrderWrapper orderData) {
		if (null != historicalOrderData && null != orderData) {
			int index = OrderUtil.findOrderIndexByNumber(historicalOrderData, orderData.getOrderId());
			if (-1 != index) {
				historicalOrderData.orders[index] = orderData;
				Intent broadcastIntent = new Intent(HISTORICAL_ORDER_DATA_UPDATED);
				broadcastIntent.putExtra(EXTRA_HISTORICAL_ORDER_DATA_UPDATED_ORDER_ID, orderData.getOrderId());
				LocalBroadcastManager.getInstance(AppInstanceStates.this).sendBroadcast(broadcastIntent);
			}
		}
	}

    /**
     * Needs a logged-in user and a store number. The order id comes from the held order, else from
     * the home object, and 0 means there is no order, so the cart is cleared and null is returned.
     * Example: home order id 0 with no held order clears the cart; 57 fetches order 57.
     */
    protected OrderWrapper fetchCurrentOrderData(boolean force){

        if (null != getUserModel()) {
            if (UserState.LOGGEDIN.equals(getUserState())) {

				// a store is needed to fetch the order
				if (TextUtils.isEmpty(OrderingManager.getStoreNumber())) {
					return null;
				}

				if (null == currentOrderRequest && (force || null == currentOrderData) ) {
					long orderNumber = 0;

					if (null != currentOrderData) {
						orderNumber = currentOrderData.getOrderId();
					} else if (null != getHomeObject().orderingDetails && getHomeObject().orderingDetails.orderId >= 0){
						orderNumber = getHomeObject().orderingDetails.orderId;
					}
					if (0==orderNumber){
						OrderingManager.getInstance().clearCartData();
						return null;
					}

					if (!mgOrderingSpiceManager.isStarted()) {
						mgOrderingSpiceManager.start(AppInstanceStates.this);
					}

					currentOrderRequest = new WawaGetOrderByIdRequest(OrderingManager.getStoreNumber(), String.valueOf(orderNumber));

                    RequestListener<OrderWrapper> requestListener = new RequestListener<OrderWrapper>() {

                        @Override
                        public void onRequestSuccess(OrderWrapper arg0) {
							AppInstanceStates appInstanceStates = AppInstanceStates.getAppInstanceStates();
							currentOrderData = arg0;
							Intent broadcastIntent = new Intent(CURRENT_ORDER_DATA_UPDATED);
							currentOrderRequest = null;
							if (null == appInstanceStates.menuData){
								appInstanceStates.menuData = new MobileStoreMenu();
							}

							appInstanceStates.menuData.setMenuId(arg0.getActiveMenuId());
							appInstanceStates.menuData.setStoreNumber(OrderingManager.getStoreNumber());
							if (AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails == null) {
								AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails = new CompositeResponseObject.OrderingDetails();
							}

							// An order still in the cart sets the home object's order id and
							// rebuilds currentOrderItems from its menu items; any other status
							// clears the cart.
							if (null != currentOrderData && OrderWrapper.OrderStatus.INCART.equals(OrderWrapper.OrderStatus.getStatusFromName(currentOrderData.getOrderStatus()))) {
								AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails.orderId = currentOrderData.getOrderId();

								// refresh the order items
								currentOrderItems = new ArrayList<>();
								if (OrderWrapper.OrderStatus.INCART.equals(OrderWrapper.OrderStatus.getStatusFromName(currentOrderData.getOrderStatus())) && null != currentOrderData.getMenuItems()) {
									currentOrderItems.addAll(currentOrderData.getMenuItems());
								}
							} else {
								OrderingManager.getInstance().clearCartData();
							}

							LocalBroadcastManager.getInstance(AppInstanceStates.this).sendBroadcast(broadcastIntent);
                        }

                        @Override
                        public void onRequestFailure(SpiceException arg0) {
							// A failed fetch clears the cart as well as releasing the request
							// slot.
							OrderingManager.getInstance().clearCartData();
                            currentOrderRequest = null;
                        }
                    };
                    mgOrderingSpiceManager.execute(currentOrderRequest, null, -1L, requestListener);
                }
            }
        }

        return currentOrderData;

    }

	/**
	 * Saves a ";"-joined string of device id, push id, HTTP user agent, brand, manufacturer and
	 * model, and commit writes it synchronously. TextUtils.join writes a null element as "null".
	 */
	public void persistDeviceSpecs(@NonNull String deviceId, String pushId) {
		String s = TextUtils.join(";", new String[] {
				deviceId,
				pushId,
				System.getProperty("http.agent"),
				Build.BRAND, Build.MANUFACTURER, Build.MODEL});
		sharedPrefs.edit().putString(getString(R.string.key_device_specs), s).commit();
	}
	/**
	 * Builds the same string and compares it with the saved one, so a new push id, user agent or
	 * device field makes this true, and so does having nothing saved.
	 */
	public boolean haveDeviceSpecsChanged(@NonNull String deviceId, String pushId) {
		String s = TextUtils.join(";", new String[] {
				deviceId,
				pushId,
				System.getProperty("http.agent"),
				Build.BRAND, Build.MANUFACTURER, Build.MODEL});
		String prev = sharedPrefs.getString(getString(R.string.key_device_specs), null);
		return !s.equals(prev);
	}

	/**
	 * Returns -1 when the package lookup fails, and onAppUpgrade then does nothing.
	 */
	public int getVersionNumber() {
		try {
			return getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
		} catch(PackageManager.NameNotFoundException e) {
			Log.wtf(TAG, "Couldn't find our own package!?");
		}

		return -1;
	}

	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}catch(PackageManager.NameNotFoundException e) {
			Log.wtf(TAG, "Couldn't find our own package!?");
		}

		return null;
	}

	/**
	 * Saves the state synchronously, sets isOnline and tells every listener even when the value
	 * has not changed.
	 */
	protected void updateOnlineState(boolean online) {
		if (null == sharedPrefs) {
			initSharedPreferences();
		}
		if (null != sharedPrefs) {
			// remembered so the next start can assume the last known state
			sharedPrefs.edit().putBoolean(KEY_WAS_PINGED_SUCCESSFUL, online)
					.commit();
		}
		isOnline = online;
		if (null == registeredLocalOnlineStateChangedListeners) {
			return;
		}
		if (!registeredLocalOnlineStateChangedListeners.isEmpty()) {
			for (OnlineStateChangedListener onlineStateChangedListener : registeredLocalOnlineStateChangedListeners) {
				onlineStateChangedListener.onOnlineStateUpdated();
			}
		}
	}

	/**
	 * Created on the first register or unregister call. It is a concurrent queue, so listeners can
	 * be added or removed while updateOnlineState iterates.
	 */
	protected ConcurrentLinkedQueue<OnlineStateChangedListener> registeredLocalOnlineStateChangedListeners;

	/**
	 * offer on this unbounded queue returns true, and the same listener can be queued twice.
	 */
	public boolean registerLocalOnlineStateListener(OnlineStateChangedListener listener) {
		if (null == registeredLocalOnlineStateChangedListeners) {
			registeredLocalOnlineStateChangedListeners = new ConcurrentLinkedQueue<OnlineStateChangedListener>();
		}
		return registeredLocalOnlineStateChangedListeners.offer(listener);
	}

	/**
	 * remove returns false when the listener was not queued.
	 */
	public boolean unregisterLocalOnlineStateListener(OnlineStateChangedListener listener) {
		if (null == registeredLocalOnlineStateChangedListeners) {
			registeredLocalOnlineStateChangedListeners = new ConcurrentLinkedQueue<OnlineStateChangedListener>();
		}
		return registeredLocalOnlineStateChangedListeners.remove(listener);
	}

	/**
	 * Falls back to the current isOnline, which is true at start, when no ping result has been
	 * saved.
	 */
	protected boolean getLastKnownOnlineState() {
		if (null == sharedPrefs) {
			initSharedPreferences();
		}
		return (null != sharedPrefs) ? sharedPrefs.getBoolean(KEY_WAS_PINGED_SUCCESSFUL, isOnline) : isOnline;
	}

	/**
	 * Must run before any setPref call, since those calls write through sharedPrefsEditor.
	 */
	protected void initSharedPreferences() {
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPrefsEditor = sharedPrefs.edit();
	}

	public SharedPreferences getWawaDefaultSharedPreferences() {
		if (null == sharedPrefs) {
			initSharedPreferences();
		}
		return sharedPrefs;
	}

	/**
	 * The stored version is -1 on a fresh install. The current version is saved after
	 * onAppUpgrade, so a stored 150 with a current 1200 clears user data and starts the image
	 * cleanup once, and the next start sees 1200.
	 */
	protected void checkPostUpgrade() {

		if (null == sharedPrefs) {
			initSharedPreferences();
		}
		if (null != sharedPrefs) {

			int lastVersion = sharedPrefs.getInt(getString(R.string.key_app_version_code), -1);
			int nowVersion = getVersionNumber();
			onAppUpgrade(lastVersion, nowVersion);
			sharedPrefs.edit().putInt(getString(R.string.key_app_version_code), nowVersion).commit();
		}
	}

	/**
	 * Compares the previous version with fixed thresholds. A fresh install reports -1, which is at
	 * most 160, so clearUserData also runs on first launch.
	 */
	protected void onAppUpgrade(int previousVersion, int currentVersionNumber) {
		if (-1 == currentVersionNumber) {
			return;
		}

		boolean clearAllData = false;
		if (previousVersion <= 160) {
			clearAllData = true;
			String.format("Critical Application upgrade detected! %d to %d", previousVersion, currentVersionNumber);
		}

		// On API level 18 and above, a previous version up to 170 also clears all data.
		if (previousVersion <= 170 && Build.VERSION.SDK_INT >= 18) {
			clearAllData = true;
			String.format("Critical Application upgrade detected! %d to %d with SKD_INT: %d", previousVersion, currentVersionNumber, Build.VERSION.SDK_INT);
		}

		// A previous version up to 1116 gets the old cached images under "images/" removed on a
		// background thread.
		if (previousVersion <= 1116) {

			// remove old cached images
			String.format("Application upgrade detected! %d to %d! Checking for old images", previousVersion, currentVersionNumber);
			File storageFileDir = MenuImageUtil.getStorageFilesDirectory(this);
			if (null != storageFileDir) {
				ImageCleanupTask cleanupTask = new ImageCleanupTask(storageFileDir);
				cleanupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {"images/"});
			}
		}

		if (clearAllData) {
			clearUserData();
		}
	}
	/**
	 * Protected, so a subclass can turn on key wrapping in storeVerificationString.
	 */
	protected boolean shouldUseWrappingPaper() {
		return false;
	}

	/**
	 * Checks whether the user already has the maximum number of virtual
	 * giftcards.
	 *
	 * @return
	 */
	public boolean hasMaxVirtualGiftCards() {
		// Counts virtual cards and reports true once the count reaches the home object's limit: 2
		// of 3 gives false and 3 of 3 gives true. Without home data the limit is 0, so the result
		// is true.
		int noofVgc = 0;
		ArrayList<GiftcardModel> gfs = getUserGiftcards() == null ? null
				: getUserGiftcards().giftCards;
		if (gfs != null) {
			for (GiftcardModel temp : gfs) {
				if (temp.isVirtual) {
					noofVgc++;
				}
			}
		}
		return noofVgc < getMaxVgcCount() ? false : true;
	}

	public int getMaxVgcCount() {
		return getHomeObject() == null ? 0 : getHomeObject().giftcardMaxVirtual;
	}

	public int getMaxGiftCardCount() {
		return getHomeObject() == null ? 0 : getHomeObject().giftcardMaxTotal;
	}

	/**
	 * Counts the stored gift cards, falling back to the home object's list, and compares the count
	 * with the total limit; without home data the limit is 0, so the result is true.
	 */
	public boolean hasMaxGiftCards() {
		int totalGCs = 0;
		GiftcardModel.Container tempContainer = getUserGiftcards();
		if (tempContainer != null && tempContainer.giftCards != null) {
			totalGCs = getUserGiftcards().giftCards.size();
		} else if (getHomeObject() != null && getHomeObject().giftCards != null) {
			totalGCs = getHomeObject().giftCards.size();
		}
		return totalGCs >= getMaxGiftCardCount() ? true : false;
	}

	public boolean isUserLoggedIn(){
		return UserState.LOGGEDIN.equals(getUserState());
	}
	/**
	 * In this class, enabled means granted.
	 */
	public boolean isOrderingEnabled() {
		boolean result = false;
		result = isOrderingGranted();

		return result;
	}

	/**
	 * Null means not yet read; isOrderingGranted loads it from preferences, falling back to the
	 * allow_ordering boolean resource.
	 */
	protected Boolean isOrderingGranted = null;
	protected Boolean isOrderingEnabledTune = null;

	public boolean isOrderingGranted() {
		if (null == isOrderingGranted) {
			isOrderingGranted = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.key_allow_ordering), getResources().getBoolean(R.bool.allow_ordering));
		}
		return isOrderingGranted;
	}

	/**
	 * The earlier value is read first, loading it if needed, so the broadcast goes out only when
	 * the flag actually flips.
	 */
	public void setOrderingGranted(boolean orderingAllowed) {
		boolean before = isOrderingEnabled();
		isOrderingGranted = orderingAllowed;
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(getString(R.string.key_allow_ordering), orderingAllowed).apply();

		if (before != isOrderingEnabled()) {
			setOrderingEnabled(isOrderingEnabled());
		}
	}

	/**
	 * Sends CURRENT_ORDER_DATA_UPDATED so that listeners reread the ordering state; the argument
	 * is not sent with it.
	 */
	protected void setOrderingEnabled(boolean orderingEnabled) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(AppInstanceStates.CURRENT_ORDER_DATA_UPDATED));
	}

	/**
	 * Saves the reload method under a key prefixed per customer by getReferenceLabel, so several
	 * customers on one device keep separate choices; without a customer id the bare key is shared.
	 */
	public void setReloadPreference(int reloadMethod) {
		String prefLabel = getString(R.string.key_last_selected_reload_method);
		PingFederateAccessObject origin = getPfObject();
		String customerId = origin.customerID;
		String labelPrefix = getReferenceLabel(customerId);
		if (!TextUtils.isEmpty(labelPrefix)) {
			prefLabel = labelPrefix + prefLabel;
		}
		getWawaDefaultSharedPreferences().edit().putInt(prefLabel, reloadMethod).apply();
	}

	/**
	 * Reads the same per-customer key, returning defValue when nothing is saved.
	 */
	public int getReloadPreference(int defValue) {
		int result = defValue;
		String prefLabel = getString(R.string.key_last_selected_reload_method);
		PingFederateAccessObject origin = getPfObject();
		String customerId = origin.customerID;
		String labelPrefix = getReferenceLabel(customerId);
		if (!TextUtils.isEmpty(labelPrefix)) {
			prefLabel = labelPrefix + prefLabel;
		}
		result = getWawaDefaultSharedPreferences().getInt(prefLabel, defValue);
		return result;
	}

	public void clearReloadPreference() {
		String prefLabel = getString(R.string.key_last_selected_reload_method);
		PingFederateAccessObject origin = getPfObject();
		String customerId = origin.customerID;
		String labelPrefix = getReferenceLabel(customerId);
		if (!TextUtils.isEmpty(labelPrefix)) {
			prefLabel = labelPrefix + prefLabel;
		}
		getWawaDefaultSharedPreferences().edit().remove(prefLabel).apply();
	}

	/**
	 * Returns the lower-case hex SHA-1 of the UTF-8 customer id followed by "_", which is 40 hex
	 * digits and an underscore. Returns null for a null or empty id, or if hashing fails.
	 */
	@Nullable
	public String getReferenceLabel(@Nullable String customerId) {
		String result = null;
		String temp = null;
		if (!TextUtils.isEmpty(customerId)) {
			try {
				temp = String.valueOf(StringUtilities.encodeHexLower(MessageDigest.getInstance("sha1").digest(customerId.getBytes("utf-8"))));
			} catch(NoSuchAlgorithmException e) {

			} catch(UnsupportedEncodingException e) {

			}
		}
		if (!TextUtils.isEmpty(temp)) {
			temp += "_";
		}
		result = temp;

		return result;
	}

	public boolean isFestActive() {
		return getPrefBoolean(R.string.key_was_fest_active);
	}

	@Nullable
	public Fest getActiveFest() {
		return getActiveFest(null);
	}

	@Nullable
	public String getLastFestType() {
		return getPrefString(R.string.key_last_fest_type);
	}

	public void setLastFestType(String last_fest_type) {
		setPrefString(R.string.key_last_fest_type, last_fest_type);
	}

	/**
	 * With no argument the stored home object is used; returns its first fest, or null.
	 */
	@Nullable
	public Fest getActiveFest(CompositeResponseObject homeData) {
		Fest result = null;
		if (null == homeData) {
			if(getHomeObject() != null){
				homeData = getHomeObject();
			}
		}
		if (null != homeData) {
			result = homeData.getFirstFest();
		}
		return result;
	}

	/**
	 * Returns the sweepstakes only while the key_was_fest_active preference is true.
	 */
	@Nullable
	public CompositeResponseObject.Sweepstakes getActiveSweepstakes(CompositeResponseObject homeData) {
		CompositeResponseObject.Sweepstakes result = null;
		if (null == homeData) {
			homeData = getHomeObject();
		}
		if (isFestActive() && null != homeData) {
			result = homeData.sweepstakes;
		}
		return result;
	}

	public boolean isOptedInToActiveFest() {
		CompositeResponseObject.Sweepstakes sweepstakes = getActiveSweepstakes(getHomeObject());

		return sweepstakes != null && sweepstakes.isOptIn();
	}

	public boolean isOptedInToActiveFest(CompositeResponseObject homeData) {
		CompositeResponseObject.Sweepstakes sweepstakes = getActiveSweepstakes(homeData);

		return sweepstakes != null && sweepstakes.isOptIn();
	}

	public AtomicBoolean getInflightRefreshTokenRequest() {
		return refreshTokenInFlight;
	}

	/**
	 * Converts the server's megabyte limit to bytes, so 50 gives 52428800; values of 2048 or more
	 * overflow int. Returns -1 when there are no ordering details.
	 */
	public int getImageCacheSize() {
		CompositeResponseObject homeObject = getHomeObject();
		return (null != homeObject && null != homeObject.orderingDetails)
				? homeObject.orderingDetails.getImagesCacheMaxSize() * 1048576 : -1;
	}

	/**
	 * Each timeout uses the home object's value unless it is missing or -1, falling back to 56000
	 * for FDC, 30000 for global and 3000 for ping.
	 */
	public int getFdcTimeout() {
		CompositeResponseObject homeObject = getHomeObject();
		return (null != homeObject && null != homeObject.timeouts && -1 != homeObject.timeouts.getFdcTimeout())
				? homeObject.timeouts.getFdcTimeout() : 56000;
	}

	public int getGlobalTimeout() {
		CompositeResponseObject homeObject = getHomeObject();
		return (null != homeObject && null != homeObject.timeouts && -1 != homeObject.timeouts.getGlobalTimeout())
				? homeObject.timeouts.getGlobalTimeout() : 30000;
	}

	public int getPingTimeout() {
		CompositeResponseObject homeObject = getHomeObject();
		return (null != homeObject && null != homeObject.timeouts && -1 != homeObject.timeouts.getPingTimeout())
				? homeObject.timeouts.getPingTimeout() : 3000;
	}

	/**
	 * Each existing manager gets its own background task carrying the global timeout; a manager
	 * not yet created is skipped.
	 */
	protected void updateTimeouts() {
		if (null != wawaPaymentSpiceManager) {
			new ChangeTimeoutsTask(getGlobalTimeout())
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SpiceManager[] {wawaPaymentSpiceManager});
		}
		if (null != wawaSpiceManager) {
			new ChangeTimeoutsTask(getGlobalTimeout())
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SpiceManager[] {wawaSpiceManager});
		}
		if (null != mgOrderingSpiceManager) {
			new ChangeTimeoutsTask(getGlobalTimeout())
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SpiceManager[] {mgOrderingSpiceManager});
		}
	}

	/**
	 * Resets the registration gift card option to 0.
	 */
	public void clearSignUpGiftCardPrefs() {
		getWawaDefaultSharedPreferences().edit()
				.putInt(getString(R.string.key_registration_gc_option), 0).apply();
	}

	/**
	 * Sends one screen view to each tracker of the current environment.
	 */
	public void sendScreenView(String screenName) {
		for (Tracker tracker : getTrackers()) {
			tracker.setScreenName(screenName);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	public void sendGAButtonPressedEvent(String screenTitle, String name) {
		sendGAEvent(screenTitle, "ui_action", "button_press", name);
	}

	/**
	 * A null screenTitle keeps the screen name each tracker already had.
	 */
	public void sendGAEvent(String screenTitle, String category, String action, String label) {
		for (Tracker tracker : getTrackers()) {

			if (null != screenTitle) {
				tracker.setScreenName(screenTitle);
			}

			String.format("Sending analytic event: Screen: %s, Category: %s, Action: %s, Label: %s", tracker.get("&cd"), category, action, label);

			tracker.send(new HitBuilders.EventBuilder()
					.setCategory(category)
					.setAction(action)
					.setLabel(label)
					.build());
		}
	}

	/**
	 * Creates the tracker for a name on first use and caches it in the static map.
	 */
	private synchronized Tracker getTracker(TrackerName trackerId) {

		if (!trackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t = null;
			switch (trackerId) {
				case DEV_TRACKER:
					t = analytics.newTracker("UA-XXXXXXXX-2");
					trackers.put(trackerId, t);
					break;
				case PROD_TRACKER:
					t = analytics.newTracker("UA-XXXXXXXX-1");
					trackers.put(trackerId, t);
					break;
				case PROD_TRACKER2:
					t = analytics.newTracker("UA-YYYYYYYY-1");
					trackers.put(trackerId, t);
					break;
			}
		}
		return trackers.get(trackerId);
	}

	/**
	 * The production hostname, compared ignoring case, reports to two trackers; every other build
	 * reports only to the development tracker.
	 */
	private synchronized List<Tracker> getTrackers() {
		List<Tracker> trackerList = new ArrayList<Tracker>();

		String ENVIRONMENT = BuildValues.getConfigHostname();
		if ("WawaProd".equalsIgnoreCase(ENVIRONMENT)) {
			trackerList.add(getTracker(TrackerName.PROD_TRACKER));
			trackerList.add(getTracker(TrackerName.PROD_TRACKER2));
		} else {
			trackerList.add(getTracker(TrackerName.DEV_TRACKER));
		}

		return trackerList;
	}

	public enum TrackerName {
		DEV_TRACKER,
		PROD_TRACKER,
		PROD_TRACKER2
	}

	/**
	 * Resolves the key resource. Any exception, such as a missing resource, is ignored and nothing
	 * is written.
	 */
	public void setPrefString(int keyResId, String stringToStore) {
		try {
			String key = getResources().getString(keyResId);
			setPrefString(key, stringToStore);
		} catch(Resources.NotFoundException n) {
		} catch(Exception e) {
		}
	}

	/**
	 * Reads the cache first. A null or empty cached value is read again from SharedPreferences and
	 * cached, so a key that was never saved returns null even when its default in prefDefaults is
	 * "".
	 */
	public String getPrefString(int keyResId) {
		String key = getResources().getString(keyResId);
		String temp = prefCache.getAsString(getResources().getString(
				keyResId));
		if (TextUtils.isEmpty(temp)) {
			temp = getWawaDefaultSharedPreferences().getString(key, null);
			if (null == temp) {
				prefCache.putNull(key);
			} else {
				prefCache.put(key, temp);
			}
		}
		return temp;
	}

	public void setPrefBoolean(int keyResId, boolean stringToStore) {
		String key = getResources().getString(keyResId);
		setPrefBoolean(key, stringToStore);
	}

	/**
	 * Reads only the cache, never SharedPreferences, so a key not in prefDefaults reads false
	 * until it is set in this process; any key also reads false before onCreate creates prefCache.
	 */
	public boolean getPrefBoolean(int keyResId) {
		String key;
		key = getResources().getString(keyResId);
		boolean result = false;
		if (null != key && null != prefCache) {
			Boolean temp = prefCache.getAsBoolean(key);
			if (null != temp && temp) {
				result = true;
			}
		}
		return result;
	}

	public void setPrefInteger(int keyResId, int valToStore) {
		String key = getResources().getString(keyResId);
		setPrefInteger(key, valToStore);

	}

	/**
	 * Reads only the cache, returning -1 when the key is absent.
	 */
	public int getPrefInteger(int keyResId) {
		String key = getResources().getString(keyResId);
		Integer intKey = prefCache.getAsInteger(key);
		return intKey != null ? intKey.intValue() : -1;
	}

	public void setPrefLong(int keyResId, long valToStore) {
		String key = getResources().getString(keyResId);
		setPrefLong(key, valToStore);
	}

	/**
	 * Reads only the cache, returning -1 when the key is absent. key_device_id defaults to 0 in
	 * prefDefaults, which is the value fetchDeviceId tests for.
	 */
	public long getPrefLong(int keyResId) {
		String key = getResources().getString(keyResId);
		Long longKey = prefCache.getAsLong(key);
		return longKey != null ? longKey.longValue() : -1;
	}

	/**
	 * @param key
	 *            the already resolved preference key
	 * @param stringToStore
	 */
	public void setPrefString(String key, String stringToStore) {

		// Updates the cache and queues the write with apply, which returns before the disk write
		// ends. A null value is cached as null, and putString with null removes the key from
		// SharedPreferences.
		if (null == stringToStore) {
			prefCache.putNull(key);
		} else {
			prefCache.put(key, stringToStore);
		}
		sharedPrefsEditor.putString(key, stringToStore);
		sharedPrefsEditor.apply();
	}

	/**
	 * Same write-through as setPrefString, for booleans; the integer and long versions below work
	 * the same way.
	 */
	public void setPrefBoolean(String key, boolean valToStore) {
		prefCache.put(key, valToStore);
		sharedPrefsEditor.putBoolean(key, valToStore);
		sharedPrefsEditor.apply();
	}

	public void setPrefInteger(String key, int valToStore) {
		prefCache.put(key, valToStore);
		sharedPrefsEditor.putInt(key, valToStore);
		sharedPrefsEditor.apply();
	}

	public void setPrefLong(String key, long valToStore) {
		prefCache.put(key, valToStore);
		sharedPrefsEditor.putLong(key, valToStore);
		sharedPrefsEditor.apply();
	}

	/**
	 * Remembers whether the last ping succeeded across application starts
	 */

	private static final String KEY_WAS_PINGED_SUCCESSFUL = "key_was_last_ping_successful";

	/**
	 * Default values of the preferences cached in {@link ContentValues}
	 */
	PreferenceEntry<?> prefDefaults[] = { new PreferenceEntry<Boolean>(
			R.string.key_rememberme, false), new PreferenceEntry<String>(
			R.string.key_username, ""), new PreferenceEntry<String>(
			R.string.key_offline_login_verification_string, ""), new PreferenceEntry<String>(
			R.string.key_userid, ""), new PreferenceEntry<String>(
			R.string.key_userpin, String.class), new PreferenceEntry<String>(
			R.string.key_user_giftcards, ""), new PreferenceEntry<String>(
			R.string.key_anonymous_user_tweet_string, ""),
			new PreferenceEntry<Long>(R.string.key_lockout_expiry_millisecs,
					-1L), new PreferenceEntry<String>(
			R.string.key_lockout_message, ""), new PreferenceEntry<String>(
			R.string.key_pingFederateObject, ""), new PreferenceEntry<String>(
			R.string.key_homeObject, ""), new PreferenceEntry<String>(
			R.string.key_userListObject, ""), new PreferenceEntry<String>(
			R.string.key_user_state, UserState.UNREGISTERED.name()),
			new PreferenceEntry<String>(R.string.key_twitter_oauth_access_token,
					""), new PreferenceEntry<String>(
			R.string.key_twitter_oauth_access_secret, ""),
			new PreferenceEntry<Boolean>(R.string.key_is_locked_out, false),
			new PreferenceEntry<Long>(R.string.key_app_to_background_timestamp,
					-1L), new PreferenceEntry<Boolean>(
			R.string.key_boot_monitor, false), new PreferenceEntry<Boolean>(
			R.string.key_first_time, true), new PreferenceEntry<Boolean>(
			R.string.key_agreement_acceted, false),
			new PreferenceEntry<Boolean>(R.string.key_background_timeout_enabled,
					true), new PreferenceEntry<Boolean>(
			R.string.key_inactivity_timeout_enabled, false),
			new PreferenceEntry<String>(R.string.key_cookies, ""),
			new PreferenceEntry<Boolean>(R.string.key_stay_signed_in, true), new PreferenceEntry<String>(
			R.string.key_cookies, ""), new PreferenceEntry<Integer>(
			R.string.key_create_account_step, 0), new PreferenceEntry<Boolean>(
			R.string.key_in_error_activity, false), new PreferenceEntry<Long>(
			R.string.key_user_creation_timestamp, -1L),
			new PreferenceEntry<String>(R.string.key_defaultFuelGrade,
					"Unleaded"), new PreferenceEntry<Boolean>(
			R.string.key_fuel_filter, false), new PreferenceEntry<Boolean>(
			R.string.key_diesel_filter, false), new PreferenceEntry<Boolean>(
			R.string.key_restroom_filter, false), new PreferenceEntry<Boolean>(
			R.string.key_distance_sort, true), new PreferenceEntry<Boolean>(
			R.string.key_price_sort, false), new PreferenceEntry<Boolean>(
			R.string.key_twitter_logged_in, false), new PreferenceEntry<String>(
			R.string.key_twitter_oauth_access_token, String.class),
			new PreferenceEntry<String>(
					R.string.key_twitter_oauth_access_secret, String.class),
			new PreferenceEntry<Long>(R.string.key_device_id, 0L), new PreferenceEntry<String>(
			R.string.key_database_name, String.class), new PreferenceEntry<String>(
			R.string.key_hoagiefest_last_giftcard_url, String.class),
			new PreferenceEntry<String>(
					R.string.key_hoagiefest_last_check_in_icon_url, String.class),
			new PreferenceEntry<String>(
					R.string.key_hoagiefest_last_check_in_url, String.class),
			new PreferenceEntry<Boolean>(R.string.key_was_fest_active, false),
			new PreferenceEntry<Boolean>(R.string.key_coachmark_viewed, false),
			new PreferenceEntry<Boolean>(R.string.key_user_has_seen_take_the_wheel, false) };

	/**
	 * @param entries
	 *
	 * Supported types are {@link String}, {@link Boolean},
	 * {@link Long}, {@link Integer}
	 */
	private void loadPrefCache(ContentValues entries) {
		// Reads each entry from SharedPreferences by its value type. A String entry built from a
		// Class has a null default and caches null when unsaved. Entries run in array order, so a
		// key listed twice keeps the later result: key_twitter_oauth_access_token, listed with ""
		// and then with String.class, caches null when unsaved. sharedPrefs must be set first.
		for (PreferenceEntry<?> entry : prefDefaults) {
			String key = getResources().getString(entry.resourceId);
			if (Boolean.class.isAssignableFrom(entry.valueType)) {
				entries.put(key, sharedPrefs.getBoolean(key,
						(Boolean) entry.defaultValue));
			}
			if (String.class.isAssignableFrom(entry.valueType)) {

				String temp = sharedPrefs.getString(key,
						(String) entry.defaultValue);
				if (null == temp) {
					entries.putNull(key);
				} else {
					entries.put(key, temp);
				}
			}
			if (Integer.class.isAssignableFrom(entry.valueType)) {
				entries.put(key, sharedPrefs.getInt(key,
						(Integer) entry.defaultValue));
			}
			if (Long.class.isAssignableFrom(entry.valueType)) {
				entries.put(key, sharedPrefs.getLong(key,
						(Long) entry.defaultValue));
			}

		}
	}

	/**
	 * The value constructor takes the type from the default's runtime class, so it needs a
	 * non-null default; the Class constructor is for entries whose default is null.
	 */
	final class PreferenceEntry<T> {
		int resourceId;
		T defaultValue;
		Class<T> valueType;

		public PreferenceEntry(int resourceId, T defaultValue) {
			super();
			this.resourceId = resourceId;
			this.defaultValue = defaultValue;
			@SuppressWarnings("unchecked")
			Class<T> temp = (Class<T>) defaultValue.getClass();
			this.valueType = temp;
		}

		public PreferenceEntry(int resourceId, Class<T> classOfObject) {
			super();
			this.resourceId = resourceId;
			this.defaultValue = null;
			this.valueType = classOfObject;
		}
	}

	/**
	 * MultiDex.install runs once the base context is attached, before onCreate.
	 */
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void registerActivityLifecycleCallbacks(
			Application.ActivityLifecycleCallbacks callback) {
		super.registerActivityLifecycleCallbacks(callback);
	}

	@Override
	public void registerComponentCallbacks(ComponentCallbacks callback) {
		super.registerComponentCallbacks(callback);
	}

	@Override
	public void unregisterActivityLifecycleCallbacks(
			Application.ActivityLifecycleCallbacks callback) {
		super.unregisterActivityLifecycleCallbacks(callback);
	}

	@Override
	public void unregisterComponentCallbacks(ComponentCallbacks callback) {
		super.unregisterComponentCallbacks(callback);
	}

	/**
	 * Stops NetworkManager's listening; Android calls onTerminate only in emulated processes, so
	 * this is not a cleanup point on devices.
	 */
	@Override
	public void onTerminate() {
		NetworkManager.stopListening();
		super.onTerminate();
	}

	@Override
	public void onTrimMemory(int level) {
		// The low, critical and complete trim levels drop every cached bitmap.
		switch(level) {
			case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
			case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
			case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
				if (null != imageBitmapsCache) {
					imageBitmapsCache.evictAll();
				}
				break;
			// the UI is hidden, the app went to the background
			case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
				// All pending timer work and messages are dropped, so the token, guest auth and
				// user state timers stay stopped until flagForegrounded schedules them again.
				wasBackgrounded = true;
				if (null != timerHandler) {
					timerHandler.removeCallbacksAndMessages(null);
				}
				break;
		}

		super.onTrimMemory(level);
	}

	public boolean wasBackgrounded() {
		return wasBackgrounded;
	}

	/**
	 * Refreshes the provider status, drops pending timer work, reschedules it from the stored
	 * expiry times and then pings the server. Credentials expiring 60000 from now are refreshed
	 * after 50000; anything expiring sooner than 10 seconds is refreshed at once.
	 */
	public void flagForegrounded() {
		wasBackgrounded = false;
		LocationManager locMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		providerStatus.put(LocationManager.GPS_PROVIDER,
				locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER));
		providerStatus.put(LocationManager.NETWORK_PROVIDER,
				NetworkManager.hasActiveNetwork());

		timerHandler.removeCallbacksAndMessages(null);

		if (null == accessTokenRunnable) {
			accessTokenRunnable = new Runnable() {
				@Override
				public void run() {
					updateAccessToken(null);
				}
			};
		}
		if (null == gaObjectRunnable) {
			gaObjectRunnable = new Runnable() {
				@Override
				public void run() {
					fetchGaObject(false);
				}
			};
		}

		long current = Calendar.getInstance().getTimeInMillis();
		long expiresAt = current;

		// refresh tokens that expire within 10 seconds now, schedule the others
		if (UserState.LOGGEDIN == getUserState()) {
			expiresAt = getPfObject().getExpiresAt();
			if ((expiresAt - current) < 10000) {
				updateAccessToken(null);
			} else {
				timerHandler.postDelayed(accessTokenRunnable, expiresAt
						- 10000 - current);

			}
		}
		// With no guest object, the expiry equals now, so the guest object is fetched at once.
		if (null != getGaObject()) {
			expiresAt = getGaObject().getExpiresAt();
		} else {
			expiresAt = current;
		}
		if ((expiresAt - current) < 10000) {
			fetchGaObject(false);
		} else {
			timerHandler.postDelayed(gaObjectRunnable, expiresAt - 10000
					- current);
		}

		// poll the user state while logged in
		if (UserState.LOGGEDIN == getUserState()) {
			if (null == userStateRunnable) {
				userStateRunnable = new Runnable() {
					@Override
					public void run() {
						updateUserState();
						// Each run posts itself again after 30000, so polling continues until the
						// handler queue is cleared; the first run comes 3000 after foregrounding.
						timerHandler.postDelayed(userStateRunnable, 30000);
					}
				};
			}
			timerHandler.postDelayed(userStateRunnable, 3000);
		}

		pingServer();
	}

	/**
	 * Sends one ping with RoboSpice retries off. Success records the server timeouts (an
	 * apitimeoutconfig of 30 becomes 30000) and still marks the app offline when the call took
	 * longer than getPingTimeout, so 4500 elapsed against 3000 counts as offline. Any failure
	 * marks it offline.
	 */
	public void pingServer() {
		WawaPingServerRequest mServerPingRequest = new WawaPingServerRequest();
		mServerPingRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));
		if (!wawaSpiceManager.isStarted()) {
			wawaSpiceManager.start(AppInstanceStates.this);
		}
		wawaSpiceManager.execute(mServerPingRequest, null,
				-1L,
				new AppDefaultRequestListener(AppInstanceStates.this) {
					@Override
					public void onRequestSuccess(Object arg0) {
						WawaMobileGatewayService.PingResponse response = (WawaMobileGatewayService.PingResponse) arg0;
						pingTimeout = response.pingtimeoutconfig;
						apiTimeout = response.apitimeoutconfig * 1000;

						if (RetrofitJacksonSpiceService
								.getCallElapsedTime() > getPingTimeout()) {
							updateOnlineState(false);
						} else {
							// Coming back online sends pending offline offer changes without
							// asking for a done callback.
							if (!isOnline) {
								sendOfflineUpdates(false);
							}
							updateOnlineState(true);
						}
					}

					@Override
					public void onRequestFailure(SpiceException arg0) {
						updateOnlineState(false);
						if (RetrofitJacksonSpiceService.getStatusCode() == 401) {
							// the guest token may have expired, renew it
							fetchGaObject(false);
						}

					}
				});

	}

	/**
	 * Needs a stored customer id. Requests offer options in parallel for at most the first five
	 * rewards, so 8 rewards send 5 requests and 3 send 3. Each reply is kept in userOfflineOffers,
	 * and a non-empty one is also saved by StoreOffersTask.
	 */
	public void storeOfflineRewards(ArrayList<WawaMobileGatewayService.RewardTransaction> rewards) {
		if (getPfObject().customerID != null) {
			// Fetch offer options for at most the first five rewards
			final int rewardsNum =
				((rewards.size() <= 5) ? rewards.size() : 5);
			for (int c = 0; c < rewardsNum; ++c) {
				final WawaMobileGatewayService.RewardTransaction transaction = rewards.get(c);
				WawaGetOfferOptionsRequest req =
					new WawaGetOfferOptionsRequest(getPfObject().customerID, transaction.rewardID);
				wawaSpiceManager
					.execute(req, null, -1L,
						new AppDefaultRequestListener(AppInstanceStates.this) {
							@Override
							public final void onRequestSuccess(final Object result) {
								WawaMobileGatewayService.OfferOptionsResponse resp = (WawaMobileGatewayService.OfferOptionsResponse) result;
								userOfflineOffers.put(transaction.rewardID, resp.rewards);
								if (resp.rewards != null && !resp.rewards.isEmpty()) {
									StoreOffersTask storeOffersTask = new StoreOffersTask(AppInstanceStates.this, getPfObject().customerID);
									OfferModel[] offerModels = new OfferModel[resp.rewards.size()];
									storeOffersTask.execute(resp.rewards.toArray(offerModels));
								}
							}

							@Override
							public final void onRequestFailure(final SpiceException exception) {
								// Failures are only reported to Crittercism.
								Crittercism.logHandledException(new Exception(TAG + ": GetOfferOptions:Failed"));
							}
						});
			}
		}
	}

	/**
	 * Sends every stored offer change flagged for update and clears the flag of each one that
	 * succeeds. Without a database name nothing is sent and the callback runs at once.
	 */
	public void sendOfflineUpdates(final boolean notifyWhenDone) {
		if (TextUtils.isEmpty(getDatabaseName())) {
			if (null != offlineCallback) {
				offlineCallback.updatedOfflineRewardsCallback();
			}
			return;
		}

		// The counters are reset on each call and shared by all listeners of this batch.
		offlineCompletedCount = 0;
		offlineTotalCount = 0;
		final RewardOfferDBA rewardOfferDBA = RewardOfferDBA
				.getInstance(this);
		rewardOfferDBA.openConnection();
		PingFederateAccessObject creds = getPfObject();

		Cursor c = rewardOfferDBA.getCustomerItems(creds.customerID);
		List<RewardOfferDBA.RewardOfferDBRow> rows = new ArrayList<RewardOfferDBA.RewardOfferDBRow>();
		if (c != null && c.moveToFirst()) {
			do {
				// Only rows whose column 12 holds 1 are queued; columns 1, 2, 4 and 5 feed the row
				// object.
				int requiresUpdate = c.getInt(12);
				if (requiresUpdate == 1) {
					offlineTotalCount++;
					RewardOfferDBA.RewardOfferDBRow row = new RewardOfferDBA.RewardOfferDBRow(
							c.getString(1),
							c.getString(2),
							c.getString(4),
							c.getString(5), requiresUpdate);
					rows.add(row);
				}

			} while (c.moveToNext());
			c.close();

			for (RewardOfferDBA.RewardOfferDBRow row : rows) {
				WawaOfferActivateRequest req = new WawaOfferActivateRequest(
						getPfObject().customerID, row.getRewardId(),
						row.getRewardOfferId(), row.getOfferStatus(),
						row.getOfferActivationTime());
				final String rewardOfferId = row.getRewardOfferId();

				// Each request gets a cache key of "offeractivate" followed by the reward offer
				// id.
				wawaSpiceManager.execute(req, "offeractivate"
								+ row.getRewardOfferId(),
						-1L,
						new AppDefaultRequestListener(AppInstanceStates.this) {
							@Override
							public void onRequestSuccess(Object result) {
								// Success and failure both count as answered. With 3 queued rows
								// the callback fires after the third answer, and the connection is
								// closed then, but only when notifyWhenDone is true.
								offlineCompletedCount++;
								rewardOfferDBA.markOfferRequiresUpdate(rewardOfferId,
										0);
								if (notifyWhenDone && null != offlineCallback
										&& offlineCompletedCount == offlineTotalCount) {
									rewardOfferDBA.closeConnection();
									offlineCallback.updatedOfflineRewardsCallback();
								}

							}

							@Override
							public void onRequestFailure(SpiceException spiceException) {
								offlineCompletedCount++;
								if (notifyWhenDone && null != offlineCallback
										&& offlineCompletedCount == offlineTotalCount) {
									rewardOfferDBA.closeConnection();
									offlineCallback.updatedOfflineRewardsCallback();
								}
							}

						});
			}

			// If rows were read but none was flagged, the callback runs only when notifyWhenDone
			// is true.
			if (notifyWhenDone && offlineTotalCount == 0
					&& null != offlineCallback) {
				offlineCallback.updatedOfflineRewardsCallback();
			}

		} else {
			/* no items to update so just call back */
			if (null != c) {
				c.close();
			}
			// An empty cursor closes the connection and calls back whatever notifyWhenDone says.
			rewardOfferDBA.closeConnection();
			if (null != offlineCallback) {
				offlineCallback.updatedOfflineRewardsCallback();
			}
		}

	}

	/**
	 * Set by callers; while it is null, the offline update methods tell no one.
	 */
	public UpdateOfflineRewardsCallback offlineCallback;

	/**
	 * Under Robolectric the flag is forced to true and true is returned; otherwise the current
	 * value is returned unchanged.
	 */
	protected boolean checkDebugBuild() {
		if(isRobolectricTest()) {
			return isDebugBuild = true;
		} else {
			return isDebugBuild;
		}
	}

	public boolean isRobolectricTest() {
		return "true".equals(System.getProperty("robolectric"));
	}

	/**
	 * Loads the error codes from a raw resource
	 */
	private void loadErrorCodes() {
		InputStream jsonData = getResources().openRawResource(
				R.raw.app_error_codes);
		// Parse and read errors are ignored, leaving the map empty or partly filled, so
		// getErrorDescription returns null for the missing codes.
		try {
			String jsonText = StringUtilities.convertStreamToString(jsonData);
			ErrorStatusModel[] errorCodes = null;
			errorCodes = mapper.readValue(jsonText,
					ErrorStatusModel[].class);
			for (ErrorStatusModel errorModel : errorCodes) {
				errorDescriptions.put(errorModel.getError().toLowerCase(Locale.getDefault()),
						errorModel.description);
			}
		} catch (JsonParseException e) {

		} catch (JsonMappingException e) {

		} catch (IOException e) {

		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// onCreate may run again on an already initialized application
		if (appInitialized) {
			checkPostUpgrade();
			return;
		}

		AnalyticsUtil.setAnalyticsEnabled(getResources().getBoolean(R.bool.allow_analytics));
		WawaUiUtil.setFontStylesInterface(fontStylesInterface);

		String.format("Application version: %s.%d", getVersionName(), getVersionNumber());

		NetworkManager.getInstance(this);
		// Handles only the network state message. If the app was offline, a network is now up and
		// the user is logged in, pending offline changes are sent first; the online state then
		// follows NetworkManager's network check without a ping. Posted runnables bypass this
		// callback, since Handler runs a message's own Runnable directly.
		networkStateCallback = new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				boolean handled = false;
				if (null != msg && MSG_WHAT_NETWORK_STATE_UPDATED == msg.what) {
					if (!isOnline && NetworkManager.hasActiveNetwork() && UserState.LOGGEDIN.equals(AppInstanceStates.this.getUserState())) {
						sendOfflineUpdates(false);
					}
					updateOnlineState(NetworkManager.hasActiveNetwork());
					handled = true;
				}
				return handled;
			}
		};
		timerHandler = new Handler(networkStateCallback);
		initSharedPreferences();
		// The persisted state is read before NetworkManager starts, so the first network message
		// is compared against it.
		isOnline = getLastKnownOnlineState();
		NetworkManager.registerHandler(timerHandler, MSG_WHAT_NETWORK_STATE_UPDATED);
		NetworkManager.startListening();

		// The limit from getBitmapCacheByteLimit is compared with sizeOf, which counts bitmap
		// kibibytes.
		imageBitmapsCache = new LruCache<String, Bitmap>(Long.valueOf(getBitmapCacheByteLimit()).intValue()) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Sizes are counted in kibibytes to match the limit; a null value falls back to
				// LruCache's default size of 1.
				if (null == value)
					return super.sizeOf(key, value);

				return value.getByteCount() / 1024;
			}
		};
		// The cache must exist before any preference getter or setter; loadPrefCache fills it
		// further down, after the spice managers are built.
		prefCache = new ContentValues();
		wawaSpiceManager = new SpiceManager(WawaSpiceService.class);
		// The cached data of the gateway and payment managers is cleared at start; the ordering
		// manager's cache is not.
		wawaSpiceManager.removeAllDataFromCache();
		wawaPaymentSpiceManager = new SpiceManager(
				WawaMobilePaymentService.class);
		wawaPaymentSpiceManager.removeAllDataFromCache();
		mgOrderingSpiceManager = new SpiceManager(WawaMGOrderingService.class);
		// SQLCipher needs its native libraries loaded before an encrypted database is opened.
		SQLiteDatabase.loadLibs(this);

		// The push library takes off before PushManager is used, and the push id is read next.
		UAirship.takeOff(this);

		PushManager.enablePush();

		PushManager.shared().setIntentReceiver(UrbanAirshipIntentReceiver.class);

		String pushId = PushManager.shared().getAPID();

		// Preferences are loaded before checkPostUpgrade and before the stored objects, which read
		// through the cache.
		loadPrefCache(prefCache);
		checkPostUpgrade();
		// Without a push id no guest authentication starts here; flagForegrounded starts one
		// later.
		if (!TextUtils.isEmpty(pushId)) {
			fetchGaObject(false);
		}

		// A fresh model exists before setHomeObject writes the names into it.
		customerModel = new CustomerModel();
		// load the persisted objects
		setGaObject(loadGaObject(), false);
		setPfObject(loadPfObject(), false);
		setHomeObject(loadHomeObject(), false);
		setUserGiftcards(loadUserGiftcards(), false);
		setUserList(loadUserList(), false);

		// Published only after the stored objects are back in memory.
		instance = this;
		checkDebugBuild();

		Context con = getApplicationContext();
		FONT_REGULAR = Typeface.createFromAsset(con.getAssets(),
				"fonts/" + "officina_sans_std_book.otf");
		FONT_BOLD = Typeface.createFromAsset(con.getAssets(), "fonts/"
				+ "officina_sans_std_bold.otf");

		FONT_ITALIC = Typeface.createFromAsset(con.getAssets(), "fonts/"
				+ "officina_sans_std_book_italic.otf");
		FONT_BOLD_ITALIC = Typeface.createFromAsset(con.getAssets(), "fonts/"
				+ "officina_sans_std_bolditalic.otf");

		String monoFontPrefix = "UbuntuMono";
		String monoStylePrefix = "-";

		MONO_FONT_REGULAR = Typeface.createFromAsset(con.getAssets(), "fonts/"
						+ monoFontPrefix + monoStylePrefix + "R.ttf");
		MONO_FONT_BOLD = Typeface.createFromAsset(con.getAssets(), "fonts/"
				+ monoFontPrefix + monoStylePrefix + "B.ttf");
		MONO_FONT_ITALIC = Typeface.createFromAsset(con.getAssets(), "fonts/"
				+ monoFontPrefix + monoStylePrefix + "RI.ttf");
		MONO_FONT_BOLD_ITALIC = Typeface.createFromAsset(con.getAssets(), "fonts/"
				+ monoFontPrefix + monoStylePrefix + "BI.ttf");

		// Default fuel menu taken from resources; getFuelChoices converts these entries later.
		fuelChoices[0] = getResources().getString(R.string.premium);
		fuelChoices[1] = getResources().getString(R.string.plus);
		fuelChoices[2] = getResources().getString(R.string.regular);
		fuelChoices[3] = getResources().getString(R.string.diesel);
		fuelChoices[4] = getResources().getString(R.string.e85);

		LocationManager locMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		providerStatus.put(LocationManager.GPS_PROVIDER, locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER));
		providerStatus.put(LocationManager.NETWORK_PROVIDER, NetworkManager.hasActiveNetwork());

		appInitialized = true;
		loadErrorCodes();

		MemorySizeCalculator sizeCalculator = new MemorySizeCalculator(this);
		String.format("Image memory cache calculated max size: %d, bitmap pool size: %d", sizeCalculator.getMemoryCacheSize(), sizeCalculator.getBitmapPoolSize());

	}

	/**
	 * Copies the four fields into the existing object instead of replacing it, so references
	 * handed out earlier see the new tokens; null resets to a new empty object. saveThis also
	 * writes it to preferences.
	 */
	public void setGaObject(GuestAuthenticateObject newObject, boolean saveThis) {
		if (null == newObject) {
			gaObject = new GuestAuthenticateObject();
		} else {
			if (gaObject == null) {
				gaObject = new GuestAuthenticateObject();
			}
			gaObject.accessToken = newObject.accessToken;
			gaObject.refreshToken = newObject.refreshToken;
			gaObject.tokenType = newObject.tokenType;
			gaObject.setExpiresAt(newObject.getExpiresAt());
		}

		if (saveThis) {
			storeGaObject(gaObject);
		}
	}

	public GuestAuthenticateObject getGaObject() {
		return gaObject;
	}

	/**
	 * Empty beans are allowed so that an object with no values still serializes. Null is saved as
	 * "", which loadGaObject reads as absent, and write errors are ignored.
	 */
	public void storeGaObject(GuestAuthenticateObject guestObject) {
		String key = getResources().getString(
				R.string.key_guestAuthenticateObject);
		mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		try {
			String jsonObject = null == guestObject ? ""
					: mapper.writeValueAsString(guestObject);
			sharedPrefsEditor.putString(key, jsonObject);
			sharedPrefsEditor.apply();
		} catch (JsonParseException e) {

		} catch (JsonMappingException e) {

		} catch (IOException e) {

		}
	}

	/**
	 * Unknown JSON fields are ignored; empty or unreadable data gives null.
	 */
	private GuestAuthenticateObject loadGaObject() {
		String key = getResources().getString(
				R.string.key_guestAuthenticateObject);
		String jsonObject = sharedPrefs.getString(key, "");
		if (!TextUtils.isEmpty(jsonObject)) {
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
					false);
			try {
				return mapper.readValue(jsonObject,
						GuestAuthenticateObject.class);
			} catch (JsonParseException e) {

			} catch (JsonMappingException e) {

			} catch (IOException e) {

			}
		}
		return null;
	}

	/**
	 * Always reloads the stored object first, replacing the in-memory one. A missing or expired
	 * object forces a fetch, and guestAuthInFlight keeps it to one request. Success saves the
	 * result, reschedules the next fetch 10 seconds before expiry and registers the device if no
	 * id is stored yet.
	 */
	public synchronized void fetchGaObject(boolean forceRefetch) {
		synchronized (gaLock) {

			gaObject = loadGaObject();
			if (gaObject == null) {
				forceRefetch = true;
			} else if (gaObject.isExpired()) {
				forceRefetch = true;
			}

			if (forceRefetch && !guestAuthInFlight.getAndSet(true)) {
				final WawaAuthenticateGuest mAuthRequest = new WawaAuthenticateGuest();
				mAuthRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));
				if (!wawaSpiceManager.isStarted()) {
					wawaSpiceManager.start(AppInstanceStates.this);
				}
				wawaSpiceManager.execute(mAuthRequest, null,
						-1L,
						new AppDefaultRequestListener(AppInstanceStates.this) {

							@Override
							public void onRequestSuccess(Object arg0) {
								GuestAuthenticateObject object = (GuestAuthenticateObject) arg0;

								guestAuthInFlight.set(false);
								setGaObject(object, true);
								timerHandler.removeCallbacks(gaObjectRunnable);

								long current = Calendar.getInstance()
										.getTimeInMillis();
								timerHandler.postDelayed(gaObjectRunnable,
										object.getExpiresAt() - 10000
												- current);
								if (getPrefLong(R.string.key_device_id) == 0) {
									fetchDeviceId(true);
								}

							}

							@Override
							public void onRequestFailure(SpiceException arg0) {
								guestAuthInFlight.set(false);

							}
						});

			}
		}
	}

	/**
	 * A callback added twice is called twice per update.
	 */
	public void addGiftcardUpdatesListener(UpdateGiftcardsCallback updateGc) {

		giftcardUpdateListeners.add(updateGc);

	}

	public void removeGiftcardUpdatesListener1(UpdateGiftcardsCallback updateUser) {

		Iterator<UpdateGiftcardsCallback> iterator = giftcardUpdateListeners.iterator();
		UpdateGiftcardsCallback realUser;
		while (iterator.hasNext()) {
			realUser = iterator.next();
			if (realUser == updateUser) {
				iterator.remove();
			}

		}

	}

	public void removeGiftcardUpdatesListener(UpdateGiftcardsCallback l) {
		giftcardUpdateListeners.remove(l);
	}

	public void addUserUpdatesListener(UpdateUserCallback updateUser) {

		userUpdateListeners.add(updateUser);

	}

	public void removeUserUpdatesListener1(UpdateUserCallback updateUser) {

		Iterator<UpdateUserCallback> iterator = userUpdateListeners.iterator();
		UpdateUserCallback realUser;
		while (iterator.hasNext()) {
			realUser = iterator.next();
			if (realUser == updateUser) {
				iterator.remove();
			}

		}

	}

	public void removeUserUpdatesListener(UpdateUserCallback l) {
		userUpdateListeners.remove(l);
	}

	public void addMessagesUpdatesListener(UpdateMessagesCallback updateUser) {

		messageUpdateListeners.add(updateUser);

	}

	public void removeMessageUpdatesListener(UpdateMessagesCallback l) {
		messageUpdateListeners.remove(l);
	}

	public void removeMessageUpdatesListener1(UpdateMessagesCallback updateUser) {

		Iterator<UpdateMessagesCallback> iterator = messageUpdateListeners
				.iterator();
		UpdateMessagesCallback realUser;
		while (iterator.hasNext()) {
			realUser = iterator.next();
			if (realUser == updateUser) {
				iterator.remove();
			}

		}

	}

	/**
	 * Returns 0 until registration stores an id, per the default in prefDefaults.
	 */
	public long getDeviceId_2() {
		return getPrefLong(R.string.key_device_id);
	}

	public void setDeviceId(long deviceId) {
		setPrefLong(R.string.key_device_id, deviceId);
	}

	/**
	 * Registers the device with the HTTP user agent and push id when no id is stored or
	 * forceRefetch is true. The id is read from the "deviceID" field of the raw response body;
	 * Jackson's asLong gives 0 when that field is missing, which leaves the device unregistered.
	 */
	public synchronized void fetchDeviceId(final boolean forceRefetch) {
		synchronized (deviceIdLock) {
			if (!deviceIdRegistering) {
				deviceIdRegistering = true;
				if (getPrefLong(R.string.key_device_id) == 0 || forceRefetch) {
					final String description = System
							.getProperty("http.agent");
					final String pushId = PushManager.shared().getAPID();
					RegisterDeviceRequest postDeviceRegisterRequest = new RegisterDeviceRequest(
							description, pushId);
					if (!wawaSpiceManager.isStarted()) {
						wawaSpiceManager.start(AppInstanceStates.this);
					}
					wawaSpiceManager.execute(postDeviceRegisterRequest, null,
							-1L,
							new AppDefaultRequestListener(AppInstanceStates.this) {
								@Override
								public void onRequestSuccess(Object arg0) {
									Response r = (Response) arg0;
									deviceIdRegistering = false;
									try {
										JsonNode root = mapper.readTree(r
												.getBody().in());
										setDeviceId(root.path("deviceID")
												.asLong());
										String deviceId = String.valueOf(getPrefLong(R.string.key_device_id));
										persistDeviceSpecs(deviceId, pushId);
									} catch (JsonProcessingException e) {

									} catch (IOException e) {

									}
									if (wawaSpiceManager.isStarted()
											&& wawaSpiceManager
											.getPendingRequestCount() == 0) {
										wawaSpiceManager
												.getRequestToLaunchCount();

									}

								}

								@Override
								public void onRequestFailure(SpiceException arg0) {
									super.onRequestFailure(arg0);
									if (wawaSpiceManager.isStarted()
											&& wawaSpiceManager
											.getPendingRequestCount() == 0) {
										wawaSpiceManager
												.getRequestToLaunchCount();

									}
									deviceIdRegistering = false;

								}
							});
				}
			}
		}
	}

	/**
	 * Only a registered device is updated, and only when its saved specs differ.
	 */
	public synchronized void updateDeviceIfNeeded() {
		long deviceId = getDeviceId_2();
		if (0 != deviceId) {
			if (haveDeviceSpecsChanged(String.valueOf(deviceId), PushManager.shared().getAPID())) {
				getAppInstanceStates().updateDevice(String.valueOf(deviceId));
			}
		}
	}

	/**
	 * Sends the update under deviceIdLock. On either outcome the gateway manager is asked to stop
	 * once nothing is pending or queued. Specs are saved only on success, with the push id read
	 * again at that moment.
	 */
	public synchronized void updateDevice(final String deviceId) {
		if(!TextUtils.isEmpty(deviceId)) {
			synchronized (deviceIdLock) {

				final String description = System
						.getProperty("http.agent");
				final String pushId = PushManager.shared().getAPID();
				final String deviceIdString = String.valueOf(deviceId);
				UpdateDeviceRequest putDeviceRegisterRequest = new UpdateDeviceRequest(
						description, pushId, deviceId);
				if (!wawaSpiceManager.isStarted()) {
					wawaSpiceManager.start(AppInstanceStates.this);
				}
				wawaSpiceManager.execute(putDeviceRegisterRequest, null,
						-1L,
						new AppDefaultRequestListener(AppInstanceStates.this) {
							@Override
							public void onRequestSuccess(Object arg0) {
								if (wawaSpiceManager.isStarted()
										&& wawaSpiceManager
										.getPendingRequestCount() == 0
										&& wawaSpiceManager
										.getRequestToLaunchCount() == 0) {
									wawaSpiceManager
											.shouldStop();

								}
								persistDeviceSpecs(deviceIdString, PushManager.shared().getAPID());

							}

							@Override
							public void onRequestFailure(SpiceException arg0) {
								super.onRequestFailure(arg0);
								if (wawaSpiceManager.isStarted()
										&& wawaSpiceManager
										.getPendingRequestCount() == 0
										&& wawaSpiceManager
										.getRequestToLaunchCount() == 0) {
									wawaSpiceManager
											.shouldStop();

								}

							}
						});
			}
		}
	}
	public void addRewardsUpdatesListener(UpdateRewardsCallback updateReward) {

		rewardUpdateListeners.add(updateReward);

	}

	public void removeRewardUpdatesListener(UpdateRewardsCallback l) {

		rewardUpdateListeners.remove(l);

	}

	public void removeRewardUpdatesListener1(UpdateRewardsCallback l) {
		Iterator<UpdateRewardsCallback> iterator = rewardUpdateListeners
				.iterator();
		UpdateRewardsCallback realUser;
		while (iterator.hasNext()) {
			realUser = iterator.next();
			if (realUser == l) {
				iterator.remove();
			}

		}
	}

	/**
	 * Requests page 1 of the reward transactions, stores the container and copies each non-null
	 * progress field into rewardProgressData. Listeners run on success and on failure.
	 */
	public void retrieveRewardsHistory() {
		final PingFederateAccessObject creds = getPfObject();
		WawaRewardTransactionRetrieveRequest mReward = new WawaRewardTransactionRetrieveRequest(
				creds.tokenType, creds.accessToken, creds.customerID,
				1);

		if (!wawaSpiceManager.isStarted()) {
			wawaSpiceManager.start(AppInstanceStates.this);
		}

		wawaSpiceManager.execute(mReward, null,
				-1L, new AppDefaultRequestListener(
						AppInstanceStates.this) {
					@Override
					public void onRequestSuccess(Object arg0) {
						WawaMobileGatewayService.RewardTransactionContainer mRewardContainer = (WawaMobileGatewayService.RewardTransactionContainer) arg0;
						userRewards = mRewardContainer;
						if (null != mRewardContainer.lifeTimeSpendBalance) {
							rewardProgressData.lifeTimeSpendBalance = mRewardContainer.lifeTimeSpendBalance;
						}
						if (null != mRewardContainer.spendTowardsReward) {
							rewardProgressData.spendTowardsReward = mRewardContainer.spendTowardsReward;
						}
						if (null != mRewardContainer.spendTowardsThreshold) {
							rewardProgressData.spendTowardsThreshold = mRewardContainer.spendTowardsThreshold;
						}
						if (null != mRewardContainer.lastUpdated) {
							rewardProgressData.lastUpdated = Utils
									.convertTime_ISO(mRewardContainer.lastUpdated,
											true);
						}
						float balance = Float
								.parseFloat(rewardProgressData.spendTowardsThreshold);
						float towardsThreshold = Float
								.parseFloat(rewardProgressData.spendThreshold);

						for (UpdateRewardsCallback uc : rewardUpdateListeners) {
							uc.updatedRewardsCallback();
						}
						if (wawaSpiceManager.isStarted()
								&& wawaSpiceManager.getPendingRequestCount() == 0) {
							wawaSpiceManager.getRequestToLaunchCount();
						}

					}

					@Override
					public void onRequestFailure(SpiceException arg0) {
						super.onRequestFailure(arg0);

						for (UpdateRewardsCallback uc : rewardUpdateListeners) {
							uc.updatedRewardsCallback();
						}

						if (wawaSpiceManager.isStarted()
								&& wawaSpiceManager.getPendingRequestCount() == 0) {
							wawaSpiceManager.getRequestToLaunchCount();
						}

					}
				});

	}

	/**
	 * Keys are sha1Of(username), and true marks a name already seen.
	 */
	public static class UserList {
		public HashMap<String, Boolean> users = new HashMap<String, Boolean>();
	}

	/**
	 * Selects both the origin and the distance field in calculateDistances.
	 */
	public enum LocationType {
		CURRENT,
		SEARCHED
	}

	/**
	 * Each entry names an asset font file and a style number; 0 to 3 match Android's Typeface
	 * NORMAL, BOLD, ITALIC and BOLD_ITALIC.
	 */
	public enum WawaFontStyle {
		REGULAR("officina_sans_std_book.otf", 0),
		BOLD("officina_sans_std_bold.otf", 1),
		ITALIC("officina_sans_std_book_italic.otf", 2),
		BOLD_ITALIC("officina_sans_std_bolditalic.otf", 3),
		MONO_REGULAR("UbuntuMono-R.ttf", 0),
		MONO_BOLD("UbuntuMono-B.ttf", 1),
		MONO_ITALIC("UbuntuMono-RI.ttf", 2),
		MONO_BOLD_ITAIC("UbuntuMono-BI.ttf", 3);

		String fontName;
		int textStyle;

		WawaFontStyle(String fontName, int textStyle) {
			this.fontName = fontName;
			this.textStyle = textStyle;
		}

		/**
		 * Indexes the declared order, so 5 gives MONO_BOLD, while negative values and values of 8
		 * or more give REGULAR.
		 */
		public static WawaFontStyle getFontStyleFromOrdinal(int ordinal) {
			return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : REGULAR;
		}

		public final String getFontName() {
			return fontName;
		}

		public final int getTextStyle() {
			return textStyle;
		}
	}

}
