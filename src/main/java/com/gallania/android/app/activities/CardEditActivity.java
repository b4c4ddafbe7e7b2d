/*
 * Lets the user rename one of their stored gift cards or start deleting it. onCreate takes the
 * card from the shared app state by the index in the launching intent, fills the views and wires
 * the listeners. The Done key, Enter and the save menu item all go through saveNickname to
 * updateGiftcard. That method checks the new alias before sending an update request, and writes it
 * into the shared card object only after the server reports success.
 */
package com.gallania.android.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaGiftcardUpdateRequest;
import com.gallania.android.app.server.WawaMobileGatewayService;
import com.gallania.android.app.ui.GiftCardView;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.GiftCardUtil;

public class CardEditActivity extends NavigationActivity {

	// costants
	public static String TAG = AddCardActivity.class.getSimpleName();

	// state
	private AppInstanceStates appInstanceStates;
	/**
	 * Position of the edited card in the user's shared card list, read once in onCreate from the
	 * intent extras.
	 */
	private int cardIndex;

	// injected views
	@Bind(R.id.card_edit_gc) GiftCardView giftCardView;
	@Bind(R.id.balance) TextView balance;
	@Bind(R.id.lastUpdated) TextView lastUpdated;
	@Bind(R.id.cardNumberText) TextView cardNum;
	@Bind(R.id.deleteButton) Button deleteButton;
	@Bind(R.id.nicknameField) EditText nicknameField;
	@Bind(R.id.actionSheet) LinearLayout actionSheet;
	
	
	// card
	private GiftcardModel giftCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the views are bound, since binding looks them up in it and
		// fails on any missing id.
		setContentView(R.layout.card_edit_top);

		// use butterknife to inject views:
		ButterKnife.bind(this);

		configureNavDrawer();
		setUpEnabled(true);
		setNavEnabled(false);

		appInstanceStates = AppInstanceStates.getAppInstanceStates();
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry this index, and it must point inside the card list read
		// on the next line.
		cardIndex = extras.getInt(ManageCardsActivity.CARD_INDEX);

		// This is the same object held in the shared list, so setting its alias later also changes
		// the entry kept in the app state.
		giftCard = appInstanceStates.getUserGiftcards().giftCards.get(cardIndex);
		giftCardView.setGiftCard(giftCard, 2);
		cardNum.setText(giftCard.getEndingDigitsString(this));

		if (this.getSupportActionBar() != null) {
			this.getSupportActionBar().setTitle(R.string.edit_card_details);
			this.getSupportActionBar().setSubtitle(giftCard.getEndingDigitsStringShort(this));
		}

		nicknameField.setText(giftCard.alias);
		
