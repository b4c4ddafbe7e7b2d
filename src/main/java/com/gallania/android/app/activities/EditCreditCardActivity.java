/*
 * Edits the description and expiry date of a stored credit card, chosen by its index in the
 * application's card list. onCreate finishes if no card is at that index; otherwise it fills the
 * image, name, subtitle and spinners and records the card's id. Save goes ahead only if the card
 * at that index still has the recorded id and a value has changed. It then sends an update through
 * the shared payment SpiceManager, and on success replaces the stored card list and finishes.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.CreditCardModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaCreditCardsUpdateRequest;
import com.gallania.android.app.utils.CreditCardUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class EditCreditCardActivity extends BaseActivity {

	/**
	 * Index into the application's card list; it defaults to 0 when the extra is missing.
	 */
	public static final String EXTRA_CARD_INDEX = "extra_card_index";

	public static final String TAG = EditCreditCardActivity.class.getCanonicalName();

	int cardIndex = 0;
	/**
	 * Remains empty when no card was found, so a later save cannot match any card id.
	 */
	String cardId = "";

	@Bind(R.id.card_image)      ImageView cardImage;
	@Bind(R.id.card_name)       EditText  cardName;
	@Bind(R.id.month_picker)    Spinner   cardMonthSpinner;
	@Bind(R.id.year_picker)     Spinner   cardYearSpinner;

	/**
	 * getChildAt(0) is the view showing the current selection; its text is turned white.
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			TextView selectedText = (TextView) parent.getChildAt(0);
			selectedText.setTextColor(Color.WHITE);
		}

		@Override public void onNothingSelected(AdapterView<?> parent) { /* empty */ }
	};

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_credit_card);
		ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.edit_creditcard_title);
        }

        Intent intent = getIntent();
		cardIndex = intent.getIntExtra(EXTRA_CARD_INDEX, 0);

		ArrayList<CreditCardModel> userCreditCards = AppInstanceStates.getAppInstanceStates().getUserCreditCards();

		CreditCardModel creditCard = null;
		// The size check keeps an index past the end from reaching get.
		if (userCreditCards != null && !userCreditCards.isEmpty() && cardIndex < userCreditCards.size()) {
			creditCard = userCreditCards.get(cardIndex);
			if (creditCard != null) {
				cardId = creditCard.id;
			}
		}

		// Position 0 is a prompt item, so year position n means current year + n − 1.
		ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, CreditCardUtil.getValidYears(16));
		cardYearSpinner.setAdapter(adapter);
		cardYearSpinner.setOnItemSelectedListener(itemSelectedListener);
		cardMonthSpinner.setOnItemSelectedListener(itemSelectedListener);

		// finish does not stop onCreate; the spinners above are already set up.
		if (creditCard == null) {
			// card does not exist, bail
			finish();
		} else {
			if (creditCard.type != null) {
				cardImage.setImageResource((CreditCardUtil.getCardImageResId(creditCard.type)));
			}

            String subtitleLabel = null;
			// The subtitle prefers the description; otherwise it uses the last four digits, for
			// example substring(12) of a 16-digit number.
			if (!TextUtils.isEmpty(creditCard.description)) {
				cardName.setText(creditCard.description);
				subtitleLabel = creditCard.description;
			} else if (!TextUtils.isEmpty(creditCard.number) && creditCard.number.length() >= 4) {
				subtitleLabel = getString(R.string.format_cc_last4,
						creditCard.number.substring(creditCard.number.length() - 4));
            }
            if (getSupportActionBar() != null) {
                getSupportActionBar().setSubtitle(subtitleLabel);
            }

			if (creditCard.expiration != null) {
				// The expiry month is used directly as the spinner position, and save reads the
				// position back as the month.
				cardMonthSpinner.setSelection(creditCard.expiration.month);
				int calenderYear = Calendar.getInstance().get(Calendar.YEAR);
				// For calendar year Y, an expiry of Y+3 gives position 4, and save maps it back to
				// Y+3. An expiry before Y gives 0 or less and leaves the prompt selected.
				int spinnerOffsetYear = creditCard.expiration.year - calenderYear + 1;
				if (spinnerOffsetYear > 0) {
					cardYearSpinner.setSelection(spinnerOffsetYear);
				}
			}
		}
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_save:
				AppInstanceStates appState = AppInstanceStates.getAppInstanceStates();
				CreditCardModel card = appState.getUserCreditCards().get(cardIndex);

				// Save only proceeds if the card at this index still has the id recorded in
				// onCreate.
				if (card != null && cardId.equals(card.id)) {
					int calenderYear = Calendar.getInstance().get(Calendar.YEAR);

					String updatedName = null;
					if (cardName != null) {
						updatedName = cardName.getText().toString();
					}

					// -1 means the spinner is still on its prompt item, which counts as no change.
					int updatedMonth = -1;
					if (cardMonthSpinner != null && cardMonthSpinner.getSelectedItemPosition() > 0) {
						updatedMonth = cardMonthSpinner.getSelectedItemPosition();
					}
					int updatedYear = -1;
					if (cardYearSpinner != null && cardYearSpinner.getSelectedItemPosition() > 0) {
						// there is an extra item for prompt text; adjust accordingly
						updatedYear = calenderYear + cardYearSpinner.getSelectedItemPosition() - 1;
					}

					// An update is needed if the name is non-empty and differs, or a chosen month
					// or year differs. A card with no stored expiry counts any chosen month or
					// year as a change.
					boolean requiresCC = !TextUtils.isEmpty(updatedName) && !updatedName.equals(card.description);
					requiresCC = (updatedMonth != -1 && (card.expiration == null || updatedMonth != card.expiration.month)) || requiresCC;
					requiresCC = (updatedYear != -1 && (card.expiration == null || updatedYear != card.expiration.year)) || requiresCC;

					if (requiresCC) {
						showNetworkLoadingDialog();
						StringBuilder dbgSb = new StringBuilder();
                        dbgSb.append("updating cardEditPos = ").append(cardIndex);
                        dbgSb.append("         creditcard.id = ").append(card.id);

						WawaCreditCardsUpdateRequest updateRequest =
							new WawaCreditCardsUpdateRequest(
								appState.getPfObject().customerID,
                                card.id,
								String.valueOf(appState.getDeviceId_2()),
                                updatedName,
								String.format(Locale.US, "%02d", updatedMonth),
								String.valueOf(updatedYear));

						// The payment manager is shared through the application state and is
						// started with this activity if it is not running.
						SpiceManager wawaPaymentSpiceManager = appState.wawaPaymentSpiceManager;
						if (!wawaPaymentSpiceManager.isStarted()) {
							wawaPaymentSpiceManager.start(this);
						}
						wawaPaymentSpiceManager.execute(updateRequest, null, -1L, new AppDefaultRequestListener<CreditCardModel.Container>(this) {
							@Override public void onRequestSuccess(final CreditCardModel.Container container) {

								StringBuilder dbgSb = new StringBuilder();
								dbgSb.append("card at pos=").append(cardIndex).append(" was deleted");

								showNetworkLoadingDialog(false);
								// The returned container replaces the whole stored card list
								// before the screen closes.
								AppInstanceStates.getAppInstanceStates().setUserCreditCards(container);
                                finish();
							}

							@Override public void onRequestFailure(SpiceException spiceException) {
								showNetworkLoadingDialog(false);
								// The dialog is dismissed first, then the default listener handles
								// the failure.
								super.onRequestFailure(spiceException);
							}
						});
					}
				}
				// Also returns true when nothing changed or the ids differ; in that case no
				// request is sent and the screen stays open.
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
