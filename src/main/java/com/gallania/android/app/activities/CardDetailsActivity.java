/*
 * Shows the user's gift cards in a swipeable pager, with the selected card's name, ending digits,
 * balance and last-updated time below it, and routes the refresh, manage, reload, pay and menu
 * actions for that card. The static cardIndex is the shared pointer that every action uses to pick
 * its card out of giftcards, the list held by the app-wide AppInstanceStates. It is read from the
 * launch intent and changed on each page swipe. Network calls go through RoboSpice managers, and
 * their listeners hide the loading dialog, then update the shared card or user models or open the
 * next screen. Reload may first fetch the profile, then branches on the stored reload preference.
 * Both pay and reload at the register can pass through the PIN dialog, and awaitingReloadPin tells
 * onPinSuccess which of the two flows it is completing.
 */
package com.gallania.android.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.adapters.GiftCardsAdapter;
import com.gallania.android.app.fragments.EnterPinDialog;
import com.gallania.android.app.interfaces.UpdateGiftcardsCallback;
import com.gallania.android.app.interfaces.UpdateUserCallback;
import com.gallania.android.app.models.CustomerModel;
import com.gallania.android.app.models.FdcProfileModel;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.models.SecurityQuestionModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.PaymentService;
import com.gallania.android.app.server.WawaCustomerRetrieveRequest_new;
import com.gallania.android.app.server.WawaGetAutoReloadRuleRequest;
import com.gallania.android.app.server.WawaGiftcardBalanceRequest;
import com.gallania.android.app.server.WawaMobileGatewayService;
import com.gallania.android.app.server.WawaPutSetCardAsPrimary;
import com.gallania.android.app.ui.ActivitySwitcher;
import com.gallania.android.app.utils.GiftCardUtil;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Displays details for a particular gift card.
 */
