/*
 * Lets the user rename one stored gift card and then either return home or go on to reload it.
 * onCreate picks the card from the shared app state by the index in the launching intent, fills
 * the card preview and labels, and wires two buttons that both end in the static saveNickname. The
 * reload path first fetches the customer account when no user name is loaded, copies it into the
 * shared user model and notifies the registered listeners, and only then saves. saveNickname
 * rejects an alias already used by another card; otherwise it sends the update and, on success,
 * routes by the button used and the reload-profile status.
 */
package com.gallania.android.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.interfaces.UpdateUserCallback;
import com.gallania.android.app.models.CustomerModel;
import com.gallania.android.app.models.FdcProfileModel;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.models.SecurityQuestionModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaCustomerRetrieveRequest_new;
import com.gallania.android.app.server.WawaGiftcardUpdateRequest;
import com.gallania.android.app.server.WawaMobileGatewayService;
import com.gallania.android.app.ui.GiftCardView;
import com.gallania.android.app.utils.Constants;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.ArrayList;
import java.util.Locale;

public class CardNicknameActivity extends NavigationActivity {
	@Bind(R.id.nicknameField) EditText nicknameField;
	@Bind(R.id.giftCardImage) GiftCardView giftCardView;
	@Bind(R.id.doneButton) Button doneButton;
	@Bind(R.id.reloadButton) Button reloadButton;

    /**
     * Application object cast from getApplication in onCreate; it supplies the card list, user
     * model, pin and access object that every request here reads.
     */
    AppInstanceStates appInstanceStates3;
    /**
     * Position of the edited card in the shared card list; it is also passed on to the reload
     * screens.
     */
    int cardIndex;
    /**
     * The list entry itself, not a copy, so setting its alias after a save changes the shared card
     * list; saveNickname also uses its identity to leave it out of the duplicate check.
     */
    GiftcardModel giftCard;

