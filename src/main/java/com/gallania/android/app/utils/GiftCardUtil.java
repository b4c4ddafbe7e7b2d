/*
 * Maps gift-card image file names and add-card keys to bundled drawables, and picks card or
 * add-card images according to the active fest. Also runs the RoboSpice requests that link a
 * physical card, buy a virtual card, fetch a balance, reload the user's cards and delete a card;
 * each reports through a caller-supplied listener. The shared AppInstanceStates singleton supplies
 * the customer id and holds the card lists these steps read and replace. A purchase can chain into
 * a balance fetch and then a full card reload, and only the last step reaches the listener.
 * Analytics events, card-number and PIN length checks complete the helpers.
 */
package com.gallania.android.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.melrino.csp.wawa.ManageCard;
import com.melrino.csp.wawa.ManageCardAttribute;
import com.melrino.csp.wawa.ManageCardMetric;
import com.melrino.csp.wawa.PaymentAction;
import com.melrino.csp.wawa.PaymentActionAttribute;
import com.melrino.csp.wawa.PaymentActionMetric;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.models.Fest;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.models.ImageObject;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.models.StatusModel;
import com.gallania.android.app.models.VirtualGiftCardModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.PaymentService;
import com.gallania.android.app.server.WawaGiftcardBalanceRequest;
import com.gallania.android.app.server.WawaGiftcardDeleteRequest;
import com.gallania.android.app.server.WawaGiftcardLinkRequest;
import com.gallania.android.app.server.WawaGiftcardsRetrieveRequest;
import com.gallania.android.app.server.WawaMobileGatewayService;
import com.gallania.android.app.server.WawaPurchaseVirtualGCRequest;
import com.gallania.android.app.ui.AnalyticsUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftCardUtil {

    /**
     * Key of the plain card image, and the fallback key whenever no fest is active or the fest
     * type matches no case.
     */
    public static final String GC_KEY_GENERIC = "generic.png";

    /**
     * Card keys are image file names as returned by GiftcardModel.getImageName(), so
     * setGiftCardImage can look a card's own image up directly in GIFTCARDS.
     */
    public static final String GC_KEY_DEFAULT_50TH = "0008_50th_582x369.png";

    /**
     * Joined with GC_GENERIC_EXTENSION this gives "generic" + ".png", the same string as
     * GC_KEY_GENERIC.
     */
    public static final String GC_GENERIC_NAME = "generic";
    public static final String GC_GENERIC_EXTENSION = ".png";
    public static final String GC_KEY_DEFAULT_REWARDS = "0016_Rewards_582x369.png";
    public static final String GC_KEY_DEFAULT_SLEIGH = "0017_HolidaySleigh_582x369.png";
    public static final String GC_KEY_DEFAULT_GLOBE = "0018_HolidayGlobe_582x369.png";
    public static final String GC_KEY_DEFAULT_HF2015 = "0031_HF2015_582x369.png";
    public static final String GC_KEY_DEFAULT_HF2016 = "0051_HF2016_582x369.png";
    public static final String GC_KEY_DEFAULT_ELVES = "0038_HolidayElves_582x369.png";
    public static final String GC_KEY_DEFAULT_COOKIE = "0039_HolidayCookie_582x369.png";

    /**
     * Fest defaults are aliases of other keys: a hoagie fest shows the 2016 image and a football
     * fest falls back to the generic card.
     */
    public static final String GC_KEY_DEFAULT_FEST_HOAGIEFEST = GC_KEY_DEFAULT_HF2016;
    public static final String GC_KEY_DEFAULT_FEST_FOOTBALL = GC_KEY_GENERIC;

    /**
     * Add-card keys are not file names; they select the tile shown in place of a card when there
     * is no card model.
     */
    public static final String GC_KEY_ADDCARD = "gc_addcard";

    public static final String GC_KEY_ADDCARD_FEST_HOAGIEFEST = "gc_addcard_fest_hoagiefest";
    public static final String GC_KEY_ADDCARD_FEST_FOOTBALL = "gc_addcard_fest_football";


    /**
     * Filled once by the static block below; lookups go through safeGet, which turns a missing key
     * into 0 or a caller-given default.
     */
    public static final HashMap<String, Integer> GIFTCARDS = new HashMap<>();

    static {
        GIFTCARDS.put(GC_KEY_DEFAULT_HF2016, R.drawable.gc_hoagiefest_sixteen);
        GIFTCARDS.put(GC_KEY_GENERIC, R.drawable.gc_yellow_lg);
        GIFTCARDS.put(GC_KEY_ADDCARD, R.drawable.addnewcard);
        GIFTCARDS.put(GC_KEY_ADDCARD_FEST_HOAGIEFEST, R.drawable.hfcard_add);
        GIFTCARDS.put(GC_KEY_ADDCARD_FEST_FOOTBALL, R.drawable.btn_fest_addcard_football);
        GIFTCARDS.put(GC_KEY_DEFAULT_50TH, R.drawable.gc_fiftieth);
        GIFTCARDS.put(GC_KEY_DEFAULT_REWARDS, R.drawable.gc_rewards);
        GIFTCARDS.put(GC_KEY_DEFAULT_SLEIGH, R.drawable.gc_holiday_sleigh);
        GIFTCARDS.put(GC_KEY_DEFAULT_GLOBE, R.drawable.gc_holiday_globe);
        GIFTCARDS.put(GC_KEY_DEFAULT_HF2015, R.drawable.gc_hoagiefest_fifteen);
        GIFTCARDS.put(GC_KEY_DEFAULT_HF2016, R.drawable.gc_hoagiefest_sixteen);
        GIFTCARDS.put(GC_KEY_DEFAULT_ELVES, R.drawable.gc_holiday_elves);
        GIFTCARDS.put(GC_KEY_DEFAULT_COOKIE, R.drawable.gc_holiday_cookie);
    }

    /**
     * With an active fest the choice is delegated to getDefaultFestGCImage with that fest;
     * otherwise the generic card drawable is returned.
     */
    public static int getDefaultGCImage() {
        if (AppInstanceStates.getAppInstanceStates().isFestActive())
            return getDefaultFestGCImage(AppInstanceStates.getAppInstanceStates().getActiveFest());
        else {
            return safeGet(GC_KEY_GENERIC);
        }
    }

    /**
     * Example: festType "HOAGIE FEST" gives GC_KEY_DEFAULT_HF2016 and so gc_hoagiefest_sixteen;
     * "FOOTBALL" gives the generic key and gc_yellow_lg; a null fest, an empty type or any other
     * text also ends at gc_yellow_lg.
     */
    public static int getDefaultFestGCImage(final Fest fest) {
        int resource;
        if (fest != null && !TextUtils.isEmpty(fest.festType)) {
            String key = GC_KEY_GENERIC;
            // A switch on a String compares with equals, so "Hoagie Fest" in different case
            // matches no case and keeps the generic key.
            switch (fest.festType) {
                case "HOAGIE FEST":
                    key = GC_KEY_DEFAULT_FEST_HOAGIEFEST;
                    break;
                case "FOOTBALL":
                    key = GC_KEY_DEFAULT_FEST_FOOTBALL;
                    break;
            }
            resource = safeGet(key);
        } else {
            resource = safeGet(GC_KEY_GENERIC);
        }
        return resource;

    }

    /**
     * Mirrors getDefaultGCImage for the add-card tile, using the add-card keys instead of card
     * keys.
     */
    public static int getDefaultAddGCImage() {
        if (AppInstanceStates.getAppInstanceStates().isFestActive())
            return getDefaultFestAddGCImage(AppInstanceStates.getAppInstanceStates().getActiveFest());
        else
            return safeGet(GC_KEY_ADDCARD);
    }

    /**
     * Example: "FOOTBALL" gives btn_fest_addcard_football, "HOAGIE FEST" gives hfcard_add, and a
     * null fest or unmatched type gives addnewcard.
     */
    public static int getDefaultFestAddGCImage(Fest fest){
        int resource;
        if (fest != null && !TextUtils.isEmpty(fest.festType)) {
            String key = GC_KEY_ADDCARD;
            switch (fest.festType) {
                case "HOAGIE FEST":
                    key = GC_KEY_ADDCARD_FEST_HOAGIEFEST;
                    break;
                case "FOOTBALL":
                    key = GC_KEY_ADDCARD_FEST_FOOTBALL;
                    break;
            }

            resource = safeGet(key);
        } else {
            resource = safeGet(GC_KEY_ADDCARD);
        }

        return resource;
    }

    /**
     * Returns 0 for an unknown key; setGiftCardImage reads 0 as "no bundled drawable" and loads
     * the card image from its URL instead.
     */
    protected static int safeGet(String key) {
        return safeGet(key, 0);
    }

    /**
     * Gives the resource id stored under key, or defaultResId unchanged when the key is absent or
     * maps to null; a null key also ends in the default, since HashMap.get accepts null.
     */
    protected static int safeGet(String key, int defaultResId) {
        if (GIFTCARDS != null && GIFTCARDS.get(key) != null) {
            defaultResId = GIFTCARDS.get(key);
        } else {
            GiftCardUtil.class.getCanonicalName();
        }
        return defaultResId;
    }


    /**
     * The argument of requestSuccess depends on which step ends the chain: a VirtualGiftCardModel,
     * a CardBalanceResponse or a GiftcardModel.Container, so receivers must check or know the
     * type.
     */
    public interface VirtualGiftCardListener {
        public void requestSuccess(Object response);

        public void requestFailure(SpiceException se);
    }

    /**
     * A null model shows the add-card tile and a model without an image name shows the default
     * card. A name with a bundled drawable is set directly. Any other name loads getImageUrl()
     * with the default card as placeholder. The view must not be null, as it is used in every
     * branch.
     */
    public static void setGiftCardImage(final ImageView view, @Nullable GiftcardModel gcModel) {
        if (gcModel == null) {
            view.setImageResource(getDefaultAddGCImage());
        } else {
            if (TextUtils.isEmpty(gcModel.getImageName())) {
                view.setImageResource(getDefaultGCImage());
            } else {
                int resource = safeGet(gcModel.getImageName());
                if (resource == 0) {
                    //set a happy little temp image until we have a real one
                    ImageUtil.loadImage(view.getContext(), view, new ImageObject(gcModel.getImageUrl()), getDefaultGCImage());
                } else
                    view.setImageResource(resource);
            }
        }
    }

    /**
     * Links a physical card by number and PIN to gcModel.giftCardID. On success it updates the
     * shared state, refetches home data and only then reports. The caller's listener, which may be
     * null, gets the link's StatusModel rather than the home-data response.
     */
    public static void linkPhysicalGiftcard(final Context context, final SpiceManager spiceManager, final GiftcardModel gcModel, final String gcNum, final String gcPin, final int giftcardCrendentialsType, final RequestListener<StatusModel> listener) {
        spiceManager.execute(new WawaGiftcardLinkRequest(gcNum, gcModel.giftCardID, gcPin, giftcardCrendentialsType), null, -1L, new AppDefaultRequestListener<StatusModel>(context) {
            @Override
            public void onRequestSuccess(StatusModel statusModel) {
                // The linked model is recorded in the shared state before the home-data refetch
                // starts; a failing refetch reports failure to the listener but leaves these
                // changes in place.
                AppInstanceStates instanceStates = AppInstanceStates.getAppInstanceStates();
                instanceStates.addUserGiftcard(gcModel);
                instanceStates.setOrderingGranted(true);
                instanceStates.updateGiftcards();

                // A refetch failure is passed on as a failure even though the link itself
                // succeeded.
                instanceStates.fetchUpdatedHomeData(context, new RequestListener() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        if (listener != null) {
                            listener.onRequestFailure(spiceException);
                        }
                    }

                    @Override
                    public void onRequestSuccess(Object o) {
                        if (listener != null)
                            listener.onRequestSuccess(statusModel);
                    }
                });

            }

            @Override
            public void onRequestFailure(SpiceException e) {
                // The base listener's failure handling runs first, then the error is forwarded to
                // the caller.
                super.onRequestFailure(e);
                if (listener != null)
                    listener.onRequestFailure(e);
            }
        });
    }

    /**
     * Buys a virtual card funded by reloadRule's credit card, with its reload threshold and
     * amount. getPfObject() is expected to return an object, because its customerID is read
     * directly. With retrieveGiftcards the listener is reached only after the balance and
     * card-list requests below.
     */
    public static void purchaseVirtualGiftCard(final VirtualGiftCardListener virtualGiftCardListener, final SpiceManager spiceManager, final PaymentService.ReloadRule reloadRule, final boolean srcTagged, final boolean retrieveGiftcards) {
        PingFederateAccessObject accessObject = AppInstanceStates.getAppInstanceStates().getPfObject();
        spiceManager.execute(
                new WawaPurchaseVirtualGCRequest(
                        accessObject.customerID,
                        reloadRule.reloadThreshold,
                        reloadRule.reloadAmount,
                        reloadRule.creditCardID,
                        srcTagged),

                null,
                -1L,
                new RequestListener<VirtualGiftCardModel>() {
                    @Override
                    public void onRequestSuccess(VirtualGiftCardModel gcModel) {
                        AppInstanceStates appInstanceStates = AppInstanceStates.getAppInstanceStates();

                        // The home-data refetch has no listener and is not awaited, so the caller
                        // can be told of success before it finishes.
                        appInstanceStates.fetchUpdatedHomeData(AppInstanceStates.getAppInstanceStates(), null);

                        // When true, the chain goes on to updateGiftCardBalance with
                        // getUpdatedGiftCards set, so the listener finally receives the reloaded
                        // card container. When false, it receives the purchased
                        // VirtualGiftCardModel.
                        if (retrieveGiftcards) {
                            updateGiftCardBalance(virtualGiftCardListener, spiceManager, gcModel.giftCardID, true);
                        } else if (virtualGiftCardListener != null)
                            virtualGiftCardListener.requestSuccess(gcModel);
                    }

                    @Override
                    public void onRequestFailure(SpiceException e) {
                        if (virtualGiftCardListener != null)
                            virtualGiftCardListener.requestFailure(e);
                    }
                });
    }

    /**
     * Replaces the shared card list with the server's and sets haveUserGCs. It then writes the
     * balance passed in onto the card with giftCardId before the listener gets the container.
     */
    public static void retrieveUserGiftCards(final VirtualGiftCardListener listener, final SpiceManager spiceManager, final String giftCardId, final String balance) {
        final AppInstanceStates appInstanceStates = AppInstanceStates.getAppInstanceStates();
        String customerID = appInstanceStates.getPfObject().customerID;

        spiceManager.execute(
                new WawaGiftcardsRetrieveRequest(customerID),
                null,
                -1L,
                new RequestListener() {
                    @Override
                    public void onRequestSuccess(Object response) {
                        GiftcardModel.Container gcContainer = (GiftcardModel.Container) response;
                        appInstanceStates.setUserGiftcards(gcContainer, true);
                        appInstanceStates.haveUserGCs = true;

                        // The card with giftCardId is expected in the fresh list; the balance
                        // fetched just before by updateGiftCardBalance overwrites whatever the
                        // list carried.
                        GiftcardModel vgc = appInstanceStates.getUserGiftcardById(giftCardId);
                        vgc.setBalance(balance);

                        if (listener != null)
                            listener.requestSuccess(gcContainer);

                    }

                    @Override
                    public void onRequestFailure(SpiceException e) {
                        if (listener != null)
                            listener.requestFailure(e);
                    }
                }
        );
    }

    /**
     * Fetches one card's balance. With getUpdatedGiftCards the fetched balance is handed on to
     * retrieveUserGiftCards and the listener waits for the card reload; otherwise the listener
     * gets the CardBalanceResponse directly.
     */
    public static void updateGiftCardBalance(final VirtualGiftCardListener virtualGiftCardListener, final SpiceManager spiceManager, final String giftCardId, final boolean getUpdatedGiftCards) {
        String customerID = AppInstanceStates.getAppInstanceStates().getPfObject().customerID;
        // This is the only request here that passes a cache key, and each card has its own key
        // built from "balance" and the card id.
        spiceManager.execute(new WawaGiftcardBalanceRequest(customerID, giftCardId), "balance" + giftCardId, -1L, new RequestListener() {
            @Override
            public void onRequestSuccess(Object response) {
                // The listener is raw, so the response is cast to the type the balance request
                // yields.
                WawaMobileGatewayService.CardBalanceResponse balanceResponse = (WawaMobileGatewayService.CardBalanceResponse) response;

                if (getUpdatedGiftCards) {
                    retrieveUserGiftCards(virtualGiftCardListener, spiceManager, giftCardId, balanceResponse.balance);
                } else if (virtualGiftCardListener != null) {
                    virtualGiftCardListener.requestSuccess(balanceResponse);
                }
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                if (virtualGiftCardListener != null)
                    virtualGiftCardListener.requestFailure(e);
            }
        });
    }

    /**
     * Called only after the server accepts the delete; a failed delete never reaches it.
     */
    public interface OnVGCDeletedListener {
        void onVGCDeleted(GiftcardModel giftcard);
    }

    /**
     * The analytics event and screen view are sent as soon as this runs, before the user confirms.
     * The delete request goes out only from the dialog's positive button.
     */
    public static void deleteCard(final Activity activity, final GiftcardModel giftcard, final OnVGCDeletedListener listener) {
        AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
            @NonNull
            @Override
            public WawaCSPEvent makeMessage() {
                final WawaCSPEvent event = new WawaCSPEvent(ManageCard.class);
                event.setAttribute(ManageCardAttribute.ctx_screen_name, "Manage Cards");
                event.setAttribute(ManageCardAttribute.ctx_category, "Manage Card");
                event.setAttribute(ManageCardAttribute.ctx_label, "Delte Card");
                event.setMetric(ManageCardMetric.ctx_giftcard_balance, giftcard.getBalance());

                return event;
            }
        });

        AppInstanceStates.getAppInstanceStates().sendScreenView("screenCardDetails.DeleteGiftCard");

        // Starts at 1 so an unknown card list gets the last-card wording. Example: 3 cards give
        // the normal title and message with platform yes/no buttons; 1 card or no list gives the
        // last-card title and message with the app's yes and cancel.
        int cardCount = 1;
        if (AppInstanceStates.getAppInstanceStates().getUserGiftcards() != null && AppInstanceStates.getAppInstanceStates().getUserGiftcards().giftCards != null) {
            cardCount = AppInstanceStates.getAppInstanceStates().getUserGiftcards().giftCards.size();
        }

        final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };

        final DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppInstanceStates instanceStates = AppInstanceStates.getAppInstanceStates();
                String customerID = instanceStates.getPfObject().customerID;
                WawaGiftcardDeleteRequest deleteRequest = new WawaGiftcardDeleteRequest(customerID, giftcard.giftCardID);
                instanceStates.sendGAButtonPressedEvent("screenCardDetails", "DeleteGiftCard");

                // Sent on the shared wawaSpiceManager; failures get only the default listener
                // handling. listener is called without a null check, so callers must pass one.
                instanceStates.wawaSpiceManager.execute(deleteRequest, null, -1L, new AppDefaultRequestListener(activity) {
                    @Override
                    public void onRequestSuccess(Object o) {
                        listener.onVGCDeleted(giftcard);
                    }


                });
                // The dialog closes right after the request is dispatched, without waiting for the
                // server's answer.
                dialog.cancel();
            }
        };

        String msg = activity.getResources().getString(cardCount > 1 ? R.string.dialog_delete_card_message : R.string.dialog_delete_last_card_message);
        String title = activity.getResources().getString(cardCount > 1 ? R.string.dialog_delete_card_title : R.string.dialog_delete_last_card_title);
        int posBtnText = cardCount > 1 ? android.R.string.yes : R.string.yes;
        int negBtnText = cardCount > 1 ? android.R.string.no : R.string.cancel;

        Utils.showAlertMessage(activity, msg, null, title, false,
                deleteListener, posBtnText,
                cancelListener, negBtnText);

    }

    /**
     * Linear search by id over the user's cards only, ignoring home-data cards. Returns null for a
     * null id, a missing list or no match; a card with a null id would throw in the comparison.
     */
    public static GiftcardModel getGiftCardFromId(String giftCardId) {
        if (giftCardId == null || AppInstanceStates.getAppInstanceStates().getUserGiftcards() == null || AppInstanceStates.getAppInstanceStates().getUserGiftcards().giftCards == null) {
            return null;
        }
        for (GiftcardModel card : AppInstanceStates.getAppInstanceStates().getUserGiftcards().giftCards) {
            if (card.giftCardID.equals(giftCardId)) {
                return card;
            }
        }

        return null;
    }


    /**
     * The tap-to-pay event carries the balance of the card at cardPosition in the list from
     * getGiftCardModels. Example: position 2 with two cards is out of range, so the metric becomes
     * "unknown".
     */
    public static void sendCardFlipEventForScreen(final String screenName, final int cardPosition) {
        AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
            @NonNull
            @Override
            public WawaCSPEvent makeMessage() {
                WawaCSPEvent event = new WawaCSPEvent(PaymentAction.class);
                event.setAttribute(PaymentActionAttribute.ctx_screen_name, screenName);
                event.setAttribute(PaymentActionAttribute.ctx_category, "Payment");
                event.setAttribute(PaymentActionAttribute.ctx_label, "Tap to Pay");

                ArrayList<GiftcardModel> gcModels = getGiftCardModels(AppInstanceStates.getAppInstanceStates());

                if (gcModels.isEmpty() || (cardPosition < 0) || (cardPosition >= gcModels.size()) || gcModels.get(cardPosition) == null) {
                    event.setMetric(PaymentActionMetric.ctx_giftcard_balance, "unknown");
                } else {
                    event.setMetric(PaymentActionMetric.ctx_giftcard_balance, gcModels.get(cardPosition).getBalance());
                }
                return event;
            }
        });

    }

    /**
     * Never merges the two sources: the user's cards win, and home-data cards are copied only when
     * the user list is missing or empty. The result is a fresh list, possibly empty, never null.
     */
    @NonNull
    public static ArrayList<GiftcardModel> getGiftCardModels(@NonNull AppInstanceStates instanceStates) {
        ArrayList<GiftcardModel> gcModels = new ArrayList<>();



        if (hasGiftCards(instanceStates)) {
            gcModels.addAll(instanceStates.getUserGiftcards().giftCards);
        }

        if (gcModels.isEmpty() && instanceStates.getHomeObject() != null && instanceStates.getHomeObject().giftCards != null && !instanceStates.getHomeObject().giftCards.isEmpty()) {
            gcModels.addAll(instanceStates.getHomeObject().giftCards);
        }
        return gcModels;
    }

    /**
     * True only for a present, non-empty user card list; home-data cards are not counted.
     */
    public static boolean hasGiftCards(@NonNull AppInstanceStates instanceStates) {
        GiftcardModel.Container cards = instanceStates.getUserGiftcards();

        return cards != null && cards.giftCards != null && cards.giftCards.size() > 0;
    }

    /*
    Card numbers are valid with a length of 16 or 19.
     */
    public static boolean isValidGiftCardNumber(String gcNum) {

        // Only the length is checked, not the characters. Example: a 16 or 19 character string
        // passes, and 17 fails. gcNum must not be null.
        return gcNum.length() == 16 || gcNum.length() == 19;

    }


    /*
    A 16 character card number takes an 8 character pin, a 19 character card number a 4 character pin.
     */
    public static boolean isValidGiftCardPin(String gcNum, String pin) {
        // Any other number length, such as 17, rejects every PIN; both arguments must be non-null.
        return (pin.length() == 8 && gcNum.length() == 16) || (pin.length() == 4 && gcNum.length() == 19);

    }
}
