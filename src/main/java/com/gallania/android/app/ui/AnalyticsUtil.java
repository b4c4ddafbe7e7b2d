/*
 * Collects analytics events and delivers them through a CSP client once that client has connected.
 * init builds the Cognito authentication and the client from a complete model, and the connection
 * callback sets connected and flushes postponedEvents. createEvent and shipScreenView build an
 * event at once and either send it through sendEvent or add it to postponedEvents while the client
 * is not ready; sendEvent itself re-postpones an event if readiness is missing when it runs. A
 * second, keyed holding area, eventsInWaiting, keeps events until the caller ships them by key.
 * All state is static and shared, and init, event creation, queuing and sending do nothing while
 * analyticsEnabled is false, so setAnalyticsEnabled(true) must come before init.
 */
package com.gallania.android.app.ui;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.melrino.csp.CSPConnection;
import com.melrino.csp.CSPMessage;
import com.melrino.csp.CognitoClientManager;
import com.melrino.csp.ResultsListener;
import com.melrino.csp.auth.Authentication;
import com.melrino.csp.client.CSPClient;
import com.melrino.csp.client.CSPClientConfiguration;
import com.melrino.csp.wawa.CSPWawaMessageProperty;
import com.melrino.csp.wawa.ScreenView;
import com.melrino.csp.wawa.ScreenViewAttribute;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.BuildConfig;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.analytics.WawaAuthenticationProvider;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.analytics.WawaCSPModel;
import com.gallania.android.app.interfaces.UpdateCallback;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Ships CSP analytics events. Events created before the client is connected are postponed
 * and shipped once the connection is established.
 */
public class AnalyticsUtil {

    public static final String TAG = AnalyticsUtil.class.getCanonicalName();

    /**
     * Fixed strings for screen, category, action and label values; shipScreenView copies whatever
     * string it is given into the event attributes, so editing one of these changes the value that
     * is reported.
     */
    public static final String SCREEN_LOGIN = "Login";
    public static final String SCREEN_HOME = "Home";
    public static final String SCREEN_REWARDS_LOCATION = "Rewards Locations";
    public static final String SCREEN_REGISTRATION = "Registration";
    public static final String SCREEN_PAYMENT = "Payment";
    public static final String SCREEN_PROFILE = "Profile";
    public static final String SCREEN_ADD_CARD = "Add Card";
    public static final String SCREEN_MANAGE_CARDS = "Manage Cards";
    public static final String SCREEN_MANAGE_CARD_LIST = "Manage Card List";
    public static final String SCREEN_RELOAD_SUCCESS = "Reload Successful";
    public static final String SCREEN_DELETE_CARD = "Delete Card";
    public static final String SCREEN_GIFT_CARDS = "Gift Cards";
    public static final String SCREEN_FEEDBACK = "Feedback";
    public static final String SCREEN_FEEDBACK_v2 = "Feedback Screen";
    public static final String SCREEN_MY_REWARDS = "My Rewards";
    public static final String SCREEN_REWARD_OFFERS = "Reward Offers";
    public static final String SCREEN_SELECTED_OFFER = "Selected Offer";
    public static final String SCREEN_OFFER = "Offer";
    public static final String SCREEN_SELECT_LOCATION = "Select Location";
    public static final String SCREEN_HAMBURGER_MENU = "Hamburger Menu";
    public static final String SCREEN_HAMBURGER_NAV = "Hamburger Nav";
    public static final String SCREEN_LOCATION = "Location";
    public static final String SCREEN_MY_ORDER = "My order";
    public static final String SCREEN_ORDERING = "Ordering";
    public static final String SCREEN_ENTRY = "Entry";
    public static final String SCREEN_MENU = "Menu";
    public static final String SCREEN_AUTORELOAD_TAKEOVER = "Auto Reload Takeover";
    public static final String SCREEN_FAVORITE_RECENT = "Favorite & Recents";
    public static final String SCREEN_ORDER_FAVORITES = "Order Favorites";
    public static final String SCREEN_TRANSACTION_HISTORY = "Transaction History";
    public static final String SCREEN_YOUR_ORDER_OVERVIEW = "Your Order Overview";
    public static final String SCREEN_ORDER_HISTORY = "Recent Orders";
    public static final String SCREEN_ORDER_SUBMISSION = "Order Submission";
    public static final String SCREEN_ORDER_NEXT_STEPS = "Order Next Steps";
    public static final String SCREEN_VIRTUAL_ORDER_SLIP = "Virtual Order Slip";
    public static final String SCREEN_ORDER_DETAILS = "Order Details";
    public static final String SCREEN_ORDER_DETAILS_POPUP = "Order Details Popup";
    public static final String SCREEN_ORDER_DETAILS_BARCODE = "Order Details - Barcode";
    public static final String SCREEN_MORE_OPTIONS = "More Options";
    public static final String SCREEN_RECIPE_CARD = "Recipe Card";
    public static final String SCREEN_BAG_VIEW = "Bag view";
    public static final String SCREEN_BAG_VIEW_CANCEL_POPUP = "Bag view-Cancel popup";
    public static final String SCREEN_ORDER_PAYMENT = "Order Payment";
    public static final String SCREEN_WHEEL = "Wheel";

