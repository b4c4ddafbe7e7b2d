/*
 * Shows the user's reward offers as swipeable pages, one per offer, with a row of dot indicators
 * and an action-bar title that reads "Activated Offer" or "Selected Offer" from the current page's
 * status. onCreate fills the static offers list (online) or the rewardOfferIds list (offline)
 * before the pager is built. Each PageFragment then reads its offer by position: from offers when
 * online, or through the activity's getOfferRow and the local offer database when offline.
 * Redeemed pages count down to expiry and draw a barcode, while selected pages confirm activation,
 * record it, open OfferActivatedActivity and finish this screen.
 */
package com.gallania.android.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.SpiceManager;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.database.RewardOfferDBA;
import com.gallania.android.app.database.RewardOfferDBA.RewardOfferDBRow;
import com.gallania.android.app.models.ImageObject;
import com.gallania.android.app.models.OfferModel;
import com.gallania.android.app.models.OfferStatusModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaMobileGatewayService.RewardTransaction;
import com.gallania.android.app.server.WawaOfferActivateRequest;
import com.gallania.android.app.server.WawaSpiceService;
import com.gallania.android.app.utils.BarcodeUtil;
import com.gallania.android.app.utils.ImageUtil;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.VibratorUtil;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class OfferStackingActivity extends NavigationActivity {

	/**
	 * Static so the static nested PageFragment can read it by position without an activity
	 * reference; it is reassigned from appInstanceStates.userOfferDetails on every onCreate.
	 */
	private static ArrayList<OfferModel> offers;
	
	public static final String LOG_TAG = OfferStackingActivity.class.getSimpleName();
    private StackedOfferAdapter adapter;
    private ViewPager pager;
    /**
     * Static because the static StackedOfferAdapter returns it from getCount. It comes from the
     * gift-card data, not from the size of offers or rewardOfferIds, so a page position can lie
     * past the end of those lists; getOfferRow answers such positions with null.
     */
    private static int offerCount;
    /**
     * Created and filled only in the offline branch of onCreate; its order decides which database
     * row each page position shows.
     */
    private List<String> rewardOfferIds;
    LinearLayout paginationLayout;
    RadioButton[] pageIndicators;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.stacked_offer_top);
		configureNavDrawer();
		
		/* Override font on text views. */
		WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
		
		offerCount = appInstanceStates.getUserGiftcards().offerCount;
		offers = appInstanceStates.userOfferDetails;

		// Online, the initial title comes from the first offer's status, because onPageSelected
		// does not fire for the page shown at start.
		if( appInstanceStates.isOnline ){
			if( offers != null && offers.size()>0 && offers.get(0).offerStatus != null && offers.get(0).offerStatus.equalsIgnoreCase("redeemed")){
				getSupportActionBar().setTitle("Activated Offer");
			}else{
				getSupportActionBar().setTitle("Selected Offer");
			}
		}else{
			// Offline, in-memory reward transactions win when present, but only their redeemed
			// ones are listed; otherwise database rows for the current customer whose status is
			// selected or redeemed are taken.
			rewardOfferIds = new ArrayList<String>();
			if( appInstanceStates.userRewards != null && appInstanceStates.userRewards.rewards != null ){
				for( RewardTransaction trx : appInstanceStates.userRewards.rewards){
					if( !TextUtils.isEmpty(trx.offerStatus) && trx.offerStatus.equalsIgnoreCase("redeemed") ){
						rewardOfferIds.add(trx.rewardOfferID);
					}
				}
			}else{
				List<RewardOfferDBRow> offerRows = RewardOfferDBA.getInstance(this).getCustomerItemRows(AppInstanceStates.getAppInstanceStates().getPfObject().customerID);
				if( offerRows != null && !offerRows.isEmpty() ){
					for( RewardOfferDBRow offerRow : offerRows ){
						// Lower-casing lets the switch match "Redeemed", the spelling written when
						// an offer is activated here.
						String offerStatus = offerRow.getOfferStatus().toLowerCase();
						switch( offerStatus ){
						case "selected":
						case "redeemed":
							rewardOfferIds.add(offerRow.getRewardOfferId());
							break;
						}
					}
				}
			}
			
			// Same initial-title rule as the online branch, using the database row for page 0; a
			// missing row gives a null status and so "Selected Offer".
			RewardOfferDBRow offerRow = getOfferRow(0);
			String status = offerRow != null ? offerRow.getOfferStatus() : null;
			
			if( "redeemed".equalsIgnoreCase(status) ){
				getSupportActionBar().setTitle("Activated Offer");
			}else{
				getSupportActionBar().setTitle("Selected Offer");
			}
		}
		
		paginationLayout = (LinearLayout)findViewById(R.id.paginationButtons);
		// One non-clickable radio per page serves only as a position dot; the tag holds its page
		// index.
		pageIndicators = new RadioButton[offerCount];
		for( int i=0; i<offerCount; i++ ){
			RadioButton radio = new RadioButton(this);
			radio.setTag(i);
			radio.setButtonDrawable(R.drawable.pagination_cd_selector_2);
			radio.setChecked(false);
			radio.setClickable(false);
			radio.setPadding(6, 6, 6, 6);
			paginationLayout.addView(radio);
			pageIndicators[i] = radio;
		}
		pageIndicators[0].setChecked(true);
		adapter = new StackedOfferAdapter(getSupportFragmentManager());

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// Recomputes the title and the dot on each page change, using the same online/offline
		// lookup as onCreate.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            	String status;
            	
            	if( appInstanceStates.isOnline ){
            		status = offers.get(position).offerStatus;
            	}else{
            		RewardOfferDBRow row = getOfferRow(position);
            		status = row != null ? row.getOfferStatus() : null;
            	}
				
				if("redeemed".equalsIgnoreCase(status) ){
					getSupportActionBar().setTitle("Activated Offer");
				} else{
					getSupportActionBar().setTitle("Selected Offer");
				}
				
				// The radios sit in a plain LinearLayout, not a RadioGroup, so only one is kept
				// checked by clearing all before checking the new position.
				for( RadioButton r : pageIndicators ){
					r.setChecked(false);
				}
				pageIndicators[position].setChecked(true);
            }
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}

        });
		
		// Raises this window to full screen brightness while the activity is shown.
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.screenBrightness = 1.0f;
		getWindow().setAttributes(wl);
	}

	/**
	 * Creates a new PageFragment per position through newInstance; the page count is the shared
	 * static offerCount.
	 */
	public static class StackedOfferAdapter extends FragmentPagerAdapter {

        public StackedOfferAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return offerCount;
        }

        @Override
        public Fragment getItem(int position) {
            return PageFragment.newInstance(position);
        }

    }

	/**
	 * Returns the database row for the offer id at pos, or null when pos is outside rewardOfferIds
	 * or the lookup finds nothing. With three ids, pos 3 returns null without touching the
	 * database.
	 */
	private RewardOfferDBRow getOfferRow(int pos) {
		RewardOfferDBRow row = null;
		if( pos >= 0 && pos < rewardOfferIds.size() ){
			String offerId = rewardOfferIds.get(pos);
			row = RewardOfferDBA.getInstance(this).getOfferRecordRow(offerId);
		}
		return row;
	}

	/**
	 * One offer page. Its fields are filled in onCreateView and read later by the countdown,
	 * layout and dialog callbacks, so they outlive that call.
	 */
	public static class PageFragment extends Fragment {
		private String offerImageUrl;
		private String articleUpc;
		private DateTime activationTime;
		private TextView remainingTimeView;
		private ImageView barcodeView;
		private ImageView offerImageView;
		private Button payNowButton;
		private Button redeemButton;
		private CountDownTimer countDownTimer;
		private SpiceManager spiceManager;

		/**
		 * The position travels in the arguments bundle under "POS", so a fragment recreated by the
		 * framework still knows which offer it shows.
		 */
		static PageFragment newInstance(int num) {
			PageFragment f = new PageFragment();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("POS", num);
			f.setArguments(args);

			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public void onDestroyView() {
			// Stops the countdown with the view so onTick and onFinish no longer write into a
			// discarded layout.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			super.onDestroyView();
		}

		@Override
		public void onDestroy() {
			// The SpiceManager exists only after the activation dialog was confirmed, so it is
			// stopped only if it was created and started.
			if (spiceManager != null && spiceManager.isStarted()) {
				spiceManager.shouldStop();
			}
			super.onDestroy();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			final int position = getArguments().getInt("POS");
			
			String offerStatus;
			AppInstanceStates appInstanceStates = AppInstanceStates.getAppInstanceStates();
			
			// Offline, the activation time is parsed from the row's stored string; when no row is
			// found, the fields stay unset and the page falls through to the selected layout.
			if( appInstanceStates.isOnline ){
				OfferModel currentOffer = offers.get(position);
				offerStatus = currentOffer.offerStatus;
				activationTime = currentOffer.offerActivationTime;
				offerImageUrl = currentOffer.imageUrl;
				articleUpc = currentOffer.articleUPC;
				
			}
			else{
				RewardOfferDBRow currentOffer = ((OfferStackingActivity)getActivity()).getOfferRow(position);
				if( currentOffer != null ){
					offerStatus = currentOffer.getOfferStatus();
					activationTime = DateTime.parse(currentOffer.getOfferActivationTime());
					String offerId = currentOffer.getRewardOfferId();
					String rewardId = currentOffer.getRewardId();
					offerImageUrl = currentOffer.getImageURL();
					articleUpc = currentOffer.getArticalUPC();
				}
				else{
					// An empty status matches no "redeemed" check, so the selected layout is
					// inflated.
					offerStatus = "";
					Toast.makeText(getActivity(), "Unable to load offline data.", Toast.LENGTH_LONG).show();
				}
			}

			
			View result;
			
			if ("redeemed".equalsIgnoreCase(offerStatus)) {
				final View activatedView = inflater.inflate(R.layout.stacked_activated_page, container, false);
				result = activatedView;
				remainingTimeView = (TextView)activatedView.findViewById(R.id.remainingTime);
				barcodeView = (ImageView)activatedView.findViewById(R.id.barcodeImage);
				
				long futureTime = 0;
				DateTime nowDateTime = new DateTime(); 
				if (activationTime != null) {
					// Remaining time is activation time plus DEFAULT_EXPIRATION_MINUTES converted
					// to milliseconds, minus now. A null activation time leaves 0, which the next
					// line treats as expired.
					futureTime = (activationTime.getMillis() + OfferModel.DEFAULT_EXPIRATION_MINUTES * 60 * 1000) - nowDateTime.getMillis();
				}
				
				// Anything at or under one second (one tick) counts as already expired, so no
				// timer is started for it.
				final boolean expired = futureTime <= 1000;
				if (futureTime > 1000) {
					countDownTimer = new CountDownTimer(futureTime, 1000) {
				    
						// Formats minutes and zero-padded seconds: 125000 ms gives sec 125, min 2,
						// sec 5, so the text reads "2:05".
						public void onTick(long millis){
							long sec = millis/1000;
							long min = sec/60;
							sec %= 60;
							final String time = min+":"+String.format("%02d",sec);
							if (remainingTimeView != null) {
								remainingTimeView.setText(time);
							}
						}
						// At the end of the countdown the barcode is hidden so it can no longer be
						// shown as valid.
						public void onFinish(){
							if (remainingTimeView != null) {
								remainingTimeView.setText("Expired!");
							}
							if (barcodeView != null) {
								barcodeView.setVisibility(View.INVISIBLE);
							}
						}
					}.start();
				}
				else {
					if (remainingTimeView != null) {
						remainingTimeView.setText("Expired!");
					}
					if (barcodeView != null) {
						barcodeView.setVisibility(View.INVISIBLE);
					}
					// Vibrates only when the page opens already expired; getActivity can be null
					// if the fragment is detached.
					if (getActivity() != null) {
						VibratorUtil.vibrate(getActivity());
					}
				}
				
				payNowButton = (Button)activatedView.findViewById(R.id.payNowButton);
				offerImageView = (ImageView)activatedView.findViewById(R.id.offerImage);

				// Put barcode in the view.
				ViewTreeObserver vto = barcodeView.getViewTreeObserver(); 
				// The page width is known only after layout. The listener removes itself on its
				// first call, so the barcode is generated once, at that width.
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
				    @Override 
				    public void onGlobalLayout() { 
				    	barcodeView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				    	
				    	// Size the barcode to the page width.
				        int width = activatedView.getWidth();
				        
				        BarcodeUtil.loadBarcode(getActivity(), barcodeView, width, articleUpc);
						// The barcode is made visible only when the offer had not expired at open
						// time.
						if (!expired) {
							barcodeView.setVisibility(View.VISIBLE);
						}
				    } 
 				});
			}
			else {
				final View selectedView = inflater.inflate(R.layout.stacked_selected_page, container, false);
				result = selectedView;
				payNowButton = (Button)selectedView.findViewById(R.id.payNowButton);
				offerImageView = (ImageView)selectedView.findViewById(R.id.offerImage);
				
				redeemButton = (Button)selectedView.findViewById(R.id.redeemNow);
				redeemButton.setOnClickListener( new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {
				           //Initizn Alert Box
				            AlertDialog.Builder alertDiag = new AlertDialog.Builder(getActivity());
				                alertDiag.setMessage(getResources().getString(R.string.offer_activate_confirm));
				                // Confirming activates the offer: a server request when online, a
				                // direct database update when offline. Either way it ends by
				                // opening OfferActivatedActivity.
				                alertDiag.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				                    public void onClick(DialogInterface dialog, int which) {
				                    	
				                		final AppInstanceStates appInstanceStates = AppInstanceStates.getAppInstanceStates();
						        		// Created lazily on first confirm and started just before
						        		// the request; onDestroy stops it.
						        		if (spiceManager == null) {
						        			spiceManager = new SpiceManager(WawaSpiceService.class);
						        		}
		
						        		// One timestamp is used both in the request and in the
						        		// local database, so both record the same activation time.
						        		final String offerActivationTime = Utils.dateTimeToISOString(new DateTime());
						        		
						        		appInstanceStates.getPfObject();
						        		if( appInstanceStates.isOnline ){
						        			final OfferModel currentOffer = offers.get(position);
						        			
						        			WawaOfferActivateRequest offerRequest = new WawaOfferActivateRequest(appInstanceStates.getPfObject().customerID, 
						        					currentOffer.rewardID, currentOffer.rewardOfferID, "Redeemed", offerActivationTime);		
						        	        if (!spiceManager.isStarted()) {
						                       spiceManager.start(getActivity());
						                    }
						                    // The cache key includes the reward offer id. The
						                    // success callback mirrors the new status and time
						                    // into the local database before leaving.
						                    spiceManager.execute(offerRequest, "offeractivate"+currentOffer.rewardOfferID, -1L, new AppDefaultRequestListener(getActivity())  {
						
						                    	@Override
						                    	public void onRequestSuccess(Object data) {
						                    		OfferStatusModel statusModel = (OfferStatusModel) data;
					    
						                    		final Intent intent = new Intent(getActivity(), OfferActivatedActivity.class);
						                    		intent.putExtra("offer_image", offerImageUrl);
						                    		intent.putExtra("reward_upc", articleUpc);
						                    		intent.putExtra("act_time", new DateTime());
								                    
						    						RewardOfferDBA localDB = RewardOfferDBA.getInstance(getActivity());
						    						localDB.openConnection();
						    						localDB.updateOfferProperty(currentOffer.rewardOfferID, "Redeemed", "offer_status");
						    						localDB.updateOfferProperty(currentOffer.rewardOfferID, offerActivationTime, "offer_activation_time");
						    						localDB.closeConnection();
						    						
						    						startActivity(intent);
							    	                  
							                        // Finishing removes this stack so its pages, built
							                        // from the old status, are not shown on return.
							                        getActivity().finish();
							                    }
						                    });
						        		}
						        		else {
						        			// Offline, the database is changed directly and the
						        			// record is flagged through markOfferRequiresUpdate.
						        			RewardOfferDBRow currentOffer = ((OfferStackingActivity)getActivity()).getOfferRow(position);
						        			
						        			if( currentOffer != null ){
						    					String offerId = currentOffer.getRewardOfferId();
						    					String rewardId = currentOffer.getRewardId();
						    					offerImageUrl = currentOffer.getImageURL();
						    					articleUpc = currentOffer.getArticalUPC();
						    					String upc = articleUpc;
						    					
						    					RewardOfferDBA offlineDb = RewardOfferDBA.getInstance(getActivity());
						    					offlineDb.openConnection();
						    					offlineDb.updateOfferProperty(offerId, "Redeemed", "offer_status");
						    					offlineDb.updateOfferProperty(offerId, offerActivationTime, "offer_activation_time");
												offlineDb.markOfferRequiresUpdate(offerId, 1);
												Cursor offerCursor = offlineDb.getOfferRecord(offerId);
												// Columns 7 and 9 are read before the cursor and
												// connection close; they feed the in-memory reward
												// update below.
												String thumbnailUrl = offerCursor.getString(7);
						    					String rewardDescription = offerCursor.getString(9);
						    					offerCursor.close();
						    					offlineDb.closeConnection();
						    					
						    					final Intent intent = new Intent(getActivity(), OfferActivatedActivity.class);
							                    intent.putExtra("offer_image", offerImageUrl);
							                    intent.putExtra("reward_upc", articleUpc);
							                    intent.putExtra("act_time", new DateTime());

						    					OfferStackingActivity activity = (OfferStackingActivity)getActivity();
						    					// Updates the first in-memory reward whose rewardID
						    					// matches, so the userRewards list the offline
						    					// onCreate reads shows this offer as redeemed.
						    					if( activity.appInstanceStates != null && activity.appInstanceStates.userRewards != null && activity.appInstanceStates.userRewards.rewards != null ){
						    						RewardTransaction foundTx = null;
						    						List<RewardTransaction> rewards = activity.appInstanceStates.userRewards.rewards;
						    						for( RewardTransaction tx : rewards ){
						    							if( tx.rewardID.equals(rewardId) ){
						    								foundTx = tx;
						    								break;
						    							}
						    						}
						    						if( foundTx != null ){
						    							foundTx.offerActivationTime = offerActivationTime;
						    							foundTx.rewardOfferID = offerId;
						    							foundTx.offerStatus = "Redeemed";
						    							foundTx.thumbnailUrl = thumbnailUrl;
						    							foundTx.upc = upc;
						    							foundTx.rewardDescription = rewardDescription;
						    						}
						    					}
						    					
						    					startActivity(intent);
						    					getActivity().finish();
						        			}
						        			else{
						        				// Reached when no database row exists for this
						        				// position, so nothing is written.
						        				Toast.makeText(getActivity(), "Unable to save offline changes.", Toast.LENGTH_LONG).show();
						        			}
				                        }
						        	}
				                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() { 
				                    public void onClick(DialogInterface dialog, int which) {
				                        dialog.dismiss();
				                }      
				            });
				       AlertDialog alertDialog = alertDiag.create();
				       // The no-title feature must be requested before the dialog is shown.
				       alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				       alertDialog.show(); 
				        }
			});
		}
		
		// Both layouts may carry this button; it only closes the screen.
		if ( payNowButton != null ) {
			  payNowButton.setOnClickListener( new View.OnClickListener() {
			        @Override 
			        public void onClick(View v) {
			        	getActivity().finish();
			        }
			});
		}	
					
		// Override fonts.
		WawaUiUtil.overrideFonts(getActivity(), result);
		
		// Loads the offer image for either layout. offerImageUrl stays unset when the offline row
		// was missing.
		final ImageObject sendObject =  new ImageObject(offerImageUrl);
		ImageUtil.loadImage(getActivity(), offerImageView, sendObject);
		offerImageView.setVisibility(View.VISIBLE);
		return result;
	}

	}

}
