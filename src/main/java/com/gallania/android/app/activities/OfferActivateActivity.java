/*
 * Shows one offer's image and description, passed in as intent extras, and lets the user activate
 * it after confirming. Tapping the activate button opens a confirmation dialog. On OK, if the user
 * profile has a PIN, a PIN dialog is shown and activation waits for onPinSuccess; otherwise
 * OfferUtil.activateOffer runs at once. Both paths send the reward ids, image URL and UPC read in
 * onCreate, so those fields must be set before any click can lead to activation.
 */
package com.gallania.android.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.fragments.EnterPinDialog;
import com.gallania.android.app.models.ImageObject;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.utils.ImageUtil;
import com.gallania.android.app.utils.OfferUtil;
import com.gallania.android.app.utils.WawaUiUtil;

/**
 * Offer Activate Activity.
 */
public class OfferActivateActivity extends NavigationActivity implements View.OnClickListener,
		EnterPinDialog.Callbacks {

	public final static String TAG = OfferActivateActivity.class.getSimpleName();

	// top layout
	private ImageView offerImageView;
	private TextView line2DescView;
	private Button activateOfferButton;

	// selected offer information
	private String offerImageUrl;
	/**
	 * The three reward identifiers are never changed here; they are only forwarded to
	 * OfferUtil.activateOffer.
	 */
	private String rewardId;
	private String rewardOfferId;
	private String rewardUpc;
	private String line2Desc;
	private boolean selected;

	// app data
	private AppInstanceStates appInstanceStates6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offer_activate_top);
		configureNavDrawer();
		WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
		getSupportActionBar().setTitle("Offer");

		// singleton for storing application-wide data
		appInstanceStates6 = AppInstanceStates.getAppInstanceStates();

		// views
		offerImageView = (ImageView) findViewById(R.id.offerImage);
		activateOfferButton = (Button) findViewById(R.id.activateOfferButton);

		// parse extras
		Intent intent = getIntent();
		// A missing string extra comes back as null, and a missing "selected" extra gives false.
		offerImageUrl = intent.getStringExtra("offer_image");
		rewardOfferId = intent.getStringExtra("reward_offer_id");
		rewardId = intent.getStringExtra("reward_id");
		rewardUpc = intent.getStringExtra("reward_upc");
		line2Desc = intent.getStringExtra("line_2_desc");
		selected = intent.getBooleanExtra("selected", false);

		// load image into intended layout
		ImageObject imageObject = new ImageObject(offerImageUrl);
		ImageUtil.loadImage(this, offerImageView, imageObject);
		offerImageView.setVisibility(View.VISIBLE);

		// delegate activate button to this class
		activateOfferButton.setOnClickListener(this);

		line2DescView = (TextView) findViewById(R.id.line2Desc);
		// TextUtils.isEmpty counts null and "" alike, so a missing description leaves the view
		// empty instead of passing null to setText.
		if (!TextUtils.isEmpty(line2Desc)) {
			line2DescView.setText(line2Desc);
		} else {
			line2DescView.setText("");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsUtil.shipScreenView("Offer");
	}

	/**
	 * Click Listeners
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.activateOfferButton:

			Crittercism.leaveBreadcrumb("Activate Offer Button Pressed");

			AlertDialog.Builder builder = new AlertDialog.Builder(OfferActivateActivity.this);
			builder.setMessage(getResources().getString(R.string.offer_activate_confirm));
			builder.setPositiveButton(getResources().getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {

							// A non-empty PIN on the shared user profile means activation waits
							// for the PIN dialog and happens in onPinSuccess; an empty or null PIN
							// skips straight to activation.
							if (TextUtils.isEmpty(appInstanceStates6.getUserModel().profile.pin) == false) {
								EnterPinDialog.newInstance(-1).show(
										getSupportFragmentManager(), EnterPinDialog.TAG);
							} else {
								// Same arguments as onPinSuccess, so the PIN and no-PIN paths
								// activate the same offer data.
								OfferUtil.activateOffer(rewardId, rewardOfferId, appInstanceStates6,
										wawaSpiceManager, OfferActivateActivity.this,
										offerImageUrl, rewardUpc, null);
							}
						}
					});
			builder.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

			AlertDialog dialog = builder.create();
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			builder.show();

			break;
		default:
			break;
		}
	}

	@Override
	public void onPinSuccess(int reason) {
		// Reached only through the PIN dialog opened from the confirmation's OK button.
		OfferUtil.activateOffer(rewardId, rewardOfferId, appInstanceStates6, wawaSpiceManager,
				OfferActivateActivity.this, offerImageUrl, rewardUpc, null);
	}

	/**
	 * A failed PIN leaves the screen unchanged, so the user can press activate again.
	 */
	@Override
	public void onPinFailure(int reason) {
		// do nothing
	}
}