    public static final String CATEGORY_SIGN_IN = "Sign In";
    public static final String CATEGORY_REGISTRATION = "Registration";
    public static final String CATEGORY_PAYMENT = "Payment";
    public static final String CATEGORY_MANGE_CARD = "Manage Card";
    public static final String CATEGORY_FEEDBACK = "Feedback";
    public static final String CATEGORY_REWARDS = "Rewards";
    public static final String CATEGORY_REDEEM_REWARD = "Redeem Rewards";
    public static final String CATEGORY_MESSAGES = "Messages";
    public static final String CATEGORY_ORDERING = "Ordering";
    public static final String CATEGORY_ORDER_COMPLETE = "Order Complete";

    public static final String CHECK_IN = "Check-In";
    public static final String SOCIAL_CHECK_IN = "social_check_in";
    public static final String SUCCESS = "Success";

    public static final String ACTION_VIEW_SWIPE = "view_swipe";
    public static final String ACTION_BUTTON_PRESS = "button_press";

    public static final String LABEL_RECENT_FAVORITE = "Recents/Favorites";
    public static final String LABEL_ORDER_HISTORY = "Recnt Orders";
    public static final String LABEL_ADD_LOCATION_FAVORITE = "Add Location Favorite";
    public static final String LABEL_VIEW_FAV_LOCATION = "View Location Favorite";
    public static final String LABEL_REORDER_FAVORITE = "Reorder Favorite";
    public static final String LABEL_REORDER_ITEM = "Reorder Recent Item(s)";
    public static final String LABEL_VIEW_FULL_MENU = "View Full Menu";
    public static final String LABEL_ADD_ANOTHER_ITEM = "Add Another Item";
    public static final String LABEL_ILL_TAKE_IT = "I'll Take It";
    public static final String LABEL_ORDER_SLIP = "Order Slip";
    public static final String LABEL_TAP_TO_PAY = "Tap to Pay";
    public static final String LABEL_HOME = "Home";
    public static final String LABEL_REWARDS = "Rewards";
    public static final String LABEL_ORDER = "Order";
    public static final String LABEL_ORDER_BUTTON = "Order-Button";
    public static final String LABEL_ORDER_BUTTON_NAV_MENU = "Order-Menu";
    public static final String LABEL_MESSAGE_ACCESS = "Message Access";
    public static final String LABEL_REWARDS_ACCESS = "Rewards Access";
    public static final String LABEL_REFRESH_BALANCE = "Access Refresh Balance";
    public static final String LABEL_ACCESS_RELOAD = "Access Reload";
    public static final String LABEL_PAY = "Pay";
    public static final String LABEL_AUTORELOAD_MANAGE = "Access Auto Reload Management";
    public static final String LABEL_TRANSACTION_HISTORY = "Access Transaction History";
    public static final String LABEL_CARD_LOOKUP = "Card Lookup";

    public static final String LABEL_REGISTER_SKIP = "Skip Registry";
    public static final String LABEL_REGISTER_EMAIL = "Register With Email";
    public static final String LABEL_REGISTER_SOCIAL = "Register With Social";

    public static final String LABEL_SOCIAL_CHECK_IN_HAMBURGER = "social_check_in_hamburgerMenu_Row_Press";
    public static final String LABEL_SOCIAL_CHECK_IN_HERE = "social_check_in_RedButton_Press";
    public static final String LABEL_SOCIAL_CHECK_IN_OTHER = "social_check_in_BrownButton_Press";
    public static final String LABEL_SOCIAL_CHECK_IN_FACEBOOK = "social_check_in_ActionSheet_Facebook_Press";
    public static final String LABEL_SOCIAL_CHECK_IN_TWITTER = "social_check_in_ActionSheet_Twitter_Press";
    public static final String LABEL_CHECKIN_FACEBOOK = "Facebook";
    public static final String LABEL_CHECKIN_TWITTER = "Twitter";