public class CardDetailsActivity extends NavigationActivity implements  GiftCardsAdapter.OnGiftCardClickedListener , EnterPinDialog.Callbacks {
	/** tag for logging */
	public static final String TAG = CardDetailsActivity.class.getSimpleName();
	/**
	 * Bundle key under which awaitingReloadPin survives recreation, so a PIN entered after a
	 * rotation still leads to the register reload and not to payment.
	 */
	private static final String STATE_AWAITING_RELOAD_PIN = "awaiting_reload_pin";
	public static String CARD_NUM="CARD_NUMBER";
	@Bind(R.id.pager) ViewPager mPager;
	private static int pageCount = 1;
	@Bind(R.id.cardEndingText) TextView cardEndingText;
	@Bind(R.id.cardNameText) TextView cardNameText;
	@Bind(R.id.cardBalanceText) TextView cardBalanceText;
	@Bind(R.id.lastUpdatedText) TextView lastUpdatedText;
	@Bind(R.id.card_details_refresh) View refreshBalance;
	private int giftcardCount;
	List<GiftcardModel> giftcards;
	/**
	 * Static, so the selection is shared by all instances of this activity. onCreate resets it
	 * from the intent, and the gift card update listener resets it to 0.
	 */
	static int cardIndex;
	private AppInstanceStates appStates;
	/**
	 * Set only when the PIN dialog is opened for a reload at the register. payNow clears it so
	 * that the same dialog leads to payment instead.
	 */
	private boolean awaitingReloadPin = false;
	/**
	 * Taken from the launch intent's "animate" extra; when true, onResume plays the entry
	 * animation.
	 */
	private boolean animateIn;
	/**
	 * Kept so onDestroy can unregister exactly the instance that was registered in onCreate.
	 */
	private UpdateGiftcardsCallback giftcardsCallback;
	/**
	 * Show loading screen, get updated giftcard balance
	 */
	@OnClick(R.id.card_details_refresh)
	public void refreshCardBalance() {
		// show loading screen...
		showNetworkLoadingDialog(true);
		// The request uses the card at cardIndex in giftcards. The success path writes into
		// appStates.getUserGiftcards().giftCards at the same index, which is the list setupPager
		// assigns to giftcards.
		WawaGiftcardBalanceRequest request = new WawaGiftcardBalanceRequest(appStates.getPfObject().customerID, giftcards.get(cardIndex).giftCardID);
		wawaSpiceManager.execute(request, null, -1L, new AppDefaultRequestListener(this) {
			@Override
			public void onRequestSuccess(Object result) {
				WawaMobileGatewayService.CardBalanceResponse cardBalanceResp = (WawaMobileGatewayService.CardBalanceResponse) result;

				// hide loading screen
				showNetworkLoadingDialog(false);

				// update giftcard information in application state
				GiftcardModel giftcard = appStates.getUserGiftcards().giftCards.get(cardIndex);
				// The card object in the shared list is updated directly, so anything else reading
				// that list sees the new balance and timestamp as well.
				giftcard.setAsOfDateTime(cardBalanceResp.asOfDateTime);
				giftcard.setBalance(cardBalanceResp.balance);

				// update card information onscreen
				updateCardDisplay(cardIndex);
				
				// Notify user of balance update
				Toast.makeText(CardDetailsActivity.this, "Balance updated", Toast.LENGTH_LONG).show(); // TODO string 
			}
			@Override
			public void onRequestFailure(SpiceException error) {
				// The base listener's failure handling runs first, then the loading screen shown
				// above is dismissed so it does not stay up.
				super.onRequestFailure(error);
				// hide loading screen
				showNetworkLoadingDialog(false);
			}
		});
	}
	@OnClick(R.id.card_details_manage)
	public void onManageCardButtonClicked() {
		Crittercism.leaveBreadcrumb("Manage Card Button");
		// CardEditActivity receives a position in the shared card list, not an id.
		Intent intent = new Intent(this, CardEditActivity.class);
		intent.putExtra(ManageCardsActivity.CARD_INDEX, cardIndex);
		startActivity(intent);
	}
	@OnClick(R.id.card_details_reload)
	public void onReloadButtonClicked() {
		Crittercism.leaveBreadcrumb("Reload Card Button Pressed");
		// A null userName is taken to mean the full profile has not been fetched yet. It is
		// fetched first so startPreferredReload can branch on reloadProfileStatus. Otherwise the reload
		// flow starts straight away.
		if (appStates.getUserModel().userName == null) {
			// Shown here and hidden in both listener paths below.
			showNetworkLoadingDialog();
			
			PingFederateAccessObject pfObject=appStates.getPfObject();
			WawaCustomerRetrieveRequest_new retrieveRequest = new WawaCustomerRetrieveRequest_new(pfObject.tokenType, 
					pfObject.accessToken, 
					pfObject.customerID);
			// The manager is started on demand so this request can run even when it was not
			// already running.
			if (!wawaSpiceManager.isStarted()) {
				wawaSpiceManager.start(this);
			}
			wawaSpiceManager.execute(
					retrieveRequest,
					null,
					-1L,
					new AppDefaultRequestListener(this) {
						/**
						 * Update profile information in the app state...
						 */
						@Override
						public void onRequestSuccess(Object result) {
							WawaMobileGatewayService.GetCustomerAccountResp_new resp = (WawaMobileGatewayService.GetCustomerAccountResp_new) result;
							hideNetworkLoadingDialog();
							CustomerModel user = appStates.getUserModel(); // we can be sure the user exists by this point in the app
							// Copies the server's account fields into the shared CustomerModel.
							// userName is one of them, so later reload taps skip this fetch.
							user.profile.name.first = resp.firstName;
							user.profile.name.last = resp.lastName;
							user.reloadProfileStatus = resp.fdcReloadProfileStatus;
							// we lower case the gender to make it compatible with the models
							if (resp.gender != null) {
								// Locale.US keeps the lowercasing independent of the device's
								// language settings.
								user.profile.gender = resp.gender.toLowerCase(Locale.US);
							}

							user.customerStatus = resp.customerStatus;
							user.profile.wawaAssociate = resp.wawaAssociate;
							user.profile.customerEmailPlaceholder = resp.customerEmailPlaceholder;
							user.fdcprofile = resp.fdcprofile;
							// The response may carry no fdcprofile; a new model is created so that
							// the email assignment below has a profile to write into.
							if (user.fdcprofile == null) {
								user.fdcprofile = new FdcProfileModel();
							}
							user.fdcprofile.contact.email = resp.emailAddress;
							user.userName = resp.userName;
							user.profile.birthMonth = resp.birthMonth;
							user.profile.birthDay = resp.birthDay;
							// The list is rebuilt on each fetch, so questions from an earlier
							// fetch are dropped; 3 is only the initial capacity.
							user.profile.securityQuestions = new ArrayList<SecurityQuestionModel>(3); // up to 3 questions
							// The PIN does not come from the response; it is taken from the value
							// the app state keeps locally.
							user.profile.pin = appStates.getUserPin();
							// Each question and answer is copied into a new model rather than
							// keeping the response's objects.
							for (SecurityQuestionModel question: resp.securityQuestions) {
        						SecurityQuestionModel secAnswer = new SecurityQuestionModel();
								secAnswer.question = question.question;
								secAnswer.answer = question.answer;
								user.profile.securityQuestions.add(secAnswer);
        					}
							user.profile.passwordReminder = resp.passwordReminder;
							user.profile.prefContainer.setPreferences(resp.preferences);

							// Listeners are notified only after every field is written, so none of
							// them sees a partly updated user.
							for (UpdateUserCallback updateListener : appStates.userUpdateListeners) {
								updateListener.updatedUserCallback();
							}

							if (wawaSpiceManager.isStarted() && wawaSpiceManager.getPendingRequestCount() == 0) {
								wawaSpiceManager.getRequestToLaunchCount();
							}
							// startPreferredReload runs only after every profile field above is written,
							// because its reload branch reads reloadProfileStatus.
							startPreferredReload();
						}

						@Override
						public void onRequestFailure(SpiceException error) {

							hideNetworkLoadingDialog();

							if (wawaSpiceManager.isStarted() && wawaSpiceManager.getPendingRequestCount() == 0) {
								wawaSpiceManager.getRequestToLaunchCount();
							}
							// On failure the user is warned and the reload flow is not started,
							// because reloadProfileStatus was never filled in.
							final AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
							alert.setTitle("Account Retrieval Failed"); // TODO hardcoded strings.xml
							alert.setMessage("There was a problem retrieving your account information. Parts of the app may behave strangely"); // TODO hardcoded strings.xml
							alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
							AlertDialog shownAlert = alert.show();
							// Fonts are applied to the shown dialog's decor view so its text
							// matches the rest of the screen.
							WawaUiUtil.overrideFonts(ctx, shownAlert.getWindow().getDecorView());
						}
					});
		} else {
			startPreferredReload();
		}
	}

