/*
 * Runs the home screen's reactions to data from the server: fest takeovers, app-upgrade prompts
 * and promotion overlays. updateFestData compares the fest state and type saved in
 * AppInstanceStates with the incoming CompositeResponseObject and opens a takeover activity when
 * they differ. onAppUpgradeRequirementsReceived merges the server's requirements with a copy kept
 * in SharedPreferences, saves the result and shows a dialog. handlePromotions fills the bound
 * container with one image row per promotion, shows the overlay, and sends a tapped row to
 * onTakeOverPromoSelected, which starts the matching screen.
 */
package com.gallania.android.app.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.AppUpgradeRequirements;
import com.gallania.android.app.models.CompositeResponseObject;
import com.gallania.android.app.models.Fest;
import com.gallania.android.app.models.ImageObject;
import com.gallania.android.app.utils.ImageUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseHomeActivity extends NavigationActivity
{
	public static final String TAG = BaseHomeActivity.class.getSimpleName();

	@Bind(R.id.promo_overlay)
	RelativeLayout takeOverScreenOverlay;
	@Bind(R.id.promo_container)
	LinearLayout takeOverScreenPromoContainer;

	/**
	 * Counts promotion rows still in progress; only handlePromotions reads or changes it.
	 */
	AtomicInteger pendingPromoCount = new AtomicInteger();
	/**
	 * Holds the fest preferences that updateFestData reads and writes; it is fetched once, when
	 * the activity is constructed.
	 */
	AppInstanceStates PrefsHelper = AppInstanceStates.getAppInstanceStates();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	public void initiateFest()
	{
		// An all-zero ARGB color is fully transparent, so the action bar shows what lies behind
		// it.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	/**
	 * Processes festable events and launches the fest Take-Over Screen
	 * @param compositeObject CompositeObject received by the server
	 */
	public void updateFestData(CompositeResponseObject compositeObject)
	{
		boolean wasFestActive = PrefsHelper.getPrefBoolean(R.string.key_was_fest_active);
		String lastFestType = PrefsHelper.getLastFestType();
		boolean isFestActive = compositeObject != null && compositeObject.isFestActive();

		Fest activeFest = PrefsHelper.getActiveFest(compositeObject);
		CompositeResponseObject.Sweepstakes sweepstakes = compositeObject != null ? compositeObject.sweepstakes : null;
		String currentFest = activeFest != null ? activeFest.festType : null;
		// True when no fest type is stored or the stored one differs from the incoming one, which
		// includes an incoming null.
		boolean hasLastFestChanged = lastFestType == null || !lastFestType.equals(currentFest);

		// The XOR is true only when the active state flipped. Example: the saved state is inactive
		// with no type, and the server reports an active FOOTBALL fest. The block runs, opens the
		// football takeover and saves active plus FOOTBALL, and the same data next time skips the
		// block. When that fest ends and no active fest comes back, the stored FOOTBALL still
		// picks the takeover, now with isFestActive false, and the saved type is cleared.
		if(wasFestActive ^ isFestActive || hasLastFestChanged)
		{
			// An absent incoming type keeps the stored one, so the end of a fest is still shown
			// with that fest's takeover.
			if(!TextUtils.isEmpty(currentFest))
				lastFestType = currentFest;

			if(!TextUtils.isEmpty(lastFestType))
			{
				// Only these two type strings open a takeover; the state below is saved for any
				// type.
				switch(lastFestType)
				{
					case "HOAGIE FEST":
					{
						HoagieFestTakeoverActivity.showTakeover(this, isFestActive, sweepstakes);
					}
					break;
					case "FOOTBALL":
					{
						FootballFestTakeoverActivity.showTakeover(this, isFestActive, sweepstakes);
					}
					break;
					default:
						break;
				}
			}

			PrefsHelper.setPrefBoolean(R.string.key_was_fest_active, isFestActive);
			// The type is kept only while a fest is active. Storing null means the next call sees
			// a change and enters this block again, though it shows nothing while no fest type
			// arrives.
			PrefsHelper.setLastFestType(isFestActive ? lastFestType : null);
		}
	}

	@Override
	protected boolean isFestableScreen()
	{
		// Reports this screen as one that reacts to fests.
		return true;
	}

	protected void onAppUpgradeRequirementsReceived(AppUpgradeRequirements requirements)
	{
		if(requirements != null)
		{
			// The preferences file is named after the runtime class, so each subclass keeps its
			// own stored requirements.
			SharedPreferences prefs = getSharedPreferences(getClass().getCanonicalName(), Context.MODE_PRIVATE);
			String requirementsKey = getString(R.string.key_app_upgrade_requirements);
			Gson gson = new Gson();

			//pull existing requirements or use the ones received from the server
			if(1 == requirements.getIndicator())
			{
				String storedRequirements = prefs.getString(requirementsKey, null);
				if(!TextUtils.isEmpty(storedRequirements))
				{
					requirements = gson.fromJson(storedRequirements, AppUpgradeRequirements.class);
				}
			}

			if(requirements.shouldShowUpgradeDialog())
			{
				int messageFlag = 0;

				int titleFlag = R.string.app_upgrade_dialog_title;

				int posBtnFlag = 0;
				DialogInterface.OnClickListener posListener = null;

				int negBtnFlag = 0;
				DialogInterface.OnClickListener negListener = null;

				int neutralBtnFlag = 0;
				DialogInterface.OnClickListener neutralListeners = null;

				DialogInterface.OnCancelListener cancelListener = null;
				boolean isCancelable = false;

				// The switch reads the indicator of whichever copy was chosen above. An indicator
				// outside 0 to 2 leaves every flag at zero and keeps the requirements.
				switch(requirements.getIndicator())
				{
					case 0:
					{
						requirements = null;//clears the stored requirements below
					}
					break;

					case 1:
					{
						// Optional: the dialog can be dismissed, and it offers an update button
						// and a cancel button.
						isCancelable = true;
						messageFlag = R.string.app_upgrade_dialog_message_optional;//show message that indicates the update is optional

						posBtnFlag = R.string.app_upgrade_dialog_btn_pos;//show button text that indicates the update button
						posListener = new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								launchPlayStore();
								dialog.dismiss();
							}
						};

						negBtnFlag = R.string.app_upgrade_dialog_btn_neg;//show button text that indicates the cancel button
						negListener = new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						};
						cancelListener = new DialogInterface.OnCancelListener()
						{
							@Override
							public void onCancel(DialogInterface dialog)
							{
								dialog.dismiss();
							}
						};
					}
					break;

					case 2:
					{
						// Required: there is no cancel button and the dialog cannot be cancelled,
						// so the only action offered is the update button.
						isCancelable = false;
						messageFlag = R.string.app_upgrade_dialog_message_force;//show message that indicates the update is required

						posBtnFlag = R.string.app_upgrade_dialog_btn_pos;//show button text that indicates the update button
						posListener = new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								launchPlayStore();
								dialog.dismiss();
							}
						};
					}
					break;
				}

				SharedPreferences.Editor editor = prefs.edit();
				// Anything other than indicator 0 is saved after markAsShown. Indicator 0 removes
				// the stored copy, so a later optional prompt uses the server's requirements.
				if(requirements != null)
				{
					requirements.markAsShown();
					editor.putString(requirementsKey, gson.toJson(requirements));
				}
				else
					editor.remove(requirementsKey);
				editor.apply();

				showErrorDialog(titleFlag, messageFlag, isCancelable, cancelListener,
						posBtnFlag, posListener,
						negBtnFlag, negListener,
						neutralBtnFlag, neutralListeners);
			}
		}
	}

	protected void launchPlayStore()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName()));
		if(intent.resolveActivity(getPackageManager()) != null)
			startActivity(intent);
	}

	public void handlePromotions(List<CompositeResponseObject.PromoObject> promotions)
	{
		// Nothing changes for a null or empty list, so an earlier overlay stays as it was.
		if(isFinishing() || promotions == null || promotions.isEmpty())
			return;

		if(pendingPromoCount.compareAndSet(0, 0))
			pendingPromoCount.set(0);


		// Old rows are removed and the overlay is hidden before the rows are rebuilt, so repeated
		// calls do not stack rows.
		takeOverScreenPromoContainer.removeAllViews();
		takeOverScreenOverlay.setVisibility(View.GONE);
		for(CompositeResponseObject.PromoObject promo : promotions)
		{
			final LinearLayout promoRow = new LinearLayout(this);
			final ImageView promoImage = new ImageView(this);

			// The tag carries the promotion to the click handler below.
			promoRow.setTag(promo);
			promoRow.setOrientation(LinearLayout.VERTICAL);
			promoImage.setPadding(25, 20, 25, 20);
			promoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

			// Every row gets the same weight and a height of 0, so the container's weights, not
			// the images, set the rows' sizes.
			LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
			takeOverScreenPromoContainer.addView(promoRow, rowLp);
			promoRow.addView(promoImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0));

			ImageUtil.loadImage(this, promoImage, new ImageObject(promo.imgUrl), new RequestListener()
			{
				@Override
				public boolean onException(Exception e, Object model, Target target, boolean isFirstResource)
				{
					// A row whose image failed is hidden, made unclickable and taken out, and the
					// overlay goes once no row is left.
					promoRow.setVisibility(View.GONE);
					promoRow.setOnClickListener(null);
					takeOverScreenPromoContainer.removeView(promoRow);
					if(takeOverScreenPromoContainer.getChildCount() == 0)
					{
						takeOverScreenOverlay.setVisibility(View.GONE);
						takeOverScreenOverlay.setOnClickListener(null);
					}
					// Returning false leaves Glide's own failure handling in place.
					return false;
				}

				@Override
				public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource)
				{
					// Returning false lets Glide put the loaded image into the view as usual.
					return false;
				}
			});
			promoImage.setVisibility(View.VISIBLE);

			promoRow.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The tag check guards the cast; rows built above always carry a PromoObject.
					if(v.getTag() instanceof CompositeResponseObject.PromoObject)
					{
						CompositeResponseObject.PromoObject promo = (CompositeResponseObject.PromoObject) v.getTag();
						takeOverScreenOverlay.setVisibility(View.GONE);
						takeOverScreenOverlay.setOnClickListener(null);
						onTakeOverPromoSelected(promo);
					}
				}
			});

			pendingPromoCount.incrementAndGet();

			// The count is raised and lowered in the same pass, and nothing else changes it, so it
			// returns to zero each time. This check therefore runs after every row is added and
			// shows the overlay once the container has a row.
			if(pendingPromoCount.decrementAndGet() <= 0)
			{
				if(takeOverScreenPromoContainer.getChildCount() > 0)
				{
					takeOverScreenOverlay.setVisibility(View.VISIBLE);
					takeOverScreenOverlay.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// v is the overlay itself, so a tap on it hides it.
							v.setVisibility(View.GONE);
						}
					});
				}
				else
				{
					takeOverScreenOverlay.setVisibility(View.GONE);
					takeOverScreenOverlay.setOnClickListener(null);
				}
			}
		}
	}

	protected void onTakeOverPromoSelected(CompositeResponseObject.PromoObject promo)
	{
		if(promo != null)
		{
			// The stored integer is mapped to a destination by fromOrdinal.
			CompositeResponseObject.PromoObject.PromoDestination dest = CompositeResponseObject.PromoObject.PromoDestination.fromOrdinal(promo.destinationScreen);
			Class activityClass = null;
			Bundle extras = new Bundle();
			switch(dest)
			{
				case WEBVIEW:
				{
					// A web link opens only when the promotion has a URL; otherwise nothing
					// starts.
					if(!TextUtils.isEmpty(promo.linkUrl))
					{
						activityClass = dest.getActivityClass();
						extras.putString("extra_url", promo.linkUrl);//append URL to webview intent
					}
					break;
				}
				case REGISTRATION:
				{
					activityClass = dest.getActivityClass();
					break;
				}
				case REWARDS:
				{
					activityClass = dest.getActivityClass();
					break;
				}
				case LOCATIONS:
				{
					// Locations goes through the navigation handler instead of an intent, leaving
					// activityClass null.
					onLocations(null);
					break;
				}
				default:
					break;
			}

			// Only destinations that set a class start an activity, and the extras bundle may be
			// empty.
			if(activityClass != null)
			{
				Intent intent = new Intent(this, activityClass);
				intent.putExtras(extras);

				startActivity(intent);
			}
		}
	}

}
