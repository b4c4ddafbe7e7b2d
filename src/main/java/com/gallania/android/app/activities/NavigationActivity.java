/*
 * Base activity for screens that share a slide-out navigation drawer, an action-bar cart badge and
 * a common set of drawer click handlers that open other screens. onCreate copies the shared
 * RoboSpice managers and cached home data from the AppInstanceStates application object. onStart
 * starts two of those managers and requests nearby stores, and onResume checks network and GPS,
 * refreshes the drawer user name and registers for location updates, which onPause removes.
 * Subclasses build the drawer through initNavDrawer or configureNavDrawer after setting a layout;
 * configureNavDrawer picks the drawer menu resource from the user state and wires sign-in,
 * register or sign-out. Network handlers write results back into AppInstanceStates and notify its
 * listener lists so other screens can refresh.
 */
package com.gallania.android.app.activities;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.melrino.csp.wawa.MenuAction;
import com.melrino.csp.wawa.MenuActionAttribute;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.urbanairship.push.PushManager;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.UserState;
import com.gallania.android.app.adapters.NavigationDrawerMenuAdapter;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.config.BuildValues;
import com.gallania.android.app.interfaces.LocationListener;
import com.gallania.android.app.interfaces.UpdateFavCallback;
import com.gallania.android.app.interfaces.UpdateGiftcardsCallback;
import com.gallania.android.app.interfaces.UpdateUserCallback;
import com.gallania.android.app.models.CompositeResponseObject;
import com.gallania.android.app.models.CustomerModel;
import com.gallania.android.app.models.FdcProfileModel;
import com.gallania.android.app.models.Fest;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.models.LocationModel;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.models.SecurityQuestionModel;
import com.gallania.android.app.network.NetworkManager;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaCustomerRetrieveRequest_new;
import com.gallania.android.app.server.WawaFavoriteRetrieveRequest;
import com.gallania.android.app.server.WawaGetlocationsRequest;
import com.gallania.android.app.server.WawaGiftcardsRetrieveRequest;
import com.gallania.android.app.server.WawaLogoutRequest;
import com.gallania.android.app.server.WawaMobileGatewayService;
import com.gallania.android.app.server.WawaResendVerificationEmailRequest;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.CoachMarksUtil;
import com.gallania.android.app.utils.GiftCardUtil;
import com.gallania.android.app.utils.LocationUtilities;
import com.gallania.android.app.utils.PollingUtil;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements LocationListener so a new fix triggers a nearby-store request in onUpdate(Location),
 * and UpdateUserCallback so the drawer name follows profile changes. Location registration runs
 * from onResume to onPause. User-update registration runs from configureNavDrawer, in the
 * logged-in branch only, to onStop.
 */
public class NavigationActivity extends BaseActivity implements LocationListener, UpdateUserCallback {

  /**
   * Intent extra key put on every WawaStoreFinder launch made from this class when no ordering
   * store is set (onOrder, openFavoriteOrRecentItems and AdminPreviewDialog).
   */
  public static final String STORE_SELECT = "storeselect";

  /**
   * Used as the fragment tag when the password dialog is shown from onProfile for a user whose
   * profile is already loaded.
   */
  private static String activityClassName = NavigationActivity.class.getName();

  /**
   * Created only in initNavDrawer and null before then, which is why onPostCreate,
   * onConfigurationChanged and setUpEnabled check it before use.
   */
  private ActionBarDrawerToggle drawerToggle;
  /**
   * The application object cast to AppInstanceStates in onCreate. It is read again in
   * configureNavDrawer before the user state is checked.
   */
  AppInstanceStates appInstanceStates;
  /**
   * True from onResume until onPause and reported through isActivityVisible(). It starts as true,
   * so it also reads true before the first onResume.
   */
  protected boolean isActivityVisible = true;
  public MenuItem homeItem, gasItem;
  /**
   * These fields refer to the application's managers rather than creating new ones, so every
   * screen built on this class submits requests through the same managers. onStart starts only
   * wawaSpiceManager and wawaPaymentSpiceManager.
   */
  public SpiceManager wawaSpiceManager, wawaPaymentSpiceManager,
  mgOrderingSpiceManager;
  /**
   * Snapshot of the application's home data, taken in onCreate and taken again in each onResume,
   * so it can lag behind updates made while the screen is paused.
   */
  CompositeResponseObject homeObject;
  /**
   * Holds the GPS prompt returned by Utils.showAlertMessageNoGps, so a later
   * ensureServicesAvailable call can dismiss the earlier prompt before it shows a new one.
   */
  protected AlertDialog activeAlertDialog;
  protected DrawerLayout drawerLayout;
  ListView drawerListView;
  TextView currentUserNameView;
  /**
   * Replaced by configureNavDrawer with an adapter for the current user state. show and hide
   * tolerate a null adapter. setTextLeft, setTextRight and setMenuItemDisplayText need
   * initNavDrawer to have run first.
   */
  NavigationDrawerMenuAdapter drawerMenuAdapter;
  /**
   * The cart action item is shown only when this is true and the user is logged in. A change takes
   * effect at the next menu invalidation.
   */
  boolean shouldShowCartIcon = false;

  /**
   * Assigned in onCreateOptionsMenu and written in onPrepareOptionsMenu. That order is guaranteed,
   * because the framework creates the menu before it prepares it.
   */
  private TextView cartCountView;
  View cartActionView;
  /**
   * When true, the action-bar home button acts as back, and the drawer indicator is replaced by
   * the up arrow (see setUpEnabled).
   */
  private boolean upEnabled = false;

  /**
   * Re-entry guard for onAddNewCard: while a profile fetch is pending, repeat taps are ignored. It
   * is cleared on success, on failure and on the direct path.
   */
  private boolean addingCard = false;

  /**
   * Passed as both boolean arguments to Utils.showAlertMessageNoGps when GPS is off. Subclasses
   * can set it to change the arguments that prompt receives.
   */
  protected boolean areLocationServicesRequired = false;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // Requires the manifest's application class to be AppInstanceStates; any other application
    // class throws ClassCastException here.
    appInstanceStates = (AppInstanceStates) getApplication();
    wawaSpiceManager = appInstanceStates.wawaSpiceManager;
    wawaPaymentSpiceManager = appInstanceStates.wawaPaymentSpiceManager;
    mgOrderingSpiceManager = appInstanceStates.mgOrderingSpiceManager;

    // Read once here so the fields are filled before the first onResume refreshes them.
    homeObject = appInstanceStates.getHomeObject();

    PushManager.shared().getAPID();

    BuildValues.getConfigHostname();