	private ViewGroup pageIndicatorWrapper;
	
	/**
	 * Rebuilds the row of page dots by clearing the wrapper and inflating one indicator per page.
	 * When numPages is 0 the wrapper is left empty.
	 */
	protected void initPageIndicators(final int numPages) {
		if (pageIndicatorWrapper == null) {
			// The wrapper is looked up once and cached, both for later calls and for
			// setSelectedPageIndicator.
			pageIndicatorWrapper = (ViewGroup) findViewById(R.id.cardDetailsPageIndicatorWrapper);
		}

		// remove all previous view-dots
		pageIndicatorWrapper.removeAllViews();

		final LayoutInflater layoutInflater = getLayoutInflater();
		for (int i = 0; i < numPages; i++) {
			final View pageIndicatorView = inflatePageIndicator(pageIndicatorWrapper,
					R.layout.generic_page_indicator, layoutInflater, i);
			if (pageIndicatorView != null) {
				pageIndicatorWrapper.addView(pageIndicatorView);
			}
		}
	}
	

	/**
	 * Returns null when the parent or the inflater is missing, so the caller skips that dot.
	 * attachToRoot is false because the caller adds the view itself, and the Integer tag records
	 * the page position.
	 */
	protected View inflatePageIndicator(final ViewGroup parent, final int layoutId,
			final LayoutInflater layoutInflater, final int position) {
		if ((parent == null) || (layoutInflater == null)) {
			return null;
		}
		final View pageIndicatorView = layoutInflater.inflate(layoutId, parent, false);
		pageIndicatorView.setTag(Integer.valueOf(position));
		return pageIndicatorView;
	}
	