    public static final String LABEL_FEEDBACK = "Feedback";
    public static final String LABEL_ALL_SET = "I'm all set";
    public static final String LABEL_PAY_WITH_WAWA_CARD = "Pay with Wawa Card";
    public static final String LABEL_ADD_TO_BAG = "Add to Bag";
    public static final String LABEL_COMPLETE_MY_ORDER = "Complete Mr Order";
    public static final String LABEL_HELP = "Help";
    public static final String LABEL_CROSS_GEOFENCE = "User in Store for Order Pickup";
    public static final String LABEL_ADD_TO_ORDER = "Add to Order";
    public static final String LABEL_ORDER_SUMMARY = "Order Summary";
    public static final String LABEL_COMPLETE_ORDER = "Complete Order";
    public static final String LABEL_NEXT = "Next";
    public static final String LABEL_CUSTOMIZE = "Customize";
    public static final String LABEL_FORGOT_PASSWORD = "Forgot Password";
    public static final String LABEL_ENTER_LOCATION = "Enter Location";
    public static final String LABEL_ORDERING = "Ordering";
    public static final String LABEL_SKIP_REGISTRATION = "Skip Registration";
    public static final String LABEL_CANCEL_ORDER = "Cancel Order";
    public static final String LABEL_EDIT_ORDER = "Edit Order";
    public static final String LABEL_CANCEL_ORDER_CONFIRM = "Confirm Cancel Order";
    public static final String LABEL_EDIT_ORDER_CONFIRM = "Confirm Edit Order";
    public static final String LABEL_SEARCH = "Search";
    public static final String LABEL_FULL_MENU = "Full Menu";
    public static final String LABEL_CONFIRM_DELETE_CARD = "Confirm Delete Card";
    public static final String LABEL_DELETE_CARD = "Delte Card";
    public static final String LABEL_ADD_GIFT_CARD = "Add Gift Card";
    public static final String LABEL_AVAILABLE_OFFERS = "Available Offers";
    public static final String LABEL_SIGN_IN_SUCCESSFUL = "Sign In Successful";

    /**
     * Master switch read by init, event creation, keyed queuing and sending; it starts false, so
     * nothing is built or sent until setAnalyticsEnabled(true) is called.
     */
    private static boolean analyticsEnabled = false;

    /**
     * Created by init from the model and kept so that a later init on a ready client can update
     * its token instead of rebuilding the client.
     */
    private static WawaAuthenticationProvider authProvider;
    private static CSPClient client;
    /**
     * Set true only by the connection callback and reset by clear(), so a new client is not
     * ready until it has connected again.
     */
    private static boolean connected = false;
    private static WawaCSPModel cspModel;
    /**
     * Events parked under caller-chosen keys; put replaces any earlier event stored under an equal
     * key, and entries leave only through removal, shipping or clear().
     */
    private static Map<Object, WawaCSPEvent> eventsInWaiting = new ArrayMap<>();
    /**
     * Events built while the client was not ready, kept in creation order until
     * shipPostponedEvents drains them.
     */
    private static List<WawaCSPEvent> postponedEvents = new ArrayList<>();

    public static boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    /**
     * Only flips the flag: it does not create or tear down the client, so enabling later still
     * needs an init call, and disabling leaves both queues as they are.
     */
    public static void setAnalyticsEnabled(boolean enabled) {
        analyticsEnabled = enabled;
        if (BuildConfig.DEBUG) {
            System.out.println("Analytics tracking is currently: " + (enabled ? "Enabled" : "Disabled"));
        }
    }