    // Asks the application to load the current order if it has not already done so.
    // onPrepareOptionsMenu counts that order's items for the cart badge.
    appInstanceStates.fetchCurrentOrderDataIfNeeded();

  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode,
      final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

  }

  protected boolean setTextRight(final String title, final String text) {
    // Returns whatever the adapter reports for the title and then redraws the list, so the change
    // is visible at once.
    final boolean result = drawerMenuAdapter.setTextRight(title, text);
    drawerMenuAdapter.notifyDataSetChanged();
    return result;
  }

  protected boolean show(final String title) {
    // Stays false when the drawer has not been built, so subclasses may call this before
    // initNavDrawer.
    boolean result = false;
    if (drawerMenuAdapter != null) {
      result = drawerMenuAdapter.show(title);
      drawerMenuAdapter.notifyDataSetChanged();
    }
    return result;
  }

  protected boolean hide(final String title) {
    boolean result = false;
    if (drawerMenuAdapter != null) {
      // Like show: a no-op returning false when no adapter exists yet, otherwise the adapter
      // result followed by a list refresh.
      result = drawerMenuAdapter.hide(title);
      drawerMenuAdapter.notifyDataSetChanged();
    }
    return result;
  }

  protected boolean setTextLeft(final String title, final String text) {
    // Same pattern as setTextRight, but for the left-hand text of the named row. The adapter must
    // already exist.
    final boolean result = drawerMenuAdapter.setTextLeft(title, text);
    drawerMenuAdapter.notifyDataSetChanged();
    return result;
  }

  protected boolean setMenuItemDisplayText(final String name, final String text) {
    // Renames the row found by its name. The lookup in updateMenuMessagesCount still uses "Unread
    // Messages" afterwards, so the adapter is expected to match rows by name, not by displayed
    // text.
    final boolean result = drawerMenuAdapter.setDisplayName(name, text);
    drawerMenuAdapter.notifyDataSetChanged();
    return result;
  }

  /**
   * Writes the count and a trailing space to the row's left text and a plural-aware label as its
   * display text. For example, num = 3 gives "3 " plus the quantity string chosen for 3.
   */
  protected void updateMenuMessagesCount(final int num) {
    setTextLeft("Unread Messages", num + " ");
    setMenuItemDisplayText("Unread Messages", getResources()
        .getQuantityString(R.plurals.plural_unread_messages, num));
  }

  public void setMessagesExtraText(final String num) {
  }

  @Override
  protected void onResume() {
    super.onResume();
    isActivityVisible = true;
    // Shows a network or GPS prompt if needed. The boolean result does not stop the rest of
    // onResume.
    ensureServicesAvailable();
    homeObject = appInstanceStates.getHomeObject();
    // currentUserNameView is set only in the logged-in branch of configureNavDrawer, so guests and
    // registered users skip the name refresh and the message count.
    if (currentUserNameView != null) {
      if (homeObject != null) {
        // Falls back to the home data's first and last name when the profile first name is empty;
        // otherwise it uses the profile's full name. getUserModel().profile.name must not be null
        // here.
        if (TextUtils.isEmpty(appInstanceStates
            .getUserModel().profile.name.first)) {
          currentUserNameView.setText(homeObject.firstName + " "
              + homeObject.lastName);
        } else {
          final CustomerModel user = appInstanceStates.getUserModel();
          currentUserNameView.setText(user.getFullUserName());
        }
        // Keeps the unread-messages row in step with the home data taken a few lines above.
        updateMenuMessagesCount(homeObject.messagesUnread);
      }
    }

    // Paired with the removal in onPause, so only the screen in the foreground receives location
    // fixes and starts store requests.
    appInstanceStates.addCurrentLocationListener(this);

    // Clears the application's backgrounded flag on the first resume after returning, so the check
    // is true only once per return.
    if (AppInstanceStates.getAppInstanceStates().wasBackgrounded()) {
      AppInstanceStates.getAppInstanceStates().flagForegrounded();
    }

    // The flag is cleared before the dialog appears, so the lockout message appears once per
    // lockout. Its negative button opens ForgotPassSendEmailActivity and then dismisses the
    // dialog.
    if (appInstanceStates.getIsLockedOut()) {

      appInstanceStates.setIsLockedOut(false);
      showErrorDialog(R.string.dialog_lockout_title,
          R.string.dialog_lockout_message, false, null, android.R.string.ok, null,
          R.string.dialog_lockout_button_neg,
          new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
          final Intent i = new Intent(NavigationActivity.this,
              ForgotPassSendEmailActivity.class);
          NavigationActivity.this.startActivity(i);
          dialog.dismiss();
        }
      }, 0, null);
    }

    // Update the menu
    this.invalidateOptionsMenu();
    // Both the framework and the support menu are invalidated so that onPrepareOptionsMenu
    // recomputes cart visibility and count for the new login state.
    supportInvalidateOptionsMenu();

  }

  @Override
  protected void onPause() {
    // Cleared before super.onPause, so code running during the pause already sees the screen as
    // hidden.
    isActivityVisible = false;
    super.onPause();

    // Undoes the registration made in onResume; without it a paused screen would keep starting
    // store lookups.
    appInstanceStates.removeCurrentLocationListener(this);

  }

  // This method is here to allow for overriding fonts on dynamically created
  // views
  @Override
  public void setContentView(final int layoutResID) {
    // Only the layout-id overload is intercepted. Fonts are applied to the content root after
    // inflation so that all views in the new layout get them.
    super.setContentView(layoutResID);
    WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
  }

  /**
   * Queries the network state and if it is offline, alerts the user; if
   * location services aren't enabled then prompts the user to enable them;
   * resume otherwise
   */
  private boolean ensureServicesAvailable() {

    // Fetched up front because the GPS check below needs it; it is used only when the application
    // reports that it is online.
    final LocationManager locationManager = (LocationManager) this
        .getSystemService(Context.LOCATION_SERVICE);

    // The application's isOnline flag is checked first. When it is false, only a long toast is
    // shown and the method returns false without checking the network or GPS.
    if (AppInstanceStates.getAppInstanceStates().isOnline) {
      // With no active network, a connection alert is shown and the method returns false.
      if (!NetworkManager.hasActiveNetwork()) {
        // network not enabled; tell users to enable

        NetworkManager
            .showAlertForConnection(
                this,
                this.getResources().getString(
                    R.string.networkConnectionWarning1), false);
        return false;
      }

      else if (!locationManager
          .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        // gps not enabled; tell users to enable
        if (activeAlertDialog != null) {
          // Dismisses any GPS prompt still showing from an earlier call so prompts do not stack
          // when onResume runs repeatedly.
          activeAlertDialog.dismiss();
          activeAlertDialog = null;
        }
        activeAlertDialog = Utils
            .showAlertMessageNoGps(
                this,
                this
                .getResources()
                .getString(R.string.prompt_Notification_msg),
                areLocationServicesRequired,
                areLocationServicesRequired);
        // Returns true even though GPS is off. For example, onLocations still opens the store
        // finder behind the prompt; only offline or no-network cases return false.
        return true;
      }
      // all good
    } else {
      Toast.makeText(
          this,
          this.getResources().getString(R.string.offline_message),
          Toast.LENGTH_LONG).show();
      return false;
    }
    return true;
  }

  protected void lockNavDrawer() {
    // Looks the layout up itself, so it works whether or not initNavDrawer has run. The layout
    // must contain drawer_layout.
    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
  }

  /**
   * Requires a support action bar and a layout containing drawer_layout and nav_drawer. The drawer
   * starts unlocked with the full member menu from R.raw.menu.
   */
  public void initNavDrawer() {
    // Setup the actionbar
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);

    // Setup the nav drawer
    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    // The toggle drives the hamburger or arrow indicator. Opening the drawer invalidates the
    // options menu so action items are recomputed.
    drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,

        R.string.drawer_open, R.string.drawer_close) {
      @Override
      public void onDrawerClosed(final View drawerView) {
      }

      @Override
      public void onDrawerOpened(final View drawerView) {

        invalidateOptionsMenu();

      }
    };

    // A themed drawer icon is used only when a fest is active and the subclass opts in through
    // isFestableScreen.
    if (appInstanceStates.isFestActive() && isFestableScreen()) {
      int drawerIconId = 0;
      String festType = null;

      final Fest fest = appInstanceStates.getActiveFest();
      // The application's last fest type is the fallback; the active fest's own type replaces it
      // when a Fest object is available.
      festType = appInstanceStates.getLastFestType();
      if (fest != null) {
        festType = fest.festType;
      }

      // A switch on a null String throws NullPointerException, so null becomes the empty string,
      // which matches no case.
      if (festType == null) {
        festType = "";
      }
      // Only the two listed types map to an icon. Any other type leaves drawerIconId at 0 and the
      // standard indicator in place.
      switch (festType) {
        case "HOAGIE FEST":
          drawerIconId = R.drawable.ic_hamburger;
          break;
        case "FOOTBALL":
          drawerIconId = R.drawable.ic_hamburger_fest_football;
          break;
      }

      // Turning off the built-in indicator is what lets the custom home-as-up icon show in its
      // place.
      if (drawerIconId != 0) {
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(drawerIconId);
      }
    }

    drawerListView = (ListView) findViewById(R.id.nav_drawer);
    // The initial adapter always uses the full menu. configureNavDrawer swaps in a state-specific
    // one.
    drawerMenuAdapter = new NavigationDrawerMenuAdapter(this,
        R.raw.menu);
    drawerListView.setAdapter(drawerMenuAdapter);
    // Without this listener the toggle would never learn about drawer slides or open and close
    // events.
    drawerLayout.setDrawerListener(drawerToggle);

  }

  /**
   * Default is false; subclasses return true to get fest drawer icons in initNavDrawer.
   */
  protected boolean isFestableScreen() {
    return false;
  }

  public void configureNavDrawer() {

    // Builds the drawer lazily if any of its four parts is missing, so subclasses may call this
    // method alone.
    if (drawerLayout == null || drawerToggle == null
        || drawerMenuAdapter == null || drawerListView == null) {
      initNavDrawer();
    }
    appInstanceStates = (AppInstanceStates) getApplication();
    // Three branches pick the menu resource and header: logged in (R.raw.menu and a sign-out
    // link), registered (R.raw.registered_unverified_menu) and guest (R.raw.guest_menu).
    if (appInstanceStates.getUserState() == UserState.LOGGEDIN) {
      appInstanceStates
      .sendScreenView(getScreenNameForAnalytics() + " LoggedInUser");
      // A fresh adapter is built even when initNavDrawer just created one, so each call reflects
      // the current state from a clean list.
      drawerMenuAdapter = new NavigationDrawerMenuAdapter(
          this, R.raw.menu);
      drawerLayout.findViewById(R.id.guest_user_layout).setVisibility(
          View.GONE);
      drawerLayout.findViewById(R.id.curent_user_layout).setVisibility(
          View.VISIBLE);
      // This is the only place the name view is assigned, which is what limits the name refreshes
      // in onResume and updatedUserCallback to logged-in users.
      currentUserNameView = (TextView) drawerLayout
          .findViewById(R.id.current_user_name);
      final TextView signOutView = (TextView) drawerLayout
          .findViewById(R.id.signOut);
      drawerLayout.findViewById(R.id.curent_user_layout).setVisibility(
          View.VISIBLE);
      drawerListView.setAdapter(drawerMenuAdapter);
      currentUserNameView.setTextColor(getResources().getColor(
          android.R.color.white));
      currentUserNameView.setTypeface(AppInstanceStates.FONT_REGULAR);
      // The name is set first from the profile, then possibly replaced. With an empty first name
      // and no home data, the profile full name stays.
      currentUserNameView.setText(appInstanceStates.getUserModel()
          .getFullUserName());
      if (TextUtils.isEmpty(appInstanceStates.getUserModel().profile.name.first)) {
        if (homeObject != null) {
          currentUserNameView.setText(homeObject.firstName
              + " " + homeObject.lastName);
        }
      } else {
        currentUserNameView.setText(appInstanceStates
            .getUserModel().getFullUserName());
      }

      final TextView textView01 = (TextView) drawerLayout
          .findViewById(R.id.textView01);

      textView01.setTextColor(getResources().getColor(
          android.R.color.white));
      textView01.setTypeface(AppInstanceStates.FONT_REGULAR);

      // Paired with removeUserUpdatesListener in onStop; profile updates then reach
      // updatedUserCallback.
      appInstanceStates.addUserUpdatesListener(this);
      signOutView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          Crittercism.leaveBreadcrumb("Sign-Out Button Pressed");
          appInstanceStates
          .sendGAButtonPressedEvent(
              null,
              NavigationActivity.this
              .getResources()
              .getString(
                  R.string.logout_tapped,
                  String.valueOf(appInstanceStates.isOnline)));

          final WawaLogoutRequest request = new WawaLogoutRequest(
              appInstanceStates.getPfObject().customerID);
          // DefaultRetryPolicy(0, 0, 0) means no retries, so a failed logout reports failure at
          // once instead of keeping the loading dialog up.
          request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));
          showNetworkLoadingDialog();
          // Ensures the shared manager is running before the request is submitted; a tap can
          // arrive while the manager is stopped.
          if (!wawaSpiceManager.isStarted()) {
            wawaSpiceManager.start(NavigationActivity.this);
          }
          // Cache key "wawalogout" with a duration of -1, which RoboSpice treats as always
          // expired, so the call always goes to the network.
          wawaSpiceManager.execute(request, "wawalogout", -1,
              new RequestListener() {

            @Override
            public void onRequestSuccess(final Object result) {
              // Clear the user data before showing the
              // logged out alert

              hideNetworkLoadingDialog();
              // User data is cleared and the access object is replaced with an empty one before
              // the screen finishes. The comment above explains why that order matters.
              appInstanceStates.clearUserData();
              appInstanceStates.setPfObject(
                  new PingFederateAccessObject(), true);
              AppInstanceStates.getAppInstanceStates()
              .sendGAEvent(
                  null,
                  getString(R.string.event_logout_category),
                  getString(R.string.event_logout_action),
                  getResources()
                  .getString(
                      R.string.logout_tapped,
                      String.valueOf(AppInstanceStates
                          .getAppInstanceStates().isOnline)));
              finish();

            }

            @Override
            public void onRequestFailure(
                final SpiceException exception) {
              // On failure the application's logout() is called instead of the manual clearing, so
              // the local sign-out still happens. Both outcomes send the same analytics event and
              // finish.
              hideNetworkLoadingDialog();
              AppInstanceStates.getAppInstanceStates()
              .logout();
              AppInstanceStates.getAppInstanceStates()
              .sendGAEvent(
                  null,
                  getString(R.string.event_logout_category),
                  getString(R.string.event_logout_action),
                  getResources()
                  .getString(
                      R.string.logout_tapped,
                      String.valueOf(AppInstanceStates
                          .getAppInstanceStates().isOnline)));
              finish();

            }
          });

        }
      });
      // Polling alarms are scheduled only for logged-in users.
      PollingUtil.scheduleAlarms(NavigationActivity.this);

    } else {

      // state is registered but unverified or guest (not logged in)
      UserState userState = appInstanceStates.getUserState();

      // Registered but unverified users get their own menu. The logged-in header is made
      // INVISIBLE, which keeps its space, rather than GONE as in the guest branch.
      if (userState == UserState.REGISTERED) {
        appInstanceStates.sendScreenView(getScreenNameForAnalytics()
            + " RegisteredUser");
        drawerMenuAdapter = new NavigationDrawerMenuAdapter(
            this, R.raw.registered_unverified_menu);

        final TextView signInView = (TextView) drawerLayout
            .findViewById(R.id.signIn);
        final TextView registerView = (TextView) drawerLayout
            .findViewById(R.id.register2);
        drawerLayout.findViewById(R.id.curent_user_layout).setVisibility(
            View.INVISIBLE);
        drawerLayout.findViewById(R.id.guest_user_layout).setVisibility(
            View.VISIBLE);
        drawerLayout.findViewById(R.id.textView01).setVisibility(
            View.INVISIBLE);

        drawerListView.setAdapter(drawerMenuAdapter);
        // Favorites are cleared in both non-logged-in branches so that no member data remains in
        // memory.
        appInstanceStates.setUserFavorites(null);
        signInView.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(final View v) {
            // onSignIn starts LoginActivity and this screen then finishes, so back from login does
            // not return to this state.
            NavigationActivity.this.onSignIn(null);
            finish();

          }
        });
        // Registered users already have an account, so only sign-in stays active in this branch.
        registerView.setVisibility(View.INVISIBLE);

      } else {
        // Guest branch: the guest menu, the guest header, and sign-in and register links that both
        // finish this screen after starting their target.
        appInstanceStates.sendScreenView(getScreenNameForAnalytics()
            + " UserNotloggedIn");
        drawerMenuAdapter = new NavigationDrawerMenuAdapter(
            this, R.raw.guest_menu);
        final TextView signInView = (TextView) drawerLayout
            .findViewById(R.id.signIn);
        final TextView registerView = (TextView) drawerLayout
            .findViewById(R.id.register2);
        drawerLayout.findViewById(R.id.curent_user_layout).setVisibility(
            View.GONE);
        drawerLayout.findViewById(R.id.guest_user_layout).setVisibility(
            View.VISIBLE);
        drawerLayout.findViewById(R.id.textView01).setVisibility(
            View.INVISIBLE);

        drawerListView.setAdapter(drawerMenuAdapter);
        appInstanceStates.setUserFavorites(null);
        signInView.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(final View v) {
            NavigationActivity.this.onSignIn(null);
            finish();

          }
        });
        registerView.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(final View v) {
            NavigationActivity.this.onRegister(null);
            finish();

          }
        });
      }

    }

    // disable touches from going through this layout
    final RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_layout);
    // Every layout that calls this method must contain top_layout; findViewById returning null
    // here would throw.
    topLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });

    // Set state
    drawerLayout.setDrawerListener(drawerToggle);

    // Sweepstakes is always hidden, and Admin stays visible only when the allow_preview boolean
    // resource is true.
    hide("Sweepstakes");

    if (!getResources().getBoolean(R.bool.allow_preview)) {
      hide("Admin");
    }

    // The menu's ordering rows follow the application's ordering flag.
    updateNavDrawerMenuItems(AppInstanceStates.getAppInstanceStates().isOrderingEnabled());

  }

  protected void updateNavDrawerMenuItems(final boolean isOrderingGranted) {

    // Does nothing before a drawer exists. Otherwise it updates ordering access and redraws.
    if (drawerMenuAdapter != null) {

      drawerMenuAdapter.setMenuOrderingAccess(isOrderingGranted);
      drawerMenuAdapter.notifyDataSetChanged();
    }

  }

  @Override
  protected void setUpEnabled(final boolean enable) {
    // Stored so that onOptionsItemSelected sends the home button to onBackPressed instead of
    // toggling the drawer.
    upEnabled = enable;

    if (drawerToggle != null) {
      // The drawer indicator and the up arrow are mutually exclusive: enabling up hides the
      // hamburger.
      drawerToggle.setDrawerIndicatorEnabled(!upEnabled);
    }
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(upEnabled);
    }

    invalidateOptionsMenu();
  }

  protected void setNavEnabled(final boolean enable) {

    if (drawerLayout != null) {
      // Disabling locks the drawer closed, which also blocks the edge swipe. Without a drawer
      // layout only the menu is invalidated.
      drawerLayout.setDrawerLockMode(enable ? DrawerLayout.LOCK_MODE_UNLOCKED
          : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    invalidateOptionsMenu();
  }

  @Override
  protected void onPostCreate(final Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    if (drawerToggle != null) {
      // Syncs the indicator with the drawer's restored open or closed state once the activity's
      // views are ready.
      drawerToggle.syncState();
    }
  }

  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (drawerToggle != null) {
      // Passes configuration changes on so the toggle updates its indicator.
      drawerToggle.onConfigurationChanged(newConfig);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.menu_base, menu);
    final MenuItem cartItem = menu.findItem(R.id.action_view_cart);
    // Items with a custom action view do not reach onOptionsItemSelected on their own, so the
    // view's click is routed there by hand.
    cartActionView = cartItem.getActionView();
    cartCountView = (TextView) cartActionView.findViewById(R.id.cart_icon_count);
    cartActionView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        onOptionsItemSelected(cartItem);
      }
    });
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(final Menu menu) {
    super.onPrepareOptionsMenu(menu);

    if (menu.findItem(R.id.action_view_cart) != null) {

      // Defaults: a count of 0 and a hidden icon when there is no current order or the icon is not
      // wanted.
      int cartCount = 0;
      boolean shouldShow = false;

      final OrderWrapper currentOrderData = AppInstanceStates.getAppInstanceStates().currentOrderData;
      if (currentOrderData != null && currentOrderData.getMenuItems() != null) {
        // The badge shows how many entries the order's item list holds, not a sum of quantities.
        cartCount = currentOrderData.getMenuItems().size();
      }

      // Both conditions are needed: a subclass must opt in through setShouldShowCartIcon, and the
      // user must be logged in.
      if (shouldShowCartIcon && UserState.LOGGEDIN.equals(appInstanceStates.getUserState())) {
        shouldShow = true;
      }

      // The count is written even when the item is hidden, so it is already correct when it
      // becomes visible.
      cartCountView.setText(String.valueOf(cartCount));
      menu.findItem(R.id.action_view_cart).setVisible(shouldShow);
    }

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {

    boolean result = true;

    // Clicking on the actionbar anywhere forces the popup off
    if (this instanceof WawaHomeActivity) {
      final View promoOverlay = findViewById(R.id.promo_overlay);
      if (promoOverlay != null && promoOverlay.getVisibility() == View.VISIBLE) {
        promoOverlay.setVisibility(View.GONE);
        promoOverlay.setOnClickListener(null);
      }
    }

    if (item != null) {
      switch (item.getItemId()) {
        case android.R.id.home:
          // With up disabled, the home button toggles the drawer. The keyboard is hidden first and
          // the toggle is delayed by 100 ms.
          if (!upEnabled) {
            // Toggle the drawer after a short delay
            ActivityUtil.hideKeyboard(this);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                // The delayed runnable can run after the activity has started finishing; this
                // check skips the drawer call in that case.
                if (!isFinishing()) {
                  if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                  } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                  }
                }
              }
            }, 100);
            return result;
          }
          // With up enabled, the home button acts as back and then falls through to the super call
          // below.
          onBackPressed();
          break;
        case R.id.action_view_cart:
          // Only logged in users can open the cart
          if (UserState.LOGGEDIN.equals(appInstanceStates.getUserState())) {
            startActivity(new Intent(this, OrderCartActivity.class));
          } else {
            // Users who are not logged in get a generic error dialog instead of the cart screen.
            showGenericError("Order", "Your order has no items in it.",
                null);
          }
          return result;
        default:
          // Other items are offered to the drawer toggle first and reach the superclass only if
          // the toggle does not handle them.
          if (drawerToggle.onOptionsItemSelected(item)) {
            return result;
          }
          break;
      }
    }
    result = super.onOptionsItemSelected(item);
    return result;
  }

  // Common handlers for items in the navigation drawer
  public void onHome(final View view) {
    // The drawer closes first. A new home screen is started only when this screen is not already
    // WawaHomeActivity.
    drawerLayout.closeDrawers();
    if (!(this instanceof WawaHomeActivity)) {
      startActivity(new Intent(this, WawaHomeActivity.class));
    }
  }

  public void onLocations(final View view) {
    drawerLayout.closeDrawers();
    // This allows an activity to specify that the location services are
    // absolutely necessary to complete a specific task, such as
    // searching for stores
    if (ensureServicesAvailable()) {
      if (!(this instanceof WawaStoreFinder)) {
        // Favorites are fetched first only for a logged-in user whose favorites are not loaded and
        // whose location is known; every other case opens the store finder directly.
        if (appInstanceStates.getUserState() == UserState.LOGGEDIN
            && !appInstanceStates.haveUserFavs
            && appInstanceStates.getCurrentLocation() != null) {
          showNetworkLoadingDialog();
          final WawaFavoriteRetrieveRequest service = new WawaFavoriteRetrieveRequest(
              appInstanceStates.getPfObject().customerID);
          // Null cache key and -1 duration, so the favorites are always fetched from the network.
          wawaSpiceManager.execute(service, null, -1,
              new AppDefaultRequestListener(this) {
                @Override
                public void onRequestSuccess(
                    final Object result) {
                  final LocationModel.Container favorites = (LocationModel.Container) result;

                  appInstanceStates
                  .setUserFavorites(favorites);
                  // Sets the loaded flag so the next visit skips the fetch and opens the store
                  // finder directly.
                  appInstanceStates.haveUserFavs = true;
                  hideNetworkLoadingDialog();
                  // Favourite listeners are notified on both success and failure, so screens
                  // waiting for favorites can refresh either way.
                  for (final UpdateFavCallback c : appInstanceStates.favUpdateListeners) {
                    c.updatedFavCallback();
                  }
                  NavigationActivity.this.getTag();

                  final Intent intent = new Intent(
                      NavigationActivity.this,
                      WawaStoreFinder.class);
                  startActivity(intent);
                }

                @Override
                public void onRequestFailure(
                    final SpiceException exception) {
                  // On failure the store finder is not opened; the loading dialog closes, the
                  // listeners are told, and the user stays on this screen.
                  hideNetworkLoadingDialog();
                  for (final UpdateFavCallback c : appInstanceStates.favUpdateListeners) {
                    c.updatedFavCallback();
                  }
                }
              });

        } else {
          startActivity(new Intent(this, WawaStoreFinder.class));

        }
      }
    }
  }

  public void onBalance(final View view) {
    drawerLayout.closeDrawers();

    // The max-gift-card dialog takes priority. Card lookup opens with its "lookup" extra only when
    // this screen is not AddCardActivity.
    if (appInstanceStates.hasMaxGiftCards()) {
      showMaxGiftCardDialog();
    } else if (!(this instanceof AddCardActivity)) {
      final Intent intent = new Intent(this, CardLookupActivity.class);
      intent.putExtra("lookup", true);
      startActivity(intent);
    }
    // The analytics event is sent whichever branch ran, including when nothing opened.
    sendMenuAnalyticsEvent("Manage Card", "Card Lookup");

  }

  public final void onVersion(final View view) {
  }

  public void onSignIn(final View view) {
    startActivity(new Intent(this, LoginActivity.class));
    drawerLayout.closeDrawers();

  }

  public void onRegister(final View view) {
    startActivity(new Intent(this, AccountRegistrationTypeActivity.class));
    drawerLayout.closeDrawers();
  }

  public boolean hasGiftcards() {
    // Delegates to GiftCardUtil, which inspects the application's state.
    return GiftCardUtil.hasGiftCards(appInstanceStates);
  }

  protected void onAddNewCard() {
    // See if we need to refresh the user's personal data
    if (!addingCard) {
      addingCard = true;

      // A null reloadProfileStatus is taken as a sign that the profile has not been loaded, so it
      // is fetched before the card screen opens.
      if (appInstanceStates.getUserModel().reloadProfileStatus == null) {
        final PingFederateAccessObject pingObject = appInstanceStates
            .getPfObject();
        final WawaCustomerRetrieveRequest_new service = new WawaCustomerRetrieveRequest_new(
            pingObject.tokenType, pingObject.accessToken,
            pingObject.customerID);
        showNetworkLoadingDialog();
        wawaSpiceManager.execute(service, null, -1,
            new AppDefaultRequestListener(NavigationActivity.this) {
              @Override
              public void onRequestSuccess(
                  final Object result) {
                final WawaMobileGatewayService.GetCustomerAccountResp_new account =
                    (WawaMobileGatewayService.GetCustomerAccountResp_new) result;

                CustomerModel tempModel = AppInstanceStates
                    .getAppInstanceStates().getUserModel();

                // The response fields are copied into the shared user model in place, so every
                // holder of that model sees the new values.
                tempModel.profile.name.first = account.firstName;
                tempModel.profile.name.last = account.lastName;
                tempModel.reloadProfileStatus = account.fdcReloadProfileStatus;
                if (account.gender != null) {
                  // Locale.US keeps lowercasing independent of the device locale; in Turkish, for
                  // example, "I" would otherwise become a dotless i.
                  tempModel.profile.gender = account.gender
                      .toLowerCase(Locale.US);
                }
                tempModel.customerStatus = account.customerStatus;
                tempModel.profile.wawaAssociate = account.wawaAssociate;
                tempModel.profile.customerEmailPlaceholder = account.customerEmailPlaceholder;
                tempModel.fdcprofile = account.fdcprofile;
                // Ensures an fdcprofile object exists before its contact email is assigned.
                if (tempModel.fdcprofile == null) {
                  tempModel.fdcprofile = new FdcProfileModel();
                }
                tempModel.fdcprofile.contact.email = account.emailAddress;
                tempModel.userName = account.userName;
                tempModel.profile.birthMonth = account.birthMonth;
                tempModel.profile.birthDay = account.birthDay;

                // The security questions are rebuilt as new objects copied from the response
                // rather than keeping the response's objects.
                tempModel.profile.securityQuestions = new ArrayList<SecurityQuestionModel>(
                    3);

                // Set the user Pin
                tempModel.profile.pin = AppInstanceStates
                    .getAppInstanceStates().getUserPin();

                for (final SecurityQuestionModel q : account.securityQuestions) {
                  final SecurityQuestionModel newQuestion = new SecurityQuestionModel();
                  newQuestion.question = q.question;
                  newQuestion.answer = q.answer;
                  tempModel.profile.securityQuestions.add(newQuestion);
                }
                tempModel.profile.passwordReminder = account.passwordReminder;

                tempModel.profile.prefContainer
                    .setPreferences(account.preferences);

                // Notifies all registered user-update listeners while holding the listener list's
                // lock.
                synchronized (AppInstanceStates.getAppInstanceStates().userUpdateListeners) {
                  for (final UpdateUserCallback accountUpdate : AppInstanceStates
                      .getAppInstanceStates().userUpdateListeners) {
                    accountUpdate.updatedUserCallback();
                  }
                }
                // The card screen opens before the loading dialog is hidden and the re-entry guard
                // is cleared.
                openCardScreen();
                hideNetworkLoadingDialog();
                addingCard = false;
              }

              @Override
              public void onRequestFailure(
                  SpiceException exception) {
                hideNetworkLoadingDialog();
                // On failure only the guard is cleared, so a later tap can try the fetch again.
                addingCard = false;
              }
            });
      } else {
        openCardScreen();
        addingCard = false;
      }
    }
  }

  private void openCardScreen() {

    // Checks run in order: the overall gift card limit shows a dialog, the virtual card limit
    // opens card lookup, and otherwise the virtual gift card screen opens.
    if (appInstanceStates.hasMaxGiftCards()) {
      showMaxGiftCardDialog();
    } else if (appInstanceStates.hasMaxVirtualGiftCards()) {
      startActivity(new Intent(this, CardLookupActivity.class));
    } else {
      final Intent vgcIntent = new Intent(this, VirtualGiftCardActivity.class);

      startActivity(vgcIntent);
    }
  }

  public void showMaxGiftCardDialog() {
    // ManageCardsActivity already shows the cards, so it gets a dialog without buttons. Other
    // screens get a button that opens ManageCardsActivity and a Cancel button.
    if (this instanceof ManageCardsActivity) {
      showErrorDialog(getString(R.string.max_gift_card_error_title),
          getString(R.string.max_gift_card_error_message), true, null, null,
          null, null, null, null, null);
    } else {
      showErrorDialog(getString(R.string.max_gift_card_error_title),
          getString(R.string.max_gift_card_error_message), true, null,
          getString(R.string.max_gift_cards_positive_text),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog,
                final int which) {
              dialog.dismiss();
              final Intent intent = new Intent(
                  NavigationActivity.this,
                  ManageCardsActivity.class);
              startActivity(intent);
            }
          }, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog,
                final int which) {
              dialog.dismiss();
            }
          }, null, null);
    }
  }

  public void onCards(final View view) {

    // manage cards button click event
    sendMenuAnalyticsEvent("Manage Card", "Manage Card");

    drawerLayout.closeDrawers();
    // Opens NoCardsActivity only when neither the home data nor the application's own state has
    // any gift cards.
    if ((homeObject.giftCards == null || homeObject.giftCards.size() == 0)
        && !hasGiftcards()) {
      startActivity(new Intent(this, NoCardsActivity.class));
    } else {

      // When gift cards are not loaded yet, they are fetched before ManageCardsActivity opens.
      // When they are loaded, it opens at once unless it is already showing.
      if (!appInstanceStates.haveUserGCs) {
        showNetworkLoadingDialog();
        appInstanceStates.updateGiftcards();
        final WawaGiftcardsRetrieveRequest service = new WawaGiftcardsRetrieveRequest(
            appInstanceStates.getPfObject().customerID);

        wawaSpiceManager.execute(service, null, -1,
            new AppDefaultRequestListener(this) {

              @Override
              public void onRequestSuccess(final Object result) {
                final GiftcardModel.Container giftcards = (GiftcardModel.Container) result;

                hideNetworkLoadingDialog();
                // The result is stored in the application, and listeners are told with true that
                // fresh cards arrived.
                appInstanceStates.setUserGiftcards(giftcards, true);
                appInstanceStates.haveUserGCs = true;
                for (final UpdateGiftcardsCallback c : appInstanceStates.giftcardUpdateListeners) {
                  c.updateGiftcardsCallback(true);
                }
                final Intent intent = new Intent(
                    NavigationActivity.this,
                    ManageCardsActivity.class);

                startActivity(intent);

              }

              @Override
              public void onRequestFailure(
                  final SpiceException exception) {
                super.onRequestFailure(exception);
                hideNetworkLoadingDialog();
                // On failure the superclass listener's own handling runs first. Then
                // loadUserGiftcards is called and listeners are told with false; the manage screen
                // is not opened.
                appInstanceStates.loadUserGiftcards();
                for (final UpdateGiftcardsCallback c : appInstanceStates.giftcardUpdateListeners) {
                  c.updateGiftcardsCallback(false);
                }
              }
            });
      } else {
        if (!(this instanceof ManageCardsActivity)) {
          startActivity(new Intent(this, ManageCardsActivity.class));
        }
      }
    }
  }

  public void onProfile(final View view) {
    // A null user name is treated as a profile that was never loaded, so it is fetched before the
    // password dialog is shown.
    if (appInstanceStates.getUserModel().userName == null) {
      showNetworkLoadingDialog();
      final PingFederateAccessObject pingObject = appInstanceStates
          .getPfObject();
      final WawaCustomerRetrieveRequest_new service = new WawaCustomerRetrieveRequest_new(
          pingObject.tokenType, pingObject.accessToken,
          pingObject.customerID);

      // Starts the shared manager if needed, since a drawer tap can come while it is stopped.
      if (!wawaSpiceManager.isStarted()) {
        wawaSpiceManager.start(this);
      }

      wawaSpiceManager.execute(service, null, -1,
          new AppDefaultRequestListener(NavigationActivity.this) {
            @Override
            public void onRequestSuccess(
                final Object result) {
              final WawaMobileGatewayService.GetCustomerAccountResp_new account =
                  (WawaMobileGatewayService.GetCustomerAccountResp_new) result;

              hideNetworkLoadingDialog();
              CustomerModel tempModel = appInstanceStates.getUserModel();

              tempModel.profile.name.first = account.firstName;
              tempModel.profile.name.last = account.lastName;
              tempModel.reloadProfileStatus = account.fdcReloadProfileStatus;
              if (account.gender != null) {
                tempModel.profile.gender = account.gender
                    .toLowerCase(Locale.US);
              }
              tempModel.customerStatus = account.customerStatus;
              tempModel.profile.wawaAssociate = account.wawaAssociate;
              tempModel.profile.customerEmailPlaceholder = account.customerEmailPlaceholder;
              tempModel.fdcprofile = account.fdcprofile;
              if (tempModel.fdcprofile == null) {
                tempModel.fdcprofile = new FdcProfileModel();
              }
              tempModel.fdcprofile.contact.email = account.emailAddress;
              tempModel.userName = account.userName;
              tempModel.profile.birthMonth = account.birthMonth;
              tempModel.profile.birthDay = account.birthDay;
              // Unlike onAddNewCard, this copy also sets birthYear.
              tempModel.profile.birthYear = account.birthYear;
              tempModel.profile.pin = appInstanceStates
                  .getUserPin();

              tempModel.profile.securityQuestions = new ArrayList<SecurityQuestionModel>(
                  3);

              for (final SecurityQuestionModel q : account.securityQuestions) {
                final SecurityQuestionModel newQuestion = new SecurityQuestionModel();
                newQuestion.question = q.question;
                newQuestion.answer = q.answer;
                tempModel.profile.securityQuestions.add(newQuestion);
              }
              tempModel.profile.passwordReminder = account.passwordReminder;

              tempModel.profile.prefContainer
                  .setPreferences(account.preferences);

              // Update all classes in memory that hold the user
              // data

              for (final UpdateUserCallback accountUpdate : appInstanceStates.userUpdateListeners) {
                accountUpdate.updatedUserCallback();
              }
              NavigationActivity.this.getTag();

              // The password dialog is given "destination" = "profile" in its arguments. It is
              // shown only after the profile data has been stored.
              final WawaHomeActivity.EnterPassDialog dialog = new WawaHomeActivity.EnterPassDialog();
              // Now load the dialog with a bundle that
              // contains which page to load when
              // successful!
              final Bundle b = new Bundle();
              b.putString("destination", "profile");
              dialog.setArguments(b);
              dialog.show(getSupportFragmentManager(), TAG);
              drawerLayout.closeDrawers();
            }

            @Override
            public void onRequestFailure(
                final SpiceException exception) {
              // Failure only shows an informational alert, with the app's fonts applied to its
              // window after it is shown; the drawer stays open.
              hideNetworkLoadingDialog();
              final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(
                  NavigationActivity.this);

              alertDialog.setTitle("Account Retrieval Failed");
              alertDialog
              .setMessage("There was a problem retrieving your account information. Parts of the app may behave strangely");

              alertDialog.setPositiveButton(android.R.string.ok,
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                        final DialogInterface dialog,
                        final int which) {
                      dialog.dismiss();
                    }
                  });

              final android.app.AlertDialog dialog = alertDialog
                  .create();
              dialog.show();
              WawaUiUtil.overrideFonts(NavigationActivity.this,
                  dialog.getWindow().getDecorView());
            }
          });
    } else {
      // With the profile loaded, the password dialog needs only the application's online flag;
      // offline shows the same account-retrieval alert.
      if (appInstanceStates.isOnline) {
        final WawaHomeActivity.EnterPassDialog dialog = new WawaHomeActivity.EnterPassDialog();
        // Now load the dialog with a bundle that contains which page to
        // load when successful!
        final Bundle b = new Bundle();
        b.putString("destination", "profile");
        dialog.setArguments(b);
        dialog.show(getSupportFragmentManager(), activityClassName);
        drawerLayout.closeDrawers();

      } else {
        final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(
            NavigationActivity.this);

        alertDialog.setTitle("Account Retrieval Failed");
        alertDialog
        .setMessage("There was a problem retrieving your account information. Parts of the app may behave strangely");

        alertDialog.setPositiveButton(android.R.string.ok,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(final DialogInterface dialog,
                  final int which) {
                dialog.dismiss();
              }
            });

        final android.app.AlertDialog dialog = alertDialog.create();
        dialog.show();
        WawaUiUtil.overrideFonts(NavigationActivity.this,
            dialog.getWindow().getDecorView());
      }
    }
  }

  private void sendMenuAnalyticsEvent(final String category, final String label) {
    // The event is built inside the MessageBuilder callback; every drawer event gets the fixed
    // screen name "Hamburger Menu".
    AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
      @Override
      @NonNull
      public WawaCSPEvent makeMessage() {
        final WawaCSPEvent event = new WawaCSPEvent(MenuAction.class);
        event.setAttribute(MenuActionAttribute.ctx_screen_name, "Hamburger Menu");
        event.setAttribute(MenuActionAttribute.ctx_category, category);
        event.setAttribute(MenuActionAttribute.ctx_label, label);
        return event;
      }
    });
  }

  public void onOrder(final View view) {

    // If the OrderingManager call returns true, this handler does nothing more: no analytics, no
    // navigation, and the drawer stays open.
    if (!OrderingManager.getInstance().showAddGiftCardDialog(NavigationActivity.this)) {

      // A null view marks a call made from code rather than a drawer tap, so only taps send the
      // analytics event.
      if (view != null) {
        AppInstanceStates.getAppInstanceStates().sendGAEvent(null, "Ordering", "button_press", "Order-Menu");
      }

      // Check that the ordering details and store is set before firing
      // off
      if (appInstanceStates.getHomeObject().orderingDetails == null
          || appInstanceStates.getHomeObject().orderingDetails.store == null) {

        final Intent intent = new Intent(NavigationActivity.this,
            WawaStoreFinder.class);
        intent.putExtra(STORE_SELECT, true);
        // Both ordering destinations are started with FLAG_ACTIVITY_NEW_TASK. The store finder
        // also gets "extra_go_to_menu".
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_go_to_menu", true);
        startActivity(intent);
      }

      // They have selected a store and should continue on to menu
      else {
        final Intent intent = new Intent(NavigationActivity.this,
            MenuCategoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }

      drawerLayout.closeDrawers();

    }
  }

  public void onPreview(final View view) {
    // Uses the framework fragment manager because AdminPreviewDialog extends
    // android.app.DialogFragment.
    new AdminPreviewDialog().show(getFragmentManager(), "admin_dialog");
    drawerLayout.closeDrawers();
  }

  public void onFavoriteItems(final View view) {
    openFavoriteOrRecentItems(false);
  }

  public void onRecentItems(final View view) {
    openFavoriteOrRecentItems(true);
  }

  private void openFavoriteOrRecentItems(final boolean recent) {
    // A missing home object, ordering details or store sends the user to store selection, as in
    // onOrder.
    if (appInstanceStates.getHomeObject() == null
        || appInstanceStates.getHomeObject().orderingDetails == null
        || appInstanceStates.getHomeObject().orderingDetails.store == null) {

      // Direct the user to the find a wawa activity
      final Intent intent = new Intent(NavigationActivity.this,
          WawaStoreFinder.class);
      intent.putExtra(STORE_SELECT, true);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("extra_go_to_menu", true);
      startActivity(intent);
    } else {
      final Intent intent = new Intent(NavigationActivity.this,
          FavoritesRecentActivity.class);
      // recent = true opens the recent tab, false the favorites tab.
      intent.putExtra("show_recent_tab", recent);
      startActivity(intent);
    }
    drawerLayout.closeDrawers();
  }

  public void onOrderHistory(final View view) {
    startActivity(new Intent(this, OrderListActivity.class));
    drawerLayout.closeDrawers();
  }

  public void onHelpfulTips(final View view) {
    // Only the positive button does anything: it clears the coach-mark flags in the default shared
    // preferences. The drawer closes whichever way the dialog ends.
    showErrorDialog(R.string.coach_reset_title,
        R.string.coach_reset_body, true, null,
        R.string.less_excited_yes_please,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialog, final int which) {
            CoachMarksUtil.clearCoachMarkFlags(NavigationActivity.this,
                AppInstanceStates.getAppInstanceStates().getWawaDefaultSharedPreferences());
          }
        },
        R.string.no_thanks_2, null, 0, null);
    drawerLayout.closeDrawers();

  }

  public void onRewards(final View view) {
    // Analytics is sent after the activity starts and the drawer closes.
    startActivity(new Intent(this, RewardsTransactionHistoryActivity.class));
    drawerLayout.closeDrawers();
    // rewards button click event
    sendMenuAnalyticsEvent("Rewards", "Rewards Access");
  }

  public void onMessages(final View view) {
    // Like onCards and onFeedback, an activity is not started on top of itself.
    if (!(this instanceof MessagesActivity)) {
      startActivity(new Intent(this, MessagesActivity.class));
    }
    drawerLayout.closeDrawers();
    sendMenuAnalyticsEvent("Messages", "Message Access");
  }

  public void onFeedback(final View view) {
    // Check the connection is available
    if (AppInstanceStates.getAppInstanceStates().isOnline) {
      if (!(this instanceof FeedbackActivity)) {
        startActivity(new Intent(this, FeedbackActivity.class));
      }
      drawerLayout.closeDrawers();
    } else {
      Toast.makeText(this, R.string.error_feedback_app_offline,
          Toast.LENGTH_SHORT).show();
    }
  }

  public void onNotifications(final View view) {
    drawerLayout.closeDrawers();
  }

  public void onSocial(final View view) {
    drawerLayout.closeDrawers();
    // The analytics tap is sent before the instance check, so it is logged even when the check-in
    // screen is already showing.
    AppInstanceStates.getAppInstanceStates().sendGAButtonPressedEvent(getScreenNameForAnalytics(), "social_check_in_hamburgerMenu_Row_Press");
    if (!(this instanceof CheckinActivity)) {
      startActivity(new Intent(this, CheckinActivity.class));
    }
  }

  public void onNutrition(final View view) {
    final Intent intent = new Intent(this, WebViewActivity.class);
    // The web view gets "key_display_Nav_Menu" = true here, while onHelp passes false and a title.
    intent.putExtra("key_URL",
        "http://m.nutritionix.com/wawa/portal");
    intent.putExtra("key_display_Nav_Menu", true);
    startActivity(intent);
    drawerLayout.closeDrawers();
  }

  public void onPandA(final View view) {
    final Intent i = new Intent(this, AgreementActivity.class);
    // AgreementActivity receives a path suffix and a header title rather than a full URL.
    i.putExtra("key_agreement_suffix",
        "terms/privacypolicy.html");
    i.putExtra("key_agreement_title",
        getString(R.string.privacy_policy_header));
    startActivity(i);
    drawerLayout.closeDrawers();
  }

  public void onHelp(final View view) {
    final Intent intent = new Intent(this, WebViewActivity.class);
    intent.putExtra("key_URL", "https://www.store.example/store-info");
    intent.putExtra("key_title", getString(R.string.help_title));
    intent.putExtra("key_display_Nav_Menu", false);
    startActivity(intent);
    drawerLayout.closeDrawers();
  }

  public void onResendEmail(final View view) {
    final WawaResendVerificationEmailRequest request = new WawaResendVerificationEmailRequest(
        appInstanceStates.getUserModel().customerID);
    // Sent once with no retries. The success toast is the only feedback; the failure callback is
    // empty.
    request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));
    wawaSpiceManager.execute(request, null, -1, new RequestListener() {

      @Override
      public void onRequestSuccess(final Object result) {
        Toast.makeText(NavigationActivity.this,
            "Verification email resent.", Toast.LENGTH_LONG).show();
      }

      @Override
      public void onRequestFailure(final SpiceException exception) {

      }
    });

    drawerLayout.closeDrawers();
  }

  public String getTag() {
    // Uses the runtime subclass, so each screen gets a distinct tag.
    return getClass().getCanonicalName();
  }

  // Location Listener
  @Override
  public void onUpdate(final Address address) {
    // NA
  }

  @Override
  public void onUpdate(final Location location) {

    // On success the store list is saved in the application, then each store's number is read.
    final AppDefaultRequestListener listener = new AppDefaultRequestListener(this) {

      @Override
      public void onRequestSuccess(final Object result) {
        final LocationModel.Container locations = (LocationModel.Container) result;
        appInstanceStates.setWawaLocationsNearUser(locations);
        // for getting stores startup time
        if (appInstanceStates.getWawaLocationsNearUser() != null
            && appInstanceStates.getWawaLocationsNearUser().locations != null) {
          for (final LocationModel lm : appInstanceStates
              .getWawaLocationsNearUser().locations) {
            lm.getStoreNumber();
          }
        }
      }
    };

    // One request per fix, keyed by coordinates. Repeated fixes at the same rounded position reuse
    // a cache key, though -1 marks cached data as always expired.
    final WawaGetlocationsRequest request = new WawaGetlocationsRequest(location.getLatitude(),
        location.getLongitude());
    // Locale.US keeps the decimal point a dot. For example, 40.0 and -75.5 give
    // "40.000000--75.500000", and the full key becomes "wawa-40.000000--75.500000".
    final String cacheKey = String.format(Locale.US, "%.6f-%.6f",
        location.getLatitude(), location.getLongitude());
    appInstanceStates.wawaSpiceManager.execute(request, "wawa" + "-"
        + cacheKey, -1, listener);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Both managers are started here before any request is made, which the handlers below depend
    // on.
    if (!wawaSpiceManager.isStarted()) {
      wawaSpiceManager.start(this);
    }

    if (!wawaPaymentSpiceManager.isStarted()) {
      wawaPaymentSpiceManager.start(this);
    }

    // A store lookup runs only when no nearby stores are held. Without a known location,
    // LocationUtilities.updateLocation is asked for one; otherwise the known location is used at
    // once.
    if (appInstanceStates.getWawaLocationsNearUser() == null
        || appInstanceStates.getWawaLocationsNearUser().locations == null) {
      if (appInstanceStates.getCurrentLocation() == null) {
        LocationUtilities.updateLocation(this);
      } else {
        onUpdate(appInstanceStates.getCurrentLocation());
      }
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Only running managers are inspected; the managers are not stopped here.
    if (wawaSpiceManager.isStarted()) {
      if (wawaSpiceManager.getPendingRequestCount() == 0) {
        wawaSpiceManager.getRequestToLaunchCount();
      }
    }

    if (wawaPaymentSpiceManager.isStarted()) {
      if (wawaPaymentSpiceManager.getPendingRequestCount() == 0) {
        wawaPaymentSpiceManager.getRequestToLaunchCount();
      }
    }

    // Undoes addUserUpdatesListener from configureNavDrawer. A listener that was never added goes
    // to the same call.
    appInstanceStates.removeUserUpdatesListener(this);
  }


  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);

  }

  // Implementation for the UpdateUserCallback interface
  @Override
  public void updatedUserCallback() {
    // Uses the profile name's toString(), whereas onResume and configureNavDrawer use
    // getFullUserName or the home data.
    if (currentUserNameView != null) {
      final String fullName = appInstanceStates.getUserModel().profile.name
          .toString();
      currentUserNameView.setText(fullName);
    }

  }

  @Override
  public boolean isActivityVisible() {
    // Reports the flag kept by onResume and onPause.
    return isActivityVisible;
  }

  /**
   * Password-style dialog, built on the shared login_dialog layout, that collects a preview code
   * and opens ordering with it under the "preview_code" extra.
   */
  public static class AdminPreviewDialog extends DialogFragment {

    TextView emailView;
    EditText passwordField;
    Button continueButton;

    Button cancelButton;

    TextView forgotPassLinkView;

    @Override
    public View onCreateView(final LayoutInflater inflater,
        final ViewGroup container, final Bundle savedInstanceState) {
      final View v = inflater.inflate(R.layout.login_dialog, container);
      // The title feature is requested in onCreateView, before the dialog's content is installed,
      // which is when requestFeature is still allowed.
      getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      getDialog().getWindow().setLayout(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);

      WawaUiUtil
      .overrideFonts(getActivity(), v.findViewById(R.id.parent));

      forgotPassLinkView = (TextView) v.findViewById(R.id.forgotPassLink);
      // The login layout's forgot-password link and email field are hidden, leaving only the code
      // field and the two buttons.
      forgotPassLinkView.setVisibility(View.GONE);

      emailView = (TextView) v.findViewById(R.id.email);
      emailView.setVisibility(View.GONE);

      passwordField = (EditText) v.findViewById(R.id.passwordField);
      passwordField.setHint("Enter Admin Code");
      passwordField
      .setOnFocusChangeListener(new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(final View v,
            final boolean hasFocus) {
          if (hasFocus) {

            // Clears any error marker when the field gains focus.
            passwordField.setError(null);
          }

        }
      });

      // Hooks that allow go or return keys to trigger continue
      passwordField
      .setOnEditorActionListener(new EditText.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(final TextView v,
            final int actionId, final KeyEvent event) {

          // Done or Enter acts like a click on Continue. Returning false lets the system's default
          // handling run as well.
          if (actionId == EditorInfo.IME_ACTION_DONE
              || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

            continueButton.performClick();

          }
          return false;
        }
      });

      continueButton = (Button) v.findViewById(R.id.continueButton);
      continueButton.setEnabled(true);
      continueButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
          // The code is read as typed, with no check. Where it goes depends only on whether an
          // ordering store is set.
          final String pass = passwordField.getText().toString();
          final AppInstanceStates appInstanceStates = AppInstanceStates
              .getAppInstanceStates();
          if (appInstanceStates.getHomeObject().orderingDetails == null
              || appInstanceStates.getHomeObject().orderingDetails.store == null) {

            // Direct the user to the find a wawa activity
            final Intent intent = new Intent(getActivity(),
                WawaStoreFinder.class);
            intent.putExtra(STORE_SELECT, true);
            intent.putExtra("preview_code", pass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With no ordering store set, store selection opens and the code travels along;
            // otherwise the menu screen receives it directly.
            startActivity(intent);
          }

          // They have selected a store and should continue on to menu
          else {

            final Intent intent = new Intent(getActivity(),
                MenuCategoryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("preview_code",
                pass);
            startActivity(intent);
          }
        }
      });

      cancelButton = (Button) v.findViewById(R.id.cancelButton);
      cancelButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
          final InputMethodManager mgr = (InputMethodManager) getActivity()
              .getSystemService(Context.INPUT_METHOD_SERVICE);
          // The hidden email view still supplies the window token for closing the keyboard before
          // dismissal.
          mgr.hideSoftInputFromWindow(emailView.getWindowToken(), 0);
          getDialog().dismiss();

        }

      });

      passwordField.requestFocus();
      // Focus plus a visible soft-input mode opens the keyboard as soon as the dialog appears.
      getDialog().getWindow().setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
      return v;
    }

  }

  public boolean isShouldShowCartIcon() {
    // Read-only view of the cart-icon opt-in used by onPrepareOptionsMenu.
    return shouldShowCartIcon;
  }

  public void setShouldShowCartIcon(final boolean shouldShowCartIcon) {
    // Changes nothing on screen until the options menu is next invalidated.
    this.shouldShowCartIcon = shouldShowCartIcon;
  }

  @Override
  protected void onReceiveBroadcast(final String action, final Bundle bundle) {

    // Actions are compared ignoring case. An order-data update invalidates both menus so the badge
    // count refreshes.
    if("com.gallania.android.app.CURRENT_ORDER_DATA_UPDATED".equalsIgnoreCase(action)) {
      invalidateOptionsMenu();
      supportInvalidateOptionsMenu();
    }


    if("com.gallania.android.app.LOGOUT_BROADCAST".equalsIgnoreCase(action)) {

      // A logout broadcast logs out through ActivityUtil and closes every open screen built on
      // this class that receives it.
      ActivityUtil.logout(this);
      finish();

    }
  }


  public GiftCardUtil.OnVGCDeletedListener getDefaultOnVGCDeletedListener() {
    // Listener for when a virtual gift card has been deleted: it removes the card locally and
    // routes the user by the number of cards left.
    return new GiftCardUtil.OnVGCDeletedListener() {

      @Override
      public void onVGCDeleted(final GiftcardModel deletedGiftcard) {

        final AppInstanceStates appInstanceStates = AppInstanceStates
            .getAppInstanceStates();

        // The card is removed from the application's list before counting, so the size below
        // already excludes it.
        appInstanceStates.delUserGiftcardById(deletedGiftcard.giftCardID);
        if (appInstanceStates.getUserGiftcards().giftCards.size() > 0) {
          final Intent cardsIntent = new Intent(NavigationActivity.this,
              ManageCardsActivity.class);
          // The drawer text gets the remaining count, for example 2 cards gives " (2)"; then home
          // data refreshes and ManageCardsActivity replaces this screen.
          setTextRight("Manage Cards",
              " ("
                  + String.valueOf(appInstanceStates
                  .getUserGiftcards().giftCards.size() + ")"));
          appInstanceStates.fetchUpdatedHomeData(
              AppInstanceStates.getAppInstanceStates(), null);
          startActivity(cardsIntent);
          finish();
        } else {
          // They have no gift cards, register for gift cards
          appInstanceStates.setOrderingGranted(false);

          setTextRight("Manage Cards", null);
          appInstanceStates.fetchUpdatedHomeData(
              AppInstanceStates.getAppInstanceStates(),
              new RequestListener() {

                // Current and historical order data are force-refreshed whether the home refresh
                // succeeds or fails.
                @Override
                public void onRequestSuccess(final Object requestSuccess) {
                  final AppInstanceStates appInstanceStates = AppInstanceStates
                      .getAppInstanceStates();
                  if (appInstanceStates != null) {
                    appInstanceStates
                    .fetchCurrentOrderDataIfNeeded(true);
                    appInstanceStates
                    .fetchHistoricalOrderDataIfNeeded(true);
                  }
                }

                @Override
                public void onRequestFailure(
                    final SpiceException requestFailure) {
                  final AppInstanceStates appInstanceStates = AppInstanceStates
                      .getAppInstanceStates();
                  if (appInstanceStates != null) {
                    appInstanceStates
                    .fetchCurrentOrderDataIfNeeded(true);
                    appInstanceStates
                    .fetchHistoricalOrderDataIfNeeded(true);
                  }
                }
              });
          final Intent cardsIntent = new Intent(
              NavigationActivity.this,
              NoCardsActivity.class);
          final AppInstanceStates context = AppInstanceStates
              .getAppInstanceStates();
          // A back stack is built so NoCardsActivity opens above a fresh home screen and back
          // returns home; the activities start from the application context.
          final TaskStackBuilder stackBuilder = TaskStackBuilder
              .create(context);
          stackBuilder
          .addNextIntent(ActivityUtil.getBackToHomeIntent(context));
          stackBuilder.addNextIntent(cardsIntent);
          context.startActivities(stackBuilder.getIntents());
        }
      }
    };
  }

}
