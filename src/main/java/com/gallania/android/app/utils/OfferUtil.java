/*
 * Marks a reward offer as redeemed, then either shows the offer-activated screen or passes the
 * result to a callback. Online, it sends an activation request through the SpiceManager and
 * updates the local offer record only after the server reports success. Offline, it updates the
 * local record immediately, flags it through markOfferRequiresUpdate and patches the matching
 * in-memory reward. Both paths store the same activation time string in the database and pass the
 * DateTime itself to the next screen.
 */
package com.gallania.android.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.RewardManager;
import com.gallania.android.app.activities.BaseActivity;
import com.gallania.android.app.activities.OfferActivatedActivity;
import com.gallania.android.app.database.RewardOfferDBA;
import com.gallania.android.app.models.OfferStatusModel;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaMobileGatewayService;
import com.gallania.android.app.server.WawaOfferActivateRequest;
import com.gallania.android.app.ui.AnalyticsUtil;

import org.joda.time.DateTime;

public class OfferUtil {

	/***
	 * Activates the given offer and opens the OfferActivatedActivity 
	 * @param rewardID - Reward to be activated
	 * @param offerId - offer for the reward
	 * @param appInstanceStates - app state holding the user and online status
	 * @param spiceManager - manager that runs the activation request
	 * @param currentActivity - Current activity calling activateOffer (used to launch new activity once received network request)
	 * @param offerImageUrl - url of the offer image
     * @param rewardUpc - the reward upc
     * @param overrideCallback - optional callback
	 */
	public static void activateOffer(final String rewardID, final String offerId, AppInstanceStates appInstanceStates, SpiceManager spiceManager, final Activity currentActivity, final String offerImageUrl, final String rewardUpc, @Nullable final RewardManager.CallbackInterface overrideCallback){
		
		// The timestamp is captured once, before either branch, so the request, the database rows
		// and the "act_time" extra all carry the same instant.
		final DateTime actCal = new DateTime();
		final String actTime = Utils.dateTimeToISOString(actCal);

		PingFederateAccessObject pf = appInstanceStates.getPfObject();
		
		if(appInstanceStates.isOnline){
			
			// pf is read only on this branch, to supply the customer id for the request.
			final WawaOfferActivateRequest offerActReq = new WawaOfferActivateRequest(pf.customerID, rewardID, offerId, "Redeemed", actTime);
			
			appInstanceStates.sendScreenView("RedeemedOffer");
			
			if(currentActivity instanceof BaseActivity){
				BaseActivity baseActivity = ((BaseActivity)currentActivity);
				baseActivity.showNetworkLoadingDialog();
			}
			
			// The request key is unique per offer. The loading dialog shown above is hidden again
			// on both success and failure.
			spiceManager.execute(offerActReq, "offeractivate"+offerId, -1L, new AppDefaultRequestListener(currentActivity){
				
				@Override
				public void onRequestSuccess(Object offerStatusModel) {
					
					OfferStatusModel status = (OfferStatusModel)offerStatusModel;
					
					if(currentActivity instanceof BaseActivity){
						BaseActivity baseActivity = ((BaseActivity)currentActivity);
						baseActivity.hideNetworkLoadingDialog();
					}
					
					// Status and activation time are written locally only after the server accepts
					// the request, so a failed request leaves the stored offer unchanged.
					RewardOfferDBA db = RewardOfferDBA.getInstance(currentActivity);
					db.openConnection();
					db.updateOfferProperty(offerId, "Redeemed", "offer_status");
					db.updateOfferProperty(offerId, actTime, "offer_activation_time");
					db.closeConnection();
					
					AnalyticsUtil.shipEventsInWaiting(offerId);
					
					// With a callback, the current screen stays open and receives the status.
					// Without one, the screen is replaced by OfferActivatedActivity, because
					// finish() closes the caller.
					if (overrideCallback != null) {
						overrideCallback.onOfferStatusChanged(status);
					} else {
						Intent offerActivated = new Intent(currentActivity , OfferActivatedActivity.class);
						offerActivated.putExtra("offer_image", offerImageUrl);
						offerActivated.putExtra("reward_upc", rewardUpc);
						offerActivated.putExtra("act_time", actCal);

						currentActivity.startActivity(offerActivated);
						currentActivity.finish();
					}
				}
				
				@Override
				public void onRequestFailure(SpiceException arg0) {
					super.onRequestFailure(arg0);

					if(currentActivity instanceof BaseActivity){
						BaseActivity baseActivity = ((BaseActivity)currentActivity);
						baseActivity.hideNetworkLoadingDialog();
					}

					if (overrideCallback != null) {
						// A null status is how the callback learns that activation failed; without
						// a callback, only the base listener's failure handling runs.
						overrideCallback.onOfferStatusChanged(null);
					}
				}
			});
		} 
		else{

			RewardOfferDBA db = RewardOfferDBA.getInstance(currentActivity);
			db.openConnection();
			db.updateOfferProperty(offerId, "Redeemed", "offer_status");
			db.updateOfferProperty(offerId, actTime, "offer_activation_time");
			// The record is updated and flagged before it is read back, so the cursor below
			// reflects the redeemed state.
			db.markOfferRequiresUpdate(offerId, 1);
			
			Cursor cursor = db.getOfferRecord(offerId);
			
			if (cursor != null && cursor.moveToFirst()) {
				// Columns are read by position: index 7 becomes the thumbnail and index 9 the
				// reward description, so this depends on the column order that getOfferRecord
				// returns.
				String image = cursor.getString(7);
				String offer = cursor.getString(9);
				cursor.close();
				
				db.markOfferRequiresUpdate(offerId, 1);
				db.closeConnection();
				
				Intent offerActivatedIntent = new Intent(currentActivity ,  OfferActivatedActivity.class);
				offerActivatedIntent.putExtra("offer_image", offerImageUrl);
				offerActivatedIntent.putExtra("reward_upc", rewardUpc);
				offerActivatedIntent.putExtra("act_time", actCal);
				
				// The activated screen opens only when the user's reward list is loaded. Otherwise
				// the database is still updated, but the current screen stays.
				if (appInstanceStates.userRewards != null && appInstanceStates.userRewards.rewards != null) {

					WawaMobileGatewayService.RewardTransaction rewardTransaction = null;
					for (WawaMobileGatewayService.RewardTransaction transaction : appInstanceStates.userRewards.rewards) {
						// Only the first reward with a matching rewardID is patched, so the
						// in-memory entry mirrors what was just written to the database.
						if (transaction.rewardID.equals(rewardID)) {
							rewardTransaction = transaction;
							break;
						}
					}

					if (rewardTransaction != null) {
						rewardTransaction.offerActivationTime = actTime;
						rewardTransaction.rewardOfferID = offerId;
						rewardTransaction.offerStatus = "Redeemed";
						rewardTransaction.thumbnailUrl = image;
						rewardTransaction.upc = rewardUpc;
						rewardTransaction.rewardDescription = offer;
					}

					currentActivity.startActivity(offerActivatedIntent);
					currentActivity.finish();
				}
			} else{
				// Reached when getOfferRecord finds no row for offerId. The current screen stays
				// open, and only the connection and cursor are cleaned up.
				Toast.makeText(currentActivity, "Unable to save offline changes.", Toast.LENGTH_LONG).show();
				if (cursor != null) {
					cursor.close();
				}
				db.closeConnection();
			}
		}
	}
}