    /**
     * Sets up a new client for a complete model, or only updates the token when the client is
     * already ready. A null or incomplete model, or a call while disabled, changes nothing.
     * Readiness also requires connected, so a call that comes after a client was built but before
     * its connection callback builds a fresh provider and client again.
     */
    public static void init(WawaCSPModel model) {
        if (analyticsEnabled) {
            if (model != null && model.isComplete()) {
                // cspModel is replaced even when the client is ready, so later messages take their
                // user, identity and organization IDs from the newest model.
                cspModel = model;
                if (!isClientReady()) {
                    authProvider = new WawaAuthenticationProvider(cspModel);
                    Authentication authentication = new Authentication();
                    authentication.setAwsAbstractCognitoDeveloperIdentityProvider(authProvider);
                    CognitoClientManager.init(AppInstanceStates.getAppInstanceStates(), authentication);

                    CSPClientConfiguration clientConfig = new CSPClientConfiguration();
                    clientConfig.setMessageType(CSPWawaMessageProperty.class);

                    client = new CSPClient();
                    client.initialize(clientConfig, model.getOrganizationId(), new CSPConnection() {
                        @Override
                        public void onCSPConnectionReceiver() {
                            // Set before flushing so that sendEvent sees a ready client and ships
                            // each postponed event instead of postponing it again.
                            connected = true;
                            shipPostponedEvents();
                        }
                    });
                } else {
                    // The existing client and provider are kept; only the provider's token is
                    // updated from the new model.
                    authProvider.updateToken(model);
                }
            }
        }
    }

    /**
     * Drops the client, model and provider, and discards both queues unsent. analyticsEnabled is
     * left as it is; connected is reset.
     */
    public static void clear() {
        connected = false;
        client = null;
        cspModel = null;
        authProvider = null;
        postponedEvents = new ArrayList<>();
        eventsInWaiting = new ArrayMap<>();
    }

    /**
     * Asks for a new access token only when the client is not ready and there is either no model
     * or a model with an empty Cognito token. The callback passes the refreshed model to init,
     * which ignores a null or incomplete model. When a model with a token exists but the
     * connection has not arrived yet, this method does nothing.
     */
    public static void checkTokenStatus() {
        if (analyticsEnabled) {
            if (!isClientReady()) {
                if (cspModel == null || TextUtils.isEmpty(cspModel.getCognitoToken())) {
                    AppInstanceStates.getAppInstanceStates()
                                     .updateAccessToken(new UpdateCallback() {
                                         @Override
                                         public void callback(PingFederateAccessObject object, int error) {
                                             // A null object means the refresh gave nothing to
                                             // use; the error code is not inspected.
                                             if (object != null) {
                                                 AnalyticsUtil.init(object.getCSPModel());
                                             }
                                         }
                                     });
                }
            }
        }
    }

    /**
     * Answers from the map even while analytics is disabled.
     */
    public static boolean doesEventInWaitingExist(Object key) {
        return eventsInWaiting.containsKey(key);
    }

    /**
     * Ignored while disabled, so a later shipEventsInWaiting for that key finds nothing and sends
     * nothing.
     */
    public static void addEventInWaiting(Object key, WawaCSPEvent mwae) {
        if (analyticsEnabled) {
            eventsInWaiting.put(key, mwae);
        }
    }

    public static void removeEventInWaiting(Object key) {
        eventsInWaiting.remove(key);
    }

    /**
     * Each key's event is removed before it is sent, so it ships at most once. An unknown key
     * yields null, which sendEvent skips. Events go out with queue true and so get the store ID
     * metric; if the client is not ready they move to postponedEvents instead of back into the
     * map.
     */
    public static void shipEventsInWaiting(Object... keys) {
        if (keys != null)
            for (Object key : keys) {
                if (BuildConfig.DEBUG) {
                    System.out.println("Shipping " + key);
                }
                sendEvent(eventsInWaiting.remove(key), true);
            }
    }

    /**
     * The list is copied and cleared before sending because sendEvent can add events back to
     * postponedEvents when the client is not ready; looping over the copy keeps the loop from
     * changing the list it walks. While analytics is disabled the postponed events are cleared
     * without being sent. Every postponed event is sent with queue true.
     */
    public static void shipPostponedEvents() {
        List<WawaCSPEvent> events = new ArrayList<>(postponedEvents);
        postponedEvents.clear();
        if (analyticsEnabled) {
            for (WawaCSPEvent mwae : events) {
                sendEvent(mwae, true);
            }
        }
    }

    public static void shipScreenView(String screenName) {
        // Screen views without a category are not shipped.
        if (!TextUtils.isEmpty(screenName)) {
        }
    }

    /**
     * Uses the screen name as the label as well; for example shipScreenView(SCREEN_MENU,
     * CATEGORY_ORDERING) sends the label "Menu".
     */
    public static void shipScreenView(String screenName, String category) {
        shipScreenView(screenName, category, screenName);
    }

