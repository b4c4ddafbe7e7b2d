package com.gallania.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.R;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaGiftcardNumberLookupRequest;
import com.gallania.android.app.utils.Constants;
import com.gallania.android.app.utils.GiftCardUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * Screen for entering a physical gift card number and PIN and looking the card up. On success it
 * opens AddCardActivity, or, when started from welcome back, links the card right away.
 */
public class CardLookupActivity extends NavigationActivity {

	public static final String TAG = CardLookupActivity.class
			.getSimpleName();

	Button nextButton;

	private String cardNumber;

	private EditText cardNumberField;

	private String cardPin;

	private EditText cardPinField;

	private TextView cardNumberError;

	private TextView cardPinError;

	private TextView compositeError;

	private boolean isLookup;

	/**
	 * Check if the card number and pin number are valid.
	 * 
	 * <br>
	 * 1. If neither the pin nor the card number is valid, it will show the composite error message.<br>
	 * 2. Otherwise, if the pin isn't valid, it will show the pin error message.<br>
	 * 3. Otherwise, if the card number isn't valid, it will show the card number error message.
	 * 
	 * @param showError
	 *            if the error message should be shown if the card number or pin is not valid
	 * @return boolean true if the card number and pin numbers are valid.
	 * 
	 */
	private boolean validateCardNumberAndPin(boolean showError) {
		boolean isValid = true;

		// Hide all error message fields
		compositeError.setVisibility(View.GONE);
		cardPinError.setVisibility(View.GONE);
		cardNumberError.setVisibility(View.GONE);


		// Each check rereads its field. validateCardPin also rereads the card number field before
		// comparing, and the later branches call both checks again. With
		// showError set, each call resets the error views, so the branch then shows its own
		// message.
		if (!validateCardPin(showError) && !validateCardNumber(showError)) {
			if (showError) { hideErrorMessages(); compositeError.setVisibility(View.VISIBLE); }
			isValid = false;
		} else if (!validateCardPin(showError)) {
			if (showError) cardPinError.setVisibility(View.VISIBLE);
			isValid = false;
		} else if (!validateCardNumber(showError)) {
			if (showError) cardNumberError.setVisibility(View.VISIBLE);
			isValid = false;
		}

		return isValid;
	}

	public class PrivData {
		public String giftCardNumber;
		public String balance;
		public String asOfDateTime;
	}