	/**
	 * Unchecks every dot, then checks the one at index. It returns true only when index is within
	 * 0 to childCount-1 and that child is a CompoundButton. For example, index 3 with three dots
	 * returns false and leaves all of them unchecked.
	 */
	protected boolean setSelectedPageIndicator(final int index) {
		boolean done = false;
		// Before initPageIndicators has run, the wrapper is null, nothing changes and false is
		// returned.
		if (pageIndicatorWrapper != null) {
			final int numPages = pageIndicatorWrapper.getChildCount();

			// uncheck first
			for (int i = 0; i < numPages; i++) {
				final View pageIndicatorView = pageIndicatorWrapper.getChildAt(i);
				if (pageIndicatorView instanceof CompoundButton) {
					((CompoundButton) pageIndicatorView).setChecked(false);
				}
			}

			// set specific page indicator (dot) as selected
			if ((index >= 0) && (index < numPages)) {
				final View pageIndicatorView = pageIndicatorWrapper.getChildAt(index);
				if (pageIndicatorView instanceof CompoundButton) {
					((CompoundButton) pageIndicatorView).setChecked(true);
					done = true; // true is to be returned if everything is alright
				}
			}
		}

		return done;
	}

	private void startPreferredReload() {
		// Any preference other than the two reload constants falls to default, which opens
		// CardReloadTypeActivity so the user can choose a reload type.
		int preference = AppInstanceStates.getAppInstanceStates().getReloadPreference(-1);
		switch (preference) {
		case CardReloadTypeActivity.RELOAD_AT_REGISTER:
			// When a PIN is stored, it must be entered first, and awaitingReloadPin makes
			// onPinSuccess open the register screen instead of payment. Without a PIN, the
			// register screen opens directly.
			if (!TextUtils.isEmpty(AppInstanceStates.getAppInstanceStates().getUserPin())) {
				awaitingReloadPin = true;
				EnterPinDialog.newInstance(cardIndex).show(getSupportFragmentManager(), EnterPinDialog.TAG);
			} else {
				startReloadAtRegister();
			}
			break;
		case CardReloadTypeActivity.RELOAD_IN_APP: {
			// With no reload profile status, the password dialog opens in "reload" mode and is
			// told whether the selected card is virtual.
			if (TextUtils.isEmpty(appStates.getUserModel().reloadProfileStatus)) {
				WawaHomeActivity.EnterPassDialog f = WawaHomeActivity.EnterPassDialog.newInstance(
						"reload",
						giftcards.get(cardIndex).isVirtual,
						false,
						false);
				f.show(getSupportFragmentManager(), "pass_dialog");
			} else {
				// Only an "Active" status, matched case-insensitively, continues to the reload
				// screen; any other non-empty status shows the inactive-account alert.
				if (appStates.getUserModel().reloadProfileStatus.equalsIgnoreCase("Active")) {

					GiftcardModel giftcard = giftcards.get(cardIndex);

					// CardReloadActivity opens at once when the card has no rule id or its rule is
					// already loaded. Otherwise the rule is fetched first and stored on the card.
					if (TextUtils.isEmpty(giftcard.reloadRuleID) || giftcard.reloadRule != null) {
						Intent intent = new Intent(this, CardReloadActivity.class);
						intent.putExtra(ManageCardsActivity.CARD_INDEX, cardIndex);
						startActivity(intent);

					} else {
						// get reload rule required for cardreloadactivity
						showNetworkLoadingDialog();
						WawaGetAutoReloadRuleRequest WawaGetAutoReloadRequest = new WawaGetAutoReloadRuleRequest(
								appStates.getPfObject().customerID,
								giftcard.giftCardID,
								giftcard.fdcGiftCardID,
								giftcard.reloadRuleID);
						wawaPaymentSpiceManager.execute(WawaGetAutoReloadRequest, null, -1L,
								new AppDefaultRequestListener(null) {
									@Override
									public void onRequestSuccess(Object result) {
										PaymentService.GiftcardReloadRule giftcardReloadResponse = (PaymentService.GiftcardReloadRule) result;
										hideNetworkLoadingDialog();
										Log.d(TAG, "Reloadrule for giftcard=" + giftcards.get(cardIndex).giftCardNumber + " is :" + giftcardReloadResponse);
										// update giftcard information in application state
										giftcards.get(cardIndex).reloadRule = giftcardReloadResponse.reloadRule;

										// Started only after reloadRule is stored, so
										// CardReloadActivity finds the rule on the card at
										// cardIndex.
										Intent intent = new Intent(CardDetailsActivity.this, CardReloadActivity.class);
										intent.putExtra(ManageCardsActivity.CARD_INDEX, cardIndex);
										startActivity(intent);
									}

									@Override
									public void onRequestFailure(SpiceException error) {
										// When the rule fetch fails, the reload screen is not
										// opened.
										super.onRequestFailure(error);
										hideNetworkLoadingDialog();
									}
								});
					}
				} else {
					Utils.showAlertMessage(
							this,
							"Please contact Acme Call Center",
							null,
							"Account is INACTIVE",
							false,
							null,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									// Cancel
									dialog.cancel();
								}
							});
				}
			}
			break;
		}
		// Passes the selected position to the reload-type chooser under the "card_index" key.
		default: {
			Intent intent = new Intent(this, CardReloadTypeActivity.class);
			intent.putExtra("card_index", cardIndex);
			startActivity(intent);
		}
		}
	}

	/**
	 * Opens the register reload screen for the selected card, either directly or after a correct
	 * PIN.
	 */
	private void startReloadAtRegister() {
		Intent intent = CardReloadAtRegisterActivity.getLaunchIntent(this, cardIndex, true);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.manage_gc, menu);
		// Auto-reload management is offered only when an fdc profile exists and the reload status
		// is "active", compared case-insensitively. The isEmpty check also keeps a null status
		// away from equalsIgnoreCase.
		menu.findItem(R.id.card_details_manage_autoreload).setVisible(appStates.getUserModel().fdcprofile != null 
				&& !TextUtils.isEmpty(appStates.getUserModel().reloadProfileStatus)
				&& appStates.getUserModel().reloadProfileStatus.equalsIgnoreCase("active"));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending PIN purpose after recreation; a fresh launch keeps the false
		// default.
		if (savedInstanceState != null) {
			awaitingReloadPin = savedInstanceState.getBoolean(STATE_AWAITING_RELOAD_PIN, false);
		}
		setContentView(R.layout.card_details_top);
		// Binding has to follow setContentView so the bound ids exist in the inflated layout.
		ButterKnife.bind(this);

		configureNavDrawer();
		getSupportActionBar().setTitle(R.string.card_details_title);

		WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));

		appStates = AppInstanceStates.getAppInstanceStates();

		// read launch options and the selected card from the intent
		animateIn = getIntent().getBooleanExtra("animate", false);
		// Defaults to the first card when the intent carries no index.
		cardIndex = getIntent().getIntExtra(ManageCardsActivity.CARD_INDEX, 0);
		Log.d(TAG, "currentCard index=" + cardIndex);

		// set up card update listener
		AppInstanceStates.getAppInstanceStates().addGiftcardUpdatesListener(giftcardsCallback = new UpdateGiftcardsCallback() {

			@Override
			public void updateGiftcardsCallback(boolean success) {
				// When the shared card list changes, the selection goes back to the first card and
				// the pager is rebuilt from the new list.
				cardIndex = 0;
				setupPager();
			}
			
		});
	}

	/**
	 * The range checks run before get(), so a cardIndex outside the list only hides the item
	 * instead of throwing.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// disable "edit alerts" if
		// 1. giftcard list is empty
		// 2. current giftcard is autoreload enabled
		menu.findItem(R.id.card_details_modify_alert).setVisible(
				giftcards != null 
				&& cardIndex >= 0
				&& cardIndex < giftcards.size()
				&& !giftcards.get(cardIndex).autoReloads());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.card_details_add: {
				// CardLookupActivity opens when hasMaxGiftCards is true, and
				// VirtualGiftCardActivity otherwise.
				Class<?> nextActivity = AppInstanceStates.getAppInstanceStates().hasMaxGiftCards() ?
						CardLookupActivity.class : VirtualGiftCardActivity.class;
				Intent intent = new Intent(this, nextActivity);
				startActivity(intent);
				return true;
			}
			case R.id.card_details_set_primary: {
				showNetworkLoadingDialog(true);
				// This local, taken from AppInstanceStates, shadows the wawaSpiceManager member
				// used elsewhere in this class, within this case only.
				SpiceManager wawaSpiceManager = AppInstanceStates.getAppInstanceStates().wawaSpiceManager;
				String giftCardId = giftcards.get(cardIndex).giftCardID;
				WawaPutSetCardAsPrimary request = new WawaPutSetCardAsPrimary(giftCardId);
				wawaSpiceManager.execute(request, new RequestListener() {
					@Override
					public void onRequestSuccess(Object result) {
						showNetworkLoadingDialog(false);
						Toast.makeText(CardDetailsActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
						// After a successful primary change, the app state is asked to refresh the
						// shared gift card list.
						AppInstanceStates.getAppInstanceStates().updateGiftcards();
					}
					@Override
					public void onRequestFailure(SpiceException error) {
						showNetworkLoadingDialog(false);
						Toast.makeText(CardDetailsActivity.this, R.string.failure, Toast.LENGTH_SHORT).show();
					}
				});
				return true;
			}
			case R.id.card_details_manage_autoreload: {
				GiftcardModel giftcard = giftcards.get(cardIndex);
				
				// get reload rule required for autoreload activity
				if (TextUtils.isEmpty(giftcard.reloadRuleID) || giftcard.reloadRule != null) {
					startAutoReload();
				} else {
					showNetworkLoadingDialog();
					WawaGetAutoReloadRuleRequest WawaGetAutoReloadRequest = new WawaGetAutoReloadRuleRequest(
							appStates.getPfObject().customerID, 
							giftcard.giftCardID,  
							giftcard.fdcGiftCardID, 
							giftcard.reloadRuleID);

					wawaPaymentSpiceManager.execute(
							WawaGetAutoReloadRequest, 
							null, 							
							-1L, 
							new AppDefaultRequestListener(null) {
								@Override
								public void onRequestSuccess(Object result) {
									// A null response is tolerated here: the rule stays unset and
									// AutoReloadActivity is still started.
									PaymentService.GiftcardReloadRule giftcardReloadResponse = (PaymentService.GiftcardReloadRule) result;
									hideNetworkLoadingDialog();
									Log.d(TAG, "Reloadrule for giftcard=" + giftcards.get(cardIndex).giftCardNumber + " is :" + giftcardReloadResponse);
									// update giftcard information in application state
									if(giftcardReloadResponse != null)
										giftcards.get(cardIndex).reloadRule = giftcardReloadResponse.reloadRule;

									startAutoReload();
								}

								@Override
								public void onRequestFailure(SpiceException error) {
									super.onRequestFailure(error);
									hideNetworkLoadingDialog();
								}
							});
				}
				return true;
			}
			case R.id.card_details_modify_alert: {
				Intent intent = new Intent(this, ModifyReloadAlertActivity.class);
				// ModifyReloadAlertActivity is given the card's giftCardID, not its position.
				intent.putExtra("gift_card_id_key", giftcards.get(cardIndex).giftCardID);
				startActivity(intent);
				return true;
			}
			case R.id.card_details_view_transactions: {
				Intent intent = new Intent(this, CardTransactionsActivity.class);
				// The CARD_INDEX key carries the giftCardID string here, not the position passed
				// under it elsewhere.
				intent.putExtra(ManageCardsActivity.CARD_INDEX, giftcards.get(cardIndex).giftCardID);
				startActivity(intent);
				return true;
			}
			case R.id.card_details_delete_card: {
				GiftCardUtil.deleteCard(this, giftcards.get(cardIndex), getDefaultOnVGCDeletedListener());
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}
	final void startAutoReload() {
		Intent intent = new Intent(this, AutoReloadActivity.class);
		intent.putExtra(ManageCardsActivity.CARD_INDEX, cardIndex);
		startActivity(intent);
	}
    @Override
    protected void onResume() {
    	// The entry animation runs before super.onResume. The pager is rebuilt on every resume, so
    	// changes made to the shared list while away show up.
    	if (animateIn) {
    		ActivitySwitcher.animationIn(findViewById(android.R.id.content), getWindowManager());
    	}
		super.onResume();
		setupPager();	
	}
	private void setupPager(){
		// initialize cards to display
				giftcards = appStates.getUserGiftcards().giftCards;
				giftcardCount = giftcards.size();
				if (giftcardCount == 0) { // no giftcards - close
					finish();
				}
				pageCount = giftcardCount;
				initPageIndicators(giftcardCount);

				mPager.setAdapter(new GiftCardsAdapter(this, giftcards, 1));
				// A negative 65dp page margin together with clipToPadding off lets neighbouring
				// cards overlap the current one and show at its edges.
				mPager.setPageMargin(-WawaUiUtil.dpToPx(this, 65));
				mPager.setClipToPadding(false);
				mPager.setCurrentItem(cardIndex);
				mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() { // receive state changes

					@Override
		            public void onPageSelected(int position) {
						// Swiping writes the new position back to the shared cardIndex, so every
						// button and menu action works on the card now shown.
						cardIndex = position;
						updateCardDisplay(cardIndex);
						setSelectedPageIndicator(cardIndex);
					}
					
		            /**
		             * Called when the scroll state changes. Useful for discovering when the user
		             * begins dragging, when the pager is automatically settling to the current page,
		             * or when it is fully stopped/idle.
		             *
		             * @param state The new scroll state.
		             * @see android.support.v4.view.ViewPager#SCROLL_STATE_IDLE
		             * @see android.support.v4.view.ViewPager#SCROLL_STATE_DRAGGING
		             * @see android.support.v4.view.ViewPager#SCROLL_STATE_SETTLING
		             */
		            @Override
		            public void onPageScrollStateChanged(int state) {}

		            /**
		             * This method will be invoked when the current page is scrolled, either as part
		             * of a programmatically initiated smooth scroll or a user initiated touch scroll.
		             *
		             * @param position             Position index of the first page currently being displayed.
		             * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
		             * @param positionOffsetPixels Value in pixels indicating the offset from position.
		             */
		            @Override
		            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}
				});
				
				// If the list has shrunk so that cardIndex is past its end, for example index 4
				// with three cards, selection falls back to the first card before the dots and
				// text are updated.
				if(cardIndex >= giftcardCount){
					cardIndex = 0;
				}
				
				setSelectedPageIndicator(cardIndex);
				updateCardDisplay(cardIndex);
		
	}

	/**
	 * Sets various display elements based on card selected. Note, the main card viewpager
	 * displays the card image.
	 * 
	 */
	private void updateCardDisplay(int cardIndex) {
		if (hasGiftcards()) {
			GiftcardModel giftcard = giftcards.get(cardIndex);
			// With an alias, the ending digits get their own line and the alias becomes the name.
			// Without one, the digits become the name and their own line is made invisible, which
			// keeps its layout space.
			cardEndingText.setText(giftcard.getEndingDigitsString(this));
			String alias = giftcard.alias;
			if (TextUtils.isEmpty(alias)) {
				alias = giftcard.getEndingDigitsString(this);
				cardEndingText.setVisibility(View.INVISIBLE);
			} else {
				cardEndingText.setVisibility(View.VISIBLE);
			}
			cardNameText.setText(alias);
			cardBalanceText.setText(getString(R.string.card_details_balance_format, giftcard.getBalance(true)));
			lastUpdatedText.setText(getString(R.string.card_details_last_updated_format, giftcard.getLastUpdated(false)));
		} else { // no giftcards - close
			finish();
		}
	}
	
	/**
	 * Opens CardPaymentActivity with the caller's extras and without the default window
	 * transition.
	 */
	public void animatedStartActivity(final Bundle bundle) {
		Intent intent = new Intent(this, CardPaymentActivity.class);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Apply no transition animation here
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops the app-wide state from calling back into this destroyed activity
		// and keeping a reference to it.
		AppInstanceStates.getAppInstanceStates().removeGiftcardUpdatesListener(giftcardsCallback);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_AWAITING_RELOAD_PIN, awaitingReloadPin);
	}

	@OnClick(R.id.card_details_pay)
	public void payNow() {
		// awaitingReloadPin is cleared so that a PIN entered from here leads to payment, even if a
		// register-reload PIN request was left pending.
		GiftCardUtil.sendCardFlipEventForScreen("Gift Cards", cardIndex);
		awaitingReloadPin = false;
		// With no profile PIN set, payment opens directly through onPinSuccess.
		if (!TextUtils.isEmpty(AppInstanceStates.getAppInstanceStates().getUserModel().profile.pin)) {
			EnterPinDialog.newInstance(cardIndex).show(getSupportFragmentManager(), EnterPinDialog.TAG);
		} else {
			onPinSuccess(cardIndex);
		}
	}

	@Override
	public void onGiftCardClicked(int position) {
		// A tap on a card acts like the pay button; the position is not used, because payNow works
		// on cardIndex.
		payNow();
	}

	@Override
	public void onGiftCardReloadClicked(int position) {
		// Do nothing
	}

	@Override
	public void onPinSuccess(int index) {
		// Both the pay flow and the register-reload flow end here after a correct PIN, and the
		// flag decides which one continues.
		if (awaitingReloadPin) {
			awaitingReloadPin = false;
			startReloadAtRegister();
		} else {
			Bundle bundle = new Bundle();
			bundle.putBoolean("animate", true);
			bundle.putBoolean("go_home", false);
			// The payment screen receives the shared cardIndex, not the index parameter, along
			// with animate true and go_home false.
			bundle.putInt(ManageCardsActivity.CARD_INDEX, cardIndex);
			Intent intent = new Intent(this, CardPaymentActivity.class);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent); // start activity before finish()-ing
			finish();
			// Called after startActivity and finish, it replaces the default transition with the
			// new screen sliding up.
			overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
		}
	}

	/**
	 * A failed PIN leaves the screen and any pending reload flag unchanged.
	 */
	@Override
	public void onPinFailure(int cardIndex) {
		
	}

}
