/*
 * Drives the signed-in home screen: it shows rewards progress, a gift card carousel, the unread
 * message count, the ordering button and seasonal fest styling, and it routes taps and deep links
 * to other screens. onCreate draws the screen from the cached home object held in
 * AppInstanceStates. onResume then refreshes gift cards, home data, rewards and the ordering
 * summary over RoboSpice, and the success callbacks redraw their parts of the screen. The
 * initialDataLoaded flag links the two: a cached render in onCreate lets the next resume skip the
 * home fetch, and every resume clears the flag so later resumes fetch. Deep links wait in the
 * intent extras until routeDeepLink consumes them, unless the ordering intro has to be shown
 * first. Two nested dialog fragments handle re-entering the password to log in again, and a PIN
 * check with logout.
 */
package com.gallania.android.app.activities;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crittercism.app.Crittercism;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrino.csp.wawa.MenuAction;
import com.melrino.csp.wawa.MenuActionAttribute;
import com.melrino.csp.wawa.OrderAction;
import com.melrino.csp.wawa.OrderActionAttribute;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.urbanairship.push.CustomPushNotificationBuilder;
import com.urbanairship.push.PushManager;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.RewardManager;
import com.gallania.android.app.UserState;
import com.gallania.android.app.adapters.GiftCardsAdapter;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.database.RewardOfferDBA;
import com.gallania.android.app.fragments.EnterPinDialog;
import com.gallania.android.app.interfaces.UpdateGiftcardsCallback;
import com.gallania.android.app.interfaces.UpdateOfflineRewardsCallback;
import com.gallania.android.app.interfaces.UpdateRewardsCallback;
import com.gallania.android.app.models.CompositeResponseObject;
import com.gallania.android.app.models.Fest;
import com.gallania.android.app.models.GetOrderingSummaryResponse;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.models.OfferModel;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.models.PostCustomerReviewData;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaGiftcardsRetrieveRequest;
import com.gallania.android.app.server.WawaLoginRequest;
import com.gallania.android.app.server.WawaLogoutRequest;
import com.gallania.android.app.server.WawaMobileGatewayService;
import com.gallania.android.app.server.WawaPostAppReviewRequest;
import com.gallania.android.app.server.WawaRewardTransactionRetrieveRequest;
import com.gallania.android.app.server.WawaSpiceService;
import com.gallania.android.app.services.GeofenceTriggeredIntentService;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.ui.IsoscelesTriangleDrawable;
import com.gallania.android.app.utils.CoachMarksUtil;
import com.gallania.android.app.utils.GiftCardUtil;
import com.gallania.android.app.utils.LocationUtilities;
import com.gallania.android.app.utils.StringUtilities;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import retrofit.RetrofitError;

/**
 * The activity implements the click, gift-card, PIN-dialog and data-update callbacks itself.
 * Views, the pager adapter, EnterPinDialog and the AppInstanceStates listener registries therefore
 * all call back into this one instance.
 */
