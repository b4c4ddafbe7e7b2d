/*
 * Shows an activated offer's barcode with a countdown to its expiry, and starts a card payment on
 * request. Expiry is the activation time plus OfferModel.DEFAULT_EXPIRATION_MINUTES; a
 * CountDownTimer shows the minutes and seconds left each second and calls showOfferExpired when
 * time runs out. Pay Now sets isPayNowTapped, shows a loading dialog and asks the shared
 * AppInstanceStates to refresh gift cards. The callback, registered in onResume and removed in
 * onPause, then opens card lookup, the PIN dialog or CardPaymentActivity.
 */
package com.gallania.android.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.fragments.EnterPinDialog;
import com.gallania.android.app.interfaces.UpdateGiftcardsCallback;
import com.gallania.android.app.models.ImageObject;
import com.gallania.android.app.models.OfferModel;
import com.gallania.android.app.utils.BarcodeUtil;
import com.gallania.android.app.utils.ImageUtil;
import com.gallania.android.app.utils.VibratorUtil;
import com.gallania.android.app.utils.WawaUiUtil;

import org.joda.time.DateTime;

/**
 * OfferActivated Activity.
 */
public class OfferActivatedActivity extends NavigationActivity implements EnterPinDialog.Callbacks {
	public final static String LOG_TAG = OfferActivatedActivity.class.getSimpleName();

	// expiration timer
	private CountDownTimer countDownTimer;
	private RelativeLayout barcodeParentLayout;
	private ImageView barcodeImageView;
	private Button payNowButton;
	private ImageView offerImageView;
	private TextView remainingTimeView;