	public final static String TAG = CardNicknameActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_nickname_top);
		// Must follow setContentView so the bound views exist; the button and layout setup below
		// read these fields.
		ButterKnife.bind(this);
        configureNavDrawer();

        appInstanceStates3 = (AppInstanceStates) getApplication();
		// A missing extra yields -1; no upper bound is checked, so the index must be valid for the
		// list read below.
		cardIndex = getIntent().getIntExtra(Constants.CARD_SORT_INDEX, -1);
		
		// something wrong! assume default
		if(-1 == cardIndex) {
			cardIndex = 0;
		}

		// get the giftcard from profile
		giftCard = appInstanceStates3.getUserGiftcards().giftCards.get(cardIndex);

		// buttons
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Crittercism.leaveBreadcrumb("Done Button Pressed");
				
				// Done path passes updateBalance false, so a successful save opens home and closes
				// this screen.
				saveNickname(CardNicknameActivity.this, giftCard.giftCardID, nicknameField.getText().toString(), false);
			}
		});

		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Crittercism.leaveBreadcrumb("Reload Button Pressed");

                // With no user name loaded, the account is fetched first so that saveNickname's
                // reload routing sees a filled-in reload-profile status.
                if (appInstanceStates3.getUserModel().userName == null) {
                    final CardNicknameActivity ctx = CardNicknameActivity.this;
                    showNetworkLoadingDialog();

                    PingFederateAccessObject pf = appInstanceStates3.getPfObject();
                    // Built from the token type, access token and customer id of the stored access
                    // object.
                    WawaCustomerRetrieveRequest_new r = new WawaCustomerRetrieveRequest_new(pf.tokenType, pf.accessToken, pf.customerID);
                    // The request needs a started manager, so it is started here when needed.
                    if (!wawaSpiceManager.isStarted()) {
                        wawaSpiceManager.start(ctx);
                    }
                    wawaSpiceManager.execute(r, null, -1L, new AppDefaultRequestListener(ctx) {
                        @SuppressWarnings({"deprecation", "RawUseOfParameterizedType"})
                        @Override
                        public void onRequestSuccess(Object o) {
                            // Cast without a check; the listener relies on the result type of the
                            // retrieve request.
                            WawaMobileGatewayService.GetCustomerAccountResp_new result = (WawaMobileGatewayService.GetCustomerAccountResp_new) o;
                            hideNetworkLoadingDialog();
                            CustomerModel user = appInstanceStates3.getUserModel();

                            // Fields are written into the existing shared user model in place, so
                            // other holders of that model see the new values.
                            user.profile.name.first = result.firstName;
                            user.profile.name.last = result.lastName;
                            user.reloadProfileStatus = result.fdcReloadProfileStatus;
                            // Lower-cased with a fixed locale, so a value such as MALE becomes
                            // male whatever the device language.
                            if (result.gender != null) {
                                user.profile.gender = result.gender.toLowerCase(Locale.US);
                            }
                            user.customerStatus = result.customerStatus;
                            user.profile.wawaAssociate = result.wawaAssociate;
                            user.profile.customerEmailPlaceholder = result.customerEmailPlaceholder;
                            user.fdcprofile = result.fdcprofile;
                            // A response without this profile gets an empty one so the email write
                            // below has a target.
                            if (user.fdcprofile == null) {
                                user.fdcprofile = new FdcProfileModel();
                            }
                            user.fdcprofile.contact.email = result.emailAddress;
                            user.userName = result.userName;
                            user.profile.birthMonth = result.birthMonth;
                            user.profile.birthDay = result.birthDay;
                            // Replaces any earlier list; the capacity of 3 is only initial, and
                            // every returned question is copied.
                            user.profile.securityQuestions = new ArrayList<SecurityQuestionModel>(3);
                            // fill in magic pin
                            user.profile.pin = appInstanceStates3.getUserPin();
                            // Each returned question and answer is copied into a new model instead
                            // of keeping the response objects.
                            for(SecurityQuestionModel q : result.securityQuestions) {
                                SecurityQuestionModel m = new SecurityQuestionModel();
                                m.question = q.question;
                                m.answer = q.answer;
                                user.profile.securityQuestions.add(m);
                            }
                            user.profile.passwordReminder = result.passwordReminder;
                            user.profile.prefContainer.setPreferences(result.preferences);
                            // Listeners run only after all fields are written, so each sees the
                            // complete update.
                            for(UpdateUserCallback c : appInstanceStates3.userUpdateListeners) {
                                c.updatedUserCallback();
                            }

                            if (wawaSpiceManager.isStarted() && wawaSpiceManager.getPendingRequestCount() == 0) {
                                wawaSpiceManager.getRequestToLaunchCount();
                            }

                            // The save happens only after the account is in place; the failure
                            // branch below saves nothing.
                            saveNickname(CardNicknameActivity.this, giftCard.giftCardID, nicknameField.getText().toString(), true);
                        }

                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            // On failure the user gets a warning dialog with an OK button and the
                            // nickname is not saved.
                            hideNetworkLoadingDialog();
                            if (wawaSpiceManager.isStarted() && wawaSpiceManager.getPendingRequestCount() == 0) {
                                wawaSpiceManager.getRequestToLaunchCount();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                            builder.setTitle("Account Retrieval Failed");
                            builder.setMessage("There was a problem retrieving your account information. Parts of the app may behave strangely");
                            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog shownDialog = builder.show();
                            WawaUiUtil.overrideFonts(ctx, shownDialog.getWindow().getDecorView());
                        }
                    });
                }
                else {
                    // User already loaded: save at once with reload routing.
                    saveNickname(CardNicknameActivity.this, giftCard.giftCardID, nicknameField.getText().toString(), true);
                }
			}
		});
		
		// layout
		giftCardView.setGiftCard(giftCard, 2);
		((TextView)findViewById(R.id.cardNumberText)).setText(giftCard.getEndingDigitsString(this));
		((TextView)findViewById(R.id.cardBalanceText)).setText(giftCard.getBalance(true));
		((TextView)findViewById(R.id.lastUpdatedText)).setText("Balance as of " + giftCard.getBalanceAsOfString());
	}
	
	/**
	 * Static, with the activity passed in. Aliases are compared without case against every other
	 * card, so this card's own alias is never a duplicate. An empty nickname or a
	 * null card list skips the check and the request is sent.
	 */
	static void saveNickname(final CardNicknameActivity activity, String id, String newNickname, final boolean updateBalance) {
        // check for duplicate
        boolean duplicate = false;
        // Example: renaming to gas while another card is named GAS counts as a duplicate, while
        // this card's own alias gas does not.
        if (null != activity.appInstanceStates3.getUserGiftcards() && !TextUtils.isEmpty(newNickname)) {
            for (final GiftcardModel gm : activity.appInstanceStates3.getUserGiftcards().giftCards) {
                // Compared by reference, so only the exact card object held by the activity is
                // skipped.
                if (gm != activity.giftCard && !TextUtils.isEmpty(gm.alias) && gm.alias.equalsIgnoreCase(newNickname)) {
                    duplicate = true;
                    break;
                }
            }
        }
        // Not a duplicate: the loading dialog shows and the update carries the customer id, card
        // id and new name.
        if(!duplicate) {
            activity.showNetworkLoadingDialog();
            final CardNicknameActivity thisActivity = activity;
            WawaGiftcardUpdateRequest r = new WawaGiftcardUpdateRequest(activity.appInstanceStates3.getPfObject().customerID, id, newNickname);
            // The cache key includes the card id, so updates for different cards use different
            // keys.
            activity.wawaSpiceManager.execute(r, "wawaUpdateGiftcards" + id, -1L, new AppDefaultRequestListener(activity) {
                @Override
                public void onRequestSuccess(Object o) {
                    WawaMobileGatewayService.UpdateGiftcardStatus status = (WawaMobileGatewayService.UpdateGiftcardStatus) o;
                    StringBuilder sbLog = new StringBuilder();
                    sbLog.append("update gift card:arg0").append(status);

                    activity.hideNetworkLoadingDialog();

                    // The local alias is read from the text field at response time, not from
                    // newNickname, and changes only after the server accepted the update.
                    activity.giftCard.alias = activity.nicknameField.getText().toString();

                    Toast.makeText(thisActivity, "Card nickname saved", Toast.LENGTH_SHORT).show();

                    // True comes from the reload button, false from the done button.
                    if (updateBalance) {
                        // Active opens the reload screen and Registered the reload confirmation;
                        // any other non-empty status leaves the user here after the toast.
                        if (!TextUtils.isEmpty(activity.appInstanceStates3.getUserModel().reloadProfileStatus)) {
                            if (activity.appInstanceStates3.getUserModel().reloadProfileStatus.equalsIgnoreCase("Active")) {
                                Intent intent = new Intent(activity, CardReloadActivity.class);
                                intent.putExtra(ManageCardsActivity.CARD_INDEX, activity.cardIndex);
                                activity.startActivity(intent);
                            } else if (activity.appInstanceStates3.getUserModel().reloadProfileStatus.equalsIgnoreCase("Registered")) {
                                Intent intent = new Intent(activity, ReloadConfirmationActivity.class);
                                intent.putExtra(ManageCardsActivity.CARD_INDEX, activity.cardIndex);
                                activity.startActivity(intent);
                            }
                        } else {
                            // Ask for the existing user name & password to create a new
                            // reload-profile
                            WawaHomeActivity.EnterPassDialog dialog = new WawaHomeActivity.EnterPassDialog();
                            // Null or empty status: the password dialog is shown with reload as
                            // its destination in the arguments bundle.
                            Bundle args = new Bundle();
                            args.putString("destination" , "reload");
                            dialog.setArguments(args);
                            dialog.show(activity.getSupportFragmentManager(), "pass_dialog");
                        }
                    } else {
                        // Done path ends here: home opens and this screen closes.
                        Intent intent = new Intent(activity, WawaHomeActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // On failure the alias is left unchanged and the user stays on this screen.
                    activity.hideNetworkLoadingDialog();
                    Toast.makeText(thisActivity, "Card nickname could not be saved", Toast.LENGTH_SHORT).show();
                }
            });
        }
        else {
            // Duplicate: no request is sent, only an error dialog with an OK button that dismisses
            // it.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.title_error);
            builder.setMessage(R.string.error_duplicate_alias);
            builder.setPositiveButton(activity.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
	}
}