public class WawaHomeActivity extends BaseHomeActivity implements View.OnClickListener, GiftCardsAdapter.OnGiftCardClickedListener, EnterPinDialog.Callbacks
        , UpdateGiftcardsCallback, UpdateOfflineRewardsCallback, UpdateRewardsCallback {
    public final static String TAG = WawaHomeActivity.class.getSimpleName();
    /**
     * ANIMATE and GO_HOME are boolean extras put on the card payment intent in onPinSuccess, and
     * both are always set to true there.
     */
    public static final String ANIMATE = "animate";
    public static final String GO_HOME = "go_home";
    /**
     * Intent extra key whose string value routeDeepLink reads. Once routeDeepLink removes it from
     * the extras, that link is not routed again.
     */
    public static final String DEEP_LINK = "deep_link";
    /**
     * These three path fragments are matched with contains in routeDeepLink, so a longer link that
     * includes one of them is reduced to that bare fragment before the switch.
     */
    public static final String DEEP_LINK_REWARDS = "/rewards.html";
    public static final String DEEP_LINK_ORDERING = "/ordering.html";
    public static final String DEEP_LINK_HOME = "/home.html";
    /**
     * Boolean extra read in onNewIntent. When it is true, the activity is recreated after the new
     * intent has been stored with setIntent.
     */
    public static final String SHOULD_RECREATE = "extra_should_recreate";

    @Bind(R.id.auth_home_main_content)         View mainContainer;
    @Bind(R.id.adView)                         ImageView adView;
    @Bind(R.id.auth_home_fest_bg)              ImageView festBG;
    @Bind(R.id.auth_home_fest_bg_footer)       ImageView festFooterBG;
    @Bind(R.id.welcomeUserText)                TextView welcomeUserText;
    @Bind(R.id.spentTowardsReward)             TextView spentTowardsReward;
    @Bind(R.id.rewardamt)                      TextView rewardamt;
    @Bind(R.id.spentThreshold)                 TextView spentThreshold;
    @Bind(R.id.rewardsLayout)                  RelativeLayout rewardsLayout;
    @Bind(R.id.mycurentrewards)                TextView mycurrentrewards;
    @Bind(R.id.untiltext)                      TextView rewardsUntilText;
    @Bind(R.id.asof)                           TextView rewardsAsOfText;
    @Bind(R.id.rewardsWrapper)                 LinearLayout rewardsWrapper;
    @Bind(R.id.sweepstakesEntryText)           TextView sweepstakesEntryText;
    @Bind(R.id.seeRewards)                     Button seeRewards;
    @Bind(R.id.wawaNutritionButton)            Button wawaNutritionButton;
    @Bind(R.id.orderingButton)                 Button orderingButton;
    @Bind(R.id.ordering_tooltip)                CardView orderingTooltip;
    @Bind(R.id.ordering_tooltip_button_text)    TextView orderingTooltipButtonText;
    @Bind(R.id.ordering_tooltip_text)           TextView orderingTooltipMainText;
    @Bind(R.id.ordering_tooltip_button_barcode) ImageView orderingTooltipBarcode;
    @Bind(R.id.orderingButtonStandardContainer) View orderingButtonWrapper;
    @Bind(R.id.add_rewardsLayout)              View add_rewardsLayout;
    @Bind(R.id.wawaMessagesButton)             Button messagesButton;
    @Bind(R.id.home_gift_cards)                ViewPager giftCardsViewPager;
    @Bind(R.id.sweepstakesText)                TextView sweepstakesText;
    @Bind(R.id.auth_home_scrollview)           ScrollView scrollView;
    @Bind(R.id.wawaMessageCount)               TextView messageCount;
    @Bind(R.id.progressBar1)                   ProgressBar rewardProgress;
    @Bind(R.id.newButtonFlag)                  View newButtonFlag;
    @Bind(R.id.auth_home_toolbar)              Toolbar toolbar;
    @Bind(R.id.auth_home_parent_content)       View parentContainer;
    @Bind(R.id.wawaMessagesIcon)               ImageView messagesImage;
    @Bind(R.id.wawaNutritionIcon)              ImageView nutritionImage;
    @Bind(R.id.orderingButtonIcon)             ImageView orderingImage;

    /**
     * Factor applied to the reward amount text size, in pixels, when the system font scale exceeds
     * largeFontScaleThreshold. For example, a 40 px size becomes 28 px.
     */
    private static final Float rewardAmountTextScale = 0.7f;
    private static final Double largeFontScaleThreshold = 1.2;

    /**
     * Set to true in onCreate only when a cached home object was rendered, and reset to false at
     * the end of every onResume. While it is true, an online onResume skips updateHomeData and
     * only checks the ordering intro, so the first resume after a cached render does not refetch
     * but later resumes do.
     */
    private boolean initialDataLoaded;

    private boolean giftCardsLoaded = false;
    /**
     * Copied from prefsHelper in onCreate, in onResume and on the order-data broadcast.
     * routeDeepLink, showOrderingIntroIfNeeded and updateOrderingFestButton callers read this
     * copy, not prefsHelper.
     */
    boolean orderingEnabled = false;
    /**
     * Set by onActivityResult when the card payment screen returns. The next onResume then skips
     * re-laying out the content view and clears the flag again.
     */
    boolean returnedFromCardPayment = false;
    /**
     * Shared app-wide state object. Cached home data, the user model, the stored PIN, the online
     * flag and the listener registries are all read through it.
     */
    AppInstanceStates prefsHelper = AppInstanceStates.getAppInstanceStates();

    /**
     * Request code used to start CardPaymentActivity in onPinSuccess, and the only code
     * onActivityResult recognises.
     */
    public static int REQUEST_CODE_FOR_CARD_PAYMENT_ACTIVITY = 333;

    /**
     * The new intent replaces the stored one, so deep links delivered to an already running screen
     * are seen by the next routeDeepLink call.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean shouldRecreate = false;

        if (intent != null) {
            shouldRecreate = intent.getBooleanExtra(SHOULD_RECREATE, false);
            // The recreate flag is stripped before the intent is stored, so the stored intent no
            // longer asks for a recreate. Other extras, such as a deep link, stay on it.
            intent.removeExtra(SHOULD_RECREATE);
            // setIntent makes getIntent return this intent, which is where
            // routeDeepLink reads deep links.
            setIntent(intent);
        }

        // recreate runs after setIntent, so the rebuilt activity starts from the new intent.
        if (shouldRecreate) {
            recreate();
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a logged-in user sees this screen. Any other state starts the unauthenticated home
        // and returns before setContentView, so none of the bound views exist on that path.
        if (prefsHelper.getUserState() != UserState.LOGGEDIN) {
            startActivity(new Intent(this, UnauthenticatedHomeActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.home_screen);
        // Binding must come before every view access below. It also wires the @OnClick handlers
        // for setupPayments and orderingTooltipButton.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        prefsHelper.flagForegrounded();

        orderingEnabled = prefsHelper.isOrderingEnabled();

        // updateRewardsFooter reads ordering state straight from prefsHelper and shows either the
        // rewards footer or the add-rewards layout.
        updateRewardsFooter();

        configureNavDrawer();
        // Fest styling is applied before updateOrderingFestButton. The icon chosen there then
        // replaces the sweepstakes icon that initiateFest puts on orderingImage.
        if (prefsHelper.isFestActive()) {
            initiateFest();
        }
        updateOrderingFestButton(prefsHelper.isFestActive(), prefsHelper.isOptedInToActiveFest(), orderingEnabled);
        wawaNutritionButton.setOnClickListener(this);
        orderingButton.setOnClickListener(this);
        orderingButtonWrapper.setOnClickListener(this);
        messagesButton.setOnClickListener(this);
        adView.setVisibility(View.GONE);
        // This cached object is read once for the first fest update. updateFestData runs again at
        // the end of onCreate with homeObject, which by then is also taken from the cache if it
        // was null.
        final CompositeResponseObject response = prefsHelper.getHomeObject();

        updateFestData(response);

        updateGiftCardsPager();
        // handlePromotions runs here only if homeObject was already set before this point, because
        // the cache fallback for homeObject comes a few lines later.
        if (homeObject != null) {
            handlePromotions(homeObject.promotions);
        }
        mycurrentrewards.setVisibility(View.VISIBLE);
        mycurrentrewards.setOnClickListener(this);
        rewardsLayout.setOnClickListener(this);
        seeRewards.setOnClickListener(this);

        giftCardsViewPager.setVisibility(View.VISIBLE);

        if (prefsHelper.userMessages != null) {
            prefsHelper.userMessages.updateMessagesStatus();
        }
        if (homeObject == null) {
            homeObject = prefsHelper.getHomeObject();
        }
        // Unread counts feed both the drawer menu and the badge. A zero count leaves the badge as
        // it is here, and the block further down hides it.
        if (homeObject != null) {
            updateMenuMessagesCount(homeObject.messagesUnread);
            if (homeObject.messagesUnread > 0) {
                messageCount.setText(String.valueOf(homeObject.messagesUnread));
                messageCount.setVisibility(View.VISIBLE);
            }
        }

        rewardProgress.setVisibility(View.VISIBLE);
        rewardsWrapper.setVisibility(View.VISIBLE);
        // The bar works in percent, so the rewards fraction computed below is scaled by this max
        // of 100.
        rewardProgress.setMax(100);

        if (homeObject != null) {
            setTextLeft("Unread Messages", "\t\t\t" + homeObject.messagesUnread +" ");

            if (homeObject.messagesUnread > 0) {
                messageCount.setText(String.valueOf(homeObject.messagesUnread));
                messageCount.setVisibility(View.VISIBLE);
            } else {
                messageCount.setVisibility(View.INVISIBLE);
            }
        }

        //UA enable to configure push bundle
        PingFederateAccessObject pingfedObj = prefsHelper.getPfObject();
            // Registers the customer ID from the stored login object as the push alias. It then
            // installs a notification builder that renders pushes with the custom layout, icons
            // and view IDs named here.
            PushManager.shared().setAlias(pingfedObj.customerID);

            CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder();
            cBuilder.layout = R.layout.ua_notification_layout;
            cBuilder.layoutIconDrawableId = R.drawable.ic_launcher;
            cBuilder.layoutIconId = R.id.icon;
            cBuilder.layoutSubjectId = R.id.subject;
            cBuilder.layoutMessageId = R.id.message;
            cBuilder.statusBarIconDrawableId = R.drawable.app_notification_icon;
            cBuilder.constantNotificationId = 100;
            PushManager.shared().setNotificationBuilder(cBuilder);

    /* REWARD UPDATE UI */



        if (homeObject != null) {
            // Everything in this block needs the cached home object. Without it, the rewards texts
            // keep their layout defaults and initialDataLoaded stays false.
            rewardsAsOfText.setText("As of " + Utils.convertTime_ISO(homeObject.lastUpdated, true));

            spentThreshold.setText("$" + homeObject.spendThreshold);
            // Both amounts fall back to 0 when the string is missing or not a number, so a
            // malformed home object still renders.
            float amountToward = 0;
            try {
                amountToward = Float.parseFloat(homeObject.spendTowardsThreshold);
            } catch (Exception e) {
                amountToward = 0;
            }
            float reward_amt = 0;
            try {
                reward_amt = Float.parseFloat(homeObject.spendThreshold);
            } catch (Exception e) {
                reward_amt = 0;
            }

            // Worked example: 30 spent toward a 50 threshold gives 3000 / 50 = 60, then 0.6 as a
            // fraction, and 50 - 30 = 20 still to spend.
            final float rewardsUntilFraction_5 = (amountToward * 100) / reward_amt;
            final float rewardsUntilFraction_6 = rewardsUntilFraction_5 / 100;
            final float spentTowardsReward_5 = (reward_amt - amountToward);

            float fontSize = getResources().getConfiguration().fontScale;

            // The shrink is applied to whatever size the view has at this point, once per
            // onCreate.
            if (getResources().getConfiguration().fontScale > largeFontScaleThreshold) {
                rewardamt.setTextSize(TypedValue.COMPLEX_UNIT_PX, rewardamt.getTextSize() * rewardAmountTextScale);
            }

            // Shows the amount still needed to reach the threshold. In the example above that is
            // 20, shown as "$20.00".
            rewardamt.setText("$" + String.format("%.02f", spentTowardsReward_5));

            // One is added after truncating. So 0.6 of 100 gives 61, zero spend still shows a
            // sliver at 1, and a full threshold gives 101, which ProgressBar clamps to its max.
            int finalPercentageProgressBar = (int) (rewardProgress.getMax() * rewardsUntilFraction_6) + 1;

            animateRewardProgress(rewardProgress, finalPercentageProgressBar);

            // Offered and selected rewards are counted together. A total of 1 gives the singular
            // label, 3 gives "3 Rewards Available", and 0 makes the button INVISIBLE, which keeps
            // its layout space.
            int totalRewards = homeObject.rewardsOffered + homeObject.rewardsSelected;
            if (totalRewards == 1) {
                seeRewards.setVisibility(View.VISIBLE);
                seeRewards.setText(totalRewards + " Reward Available");
            } else if (totalRewards > 1) {
                seeRewards.setVisibility(View.VISIBLE);
                seeRewards.setText(totalRewards + " Rewards Available");
            } else {
                seeRewards.setVisibility(View.INVISIBLE);
            }

            spentTowardsReward.setText("$" + String.format("%.02f", amountToward));
            // Marks that the screen was drawn from cached data, which lets the first onResume skip
            // refetching the home data.
            initialDataLoaded = true;
        }

        // Registers this activity for offline-rewards updates, which arrive in
        // updatedOfflineRewardsCallback.
        prefsHelper.offlineCallback = this;
        // The sign-in overlay opens only when a username is stored and rememberUser returns true
        // for it.
        if (prefsHelper.getUsername(false) != null && prefsHelper.rememberUser(prefsHelper.getUsername(false))) {
            createOverlay("Thanks for signing in!\nTo begin earning rewards, just add a Northwind Gift Card to your account. We hope you check out all of the features of the app from finding your favorite location to checking your Northwind Rewards!");
        }

        // Runs the fest update again with homeObject, which at this point may have been loaded
        // from the cache after the first call.
        updateFestData(homeObject);
    }

    @Override
    public void initiateFest() {
        super.initiateFest();

        // Find any active fest and use it to determine UI elements.
        final Fest fest = AppInstanceStates.getAppInstanceStates().getActiveFest();
        // The active fest's type wins. The last stored fest type is the fallback when no fest
        // object is active, and an empty type leaves the default styling untouched.
        String festType = prefsHelper.getLastFestType();
        if (fest != null) {
            festType = fest.festType;
        }

        if (TextUtils.isEmpty(festType)) {
            return;
        }

        int bg;
        int bgFooter;
        int iconNutrition;
        int iconMessages;
        int iconSweepstakes;
        int buttonRewardsStatus;
        // Defaults used unless a case below overrides them: the title color for the rewards texts,
        // and white for the greeting.
        int color = R.color.reward_title_color;
        int greeting = android.R.color.white;

        // Only the two fest types listed here get styling. Any other value returns before a single
        // view is changed, so the screen keeps its default look.
        switch (festType) {
            case "HOAGIE FEST":
                bg = R.drawable.sky;
                bgFooter = R.drawable.flowers;
                iconNutrition = R.drawable.btn_nutrition;
                iconMessages = R.drawable.btn_messages;
                iconSweepstakes = R.drawable.btn_hoagiefest_entries;
                buttonRewardsStatus = R.drawable.btn_rewards_available;
                greeting = R.color.reward_title_color;
                break;
            case "FOOTBALL":
                bg = R.drawable.bg_sky_home;
                bgFooter = R.drawable.bg_field_home;
                iconNutrition = R.drawable.btn_nutrition_full;
                iconMessages = R.drawable.btn_messages_full;
                iconSweepstakes = R.drawable.btn_sweepstakes_full;
                buttonRewardsStatus = R.drawable.button_fest_football;
                color = android.R.color.black;
                greeting = android.R.color.white;
                break;
            default:
                return;
        }

        // Clearing the container's background lets the fest images behind it show through.
        mainContainer.setBackgroundResource(0);
        festBG.setImageResource(bg);
        festBG.setVisibility(View.VISIBLE);
        festFooterBG.setImageResource(bgFooter);
        festFooterBG.setVisibility(View.VISIBLE);
        nutritionImage.setImageResource(iconNutrition);
        messagesImage.setImageResource(iconMessages);
        // orderingImage gets the sweepstakes icon here. updateOrderingFestButton may later replace
        // it with the icon that matches the opt-in state.
        orderingImage.setImageResource(iconSweepstakes);

        if (homeObject == null) {
            homeObject = prefsHelper.getHomeObject();
        }

        seeRewards.setBackgroundResource(buttonRewardsStatus);
        // The "new" flag is hidden during a fest, which matches the fest branch of
        // updateOrderingFestButton.
        newButtonFlag.setVisibility(View.GONE);

        // Figure out the right text color to use when the fest is active
        int titleColor = ContextCompat.getColor(this, color);
        // color is used for the rewards-related texts and greeting for the welcome text. The
        // football case makes them black and white; the hoagie case uses the title color for both.
        int regularColor = ContextCompat.getColor(this, greeting);
        welcomeUserText.setTextColor(regularColor);
        mycurrentrewards.setTextColor(titleColor);
        rewardsUntilText.setTextColor(titleColor);
        rewardsAsOfText.setTextColor(titleColor);
        rewardamt.setTextColor(titleColor);
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Menu mainMenu = menu;

        return super.onCreateOptionsMenu(mainMenu);
    }

    /**
     * Animates from the bar's current progress to the target over one second, writing each
     * intermediate integer back to the bar. A redraw from 40 to 61 therefore moves from the old
     * value rather than from zero.
     */
    private void animateRewardProgress(final ProgressBar progress,
                                       final int percentageProgressBarIn) {

        ValueAnimator animator = ValueAnimator.ofInt(progress.getProgress(),
                percentageProgressBarIn);
        animator.setDuration(1000);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // ofInt animators yield boxed Integer values, hence the cast.
                int animProgress = (Integer) animation.getAnimatedValue();
                progress.setProgress(animProgress);
            }
        });

        animator.start();
    }


    /**
     * Shows a full-screen, dimmed tutorial overlay with three arrows pointing into the navigation
     * drawer. The drawer opens while the overlay shows and closes when the overlay goes away, and
     * any touch dismisses it.
     */
    public void createOverlay(String message) {
        final Dialog overlayDialog = new Dialog(WawaHomeActivity.this) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                dismiss();
                return false;
            }
        };

        overlayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background means only the dim and the overlay content are visible.
        overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        overlayDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        overlayDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final WindowManager.LayoutParams params = overlayDialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // The screen behind the overlay is dimmed to 30 percent.
        params.dimAmount = 0.3f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.x = 250;
        params.y = 0;

        overlayDialog.setCancelable(true);
        overlayDialog.setCanceledOnTouchOutside(true);
        overlayDialog.setOwnerActivity(this);

        // Cancel and dismiss both close the drawer, so the drawer does not stay open after the
        // overlay is gone by either route.
        overlayDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                drawerLayout.closeDrawers();
            }
        });

        overlayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                drawerLayout.closeDrawers();
            }
        });

        overlayDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Recomputes x so that a 350 px span is centred in the decor width. A 1080 px
                // decor gives (1080 - 350) / 2 = 365.
                overlayDialog.getWindow().getAttributes().x = (overlayDialog.getWindow().getDecorView().getWidth() - 350) / 2;

                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        overlayDialog.setContentView(R.layout.tutorial_overlay);

        // Each arrow gets its own drawable instance, all in the same color.
        IsoscelesTriangleDrawable mDrawable = new IsoscelesTriangleDrawable(0xfff4bf2d);
        final ImageView leftArrowImage = (ImageView) overlayDialog.findViewById(R.id.leftArrow1);
        leftArrowImage.setImageDrawable(mDrawable);
        mDrawable = new IsoscelesTriangleDrawable(0xfff4bf2d);
        final ImageView leftArrowImage2 = (ImageView) overlayDialog.findViewById(R.id.leftArrow2);
        leftArrowImage2.setImageDrawable(mDrawable);
        mDrawable = new IsoscelesTriangleDrawable(0xfff4bf2d);
        final ImageView leftArrowImage3 = (ImageView) overlayDialog.findViewById(R.id.leftArrow3);
        leftArrowImage3.setImageDrawable(mDrawable);

        final TextView titleText1 = (TextView) overlayDialog.findViewById(R.id.textView1);
        titleText1.setText(message);

        final View topLayout = findViewById(R.id.top_layout);
        // Posted to the top layout so that its height and the drawer rows are read after layout,
        // not during this call.
        topLayout.post(new Runnable() {
            @Override
            public void run() {

                final int topRightZero = topLayout.getHeight();
                int arrowLoc1 = 0;
                int arrowLoc2 = 0;
                int arrowLoc3 = 0;
                int heightSum = 0;
                int sumIndex = 0;

                // Measures every drawer row unconstrained and keeps a running total of heights.
                // After row count is added, heightSum plus the top layout height is the offset
                // just below that row, which is why the name is read at the already incremented
                // index. Example: with a 100 px top and 48 px rows, row 0 gives 48 and index 1 is
                // checked; if that is "Locations", arrowLoc2 is 148.
                for (int count = 0; count < drawerListView.getCount(); count++) {
                    View v = drawerMenuAdapter.getView(count, null, drawerListView);
                    v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int h = v.getMeasuredHeight();
                    heightSum += h;

                    sumIndex++;
                    String itemName = drawerMenuAdapter.getDisplayName(sumIndex);
                    // "Manage Cards" is matched with contains, unlike the exact matches below, so
                    // the label still matches when text follows it. A row whose name is never
                    // found leaves its arrow offset at 0, at the top of the overlay.
                    if (itemName.contains("Manage Cards")){
                        arrowLoc1 = heightSum + topRightZero;
                    }
                    if (itemName.contentEquals("Locations")){
                        arrowLoc2 = heightSum + topRightZero;
                    }
                    if (itemName.contentEquals("Messages")){
                        arrowLoc3 = heightSum + topRightZero;
                    }
                }

                // Each callout container is aligned to the right and pushed down by its computed
                // offset.
                RelativeLayout.LayoutParams toplp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                toplp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                toplp.setMargins(0, arrowLoc1, 0, 0);
                overlayDialog.findViewById(R.id.addCardContainer).setLayoutParams(toplp);

                toplp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                toplp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                View mgLocsText = overlayDialog.findViewById(R.id.findLocsContainer);
                toplp.setMargins(0, arrowLoc2, 0, 0);
                mgLocsText.setLayoutParams(toplp);

                toplp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                toplp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                View messagesText = overlayDialog.findViewById(R.id.messagesContainer);
                toplp.setMargins(0, arrowLoc3, 0, 0);
                messagesText.setLayoutParams(toplp);
            }

        });

        overlayDialog.show();

    }

    /**
     * Rebuilds the gift card carousel from the stored cards. It runs on create, after each gift
     * card fetch or fallback in onResume, and on gift card update callbacks.
     */
    private void updateGiftCardsPager() {

        // Nothing is rebuilt until a cached home object exists.
        if (prefsHelper.getHomeObject() != null) {
            // Update gift cards; the extra null entry is the "add card" page
            List<GiftcardModel> model = GiftCardUtil.getGiftCardModels(prefsHelper);
            model.add(null);
            giftCardsViewPager.setAdapter(new GiftCardsAdapter(this, model, 0));

            // Padding with clipToPadding off lets the neighbouring cards show inside the padding.
            // Only screens denser than 2 get 100 px on each side.
            giftCardsViewPager.setClipToPadding(false);

            int padSize = 0;
            if (WawaUiUtil.getScreenDensity(this) > 2f) {
                padSize = 100;
            }

            giftCardsViewPager.setPadding(padSize, 0, padSize, 0);

            // offset the next pages, so that we don't see a full-frame next one
            final int pageMargin = (int) (-90f + Math.pow(WawaUiUtil.getScreenDensity(this), 2));
            // A negative margin makes pages overlap. Density 3 gives -90 + 9 = -81 px, and density
            // 2 gives -86 px.
            giftCardsViewPager.setPageMargin(pageMargin);

            giftCardsViewPager.setOffscreenPageLimit(1);


            giftCardsLoaded = true;
            int cardCount = 0;
            // The count comes from another call to getGiftCardModels rather than from model, which
            // carries the extra add-card entry.
            cardCount = GiftCardUtil.getGiftCardModels(prefsHelper).size();
            setTextRight("Manage Cards", " (" + cardCount + ")");
        }
    }

    @Override
    public void onGiftCardClicked(int position) {

        // A position equal to the stored card count is the add-card page appended in
        // updateGiftCardsPager.
        if (position == GiftCardUtil.getGiftCardModels(prefsHelper).size()) {
            // User is trying to add another card, show them adding gift card screen.
            Class<? extends Activity> destinationClass = AppInstanceStates.getAppInstanceStates().hasMaxGiftCards()
                    ? CardLookupActivity.class : VirtualGiftCardActivity.class;
            // With three stored cards, positions 0 to 2 are cards and position 3 reaches this
            // branch. When hasMaxGiftCards is true the card lookup screen opens; otherwise the
            // virtual gift card screen opens.
            Intent i = new Intent(this, destinationClass);
            startActivity(i);
        } else {
            // push Ga event with card index selected
            GiftCardUtil.sendCardFlipEventForScreen("Home", position);


            // A non-empty profile PIN must be entered first, and EnterPinDialog reports back
            // through onPinSuccess or onPinFailure with the same position. An empty PIN goes
            // straight to onPinSuccess. onResume refreshes this in-memory PIN from storage every
            // time.
            String pin = AppInstanceStates.getAppInstanceStates().getUserModel().profile.pin;
            if (!TextUtils.isEmpty(pin)) {
                EnterPinDialog dialog = EnterPinDialog.newInstance(position);
                dialog.show(getSupportFragmentManager(), EnterPinDialog.TAG);
            } else {
                onPinSuccess(position);
            }
        }

    }

    @Override
    public void onGiftCardReloadClicked(int position) {

        // Opens card details, using the pager position directly as the card index.
        Intent intent = new Intent(this, CardDetailsActivity.class);
        intent.putExtra(ManageCardsActivity.CARD_INDEX, position);

        startActivity(intent);
    }


    @Override
    public void updateFestData(CompositeResponseObject response) {
        // Shows the sweepstakes entry count only when a response exists, a fest is active and the
        // entry count is above zero. In every other case the entry text is hidden.
        super.updateFestData(response);
        if (response != null) {
            final AppInstanceStates instanceStates = AppInstanceStates.getAppInstanceStates();
            boolean isFestActive = instanceStates.isFestActive();
            if (isFestActive) {

                CompositeResponseObject.Sweepstakes sweepstakes = instanceStates.getActiveSweepstakes(response);

                // With no sweepstakes record the user counts as not opted in with zero entries, so
                // the entry text is hidden.
                boolean isOptedIn = false;
                int entries = 0;
                if (sweepstakes != null) {
                    isOptedIn = sweepstakes.isOptIn();
                    entries = sweepstakes.getSweepstakesEntries();
                }

                updateOrderingFestButton(isFestActive, isOptedIn, orderingEnabled);

                // Update the text field that says how many entries they have (not show if 0)
                if (entries > 0) {
                    // A fest type other than the two known ones keeps 0, which removes any
                    // background from the entry text.
                    int entryBackgroundResourceId = 0;

                    String festType = instanceStates.getLastFestType();
                    if (!TextUtils.isEmpty(festType)) {
                        switch (festType) {
                            case "HOAGIE FEST":
                                entryBackgroundResourceId = R.drawable.bg_fest_entries;
                                break;
                            case "FOOTBALL":
                                entryBackgroundResourceId = R.drawable.bg_fest_entries_football;
                                break;
                        }
                    }

                    sweepstakesEntryText.setBackgroundResource(entryBackgroundResourceId);
                    // getQuantityString picks the singular or plural form from entries and also
                    // formats the count into the text.
                    String plural = getResources().getQuantityString(R.plurals.plural_entry_count_case_title, entries, entries);
                    sweepstakesEntryText.setText(plural);
                    sweepstakesEntryText.setVisibility(View.VISIBLE);
                } else {
                    sweepstakesEntryText.setVisibility(View.GONE);
                }
            } else {
                sweepstakesEntryText.setVisibility(View.GONE);
            }
        } else {
            sweepstakesEntryText.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the ordering button's icon and "new" flag from the fest state. It is called from
     * onCreate, from fest data updates and from updateScreenVariant.
     */
    public void updateOrderingFestButton(boolean isFestActive, boolean isOptedIn, boolean orderingEnabled) {

        // During a fest, each of the two known fest types uses the opted-in flag to pick one of
        // two drawables, while an empty or unknown type keeps the check-in tile icon. Outside a
        // fest, the standard ordering icon and the "new" flag are shown. The wrapper is made
        // visible in both cases.
        if (isFestActive) {

            final String festType = AppInstanceStates.getAppInstanceStates().getLastFestType();
            int button = R.drawable.wawa_checkintile_icon;

            if (!TextUtils.isEmpty(festType)) {
                switch (festType) {
                    case "HOAGIE FEST":
                        button = isOptedIn ? R.drawable.btn_hoagiefest : R.drawable.btn_hoagiefest_entries;
                        break;
                    case "FOOTBALL":
                        button = isOptedIn ? R.drawable.btn_sweepstakes_getinthegame : R.drawable.btn_sweepstakes_full;
                        break;
                    default:
                        new StringBuilder("Unkown fest type! ").append(String.valueOf(festType));
                        break;
                }

            }
            newButtonFlag.setVisibility(View.GONE);
            orderingImage.setImageResource(button);
            orderingButtonWrapper.setVisibility(View.VISIBLE);
        } else {
                newButtonFlag.setVisibility(View.VISIBLE);
                orderingImage.setImageResource(R.drawable.ordering);
                orderingButtonWrapper.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void configureNavDrawer() {
        // Runs from onCreate and from every updateScreenVariant call, so a user in the REGISTERED
        // state gets the registration overlay each time it runs.
        super.configureNavDrawer();

        if (prefsHelper.getUserState() == UserState.REGISTERED)
            createOverlay("Thanks for registering!\nTo begin earning rewards, just add a Northwind Gift Card to your account. We hope you check out all of the features of the app from finding your favorite location to checking your Northwind Rewards!");

        // The Admin drawer entry is kept only in builds whose allow_preview resource is true.
        if (!getResources().getBoolean(R.bool.allow_preview)) {
            hide("Admin");
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is cleared first, so only a result for REQUEST_CODE_FOR_CARD_PAYMENT_ACTIVITY
        // sets it. Every other request code leaves it false.
        returnedFromCardPayment = false;
        if (requestCode == REQUEST_CODE_FOR_CARD_PAYMENT_ACTIVITY) {
            returnedFromCardPayment = true;
        }
    }

    //Called when the current Activity is being displayed to the user.
    @Override
    protected void onResume() {
        super.onResume();
        if (prefsHelper != null) {
            // Re-reads ordering state, then refreshes the drawer, rewards section, message count
            // and ordering button through updateScreenVariant.
            orderingEnabled = prefsHelper.isOrderingEnabled();
            updateScreenVariant(prefsHelper.getUserState());
        }
        // After returning from card payment, the content view is left as it is. On every other
        // resume its animation is cleared and it is laid out and drawn again. The flag is then
        // reset for the next resume.
        if (!returnedFromCardPayment) {
            getWindow().getDecorView().findViewById(android.R.id.content).clearAnimation();
            getWindow().getDecorView().findViewById(android.R.id.content).requestLayout();
            getWindow().getDecorView().findViewById(android.R.id.content).invalidate();
        }
        returnedFromCardPayment = false;

        welcomeUserText.setVisibility(View.VISIBLE);

        updateWelcomeText(homeObject);

        // Copies the stored PIN into the in-memory profile, which onGiftCardClicked checks before
        // it shows the PIN dialog.
        prefsHelper.getUserModel().profile.pin = prefsHelper.getUserPin();
        // Paired with removeRewardUpdatesListener in onStop.
        prefsHelper.addRewardsUpdatesListener(this);

        //set last valid store
        if (prefsHelper.getHomeObject() != null && prefsHelper.getHomeObject().orderingDetails != null && prefsHelper.getHomeObject().orderingDetails.store != null) {
            prefsHelper.lastValidStore = prefsHelper.getHomeObject().orderingDetails.store;
        }

        // Gift cards are refreshed on every resume. On success the fetched container is stored and
        // the pager rebuilt; on failure the stored cards are reloaded and the pager rebuilt. The
        // pager is redrawn either way.
        WawaGiftcardsRetrieveRequest api = new WawaGiftcardsRetrieveRequest(prefsHelper.getPfObject().customerID);
        wawaSpiceManager.execute(api, null, -1L, new AppDefaultRequestListener<GiftcardModel.Container>(this) {

            @Override
            public void onRequestSuccess(GiftcardModel.Container container) {
                new StringBuilder("updateGiftcards:arg0=").append(container);

                prefsHelper.setUserGiftcards(container, true);

                updateGiftCardsPager();
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                logCrittercismException(WawaHomeActivity.this.getTag() + ": updateGiftcards:failed");

                prefsHelper.loadUserGiftcards();

                updateGiftCardsPager();
            }
        });

        // The network work below needs both the app's online flag and an active network. Without
        // either, the offline path further down routes any deep link from cached state.
        ConnectivityManager connectivityManager  = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

        boolean introShown = false;
        if (prefsHelper.isOnline && netInfo != null) {

            // Queued offline changes are pushed first.
            prefsHelper.sendOfflineUpdates(true);

            // When onCreate had no cached render, home data is fetched and the deep link is routed
            // in its callback. Otherwise only the ordering intro is checked, and if it starts, the
            // deep link is left in place.
            if (!initialDataLoaded) updateHomeData();
            else introShown = showOrderingIntroIfNeeded();
        }

        // Offline, or on the first resume, a pending deep link is routed from cached state. When
        // online with a fetch under way, routing happens in the fetch callback instead. If the
        // intro was just started, the link is kept for a later resume.
        if (!introShown && (!prefsHelper.isOnline || initialDataLoaded)) {
            routeDeepLink(false);
        }

        // The sweepstakes text and drawer entry are hidden on each resume, as in updateHomeData
        // and updatedUserCallback.
        sweepstakesText.setVisibility(View.GONE);
        hide("Sweepstakes");
        // Cleared so that later resumes fetch fresh home data.
        initialDataLoaded = false;

        updateFestData(homeObject);

        // Rewards are re-requested with the true flag, and the ordering summary is fetched; its
        // callback updates the tooltip and the geofences.
        RewardManager.getInstance().getFlatRewards(true);
        fetchOrderingSummary();
    }

    /**
     * Failures are ignored, which leaves the tooltip and geofences as they were. On success the
     * tooltip is updated first, and then the geofences are set up from the orders still to
     * complete.
     */
    protected void fetchOrderingSummary() {
        OrderingManager.getInstance().getOrderingSummary(prefsHelper.wawaSpiceManager, true, new RequestListener<GetOrderingSummaryResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
            }

            @Override
            public void onRequestSuccess(GetOrderingSummaryResponse response) {
                updateOrderingTooltip(response);

                // start geofencing requests for pending order locations
                if (response != null) {
                    if (response.getOrdersToComplete() == null) {
                        // make sure we clear any active Geofence requests if there are no orders pending
                        LocationUtilities.clearGeofences();
                    } else {
                        List<OrderWrapper> orders = response.getOrdersToComplete();
                        // A set is used, so a store shared by several orders is reported only
                        // once.
                        Set<String> inGeofenceOfStores = new HashSet<String>();
                        boolean isAnyValidStore = false;
                        // Each order with a store registers a geofence at the store's coordinates,
                        // using a radius of 250 when the store gives none. The same radius decides
                        // whether the last known location is already inside. Stores missing a
                        // coordinate are skipped but still count toward isAnyValidStore.
                        for (OrderWrapper order : orders) {
                            if (order != null && order.getStore() != null) {
                                CompositeResponseObject.OrderingDetails.StoreInfo storeInfo = order.getStore();
                                isAnyValidStore = true;
                                Double latitude = storeInfo.getLatitude();
                                Double longitude = storeInfo.getLongitude();
                                Integer radius = storeInfo.getGeofenceRadius();

                                if (latitude != null && longitude != null) {
                                    LocationUtilities.initGeofence(
                                            AppInstanceStates.getAppInstanceStates(),
                                            storeInfo.getStoreNumber(),
                                            latitude,
                                            longitude,
                                            radius != null ? radius : 250
                                    );

                                    Location currentLoc = AppInstanceStates.getAppInstanceStates().getCurrentLocation();
                                    if (currentLoc != null && LocationUtilities.isInGeofence(currentLoc, latitude, longitude, radius != null ? radius : 250)) {
                                        inGeofenceOfStores.add(storeInfo.getStoreNumber());
                                    }
                                }
                            }
                        }
                        if (isAnyValidStore) {
                            // alert user if gps is not on
                            if (!LocationUtilities.areLocationServicesEnabled(WawaHomeActivity.this)) {
                                // Disable existing GPS Prompt (if any)
                                if (activeAlertDialog != null) {
                                    activeAlertDialog.dismiss();
                                    activeAlertDialog = null;
                                }
                                // A reference is kept so the next summary can dismiss this prompt
                                // before showing another, which leaves at most one GPS prompt
                                // open.
                                activeAlertDialog = Utils.showAlertMessageNoGps(WawaHomeActivity.this, getString(R.string.gps_disabled_error), false, true);
                            } else {
                                // With location services off, the already-inside check is not
                                // acted on; only the GPS prompt appears.
                                if (!inGeofenceOfStores.isEmpty()) {
                                    // we are in geofence of some stores
                                    new StringBuilder("User found to be already in geofences for stores: ").append(String.valueOf(inGeofenceOfStores));
                                    ArrayList<String> inGeofenceOfStoresArr = new ArrayList<String>();
                                    inGeofenceOfStoresArr.addAll(inGeofenceOfStores);
                                    // The stores the user is already inside are handed to the
                                    // geofence service as if their geofences had fired.
                                    GeofenceTriggeredIntentService.startActionManuallyTrippedGeofences(WawaHomeActivity.this, inGeofenceOfStoresArr);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    public void updateHomeData() {

        // Fetches fresh home data and redraws the welcome text, message badge, rewards section and
        // fest state from it. It then handles promotions and upgrade requirements, routes any
        // pending deep link, and may show the ordering intro or the app review prompt.
        prefsHelper.fetchUpdatedHomeData(this, new AppDefaultRequestListener<CompositeResponseObject>(this) {

            @Override
            public void onRequestSuccess(CompositeResponseObject compositeResponseObject) {

                // The fresh object replaces homeObject, which later resumes and the fest update
                // read.
                homeObject = compositeResponseObject;

                updateWelcomeText(homeObject);

                updateMenuMessagesCount(compositeResponseObject.messagesUnread);
                if (compositeResponseObject.messagesUnread > 0) {
                    messageCount.setText(String.valueOf(compositeResponseObject.messagesUnread));
                    messageCount.setVisibility(View.VISIBLE);
                } else {
                    messageCount.setVisibility(View.INVISIBLE);
                }

                // Parses the ISO timestamp, which must carry no milliseconds, and prints it as
                // month/day/year with 12-hour time and an AM/PM marker.
                DateTimeFormatter fmt = ISODateTimeFormat.dateTimeNoMillis();
                new StringBuilder("lastUpdated = ").append(compositeResponseObject.lastUpdated);
                DateTime dateTime = fmt.parseDateTime(compositeResponseObject.lastUpdated);
                DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd/yyyy h:mm aa");
                // The display form is kept local, so homeObject.lastUpdated stays in ISO form.
                String lastUpdatedText = formatter.print(dateTime);
                rewardsAsOfText.setText("As of " + lastUpdatedText);

                spentThreshold.setText("$" + compositeResponseObject.spendThreshold);
                // These parses have no fallback to 0 as onCreate has, so the three fields must
                // hold numeric strings. The lifetime balance is truncated, so "12.9" becomes 12.
                float amountToward = Float.parseFloat(compositeResponseObject.spendTowardsThreshold);
                float reward_amt = Float.parseFloat(compositeResponseObject.spendThreshold);
                int lifeTimeBalance = (int) Float.parseFloat(compositeResponseObject.lifeTimeSpendBalance);

                // The same arithmetic as in onCreate: 30 toward 50 gives 0.6, a remaining $20.00
                // and a progress target of 61.
                final float rewardsUntilFraction = (amountToward * 100) / reward_amt;
                final float rewardsUntilFraction_2 = rewardsUntilFraction / 100;
                final float spentTowardsReward_2 = (reward_amt - amountToward);

                rewardamt.setText("$" + String.format("%.02f", spentTowardsReward_2));
                int totalRewards = compositeResponseObject.rewardsOffered + compositeResponseObject.rewardsSelected;
                if (totalRewards == 1) {
                    seeRewards.setVisibility(View.VISIBLE);
                    seeRewards.setText(totalRewards + " Reward Available");
                } else if (totalRewards > 1) {
                    seeRewards.setVisibility(View.VISIBLE);
                    seeRewards.setText(totalRewards + " Rewards Available");
                } else {
                    seeRewards.setVisibility(View.INVISIBLE);
                }

                spentTowardsReward.setText("$" + String.format("%.02f", amountToward));
                int finalPercentageProgressBar = (int) (rewardProgress.getMax() * rewardsUntilFraction_2) + 1;

                animateRewardProgress(rewardProgress, finalPercentageProgressBar);

                setTextLeft("\t\tSweepstakes Entries", lifeTimeBalance + " ");
                sweepstakesText.setText("You have " + lifeTimeBalance + " sweepstakes entries");
                sweepstakesText.setVisibility(View.GONE);
                hide("Sweepstakes");
                updateFestData(homeObject);//set ordering fest button based on latest home data

                handlePromotions(compositeResponseObject.promotions);

                // Upgrade requirements are handed on first, and the same upgrade data decides
                // below whether the deep link is dropped.
                onAppUpgradeRequirementsReceived(homeObject.getAppUpgrade());
                // handle a pending deep link unless the upgrade dialog is due
                boolean upgradeDialogDue = (compositeResponseObject.getAppUpgrade() != null && compositeResponseObject.getAppUpgrade().shouldShowUpgradeDialog());
                // upgradeDialogDue is passed as the skip flag, so when the upgrade dialog is due any
                // pending deep link is consumed without being opened.
                boolean deepLinkRouted = routeDeepLink(upgradeDialogDue);
                updateRewardsFooter();

                // The review prompt never opens alongside a routed deep link or a started ordering
                // intro, so at most one of these opens after a refresh.
                if (!deepLinkRouted && !showOrderingIntroIfNeeded()) {
                    // Don't show the popup twice
                    if (homeObject.isShowCustomerAppReviewPopUp()) {
                        // The cleared flag is saved through setHomeDataAndUpdateFlags before the
                        // prompt opens, so this data does not trigger the prompt again.
                        homeObject.setShowCustomerAppReviewPopUp(false);
                        AppInstanceStates.getAppInstanceStates().setHomeDataAndUpdateFlags(homeObject, true);
                        showAppReviewPrompt(homeObject.firstName);
                    }
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Failures are only logged, and the screen keeps its cached values.
                logCrittercismException(WawaHomeActivity.this.getTag() + ": fetchUpdatedHomeData:Failed");
            }
        });
    }

    /**
     * Greets the user by the home object's first name, else by the profile's first name, else with
     * the plain welcome string. Each step checks for null and empty text, and nothing happens
     * while the view is unbound.
     */
    protected void updateWelcomeText(CompositeResponseObject homeObject) {
        if (welcomeUserText != null) {
            if (homeObject != null && !TextUtils.isEmpty(homeObject.firstName)) {
                welcomeUserText.setText(getString(R.string.welcome_user, homeObject.firstName));
            } else if (prefsHelper.getUserModel() != null && prefsHelper.getUserModel().profile != null && prefsHelper.getUserModel().profile.name != null && !TextUtils.isEmpty(prefsHelper.getUserModel().profile.name.first)) {
                welcomeUserText.setText(getString(R.string.welcome_user, prefsHelper.getUserModel().profile.name.first));
            } else {
                welcomeUserText.setText(R.string.welcome);
            }
        }
    }

    /**
     * Routes deepLink
     */

    private boolean routeDeepLink(boolean shouldSkip) {

        // Returns true when something was opened or is waiting: the ordering intro was started,
        // ordering was opened, or the link was a rewards link. Returns false when there is no
        // link, when shouldSkip consumed it, for home or unknown links, and when ordering could
        // not open.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString(DEEP_LINK) != null) {
            String deepLink = getIntent().getExtras().getString(DEEP_LINK);

            // While the ordering intro still has to be shown, the link is left in the extras and
            // true is returned. A later resume can then route it once the intro has been seen.
            if (showOrderingIntroIfNeeded()) {
                return true;//if order intro shown, keep the deepLink for later
            }
            // The link is removed before the skip check, so a skipped link is dropped for good.
            getIntent().removeExtra(DEEP_LINK);

            if (shouldSkip) {
                return false;
            }

            // sanitize deepLink
            if (deepLink.contains(DEEP_LINK_ORDERING)) {
                // The checks run in this order, so a link containing both the ordering and rewards
                // fragments is treated as ordering. For example, "app/ordering.html?src=push"
                // becomes "/ordering.html". A link with none of the fragments reaches the switch
                // unchanged and hits default.
                deepLink = DEEP_LINK_ORDERING;
            } else if (deepLink.contains(DEEP_LINK_REWARDS)) {
                deepLink = DEEP_LINK_REWARDS;
            } else if (deepLink.contains(DEEP_LINK_HOME)) {
                deepLink = DEEP_LINK_HOME;
            }
            switch (deepLink) {
                case DEEP_LINK_ORDERING:
                    // Ordering opens only when online with ordering enabled. With ordering
                    // disabled the add-gift-card dialog is shown instead. Offline with ordering
                    // enabled, nothing happens. Both of these cases leave the switch and return
                    // false.
                    if (prefsHelper.isOnline && orderingEnabled) {
                        onOrder(null);
                        return true;
                    } else {
                        if (!orderingEnabled) {
                            OrderingManager.getInstance().showAddGiftCardDialog(this);
                        }
                    }
                    break;
                case DEEP_LINK_REWARDS:
                    // The rewards screen opens through the same click path as the button, but only
                    // while the rewards section is visible. True is returned either way.
                    if (rewardsWrapper.getVisibility() == View.VISIBLE) {
                        onClick(seeRewards);
                    }
                    return true;
                case DEEP_LINK_HOME:
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Starts the ordering intro when ordering is enabled and the stored preference shows the user
     * has not viewed it yet. Callers use the result to hold back deep links and the review prompt.
     */
    protected boolean showOrderingIntroIfNeeded() {
        boolean shown = false;
        if (orderingEnabled && !CoachMarksUtil.getUserViewedOrderIntro(this, AppInstanceStates.getAppInstanceStates().getWawaDefaultSharedPreferences())) {
            Intent orderingIntro = new Intent(this, OrderingIntroActivity.class);
            startActivity(orderingIntro);
            shown = true;
        }
        return shown;
    }

    /**
     * The title includes the name when one is given. Cancelling the dialog is handled the same way
     * as "No thanks".
     */
    protected void showAppReviewPrompt(String name) {
        showErrorDialog(!TextUtils.isEmpty(name) ? getString(R.string.app_review_title_with_name, name) : getString(R.string.app_review_title), getString(R.string.app_review_body), true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onAppReviewBtnNegative();
                        dialog.dismiss();
                    }
                },
                getString(R.string.rate_now),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onAppReviewBtnPositive();
                        dialog.dismiss();
                    }
                },
                getString(R.string.no_thanks),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onAppReviewBtnNegative();
                        dialog.dismiss();
                    }
                }, null, null
        );
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The spice manager is started here if needed, before onResume issues requests through it.
        if (!wawaSpiceManager.isStarted())
            wawaSpiceManager.start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the listeners registered with AppInstanceStates, including the rewards listener
        // that onResume adds each time, so updates stop reaching a stopped screen.
        prefsHelper.removeGiftcardUpdatesListener(this);
        prefsHelper.removeUserUpdatesListener(this);
        prefsHelper.removeRewardUpdatesListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The three rewards views share one handler: it logs an analytics event and a
            // breadcrumb, then opens the rewards history.
            case R.id.mycurentrewards:
            case R.id.rewardsLayout:
            case R.id.seeRewards:
                AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
                    @NonNull
                    @Override
                    public WawaCSPEvent makeMessage() {
                        WawaCSPEvent event = new WawaCSPEvent(MenuAction.class);

                        event.setAttribute(MenuActionAttribute.ctx_screen_name, "Home");
                        event.setAttribute(MenuActionAttribute.ctx_category, "Rewards");
                        event.setAttribute(MenuActionAttribute.ctx_label, "Rewards Access");
                        return event;
                    }
                });
                Crittercism.leaveBreadcrumb("Current Rewards selected");
                Intent rewardsActivity = new Intent(this, RewardsTransactionHistoryActivity.class);
                startActivity(rewardsActivity);
                break;
            case R.id.progressBar1:
                Crittercism.leaveBreadcrumb("Current Rewards Button Pressed");
                Intent historyActivity = new Intent(this, TransactionHistoryActivity.class);
                startActivity(historyActivity);
                break;
            case R.id.wawaMessagesButton:
                AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
                    @NonNull
                    @Override
                    public WawaCSPEvent makeMessage() {
                        WawaCSPEvent orderEvent = new WawaCSPEvent(OrderAction.class);
                        orderEvent.setAttribute(OrderActionAttribute.ctx_screen_name, "Home");
                        orderEvent.setAttribute(OrderActionAttribute.ctx_category, "Messages");
                        orderEvent.setAttribute(OrderActionAttribute.ctx_label, "Message Access");
                        return orderEvent;
                    }
                });
                Crittercism.leaveBreadcrumb("Northwind Messages Button Pressed");
                startActivity(new Intent(this, MessagesActivity.class));
                break;
            case R.id.wawaNutritionButton:
                Crittercism.leaveBreadcrumb("Nutrition pressed");
                onNutrition(view);
                break;
            case R.id.orderingButtonStandardContainer:
            case R.id.orderingButton: {
                // During a fest, the button opens the fest's opt-in screen instead of ordering.
                boolean isFestActive = AppInstanceStates.getAppInstanceStates().isFestActive();

                if (isFestActive) {

                    Intent oIntent = null;

                    final Fest fest = AppInstanceStates.getAppInstanceStates().getActiveFest();
                    final String festType = AppInstanceStates.getAppInstanceStates().getLastFestType();


                    CompositeResponseObject.Sweepstakes data = AppInstanceStates.getAppInstanceStates().getHomeObject().sweepstakes;
                    // If no sweepstakes object exists, make a placeholder one for the opt-in activities
                    if (data == null) {
                        data = new CompositeResponseObject.Sweepstakes();
                        // The placeholder takes the fest's sweepstakes ID when one is known and -1
                        // otherwise, with opt-in false and -1 entries.
                        data.setSweepstakesId((fest != null && fest.sweepstakesId != null) ? fest.sweepstakesId : -1);
                        data.setOptIn(false);
                        data.setSweepstakesEntries(-1);
                    }

                    // A null fest type opens nothing. An unknown non-null type falls back to the
                    // check-in screen.
                    if (festType != null) {
                        switch (festType) {
                            case "HOAGIE FEST": {
                                oIntent = new Intent(WawaHomeActivity.this, HoagieFestOptInActivity.class);
                                oIntent.putExtra("extra_sweepstakes_data", data);
                                break;
                            }

                            case "FOOTBALL": {
                                oIntent = new Intent(WawaHomeActivity.this, FootballFestOptInActivity.class);
                                oIntent.putExtra("extra_sweepstakes_data", data);
                                break;
                            }
                            default:
                                oIntent = new Intent(WawaHomeActivity.this, CheckinActivity.class);
                                break;
                        }
                    }

                    if (oIntent != null) {
                        startActivity(oIntent);
                    }
                } else if (!OrderingManager.getInstance().showAddGiftCardDialog(this)) {
                    // Reached only outside a fest, and only when showAddGiftCardDialog returned
                    // false. The breadcrumb, two analytics events and onOrder follow.
                    Crittercism.leaveBreadcrumb("Ordering Button Pressed");

                    AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
                        @NonNull
                        @Override
                        public WawaCSPEvent makeMessage() {
                            WawaCSPEvent orderEvent = new WawaCSPEvent(OrderAction.class);
                            orderEvent.setAttribute(OrderActionAttribute.ctx_screen_name, "Home");
                            orderEvent.setAttribute(OrderActionAttribute.ctx_category, "Ordering");
                            orderEvent.setAttribute(OrderActionAttribute.ctx_label, "Order");
                            return orderEvent;
                        }
                    });

                    AppInstanceStates.getAppInstanceStates().sendGAEvent(null, "Ordering", "button_press", "Order-Button");
                    onOrder(null);
                }
                break;

            }
        }
    }

    @Override
    public void updatedUserCallback() {
        // The sweepstakes text and drawer entry are hidden before the base callback runs, and the
        // screen variant is refreshed afterwards.
        sweepstakesText.setVisibility(View.GONE);
        hide("Sweepstakes");

        super.updatedUserCallback();
        if (prefsHelper != null) {
            updateScreenVariant(prefsHelper.getUserState());
        }
    }

    @Override
    public void updateGiftcardsCallback(boolean arg0) {
        // Any gift card update rebuilds the pager from the stored cards.
        updateGiftCardsPager();
    }

    @Override
    public void updatedRewardsCallback() {

        if (prefsHelper.userRewards == null || prefsHelper.userRewards.rewards == null || prefsHelper.userRewards.rewards.size() == 0) {
            return;
        }

        final Long currentDateInMillis = DateTime.now().getMillis();

        for (WawaMobileGatewayService.RewardTransaction reward : prefsHelper.userRewards.rewards) {
            // make sure, we're looking at a transaction that has been redeemed

            if (reward.offerStatus.equalsIgnoreCase("redeemed")) {
                DateTime activationDate = Utils.convertDate_ISO(reward.offerActivationTime);
                Long expTime = activationDate.plusMinutes(OfferModel.DEFAULT_EXPIRATION_MINUTES).getMillis();
                long timeUntilExpiration = expTime - currentDateInMillis;
            }
        }
    }

    @Override
    public void updatedOfflineRewardsCallback() {
        // Offline reward updates are handled by StoreRewardsTask.
        new StoreRewardsTask().execute();
    }

    /**
     * doInBackground only enqueues the rewards request on the spice manager and returns. The fetch
     * and its callbacks then complete on their own, outside this task.
     */
    public class StoreRewardsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The stored login object supplies the token type, access token and customer ID for
            // the request, and the customer ID for the local delete.
            final PingFederateAccessObject pfObject = prefsHelper.getPfObject();
            final RewardOfferDBA adapter = RewardOfferDBA.getInstance(WawaHomeActivity.this);
            // The customer's stored offers are replaced only once the fetch succeeds. If it
            // fails, the stored offers are kept; a fetched empty list clears them.
            WawaRewardTransactionRetrieveRequest request = new WawaRewardTransactionRetrieveRequest(pfObject.tokenType, pfObject.accessToken, pfObject.customerID, 1);

            wawaSpiceManager.execute(request, null, -1L, new AppDefaultRequestListener<WawaMobileGatewayService.RewardTransactionContainer>(WawaHomeActivity.this) {
                @Override
                public void onRequestSuccess(final WawaMobileGatewayService.RewardTransactionContainer storedRewards) {
                    // The fetched container replaces the in-memory rewards before the local store
                    // is rewritten.
                    prefsHelper.userRewards = storedRewards;

                    // RoboSpice delivers listener callbacks on the main thread, so the stored
                    // offers are replaced in another background task.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // Deleting comes before storing, so the newly stored rewards are not
                            // removed along with the old ones. The connection is closed again
                            // before storing.
                            adapter.openConnection();
                            adapter.deleteCustomerItems(pfObject.customerID);
                            adapter.closeConnection();
                            // store the received rewards offline
                            if (!storedRewards.rewards.isEmpty()) {
                                prefsHelper.storeOfflineRewards(storedRewards.rewards);
                            }
                            return null;
                        }
                    }.execute();
                }

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // A failure is only logged, and the log message reuses the gift card text.
                    logCrittercismException(getTag() + ": updateGiftcards:failed");
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    @Override
    public void onBackPressed() {
        // A visible takeover overlay absorbs the first back press: it is hidden and its click
        // listener is cleared. Only when the overlay is absent or already hidden does back reach
        // the base activity.
        if (takeOverScreenOverlay != null && takeOverScreenOverlay.getVisibility() == View.VISIBLE) {
            takeOverScreenOverlay.setVisibility(View.GONE);
            takeOverScreenOverlay.setOnClickListener(null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Refreshes the drawer, rewards section, unread messages and ordering button. Each bound view
     * is null-checked, so it can run when views are not bound. It is called from onResume,
     * updatedUserCallback and the order-data broadcast.
     */
    protected void updateScreenVariant(UserState state) {
        configureNavDrawer();

        if (adView != null)
            adView.setVisibility(View.GONE);

        if (mycurrentrewards != null && rewardsLayout != null && seeRewards != null && rewardProgress != null && rewardsWrapper != null) {
            mycurrentrewards.setVisibility(View.VISIBLE);
            mycurrentrewards.setOnClickListener(this);
            rewardsLayout.setOnClickListener(this);
            seeRewards.setOnClickListener(this);
            rewardProgress.setVisibility(View.VISIBLE);
            rewardsWrapper.setVisibility(View.VISIBLE);
            rewardProgress.setMax(100);
        }
            if (prefsHelper.userMessages != null) {
                prefsHelper.userMessages.updateMessagesStatus();
            }
        // Falls back to the cached home object when no fetched one is held.
        if (homeObject == null) {
            homeObject = prefsHelper.getHomeObject();
        }
            if (homeObject != null) {
                updateMenuMessagesCount(homeObject.messagesUnread);
                if (homeObject.messagesUnread > 0 && messageCount != null) {
                    messageCount.setText(String.valueOf(homeObject.messagesUnread));
                    messageCount.setVisibility(View.VISIBLE);
                } else if (messageCount != null) {
                    messageCount.setVisibility(View.INVISIBLE);
                }
            }

        updateOrderingFestButton(AppInstanceStates.getAppInstanceStates().isFestActive(),
                AppInstanceStates.getAppInstanceStates().isOptedInToActiveFest(), orderingEnabled);
    }

    /**
     * The tooltip shows when there are pending orders or ready transaction IDs, and ready IDs take
     * precedence. Example: 0 ready and 2 pending shows the awaiting-arrival text for 2, without
     * the barcode.
     */
    protected void updateOrderingTooltip(@Nullable GetOrderingSummaryResponse response) {
        boolean showBarcode = true;
        if (response != null && (response.getTotalPendingOrders() != 0 || response.getAllTransactionIdsToDisplay().size() != 0)) {
            int readyCount = response.getAllTransactionIdsToDisplay().size();
            int textSize;
            String buttonText;
            String mainText;
            if (readyCount == 0) {
                // only pending orders: show the awaiting-arrival message
                mainText = getResources().getQuantityString(R.plurals.format_you_have_x_orders_awaiting_arrival, response.getTotalPendingOrders(), response.getTotalPendingOrders());
                buttonText = getString(R.string.view_details_2_lines_caps);
                textSize = getResources().getInteger(R.integer.tool_tip_pending_text_size);
                showBarcode = false;
            } else {
                // Ready orders list their transaction IDs one per line, so IDs "A1" and "B2"
                // become "A1\nB2", and the barcode stays visible.
                mainText = getResources().getQuantityString(R.plurals.plural_your_orders_are_ready_for_checkout, readyCount);
                buttonText = TextUtils.join("\n", response.getAllTransactionIdsToDisplay());
                textSize = getResources().getInteger(R.integer.tool_tip_order_list_text_size);
            }
            orderingTooltipMainText.setText(mainText);
            orderingTooltipButtonText.setText(buttonText);
            // setTextSize with a bare number uses scaled pixels.
            orderingTooltipButtonText.setTextSize(textSize);
            orderingTooltipBarcode.setVisibility(showBarcode ? View.VISIBLE : View.GONE);
            orderingTooltip.setVisibility(View.VISIBLE);
        } else {
            orderingTooltip.setVisibility(View.GONE);
        }
    }

    /**
     * A password re-entry dialog that logs in again with the shown email or username, then opens
     * the screen named by its destination argument. newInstance stores the options as fragment
     * arguments, and onCreateView reads them back.
     */
    public static class EnterPassDialog extends DialogFragment {
        TextView emailText;
        EditText passwordField;
        TextView forgotPasswordLink;
        Button continueButton;
        Button cancelButton;
        /**
         * Without arguments, destination stays null and the flags stay false, so a successful
         * login goes to the profile screen or to the error toast.
         */
        private String destination = null;
        private boolean isVgc = false;
        private boolean isFirstCard = false;
        private boolean isAutoReload = false;
        public static final String ARG_DESTINATION = "destination";
        public static final String ARG_IS_VGC = "is_vgc";
        public static final String ARG_IS_FIRST_CARD = "is_first_card";
        public static final String ARG_IS_AUTO_RELOAD = "is_auto_reload";
        public static final String DESTINATION_MANAGE_CC = "manageCC";
        public static final String DESTINATION_RELOAD = "reload";
        /**
         * Created lazily on the first Continue tap and stopped in onDestroy.
         */
        private SpiceManager spiceManager;
        private AppInstanceStates instanceStates;

        public static EnterPassDialog newInstance(String destination, boolean isVgc, boolean isFirstCard, boolean isAutoReload) {
            Bundle args = new Bundle();
            args.putString(ARG_DESTINATION, destination);
            args.putBoolean(ARG_IS_VGC, isVgc);
            args.putBoolean(ARG_IS_FIRST_CARD, isFirstCard);
            args.putBoolean(ARG_IS_AUTO_RELOAD, isAutoReload);

            EnterPassDialog dialog = new EnterPassDialog();
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.login_dialog, container);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            WawaUiUtil.overrideFonts(getActivity(), view.findViewById(R.id.parent));
            if (getArguments() != null) {
                destination = getArguments().getString(ARG_DESTINATION);
                isVgc = getArguments().getBoolean(ARG_IS_VGC, false);
                isFirstCard = getArguments().getBoolean(ARG_IS_FIRST_CARD, false);
                isAutoReload = getArguments().getBoolean(ARG_IS_AUTO_RELOAD, false);

            }

            forgotPasswordLink = (TextView) view.findViewById(R.id.forgotPassLink);
            forgotPasswordLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Crittercism.leaveBreadcrumb("Forgot Password Button Pressed");
                    Intent sendEmail = new Intent(getActivity(), ForgotPassSendEmailActivity.class);
                    startActivity(sendEmail);

                    getDialog().dismiss();
                }
            });

            instanceStates = AppInstanceStates.getAppInstanceStates();
            emailText = (TextView) view.findViewById(R.id.email);
            // The username is shown when it is set, otherwise the stored email. The login request
            // sends whatever this text view holds.
            if (TextUtils.isEmpty(instanceStates.getUserModel().userName)) {
                emailText.setText(instanceStates.userEmail);
            } else {
                emailText.setText(instanceStates.getUserModel().userName);
            }


            passwordField = (EditText) view.findViewById(R.id.passwordField);
            passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Gaining focus clears an earlier required-field error.
                        passwordField.setError(null);

                    }
                }
            });

            passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    new StringBuilder("onEditorAction(actionId=").append(actionId).append(",KeyEvent= ").append(event).append(")");
                    // Done or Enter triggers the same path as the Continue button. Returning false
                    // leaves the key to default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        continueButton.performClick();
                    }
                    return false;
                }
            });

            continueButton = (Button) view.findViewById(R.id.continueButton);
            continueButton.setEnabled(true);

            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty password shows a required-field error instead of sending anything.
                    if (passwordField != null && !TextUtils.isEmpty(passwordField.getText())) {
                        if (spiceManager == null) spiceManager = new SpiceManager(WawaSpiceService.class);
                        // The button stays disabled while the request runs, and both callbacks
                        // enable it again, so this dialog has only one login in flight at a time.
                        continueButton.setEnabled(false);
                        WawaLoginRequest request = new WawaLoginRequest(emailText.getText().toString(), passwordField.getText().toString());
                        // A retry count of zero means a failed login is reported at once and not
                        // sent again.
                        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));
                        if (!spiceManager.isStarted()) spiceManager.start(getActivity());
                        spiceManager.execute(request, null, -1L, new AppDefaultRequestListener<PingFederateAccessObject>(getActivity()) {
                            @SuppressWarnings("ConstantConditions")
                            @Override
                            public void onRequestSuccess(PingFederateAccessObject pingFederateAccessObject) {
                                if (passwordField != null) passwordField.setText("");
                                if (continueButton != null) continueButton.setEnabled(true);
                                // On success the destination picks the screen: reload activation
                                // or card management. With no destination match, the profile
                                // editor opens when a username exists; otherwise a toast reports
                                // the missing profile and user data is refreshed.
                                if (DESTINATION_RELOAD.equals(destination)) {
                                    Intent intent = new Intent(getActivity(), ReloadActivationActivity.class);
                                    startActivity(intent);
                                } else if (DESTINATION_MANAGE_CC.equals(destination)) {
                                    Intent intent = new Intent(getActivity(), ManageCreditCardsActivity.class);
                                    intent.putExtra("extra_is_vgc", isVgc);
                                    intent.putExtra("extra_is_first_card", isFirstCard);
                                    intent.putExtra("extra_is_auto_reload", isAutoReload);
                                    // Started from the host activity with request code 222. The
                                    // result arrives in the host's onActivityResult, which in this
                                    // class matches only REQUEST_CODE_FOR_CARD_PAYMENT_ACTIVITY.
                                    getActivity().startActivityForResult(intent, 222);
                                } else if (!TextUtils.isEmpty(instanceStates.getUserModel().userName)) {
                                    Intent intent = new Intent(getActivity(), UpdateProfileActivity.class);
                                    startActivity(intent);

                                } else {
                                    Toast.makeText(getActivity(), "Error: Unable to retrieve profile.", Toast.LENGTH_SHORT).show();
                                    instanceStates.updateUserData_new(getActivity());

                                }
                                getDialog().dismiss();
                            }

                            @Override
                            public void onRequestFailure(SpiceException spiceException) {

                                // The password field is cleared on failure as well.
                                if (passwordField != null) passwordField.setText("");
                                if (continueButton != null) continueButton.setEnabled(true);

                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                String body = null;
                                // The error body is read only when the failure wraps a
                                // RetrofitError with a response body. A failed read leaves body
                                // null, which leads to the generic message.
                                if (spiceException != null && spiceException.getCause() instanceof RetrofitError) {
                                    RetrofitError cause1 = ((RetrofitError) spiceException.getCause());

                                    if (cause1 != null && cause1.getResponse() != null && cause1.getResponse().getBody() != null) {
                                        try {
                                            body = StringUtilities.convertStreamToString(cause1.getResponse().getBody().in());
                                        } catch (IOException e) {
                                            // nothing really
                                        }
                                    }
                                }

                                // A body containing the string SE4002 marks the account as locked
                                // out. The dialog then restarts at the login screen and finishes
                                // the host activity.
                                if (!TextUtils.isEmpty(body) && body.contains("SE4002")) {//Manage local lockout variables

                                    AppInstanceStates.getAppInstanceStates().setIsLockedOut(true);

                                    Intent intent = new Intent(AppInstanceStates.getAppInstanceStates(), LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The intent is started from the application object, which
                                    // needs NEW_TASK. CLEAR_TASK also removes the activities
                                    // already in that task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    getDialog().dismiss();
                                    AppInstanceStates.getAppInstanceStates().startActivity(intent);
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                } else {
                                    String message = getString(R.string.login_error_message);
                                    alertDialog.setTitle("We're Sorry");
                                    alertDialog.setMessage(message);
                                    alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialog.setNegativeButton("Forgot Password?", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent sendEmail = new Intent(getActivity(), ForgotPassSendEmailActivity.class);
                                            startActivity(sendEmail);
                                        }

                                    });

                                    AlertDialog dialog = alertDialog.show();
                                    // Fonts are overridden on the dialog view three levels above
                                    // the message text.
                                    WawaUiUtil.overrideFonts(getActivity(), (View) dialog.findViewById(android.R.id.message).getParent().getParent().getParent());
                                }
                            }
                        });
                    } else {
                        if (passwordField != null)
                            passwordField.setError(getString(R.string.error_field_required));
                    }
                }
            });

            cancelButton = (Button) view.findViewById(R.id.cancelButton);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel hides the keyboard and closes the dialog.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(emailText.getWindowToken(), 0);
                    getDialog().dismiss();
                    if (spiceManager != null && spiceManager.isStarted()) {

                    }
                }
            });

            // The keyboard opens with the dialog, and touching outside does not close it.
            emailText.requestFocus();
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            getDialog().setCanceledOnTouchOutside(false);

            return view;
        }

        @Override
        public void onDestroy() {
            // Stops the spice manager only if this dialog created and started it.
            if (spiceManager != null && spiceManager.isStarted()) spiceManager.shouldStop();
            super.onDestroy();
        }
    }

    /**
     * A PIN dialog that can be left only by entering the stored PIN or by logging out. It is not
     * cancelable and ignores outside touches.
     */
    public static class EnterPinDialog2 extends DialogFragment {
        EditText pinField;
        Button confirmButton;
        Button cancelButton;
        Context context;
        AppInstanceStates instanceStates;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.pin_dialog, container);
            context = getActivity();
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setContentView(R.layout.pin_dialog);

            WawaUiUtil.overrideFonts(getActivity(), view.findViewById(R.id.parent));
            pinField = (EditText) view.findViewById(R.id.pinField);
            pinField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        pinField.setError(null);
                    }

                }
            });
            instanceStates = AppInstanceStates.getAppInstanceStates();

            confirmButton = (Button) view.findViewById(R.id.confirmButton);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Crittercism.leaveBreadcrumb("Confirm Button Pressed");
                    // Compares exactly against the profile PIN held in memory. A match hides the
                    // keyboard and closes the dialog; a mismatch shows an error with an icon.
                    if (pinField.getText().toString().equals(instanceStates.getUserModel().profile.pin)) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(pinField.getWindowToken(), 0);
                        getDialog().dismiss();
                    } else {
                        Drawable drawable = Utils.getErrorIcon(context, pinField);
                        pinField.setError("Incorrect PIN", drawable);
                    }
                }
            });

            cancelButton = (Button) view.findViewById(R.id.cancelButton);
            // The cancel button is relabelled Logout.
            cancelButton.setText("Logout");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Crittercism.leaveBreadcrumb("Cancel Button Pressed");

                    // Logout uses a new spice manager with zero retries and stops it in both
                    // callbacks.
                    WawaLogoutRequest wawaLogoutRequest = new WawaLogoutRequest(instanceStates.getPfObject().customerID);
                    wawaLogoutRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));
                    final SpiceManager manager = new SpiceManager(WawaSpiceService.class);
                    if (!manager.isStarted())
                        manager.start(getActivity());
                    manager.execute(wawaLogoutRequest, "wawalogout", -1L, new RequestListener<retrofit.client.Response>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {

                            //failsafe - must logout even if server doesn't respond
                            manager.shouldStop();
                            // On failure the local logout still happens through
                            // instanceStates.logout. On success the user data is cleared and the
                            // stored login object is replaced with an empty one. Both paths then
                            // finish the host activity.
                            instanceStates.logout();
                            if (getActivity() != null) {
                                getActivity().finish();
                                dismiss();
                            }
                        }

                        @Override
                        public void onRequestSuccess(retrofit.client.Response wawaLogoutResponse) {
                            manager.shouldStop();
                            instanceStates.clearUserData();
                            instanceStates.setPfObject(new PingFederateAccessObject(), true);
                            getActivity().finish();
                            dismiss();
                        }
                    });
                }
            });

            pinField.requestFocus();
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
            return view;
        }
    }

    @SuppressWarnings("ConstantConditions")
    protected void onAppReviewBtnPositive() {

        // Response 1 is posted and launchPlayStore called only when the home object has a customer
        // ID; otherwise nothing happens.
        if (homeObject != null && homeObject.customerID != null) {

            PostCustomerReviewData data = new PostCustomerReviewData(homeObject.customerID, 1);
            sendAppReviewReply(data);
            launchPlayStore();
        } else {
        }
    }

    @SuppressWarnings("ConstantConditions")
    protected void onAppReviewBtnNegative() {
        // The negative answer posts response 2, under the same customer ID check.
        if (homeObject != null && homeObject.customerID != null) {
            PostCustomerReviewData data = new PostCustomerReviewData(homeObject.customerID, 2);
            sendAppReviewReply(data);
        } else getLogTag();
    }

    protected void sendAppReviewReply(final PostCustomerReviewData data) {
        // call server
        WawaPostAppReviewRequest request = new WawaPostAppReviewRequest(data);
        // Falls back to the app-wide spice manager when this screen has none, and starts it with
        // the application context if it is not running. Both callbacks ignore the outcome.
        if (wawaSpiceManager == null) {
            wawaSpiceManager = AppInstanceStates.getAppInstanceStates().wawaSpiceManager;
        }
        wawaSpiceManager.execute(request, null, -1L, new RequestListener() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
            }

            @Override
            public void onRequestSuccess(Object o) {
            }
        });

        if (!wawaSpiceManager.isStarted()) wawaSpiceManager.start(AppInstanceStates.getAppInstanceStates());

    }

    public void logCrittercismException(String message) {
        Crittercism.logHandledException(new Exception(message));
    }

    public void updateRewardsFooter() {
        if (rewardsLayout != null && add_rewardsLayout != null) {
            // Exactly one of the two layouts is visible: the rewards footer when ordering is
            // enabled, the add-rewards layout otherwise.
            rewardsLayout.setVisibility(prefsHelper.isOrderingEnabled() ? View.VISIBLE : View.GONE);
            add_rewardsLayout.setVisibility(!prefsHelper.isOrderingEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick(R.id.setupPayments)
    protected void onAddRewardsBtnClicked(View button) {
        // Passes index 0. With no stored cards that equals the card count, so the add-card flow
        // runs; with cards, it opens the first card's payment screen after any PIN check.
        onGiftCardClicked(0);
    }

    @OnClick(R.id.orderingTooltipButton)
    protected void onOrderingTooltipClicked(View v) {
        // The summary comes from OrderingManager without a listener. Nothing opens when the
        // summary or the flat rewards list is null.
        GetOrderingSummaryResponse orderingSummary = OrderingManager.getInstance().getOrderingSummary(wawaSpiceManager, false, null);

        // launch appropriate activity
        if (orderingSummary != null) {
            if (RewardManager.getInstance().getFlatRewards() != null) {

                // With ready transaction IDs, the checkout screen opens with the pending orders as
                // JSON, the rewards and the card models. Otherwise the next-steps screen opens
                // with the orders and its show flag set.
                if (orderingSummary.getAllTransactionIdsToDisplay().size() > 0) {
                    List<OrderWrapper> lastPendingOrders = orderingSummary.getOrdersToComplete();
                    // The TypeToken keeps the element type, so Gson serialises the list as
                    // OrderWrapper objects.
                    Type orderListType = new TypeToken<ArrayList<OrderWrapper>>() {
                    }.getType();
                    Intent nextStepsIntent = new Intent(this, OrderCheckoutActivity.class);
                    nextStepsIntent.putExtra("EXTRA_ORDER_DATA", new Gson().toJson(lastPendingOrders, orderListType));
                    nextStepsIntent.putExtra("EXTRA_REWARD_DATA", RewardManager.getInstance().getFlatRewards());
                    nextStepsIntent.putParcelableArrayListExtra("EXTRA_C_DATA", GiftCardUtil.getGiftCardModels(prefsHelper));
                    startActivity(nextStepsIntent);
                } else {
                    List<OrderWrapper> lastPendingOrders = orderingSummary.getOrdersToComplete();
                    Type orderListType = new TypeToken<ArrayList<OrderWrapper>>() {
                    }.getType();
                    Intent nextStepsIntent = new Intent(this, NextStepsActivity.class);
                    nextStepsIntent.putExtra("EXTRA_ORDER_DATA", new Gson().toJson(lastPendingOrders, orderListType));
                    nextStepsIntent.putExtra("EXTRA_SHOW_NEXT_STEPS", true);
                    startActivity(nextStepsIntent);
                }
                overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
            }
        }
    }

    @Override
    protected void onReceiveBroadcast(String action, Bundle extras) {
        super.onReceiveBroadcast(action, extras);
        // Only the current-order-data action is handled here, and a finishing activity ignores it.
        if ("com.gallania.android.app.CURRENT_ORDER_DATA_UPDATED".equalsIgnoreCase(action)) {
            if (isFinishing()) return;

            // grab org settings
            AppInstanceStates instanceState = AppInstanceStates.getAppInstanceStates();
            // Re-reads ordering state and redraws the screen variant, then refreshes the ordering
            // summary and the rewards, as onResume does.
            orderingEnabled = instanceState.isOrderingEnabled();
            // reupdate screen
            updateScreenVariant(instanceState.getUserState());
            // Hit summary

            fetchOrderingSummary();
            RewardManager.getInstance().getFlatRewards(true);
        }
    }

    @Override
    public void onPinSuccess(int index) {

        // The payment screen gets the card index, with animate and go-home both set. Starting it
        // for a result makes onActivityResult set returnedFromCardPayment, so the next resume does
        // not re-lay out the content view.
        Bundle paymentArgs = new Bundle();
        paymentArgs.putBoolean(ANIMATE, true);
        paymentArgs.putBoolean(GO_HOME, true);
        paymentArgs.putInt(ManageCardsActivity.CARD_INDEX, index);
        Intent cardsIntent = new Intent(this, CardPaymentActivity.class);
        cardsIntent.putExtras(paymentArgs);

        startActivityForResult(cardsIntent, REQUEST_CODE_FOR_CARD_PAYMENT_ACTIVITY);
        overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        AppInstanceStates.getAppInstanceStates().sendGAButtonPressedEvent("screenHome", "FlipCardToBack");
    }

    @Override
    public void onPinFailure(int position) {
        // no op
    }
}