	// data from the intent
	private String offerImageUrl;
	private String rewardUpc;
	/**
	 * Read as a serializable extra; if it is absent, activationMillis stays 0 and the offer is
	 * treated as expired.
	 */
	private DateTime activationTime;
	protected boolean isPayNowTapped = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offer_activated_top);
		configureNavDrawer();
		WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
		getSupportActionBar().setTitle("Activated Offer");

		// views
		barcodeParentLayout = (RelativeLayout)findViewById(R.id.barcodeParent);
		barcodeImageView = (ImageView)findViewById(R.id.barcodeImage);
		payNowButton = (Button)findViewById(R.id.payNowButton);		
		offerImageView = (ImageView)findViewById(R.id.offerImage);
		remainingTimeView = (TextView)findViewById(R.id.remainingTime);

		// Parse data from Intent arriving to this Activity
		Intent intent = getIntent();
		offerImageUrl = intent.getStringExtra("offer_image");
		rewardUpc = intent.getStringExtra("reward_upc");
		activationTime = (DateTime) intent.getSerializableExtra("act_time");

		// Determine the expiration time of the barcode.
		long activationMillis = 0; 
		if(activationTime != null) {
			activationMillis = activationTime.plusMinutes(OfferModel.DEFAULT_EXPIRATION_MINUTES).getMillis();
		}
		// Example: an expiry 125,400 ms after now starts the timer; with no activation time, 0
		// minus the current epoch time is negative, so the else branch runs.
		long millisUntilFinished = activationMillis - (new DateTime()).getMillis();
		// Captured as final so the layout listener below can read it; under one second left (one
		// tick interval) counts as expired and no timer is made.
		final boolean expired = millisUntilFinished <= 1000;
		if( millisUntilFinished > 1000 ) {
			// Count down the remaining time.
			countDownTimer = new CountDownTimer(millisUntilFinished, 1000) {
				public void onTick(long millisUntilFinished) {
					// Example: 125,400 ms gives 125 s, so minutes 2 and seconds 5, shown as
					// "2:05".
					long seconds = millisUntilFinished/1000;
					long minutes = seconds/60;
					seconds = seconds%60;
					// The remaining-time label is made visible on the first tick, so until then it
					// keeps its layout visibility.
					remainingTimeView.setVisibility(View.VISIBLE);
					remainingTimeView.setText(minutes + ":" + String.format("%02d",seconds));
				}

				public void onFinish() {
					showOfferExpired();
				}
			};
			countDownTimer.start();
		} else {
			showOfferExpired();
		}

		// load image into intended layout
		ImageObject imageObject = new ImageObject(offerImageUrl);
		ImageUtil.loadImage(this, offerImageView, imageObject);
		offerImageView.setVisibility(View.VISIBLE);

		// Load the barcode
		barcodeImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {	        
			@Override
			public void onGlobalLayout() {
				// Stop running now that this method has run.
				barcodeImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Get the size of the barcode parent view
				int parentSize = barcodeParentLayout.getWidth();
				// Try to load the barcode
				BarcodeUtil.loadBarcode(OfferActivatedActivity.this, barcodeImageView, parentSize, rewardUpc);
				// Make the barcode visible, unless the offer has already expired
				if (!expired) {
					barcodeImageView.setVisibility(View.VISIBLE);
				}
			}
		});

		// Pay Now button
		payNowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Crittercism.leaveBreadcrumb("Pay Now Button Pressed");	
				// Marks that the next gift card refresh result belongs to this tap.
				isPayNowTapped = true;
				showNetworkLoadingDialog();
				AppInstanceStates.getAppInstanceStates().updateGiftcards();
			}
		});

		// Maximize screen brightness
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 1.0f is full brightness; it is set on this activity's window attributes.
		lp.screenBrightness = 1.0f;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The callback only receives refresh results while this activity is resumed.
		AppInstanceStates.getAppInstanceStates().addGiftcardUpdatesListener(updateGiftcardsCallback);
	}	

	@Override
	protected void onPause() {
		super.onPause();
		AppInstanceStates.getAppInstanceStates().removeGiftcardUpdatesListener(updateGiftcardsCallback);
	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			// Stops onTick and onFinish from touching views after the activity is destroyed; the
			// timer is null when the offer had already expired in onCreate.
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
	
	protected UpdateGiftcardsCallback updateGiftcardsCallback = new UpdateGiftcardsCallback() {
		@Override
		public void updateGiftcardsCallback(boolean wasUpdateSuccessful) {
			// Refreshes started elsewhere also reach this callback; it acts only after a Pay Now
			// tap, and clears the flag first so one tap leads to one action.
			if (isPayNowTapped ) {
				isPayNowTapped = false;

				hideNetworkLoadingDialog();
				// With no gift cards, a dialog offers CardLookupActivity; with a PIN set, payment
				// waits for onPinSuccess; otherwise CardPaymentActivity opens directly.
				if (!hasGiftcards()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(OfferActivatedActivity.this);
					builder.setTitle("No Wawa Gift Cards available");
					builder.setMessage("You must add a Wawa Gift Card to pay from the app.");
					builder.setPositiveButton(getResources().getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("Add a Wawa Gift Card",
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(OfferActivatedActivity.this, CardLookupActivity.class);
							startActivity(intent);
							dialog.dismiss();
						}
					});
					builder.show();
				} else if (TextUtils.isEmpty(appInstanceStates.getUserModel().profile.pin) == false) {
					EnterPinDialog.newInstance(-1).show(getSupportFragmentManager(), EnterPinDialog.TAG);
				} else {
					Intent intent = new Intent(OfferActivatedActivity.this, CardPaymentActivity.class);
					startActivity(intent);
				}
			} 
		}	
	};


	/**
	 * Called from onCreate when the offer has already expired and from the timer's onFinish;
	 * INVISIBLE keeps the hidden views' space in the layout, and the device vibrates.
	 */
	private void showOfferExpired() {
		remainingTimeView.setText("Expired!");
		barcodeImageView.setVisibility(View.INVISIBLE);
		TextView tv;
		tv = (TextView) findViewById(R.id.textView1);
		tv.setVisibility(View.INVISIBLE);

		VibratorUtil.vibrate(this);
	}

	@Override
	public void onBackPressed() {
		// Back opens the home activity instead of returning to the previous screen, and this
		// activity is not finished here.
		Intent intent = new Intent(OfferActivatedActivity.this, WawaHomeActivity.class);
		this.startActivity(intent);
	}

	@Override
	public void onPinSuccess(int reason) {
		// Same target as the no-PIN branch of the gift card callback.
		Intent intent = new Intent(OfferActivatedActivity.this, CardPaymentActivity.class);
		startActivity(intent);
	}

	@Override
	public void onPinFailure(int reason) {
		// do nothing
	}
}