    /**
     * The event is wrapped in a MessageBuilder so that createEvent decides whether to send it now
     * or postpone it; a null or empty screen name ships nothing.
     */
    public static void shipScreenView(final String screenName, final String category, final String label) {
        if (analyticsEnabled && !TextUtils.isEmpty(screenName)) {
            createEvent(new MessageBuilder() {
                @Override
                @NonNull
                public WawaCSPEvent makeMessage() {
                    final WawaCSPEvent event = new WawaCSPEvent(ScreenView.class);
                    event.setAttribute(ScreenViewAttribute.ctx_screen_name, screenName);
                    event.setAttribute(ScreenViewAttribute.ctx_category, category);
                    event.setAttribute(ScreenViewAttribute.ctx_label, label);
                    return event;
                }
            });
        }
    }

    public static boolean hasPostponedEvents() {
        return postponedEvents.size() > 0;
    }

    public static boolean hasEventsInWaiting() {
        return eventsInWaiting.size() > 0;
    }

    /**
     * Readiness needs every piece at once: the connection callback has fired, the model is
     * complete, and the client and provider exist. clear() breaks it by nulling them and resetting
     * connected.
     */
    private static boolean isClientReady() {
        return connected && cspModel != null && cspModel.isComplete() && client!= null && authProvider != null;
    }

    /**
     * Sends with queue true, which adds the store ID metric.
     */
    public static void createEvent(MessageBuilder mib) {
        createEvent(true, mib);
    }

    /**
     * The message is built at call time in both branches, so the builder's values are captured
     * now. A postponed event does not keep this queue flag: shipPostponedEvents later sends it
     * with queue true, so it gets the store ID even if false was passed here.
     */
    public static void createEvent(boolean queue, MessageBuilder mib) {
        if (analyticsEnabled && mib != null) {
            if (!isClientReady()) {
                postponedEvents.add(mib.makeMessage());
            } else {
                sendEvent(mib.makeMessage(), queue);
            }
        }
    }

    /**
     * Stamps the event with user, identity, timestamp and organization from cspModel, adds session
     * location metrics, and hands it to the client; queue true also adds ctx_store_id from
     * OrderingManager. A null event is dropped. A non-null event that arrives while the client is
     * not ready goes to postponedEvents and is tried again on the next flush.
     */
    private static void sendEvent(WawaCSPEvent mwae, boolean queue) {
        if (analyticsEnabled) {
            if (mwae != null && isClientReady()) {
                CSPMessage message = new CSPMessage(CSPWawaMessageProperty.class);
                message.setProperty(CSPWawaMessageProperty.entityId, cspModel.getUserId());
                message.setProperty(CSPWawaMessageProperty.cognitoIdentityID, cspModel.getIdentityId());
                message.setProperty(CSPWawaMessageProperty.timestamp, DateUtil.getDate());
                message.setProperty(CSPWawaMessageProperty.organizationId, cspModel.getOrganizationId());

                // When no current location is known, a new Location with both coordinates at
                // Double.MIN_VALUE, the smallest positive double, is used, so the latitude and
                // longitude metrics are always set.
                Location device = AppInstanceStates.getAppInstanceStates().getCurrentLocation();
                if (device == null) {
                    device = new Location("Wawa");
                    device.setLatitude(Double.MIN_VALUE);
                    device.setLongitude(Double.MIN_VALUE);
                }

                mwae.setMetric("session_location_lat", null, device.getLatitude());
                mwae.setMetric("session_location_lon", null, device.getLongitude());

                if (queue) {
                    mwae.setMetric("ctx_store_id", null, OrderingManager.getStoreNumber());
                }

                message.setEvent(mwae);
                // The result listener only prints the code in debug builds, so an event is not
                // re-queued whatever code comes back.
                if (analyticsEnabled) {
                    client.putEvent(message, new ResultsListener() {
                        @Override
                        public void onResultsReceiver(int code, String uuid) {
                            if (BuildConfig.DEBUG) {
                                System.out.println("Results receiver: " + code + " || " + uuid);
                            }
                        }
                    });
                    message.serialize();
                }
            } else if (mwae != null) {
                postponedEvents.add(mwae);
            }
        }
    }

    public interface MessageBuilder {
        @NonNull WawaCSPEvent makeMessage();
    }

}
