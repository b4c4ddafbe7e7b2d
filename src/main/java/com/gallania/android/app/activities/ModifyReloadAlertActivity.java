/*
 * Lets the user pick a reload alert threshold for one gift card, or for every card, and saves the
 * choice. onCreate reads the card id, binds the views, then requests that card's customized
 * thresholds; each non-null threshold becomes a radio button whose generated id also keys
 * thresholdsById. onSave turns the checked button back into a threshold through that map and sends
 * its value. Load problems close the screen, while a failed save only shows a toast.
 */
package com.gallania.android.app.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.Thresholds;
import com.gallania.android.app.server.WawaGetCustomizedThresholds;
import com.gallania.android.app.server.WawaUpdateThresholdSetting;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.HashMap;
import java.util.Map;

public class ModifyReloadAlertActivity extends BaseActivity
{
	/**
	 * Intent extra naming the gift card; onCreate calls finish when it is missing.
	 */
	public static final String GIFT_CARD_ID_KEY = "gift_card_id_key";

	@Bind(R.id.modify_alert_radio_group)
	RadioGroup radioGroup;

	@Bind(R.id.modify_alert_apply_to_all)
	AppCompatCheckBox applyToAllCheckbox;

	// a map to store all thresholds
	Map<Integer, Thresholds.Threshold> thresholdsById = new HashMap<>();

	String giftCardId;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (!getIntent().hasExtra(GIFT_CARD_ID_KEY)) {
			finish();
		}

		giftCardId = getIntent().getStringExtra(GIFT_CARD_ID_KEY);

		setContentView(R.layout.activity_modify_reload_alert);
		ButterKnife.bind(this);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.card_details_modify_alert);
		WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));


		// The loading dialog stays up until the failure branch or the end of the success branch
		// dismisses it.
		showNetworkLoadingDialog(this, true);
		AppInstanceStates.getAppInstanceStates().wawaSpiceManager.execute(
				new WawaGetCustomizedThresholds(giftCardId),
				new RequestListener<Thresholds>() {
					@Override
					public void onRequestFailure(SpiceException spiceException) {
						showNetworkLoadingDialog(ModifyReloadAlertActivity.this, false);
						showErrorAndFinish();
					}

					@Override
					public void onRequestSuccess(final Thresholds thresholds) {
						if(thresholds == null) {
							showErrorAndFinish();
						}else {
							for (int i = 0; i < thresholds.getThresholds().size(); i++) {
								Thresholds.Threshold threshold = thresholds.getThresholds().get(i);
								if (threshold != null) {
									ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									// Ids are offset from the group's own id by list position plus
									// 100, so with a group id G the entry at index 2 gets G + 102;
									// a skipped null entry still uses up its index.
									final int id = radioGroup.getId() + i + 100;
									AppCompatRadioButton radioButton = new AppCompatRadioButton(ModifyReloadAlertActivity.this);
									radioButton.setSupportButtonTintList(ContextCompat.getColorStateList(ModifyReloadAlertActivity.this,
											R.color.modify_alert_radio_button));
									radioButton.setButtonDrawable(R.drawable.bg_radio_button_selector);
									radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
									radioButton.setTextColor(Color.WHITE);
									radioButton.setText(threshold.getCustomizedThresholdName());
									radioButton.setPadding(WawaUiUtil.dpToPx(ModifyReloadAlertActivity.this, 5),
											50, WawaUiUtil.dpToPx(ModifyReloadAlertActivity.this, 5), 50);
									// The same id keys both the button and the map, which is how
									// onSave turns the checked button back into a threshold.
									thresholdsById.put(id, threshold);
									radioButton.setId(id);
									WawaUiUtil.overrideFonts(ModifyReloadAlertActivity.this, radioButton);
									radioGroup.addView(radioButton, layoutParams);

									// Each threshold flagged as selected is checked in turn; a
									// radio group holds one checked id, so if several are flagged
									// the last one wins.
									if (threshold.isSelected()) {
										radioGroup.check(id);
									}
								}
							}

							// If no threshold produced a button, for example because every list
							// entry was null, there is nothing to choose and the screen closes.
							if (radioGroup.getChildCount() == 0) {
								showErrorAndFinish();
							}
						}

						showNetworkLoadingDialog(ModifyReloadAlertActivity.this, false);
					}
				});

		applyToAllCheckbox.setSupportButtonTintList(ContextCompat.getColorStateList(this,
				R.color.modify_alert_radio_button));
	}

	@OnClick(R.id.modify_alert_save)
	public void onSave() {
		// With nothing checked, getCheckedRadioButtonId returns -1, which matches no map key, so
		// the lookup yields null and the else branch closes the screen.
		Thresholds.Threshold threshold = thresholdsById.get(radioGroup.getCheckedRadioButtonId());

		if (threshold != null) {
			showNetworkLoadingDialog(true);
			AppInstanceStates.getAppInstanceStates().wawaSpiceManager.execute(
					new WawaUpdateThresholdSetting(applyToAllCheckbox.isChecked() ? null : giftCardId,
							threshold.getCustomizedThresholdValue()),
					new RequestListener() {
						@Override
						public void onRequestFailure(
								SpiceException spiceException) {
							// On failure the screen stays open, so the user can save again.
							showNetworkLoadingDialog(false);
							Toast.makeText(ModifyReloadAlertActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onRequestSuccess(
								Object result) {
							showNetworkLoadingDialog(false);
							Toast.makeText(ModifyReloadAlertActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
							finish();
						}
					});
		} else {
			showErrorAndFinish();
		}
	}

	/**
	 * Shared exit for missing or empty data: a short toast, then finish.
	 */
	private void showErrorAndFinish(){
		Toast.makeText(this, R.string.modify_alert_something_wrong_error,
				Toast.LENGTH_SHORT).show();
		finish();
	}
}