	public static String getAsOfDateTimeString() {

		Calendar currentDate = Calendar.getInstance();
		// AM_PM is 0 for AM. HOUR runs 0 to 11, so 0 is shown as 12. Minutes are zero-padded:
		// 12:07 AM appears as "12:07 AM".
		String amPm = currentDate.get(Calendar.AM_PM) == 0 ? "AM" : "PM";
		int hour = currentDate.get(Calendar.HOUR);
		hour = hour == 0 ? hour + 12 : hour;
		// Calendar.MONTH is zero-based
		return ((currentDate.get(Calendar.MONTH) + 1) + "/"
				+ currentDate.get(Calendar.DAY_OF_MONTH) + "/"
				+ currentDate.get(Calendar.YEAR) + " " + hour + ":"
				+ String.format(Locale.US, "%02d", currentDate.get(Calendar.MINUTE)) + " " + amPm);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_lookup_top);
		
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.wawa_add_a_gc);
		}

		// The same welcome back extra later decides whether a found card is linked directly.
		if (getIntent() != null && getIntent().getBooleanExtra("extra_from_welcome_back", false)) {
			setNavEnabled(false);
		} else {
			configureNavDrawer();
			setNavEnabled(true);
		}

		cardNumberField = (EditText) findViewById(R.id.cardNumberField);

		cardPinField = (EditText) findViewById(R.id.cardPinField);

		nextButton = (Button) findViewById(R.id.nextButton);

		cardNumberError = (TextView) findViewById(R.id.cardNumberError);

		cardPinError = (TextView) findViewById(R.id.cardPinError);

		compositeError = (TextView) findViewById(R.id.compositeError);

		cardNumberError.setVisibility(View.GONE);
		cardPinError.setVisibility(View.GONE);
		compositeError.setVisibility(View.GONE);

		// Forwarded to AddCardActivity as "lookup" when true.
		isLookup = getIntent().getBooleanExtra("lookup", false);

		// Next stays disabled until a watcher sees a valid number and PIN.
		nextButton.setEnabled(false);

		cardNumberField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					validateCardNumber(true);
				}

			}
		});

		cardPinField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					validateCardPin(true);
				}

			}
		});

		cardPinField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean srcEventConsumed = false;
				if (actionId == EditorInfo.IME_ACTION_DONE || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					if (validateCardNumberAndPin(true)) {
						nextButton.setEnabled(false);
						// Spaces are stripped so grouped input is sent as plain digits.
						cardNumber = cardNumberField.getText().toString().replaceAll("\\s", "");
						cardPin = cardPinField.getText().toString().replaceAll("\\s", "");
						lookupGiftcard(cardNumber, cardPin);
					}
				}
				return srcEventConsumed;
			}
		});

		cardNumberField.addTextChangedListener(new TextWatcher() {

			private String formattedText = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (formattedText == null) {
					formattedText = formatCardNumber(s);
				} else {
					formattedText = null;
				}

				if (validateCardNumberAndPin(false)) {
					nextButton.setEnabled(true);
				} else {
					nextButton.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (formattedText != null) {
					s.replace(0, s.length(), formattedText, 0, formattedText.length());
				}

			}

			/**
			 * Formats card numbers, grouping 4 digits together with a space.
			 * 
			 * <br>
			 * The method iterates through each character and appends the digits to the buffer, skipping any other character.
			 * 
			 * @param in
			 *            input char number
			 * @return The card number with grouped 4 digits, null if no group of 4 digits was completed.
			 */
			private String formatCardNumber(CharSequence in) {

				boolean completedGroup = false;
				final String s = in.toString();
				StringBuilder outBuffer = new StringBuilder();

				final int STEP_SIZE = 4;
				final char SEPARATOR = ' ';
				int charCount = 0;
				final int length = s.length();

				for (int i = 0; i < length; i++) {
					Character ach = s.charAt(i);

					if (Character.isDigit(ach)) {
						outBuffer.append(ach);
						charCount++;
					} else {
						continue;
					}

					if (charCount % STEP_SIZE == 0) {
						outBuffer.append(SEPARATOR);
						completedGroup = true;
					}

				}

				return completedGroup ? outBuffer.toString() : null;
			}
		});

		// Attached to the PIN field; the card number watcher re-evaluates Next when the number changes.
		TextWatcher pinWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (validateCardNumberAndPin(false)) {
					nextButton.setEnabled(true);
				} else {
					nextButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		cardPinField.addTextChangedListener(pinWatcher);

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Crittercism.leaveBreadcrumb("Next Button Pressed ");
				// The offline check applies only to this button; the keyboard action on the PIN
				// field looks the card up without it.
				if (!appInstanceStates.isOnline) {
					Toast.makeText(CardLookupActivity.this, getResources().getString(R.string.offline_message), Toast.LENGTH_SHORT).show();
				} else {
					if (validateCardNumberAndPin(true)) {// show error message
															// if validation
															// fails
						nextButton.setEnabled(false);
						cardNumber = cardNumberField.getText().toString().replaceAll("\\s", "");
						cardPin = cardPinField.getText().toString().replaceAll("\\s", "");
						lookupGiftcard(cardNumber, cardPin);
					}
				}

			}
		});

	}

	/**
	 * Checks if the entered card number is a valid gift card number and shows the error message if it isn't valid and showError is true.
	 * 
	 * @param showError
	 * @return true when this card is valid, false otherwise.
	 */
	private boolean validateCardNumber(boolean showError) {
		// Also stores the space-free number in cardNumber, which validateCardPin and the lookup
		// read.
		boolean valid = false;
		cardNumber = cardNumberField.getText().toString().replaceAll("\\s", "");

		// Only with showError are earlier messages cleared, so just this check's message remains.
		if (showError) hideErrorMessages();

		if (GiftCardUtil.isValidGiftCardNumber(cardNumber)) {
			valid = true;
		} else if (showError) {
			cardNumberError.setVisibility(View.VISIBLE);
		}
		return valid;
	}

	/**
	 * Check if the pin is valid and shows the error message if it isn't valid and showError is true.
	 * @param showError
	 * @return true if the pin is valid
	 */
	private boolean validateCardPin(boolean showError) {

		boolean valid = true;

		cardNumber = cardNumberField.getText().toString().replaceAll("\\s", "");
		cardPin = cardPinField.getText().toString().replaceAll("\\s", "");

		if (showError) hideErrorMessages();

		// The PIN is judged together with the stored card number, so that value must be current.
		if (GiftCardUtil.isValidGiftCardPin(cardNumber, cardPin)) {
			cardPinField.setSelected(false);
		} else {
			if (showError) cardPinError.setVisibility(View.VISIBLE);
			// Highlights an invalid PIN field through its background state and selected flag. A
			// valid PIN clears the selected flag.
			int[] state = { android.R.attr.state_checked, android.R.attr.state_focused };
			cardPinField.getBackground().setState(state);
			cardPinField.setSelected(true);
			valid = false;
		}

		return valid;
	}

	// hides all error messages
	private void hideErrorMessages() {
		compositeError.setVisibility(View.GONE);
		cardPinError.setVisibility(View.GONE);
		cardNumberError.setVisibility(View.GONE);
	}

	public void lookupGiftcard(final String cardNumber, String cardPin) {
		showNetworkLoadingDialog();

		PingFederateAccessObject pfObject = appInstanceStates.getPfObject();

		WawaGiftcardNumberLookupRequest lookupRequest = new WawaGiftcardNumberLookupRequest(pfObject.customerID, cardNumber, cardPin);
		appInstanceStates.sendScreenView("CardLookup");

		// The cache key includes the card number, so lookups for different cards do not share a
		// result.
		wawaSpiceManager.execute(lookupRequest, "wawaGetGiftcards" + cardNumber, -1L, new AppDefaultRequestListener(this) {

			@Override
			public void onRequestSuccess(Object arg0) {
				GiftcardModel gm = (GiftcardModel) arg0;
				hideNetworkLoadingDialog();

				// The returned model gets the entered space-free number.
				gm.giftCardNumber = cardNumber;
				nextButton.setEnabled(true);

				Intent intent = new Intent(CardLookupActivity.this, AddCardActivity.class);
				intent.putExtra(Constants.CARD_PARCEL, gm);
				if (isLookup) {
					intent.putExtra("lookup", true);
				}
				if (getIntent() != null && getIntent().getBooleanExtra("extra_from_welcome_back", false)) {
					linkGiftcard(gm, appInstanceStates.getPfObject().customerID);
				} else {
					startActivity(intent);
					finish();
				}

			}

			@Override
			public void onRequestFailure(SpiceException arg0) {
				// Runs the default failure handling before Next is enabled again.
				super.onRequestFailure(arg0);
				hideNetworkLoadingDialog();
				nextButton.setEnabled(true);
			}

		});
	}

	/**
	 * Links the giftcard to the current user account.
	 * <br>
	 * Shows the loading dialog until the success card link result is notified, and then forwards the card balance value to CardAddedActivity and finishes this activity. 
	 * When the card link is failed, it will hide the loading dialog and enable the next button again.
	 * 
	 * @param gm the giftcard model
	 * @param userID the customer id of the current user
	 */
	public void linkGiftcard(final GiftcardModel gm, String userID) {

		showNetworkLoadingDialog();
		appInstanceStates.sendScreenView("screenAddCard");
		appInstanceStates.sendGAButtonPressedEvent("screenAddCard", "AddGiftCard");

		GiftCardUtil.linkPhysicalGiftcard(this, wawaSpiceManager, gm, userID, "", 0, new RequestListener() {
			@Override
			public void onRequestSuccess(Object arg0) {
				hideNetworkLoadingDialog();

				Intent intent = new Intent(CardLookupActivity.this, CardAddedActivity.class);
				// The balance is handed to CardAddedActivity as extra_card_amount.
				intent.putExtra("extra_card_amount", gm.getBalance());
				startActivity(intent);
				finish();
			}

			@Override
			public void onRequestFailure(SpiceException arg0) {
				hideNetworkLoadingDialog();
				hideNetworkLoadingDialog();
				nextButton.setEnabled(true);
			}
		});
	}

}