		//setup delete action sheet
		View deleteConfirmationButton = actionSheet.findViewById(R.id.confirmDeleteButton);
		deleteConfirmationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GiftCardUtil.deleteCard(CardEditActivity.this, giftCard, getDefaultOnVGCDeletedListener());
			}
		});
		
		View cancelButton = actionSheet.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Undoes what the delete button did, bringing the form back and hiding the sheet.
				deleteButton.setVisibility(View.VISIBLE);
				nicknameField.setVisibility(View.VISIBLE);
				actionSheet.setVisibility(View.GONE);
			}
		});
		

		nicknameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean srcEventConsumed = false;
				// Only the ACTION_DOWN half of an Enter press counts, so one press saves once.
				// Returning false leaves the event to the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
					saveNickname();
				}
				return srcEventConsumed;
			}
		});

		balance.setText(giftCard.getBalance(true));
		lastUpdated.setHint(giftCard.getBalanceAsOfString());

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Crittercism.leaveBreadcrumb("Delete Button");
				// Both branches swap the form for the action sheet. They differ only in textView3,
				// which is shown when the auto-reload value is the string "true" and hidden for
				// any other value.
				if(giftCard.getAutoReload().equals("true")){
					deleteButton.setVisibility(View.GONE);
					nicknameField.setVisibility(View.GONE);
					actionSheet.setVisibility(View.VISIBLE);
					actionSheet.findViewById(R.id.textView3).setVisibility(View.VISIBLE);
				}else{
					deleteButton.setVisibility(View.GONE);
					nicknameField.setVisibility(View.GONE);
					actionSheet.setVisibility(View.VISIBLE);
					actionSheet.findViewById(R.id.textView3).setVisibility(View.GONE);
				}
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// to hide software keyboard
			ActivityUtil.hideKeyboard(this, nicknameField);
			break;
		case R.id.action_save:
			saveNickname();
			break;
		}
		// Both items still reach the superclass, so the home press is handled there after the
		// keyboard is hidden.
		return super.onOptionsItemSelected(item);
	}

	// saves the entered nickname; any error raised while doing so is ignored
	private void saveNickname() {
		try {
			updateGiftcard(giftCard.giftCardID, nicknameField.getText().toString());
		} catch (Exception e) {
		}
	}

	/**
	 * Saves a new nickname for the card. An alias equal to the current one after trimming just
	 * closes the screen. An alias matching any of the user's other cards, ignoring case, shows an error
	 * dialog. Otherwise the update is sent, and on success it is stored locally and the screen
	 * closes.
	 */
	public void updateGiftcard(String cardID, String alias) {
		// A null current alias skips this shortcut. Example: with current alias "Coffee", typing "
		// Coffee " trims to the same text and just closes the screen.
		if (this.giftCard.alias != null){
			if (this.giftCard.alias.trim().equals(alias.trim())) {
				finish();
				return;
			}
		}
		
		boolean duplicateFound = false;
		
		// An empty alias skips the search, so clearing the nickname is always sent. The search
		// compares untrimmed text, ignoring case: with another card named "Coffee", typing
		// "coffee" is a duplicate but "coffee " is not.
		if (appInstanceStates.getUserGiftcards() != null && !TextUtils.isEmpty(alias)) {
			for (GiftcardModel item : appInstanceStates.getUserGiftcards().giftCards) {
				// The reference check keeps this card from matching itself. Without it, changing
				// only the case, "Coffee" to "coffee", would be rejected.
				if (item != giftCard && !TextUtils.isEmpty(item.alias) && item.alias.equalsIgnoreCase(alias)) {
					duplicateFound = true;
					break;
				}
			}
		}
		
		if(!duplicateFound) {
			String customerIdentifierID = null;
			// The loading dialog stays up until one of the listener callbacks below hides it.
			showNetworkLoadingDialog();
			PingFederateAccessObject pfObject = appInstanceStates.getPfObject();
			customerIdentifierID = pfObject.customerID;
			
			WawaGiftcardUpdateRequest updateRequest = new WawaGiftcardUpdateRequest(customerIdentifierID, cardID, alias);
			wawaSpiceManager.execute(updateRequest, null, -1L, new AppDefaultRequestListener(this) {
				
				@Override
				public void onRequestSuccess(Object arg0) {
					WawaMobileGatewayService.UpdateGiftcardStatus status = (WawaMobileGatewayService.UpdateGiftcardStatus) arg0;
					hideNetworkLoadingDialog();
					// Stores the field's text as it is when the response arrives, not the alias
					// argument sent to the server.
					giftCard.alias = nicknameField.getText().toString();
					Toast.makeText(CardEditActivity.this, "Card nickname saved", Toast.LENGTH_SHORT).show();
					finish();
				}
				
				@Override
				public void onRequestFailure(SpiceException arg0) {
					// On failure the dialog is closed and the user is told; the screen stays open
					// with the typed nickname.
					hideNetworkLoadingDialog();
					Toast.makeText(CardEditActivity.this, "Card nickname could not be saved", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// The dialog only informs the user. The typed alias stays in the field so it can be
			// changed.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.title_error);
			alert.setMessage(R.string.error_duplicate_alias);
			alert.setPositiveButton(getResources().getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}

					});
			alert.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
