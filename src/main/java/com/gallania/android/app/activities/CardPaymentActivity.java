/*
 * Shows one gift card for payment: a barcode built off the main thread, the card number in groups
 * of four, the balance, the last-updated time and a reward button. onCreate checks the index from
 * the intent against the card list and, when the index or the card number is unusable, returns
 * home and finishes. Each onResume shows the barcode, raises screen brightness to the maximum and
 * refreshes the balance, writing the result into the card model and labels. Tapping the animated
 * image switches between barcode and number; back either slides down normally or, when launched
 * with go_home, hands off through animatedStartActivity.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaGetOfferDetailsRequest;
import com.gallania.android.app.server.WawaGiftcardBalanceRequest;
import com.gallania.android.app.server.WawaMobileGatewayService;
import com.gallania.android.app.tasks.GenerateBarcodeTask;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.GiftCardUtil;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.ArrayList;

public class CardPaymentActivity extends BaseBarcodeActivity {
    private static final String TAG = CardPaymentActivity.class.getName();

    /**
     * The list entry at cardIndex; stays null when the index check fails.
     */
    private GiftcardModel giftCard;
    /**
     * From the go_home extra; selects the return path in onBackPressed and animatedStartActivity.
     */
    private boolean goHome;
    private int cardIndex;
    /**
     * Shared app state from the static accessor; supplies offers, the offer count and the customer
     * id.
     */
    private AppInstanceStates appInstanceStates4;

    // Lookup cache
    private TextView cardNickname;
    private TextView cardNumber;
    private ImageView barcodeImage;
    private TextView lastUpdated;
    private TextView balance;
    private ImageView gooseImage;
    /**
     * Set when the barcode task finishes; until then the image shows no bitmap.
     */
    private Bitmap barcodeBitmap;
    private Button seeRewards;
    /**
     * Offer count read once in onCreate; decides whether the reward button is shown.
     */
    private int rewardCount;
    /**
     * Returned to the base class as the barcode container.
     */
    private ImageView whiteCardBackground;
    private ImageView tapWhenDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.grey_33));
        setContentView(R.layout.card_payment_top);
        configureNavDrawer();
        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
        getSupportActionBar().setTitle("Payments");

		appInstanceStates4 = AppInstanceStates.getAppInstanceStates();

		goHome = getIntent().getBooleanExtra("go_home", false);

		// Defaults to 0 when the extra is missing; the range check below catches any other bad
		// index.
		cardIndex = getIntent().getIntExtra(ManageCardsActivity.CARD_INDEX, 0);
		ArrayList<GiftcardModel> userGiftCards = GiftCardUtil.getGiftCardModels(AppInstanceStates.getAppInstanceStates());
		// Index and entry are checked before any use; otherwise the final else returns home and
		// finishes.
		if(cardIndex >= 0 && cardIndex < userGiftCards.size() && userGiftCards.get(cardIndex) != null) {
			giftCard = userGiftCards.get(cardIndex);

            whiteCardBackground = (ImageView) findViewById(R.id.whiteCardBackground);
            tapWhenDone = (ImageView)findViewById(R.id.tapWhenDone);
            tapWhenDone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackPressed();
                }
            });

			cardNickname = (TextView) findViewById(R.id.cardNickname);
			cardNickname.setText(giftCard.alias);

			// Generate barcode asynchronously
			barcodeImage = (ImageView) findViewById(R.id.barcodeImage1);
			// The card number is rendered on a pool thread; onPostExecute runs on the UI thread,
			// keeps the bitmap and shows it if the view exists.
			new GenerateBarcodeTask(barcodeImage) {
				protected void onPostExecute(Bitmap bitmap) {
					barcodeBitmap = bitmap;

					if (barcodeImage != null) {
						barcodeImage.setImageBitmap(barcodeBitmap);
					}
				};

				@Override
				public void onPreExecute() {
					super.onPreExecute();
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, giftCard.getCardNumber());

			cardNumber = (TextView) findViewById(R.id.cardNumber);
			String num = giftCard.getCardNumber();
			// An empty number aborts the screen in the same way as a bad index.
			if (TextUtils.isEmpty(num)) {
				Toast.makeText(CardPaymentActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();

				ActivityUtil.backToHome(CardPaymentActivity.this);

				finish();
			} else {
				// introduce white space in the giftcard number
				StringBuilder html = new StringBuilder();
				// create step of 4
				for(int i = 0; i < num.length(); i+=4) {
					// not the last
					if(i+4 < num.length()) {
						// Groups of four separated by spaces, e.g. 0123456789 becomes 0123 4567
						// 89; a length that is a multiple of four ends without a trailing space
						// because its last full group takes the else branch.
						html.append(num.substring(i, i+4));
						html.append(" "); // regular white space;
					} else {
						html.append(num.substring(i));
					}
				}
				cardNumber.setText(html.toString());

				lastUpdated = (TextView) findViewById(R.id.lastUpdated);
				lastUpdated.setText(getString(R.string.card_details_last_updated_format_2, giftCard.getLastUpdated(true)));

				balance = (TextView) findViewById(R.id.balance);
				String format = giftCard.getBalance(true);
				balance.setText(format);

				// Set up goose image
				gooseImage = (ImageView) findViewById(R.id.imageView2);
				gooseImage.setBackgroundResource(R.drawable.anim_goose);
				// Get the background, which has been compiled to an AnimationDrawable object.
				AnimationDrawable runner = (AnimationDrawable) gooseImage.getBackground();

				// Start the animation (looped playback by default).
				runner.start();

				// Tapping the animated image switches between the barcode and the printed number.
				gooseImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleBarcode();
					}
				});

	            seeRewards = (Button) findViewById(R.id.seeRewards);
	            // The count comes from the shared card data, not from this card.
	            rewardCount = appInstanceStates4.getUserGiftcards().offerCount;
	            if (rewardCount > 0) {
	                // The plural form is picked by the count, which is also the format argument.
	                seeRewards.setText(getResources().getQuantityString(R.plurals.plural_reward_count, rewardCount, rewardCount));
	                seeRewards.setOnClickListener(new View.OnClickListener() {
	                    @SuppressWarnings({"deprecation", "RawUseOfParameterizedType", "unchecked", "UnnecessaryBoxing"})
	                    @Override
	                    public void onClick(View v) {
	                        Crittercism.leaveBreadcrumb("See Rewards Pressed button");
	                        // Online: offer details are fetched and stored in shared state before
	                        // the offers screen opens; offline: it opens with whatever details are
	                        // already stored.
	                        if (appInstanceStates4.isOnline) {
	                            WawaGetOfferDetailsRequest r = new WawaGetOfferDetailsRequest(appInstanceStates4.getPfObject().customerID, appInstanceStates4.getUserGiftcards().offers);
	                            showNetworkLoadingDialog();
	                            wawaSpiceManager.execute(r, null, -1L, new AppDefaultRequestListener(CardPaymentActivity.this) {
	                                @Override
	                                public void onRequestSuccess(Object o) {
	                                    WawaMobileGatewayService.OfferDetailsResponse result = (WawaMobileGatewayService.OfferDetailsResponse) o;
	                                    hideNetworkLoadingDialog();
	                                    appInstanceStates4.userOfferDetails = result.rewardOffers;

	                                    Intent intent = new Intent(CardPaymentActivity.this, OfferStackingActivity.class);
	                                    startActivity(intent);
	                                }

	                                @Override
	                                public void onRequestFailure(SpiceException spiceException) {
	                                    // Default failure handling runs first, then the dialog
	                                    // closes; the offers screen is not opened.
	                                    super.onRequestFailure(spiceException);
	                                    hideNetworkLoadingDialog();
	                                }
	                            });
	                        } else {
	                            Intent intent = new Intent(CardPaymentActivity.this, OfferStackingActivity.class);
	                            startActivity(intent);
	                        }
	                    }
	                });
	            } else {
	                // No rewards: the button is removed from the layout.
	                seeRewards.setVisibility(View.GONE);
	            }
			}
		} else {
			Toast.makeText(CardPaymentActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();

			ActivityUtil.backToHome(CardPaymentActivity.this);

			finish();
		}
	}

	@SuppressWarnings({"deprecation", "RawUseOfParameterizedType"})
	@Override
	protected void onResume() {
		super.onResume();

		// Each resume starts on the barcode side, even if the number was showing before.
		showBarcode(true);

		ActivityUtil.maxScreenBrightness(CardPaymentActivity.this);

        Toast.makeText(this, "Refreshing balance...", Toast.LENGTH_SHORT).show();
        WawaGiftcardBalanceRequest r = new WawaGiftcardBalanceRequest(appInstanceStates4.getPfObject().customerID, giftCard.giftCardID);
        // Keyed by card id; success stores the new as-of time and balance in the card model, then
        // redraws both labels from it.
        wawaSpiceManager.execute(r, "balance" + giftCard.giftCardID, -1L, new AppDefaultRequestListener(CardPaymentActivity.this) {
            @Override
            public void onRequestSuccess(Object o) {
                WawaMobileGatewayService.CardBalanceResponse result = (WawaMobileGatewayService.CardBalanceResponse) o;
                Toast.makeText(CardPaymentActivity.this, "Balance updated!", Toast.LENGTH_LONG).show();
                hideNetworkLoadingDialog();
                giftCard.setAsOfDateTime(result.asOfDateTime);
                giftCard.setBalance(result.balance);
                lastUpdated = (TextView) findViewById(R.id.lastUpdated);
                lastUpdated.setText(getString(R.string.card_details_last_updated_format_2, giftCard.getLastUpdated(true)));

                balance = (TextView) findViewById(R.id.balance);
                balance.setText(giftCard.getBalance(true));
            }
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Failure keeps the earlier balance and labels.
                Toast.makeText(CardPaymentActivity.this, "Balance update failed.", Toast.LENGTH_LONG).show();
                hideNetworkLoadingDialog();
            }
        });
	}

	/**
	 * Reached from onBackPressed when goHome is set. In that case the home intent carrying the
	 * as-of time is set as the result with code 0 and the screen finishes; the same intent then
	 * also gets the extras and is started. Otherwise the card details screen opens with the
	 * extras. Both paths log the flip event and use the slide-down transition.
	 */
	public void animatedStartActivity(Bundle intentExtras) {
		Intent intent = new Intent();

		if(goHome) {
			intent = new Intent(this, WawaHomeActivity.class);

			intent.putExtra("asof", giftCard.getAsOfDateTime());

			setResult(0, intent);
			finish();
			overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
		} else {
			intent = new Intent(this, CardDetailsActivity.class);
		}

		intent.putExtras(intentExtras);
        appInstanceStates4.sendScreenView("FlipCardToFront");
        appInstanceStates4.sendGAButtonPressedEvent("screenCardPayment", "FlipCardToFront");
		startActivity(intent);
		finish();

		overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
	}

	@Override
	public void onBackPressed() {
		// Hands animate=true and the current card index to animatedStartActivity.
		if(goHome) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("animate", true);
			bundle.putInt(ManageCardsActivity.CARD_INDEX, cardIndex);
			animatedStartActivity(bundle);
		} else {
            super.onBackPressed();
			overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
		}
	}

	/**
	 * Decides from the barcode's current visibility, so repeated taps alternate the two views.
	 */
	protected void toggleBarcode() {
		boolean isVisible = barcodeImage.getVisibility() == View.VISIBLE;

		showBarcode(!isVisible);
	}

	protected void showBarcode(boolean show) {
		// Both views exist only after a valid card was set up; otherwise nothing changes.
		// INVISIBLE keeps the hidden view's space, so the layout does not shift.
		if (barcodeImage != null && cardNumber != null) {
			if (show) {
				barcodeImage.setVisibility(View.VISIBLE);
				cardNumber.setVisibility(View.INVISIBLE);
			} else {
				barcodeImage.setVisibility(View.INVISIBLE);
				cardNumber.setVisibility(View.VISIBLE);
			}
		}
	}

    /**
     * Base-class hooks; both return null when onCreate left early on a bad index.
     */
    @Override
    public ImageView getBarcodeView() {
        return barcodeImage;
    }

    @Override
    public View getBarcodeContainer() {
        return whiteCardBackground;
    }
}
