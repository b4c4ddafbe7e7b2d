/*
 * Shows the signed-in user's reward transactions as a paged list, with a summary of spending
 * toward the next reward. onCreate fills the summary from homeObject and fills the list from the
 * cached appInstanceStates.userRewards. onResume resets paging to page 1 and runs the online-state
 * listener directly. When online, the listener fetches page 1 from the server; when offline, it
 * rebuilds the list from the cache or from the local offer database. Each successful page replaces
 * or extends the shared userRewards list, rebuilds the adapter, advances currentPage and refreshes
 * the summary, and the adapter's getView requests the next page as the list nears its end. Tapping
 * a row opens the activation, activated-offer or selection screen depending on the offer status,
 * using server details when online and the local offer record otherwise.
 */
package com.gallania.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.melrino.csp.wawa.RedeemOffer;
import com.melrino.csp.wawa.RedeemOfferAttribute;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.database.RewardOfferDBA;
import com.gallania.android.app.interfaces.OnlineStateChangedListener;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.models.ImageObject;
import com.gallania.android.app.models.OfferModel;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.models.RewardProgress;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaGetOfferDetailsRequest;
import com.gallania.android.app.server.WawaMobileGatewayService;
import com.gallania.android.app.server.WawaRewardTransactionRetrieveRequest;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.ui.CountdownChronometer;
import com.gallania.android.app.utils.ImageUtil;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/*
	Activity shows rewards transaction history
 */
public class RewardsTransactionHistoryActivity extends NavigationActivity {
	/**
	 * Besides tagging, this value is returned as the online-state listener's id.
	 */
	public static final String TAG = RewardsTransactionHistoryActivity.class.getCanonicalName();

	private ListView transactionListView;
	private ProgressBar rewardsProgressBar;
	private TextView spentTowardsRewardText;
	private TextView asOfText;
	private TextView spentThresholdText;
	private TextView leftUntilRewardText;

	private Button allTransactionsButton;
	/**
	 * Next page number to request: set to 1 in onResume and raised after each successful response,
	 * so page 1 replaces the shared list and later pages append to it.
	 */
	int currentPage = 0;
	/**
	 * Page count from the last response; it stays 0 until one arrives, which keeps getView from
	 * asking for more pages.
	 */
	int totalPages = 0;
	/**
	 * Set before each page request and cleared in both callbacks, so getView never starts a second
	 * page fetch while one is pending.
	 */
	boolean pageRequestInFlight = false;

	/**
	 * 0 means no state seen yet, 1 online, 2 offline, as set by onlineStateListener.
	 */
	private int onlineState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rewards_transaction_history_top);

		configureNavDrawer();
		getSupportActionBar().setTitle(R.string.my_rewards);
		WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));

		rewardsProgressBar = findViewById(R.id.progressBar1);
		spentTowardsRewardText = findViewById(R.id.spentTowardsReward);
		spentThresholdText = findViewById(R.id.spentThreshold);
		leftUntilRewardText = findViewById(R.id.leftUntilReward);
		allTransactionsButton = findViewById(R.id.allTransactionsButton);
		asOfText = findViewById(R.id.asof);
		// The button leads to the full transaction history screen.
		allTransactionsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Crittercism.leaveBreadcrumb("Done Button Pressed");
				Intent intent = new Intent(RewardsTransactionHistoryActivity.this,
					TransactionHistoryActivity.class);
				startActivity(intent);
			}
		});
		transactionListView = findViewById(R.id.listView1);
		transactionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// The item comes from the adapter's own copy of the list, at the tapped position.
				final WawaMobileGatewayService.RewardTransaction transaction = (WawaMobileGatewayService.RewardTransaction) adapterView.getAdapter()
					.getItem(position);
				//config for expired/redeemed/selectable offer
				DateTime offerActiviationDateTime = null;
				if(transaction.offerActivationTime != null){
					// The activation time plus the default expiration window gives the moment an
					// activated offer stops being usable; for example, an offer activated at 10:00
					// with a 15-minute window stays live until 10:15.
					offerActiviationDateTime = Utils.convertDate_ISO(transaction.offerActivationTime).plusMinutes(OfferModel.DEFAULT_EXPIRATION_MINUTES);
				}

				// A row is acted on if its window is still open, or if its status is none of
				// expired, redeemed or redeemedExpired (case-insensitive). A redeemed offer whose
				// window has closed does nothing.
				if ( (offerActiviationDateTime != null && offerActiviationDateTime.isAfterNow())
					|| (!transaction.offerStatus.equalsIgnoreCase("expired")
					&& !transaction.offerStatus.equalsIgnoreCase("redeemed")
					&& !transaction.offerStatus.equalsIgnoreCase("redeemedExpired")) ){
					// The details request takes a list of items; here it holds one item carrying
					// only the reward offer id.
					ArrayList<GiftcardModel.OfferItem> offerItems = new ArrayList<GiftcardModel.OfferItem>();
					GiftcardModel.OfferItem item = new GiftcardModel.OfferItem();
					item.rewardOfferID = transaction.rewardOfferID;
					offerItems.add(item);

					// Reaching this branch with "redeemed" means the activation window is still
					// open, so the offer's details are looked up to show its live state.
					if (transaction.offerStatus.equalsIgnoreCase("redeemed")) {
						PingFederateAccessObject pfObject = appInstanceStates.getPfObject();
						// Online, the details come from the server; offline, the same screens are
						// built from the local offer record.
						if ( appInstanceStates.isOnline ) {
							WawaGetOfferDetailsRequest offerDetailsRequest
								= new WawaGetOfferDetailsRequest(pfObject.customerID, offerItems);

							// The loading dialog is hidden in both the success and failure
							// callbacks.
							showNetworkLoadingDialog();

							wawaSpiceManager.execute(offerDetailsRequest, "offerdetails",
								-1L,
								new AppDefaultRequestListener<WawaMobileGatewayService.OfferDetailsResponse>(RewardsTransactionHistoryActivity.this) {
									@Override
									public void onRequestSuccess(WawaMobileGatewayService.OfferDetailsResponse offerDetailsResponse) {
										hideNetworkLoadingDialog();
										// Records a redeem-offer analytics event tagged with this
										// screen's name and the Rewards category.
										AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
											@Override
											@NonNull
											public WawaCSPEvent makeMessage() {
												final WawaCSPEvent event = new WawaCSPEvent(RedeemOffer.class);
												event.setAttribute(RedeemOfferAttribute.ctx_screen_name, "My Rewards");
												event.setAttribute(RedeemOfferAttribute.ctx_category, "Rewards");
												return event;
											}
										});
										// Only the first returned offer is used; an empty list
										// falls through to the local database record.
										OfferModel offerModel = !offerDetailsResponse.rewardOffers.isEmpty() ? offerDetailsResponse.rewardOffers.get(0) : null;

										// The activation screen is the default target. A
										// "redeemed" status switches to the activated screen, and
										// "selected" adds a flag to the extras.
										Intent intent = new Intent(RewardsTransactionHistoryActivity.this, OfferActivateActivity.class);
										if (offerModel != null) {
											if (offerModel.offerStatus.equalsIgnoreCase("redeemed")) {
												intent = new Intent(RewardsTransactionHistoryActivity.this, OfferActivatedActivity.class);
											} else if (offerModel.offerStatus.equalsIgnoreCase("selected")) {
												intent.putExtra("selected", true);
											}
											intent.putExtra("offer_image", offerModel.imageUrl);
											intent.putExtra("reward_offer_id", offerModel.rewardOfferID);
											intent.putExtra("reward_id", offerModel.rewardID);
											intent.putExtra("reward_upc", offerModel.articleUPC);
											intent.putExtra("act_time", offerModel.offerActivationTime);
											if (offerModel.additionalContent != null && !TextUtils.isEmpty(offerModel.additionalContent.line2)) {
												intent.putExtra("line_2_desc", offerModel.additionalContent.line2);
											}

											startActivity(intent);
										} else {
											// Fallback when the server returned no offer: the
											// local record for this reward offer id is read by
											// column position (1 reward offer id, 2 reward id, 4
											// status, 5 activation time, 6 UPC, 8 image, 11 second
											// description line).
											RewardOfferDBA rewardOfferDBA = RewardOfferDBA.getInstance(RewardsTransactionHistoryActivity.this);
											rewardOfferDBA.openConnection();
											Cursor cursor = rewardOfferDBA.getOfferRecord(transaction.rewardOfferID);
											if (cursor != null && cursor.moveToFirst()) {
												cursor.moveToFirst();
												if (cursor.getString(4).equalsIgnoreCase("redeemed")) {
													intent = new Intent(RewardsTransactionHistoryActivity.this, OfferActivatedActivity.class);
												}
												intent.putExtra("offer_image", cursor.getString(8));
												intent.putExtra("reward_offer_id", cursor.getString(1));
												intent.putExtra("reward_id", cursor.getString(2));
												intent.putExtra("reward_upc", cursor.getString(6));
												String stringtime = cursor.getString(5);

												// The stored activation time string is parsed by
												// DateTime.parse and passed as a DateTime extra,
												// matching the key used in the online branch.
												DateTime dt = DateTime.parse(cursor.getString(5));
												intent.putExtra("act_time", dt);
												if (!TextUtils.isEmpty(cursor.getString(11))) {
													intent.putExtra("line_2_desc", cursor.getString(11));
												}

												startActivity(intent);
											} else {
												// No local record for this offer, so nothing can be
												// opened.
												Toast.makeText(RewardsTransactionHistoryActivity.this, "Reward not available offline.", Toast.LENGTH_LONG).show();
											}
											// The cursor and the database connection are closed
											// whether or not a record was found.
											if (cursor != null) {
												cursor.close();
											}
											rewardOfferDBA.closeConnection();
										}
									}

									@Override
									public void onRequestFailure(SpiceException spiceException) {
										// The default listener's failure handling runs first, then
										// the dialog is dismissed.
										super.onRequestFailure(spiceException);
										hideNetworkLoadingDialog();
									}
								});
						}else{
							// Offline path: the same local-record lookup as the online fallback,
							// without contacting the server.
							RewardOfferDBA rewardOfferDBA = RewardOfferDBA.getInstance(RewardsTransactionHistoryActivity.this);
							rewardOfferDBA.openConnection();
							Cursor cursor = rewardOfferDBA.getOfferRecord(transaction.rewardOfferID);
							if (cursor != null && cursor.moveToFirst()) {
								Intent intent = new Intent(RewardsTransactionHistoryActivity.this, OfferActivateActivity.class);
								cursor.moveToFirst();
								if (cursor.getString(4).equalsIgnoreCase("redeemed")) {
									intent = new Intent(RewardsTransactionHistoryActivity.this, OfferActivatedActivity.class);
								}
								intent.putExtra("offer_image", cursor.getString(8));
								intent.putExtra("reward_offer_id", cursor.getString(1));
								intent.putExtra("reward_id", cursor.getString(2));
								intent.putExtra("reward_upc", cursor.getString(6));
								String stringtime = cursor.getString(5);

								DateTime dt = DateTime.parse(cursor.getString(5));
								intent.putExtra("act_time", dt);
								if (!TextUtils.isEmpty(cursor.getString(11))) {
									intent.putExtra("line_2_desc", cursor.getString(11));
								}

								startActivity(intent);
							} else {
								Toast.makeText(RewardsTransactionHistoryActivity.this, "Reward not available offline.", Toast.LENGTH_LONG).show();
							}
							if (cursor != null) {
								cursor.close();
							}
							rewardOfferDBA.closeConnection();
						}
					} else if (transaction.offerStatus.equalsIgnoreCase("offered")) {
						Intent payload = new Intent(RewardsTransactionHistoryActivity.this, OfferSelectionActivity.class);
						payload.putExtra(MessagesActivity.MESSAGE_INDEX, transaction.rewardID);
						startActivity(payload);
					}
				}
			}
		});

		// Cached rewards are shown at once. The refresh started from onResume replaces them when
		// page 1 arrives.
		if ( appInstanceStates.userRewards != null ) {
			transactionListView.setAdapter(
				new TransactionsArrayAdapter(this, appInstanceStates.userRewards.rewards));
		}

		// The summary values are kept as strings and parsed as floats below, so each must hold a
		// number.
		asOfText.setText("As of " + Utils.convertTime_ISO(homeObject.lastUpdated, true));
		spentThresholdText.setText("$" + homeObject.spendThreshold);

		float spentAmount = Float.parseFloat(homeObject.spendTowardsThreshold);
		float thresholdAmount = Float.parseFloat(homeObject.spendThreshold);
		// Lifetime spend is truncated to whole units for the sweepstakes entry count; for example,
		// "45.99" shows 45.
		int lifetimeSpent = (int) Float.parseFloat(homeObject.lifeTimeSpendBalance);

		// The amount left is threshold minus spent, with two decimals; a threshold of "20" and
		// spent of "12.5" gives "$7.50".
		leftUntilRewardText.setText("$" + String.format("%.02f", thresholdAmount - spentAmount));
		spentTowardsRewardText.setText("$" + String.format("%.02f", spentAmount));

		//set progress of gray
		rewardsProgressBar.setProgress(
			(int) (rewardsProgressBar.getMax()*((spentAmount*100)/thresholdAmount/100))+1);

		// The entry count is passed to setTextLeft as its second argument, with a trailing space.
		setTextLeft("Sweepstakes Entries", lifetimeSpent + " ");

		// The screen view is reported under this activity's local class name.
		appInstanceStates.sendScreenView(getLocalClassName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting to page 1 makes the next fetch replace the shared rewards list instead of
		// appending to stale pages.
		currentPage = 1;
		AppInstanceStates.getAppInstanceStates().registerLocalOnlineStateListener(onlineStateListener);
		// Called directly so the list is loaded on every resume, not only when connectivity
		// changes.
		onlineStateListener.onOnlineStateUpdated();
	}

	@Override
	protected void onPause() {
		// Unregistering here keeps state changes from reloading the list while the activity is
		// paused.
		AppInstanceStates.getAppInstanceStates().unregisterLocalOnlineStateListener(onlineStateListener);
		super.onPause();
	}

	/**
	 * Requests page currentPage of the user's reward transactions using the stored token and
	 * customer id, so a sign-in object must exist. The response handler updates both the list and
	 * the spending summary.
	 */
	public void updateRewardsTransactions(){
		PingFederateAccessObject pfObject = appInstanceStates.getPfObject();
		WawaRewardTransactionRetrieveRequest rewardTransactionRetrieveRequest
			= new WawaRewardTransactionRetrieveRequest(pfObject.tokenType, pfObject.accessToken, pfObject.customerID, currentPage);

		// Only the first page shows this toast; later pages show their own toast from getView.
		if (currentPage == 1) {
			Toast.makeText(this, "Loading rewards...", Toast.LENGTH_SHORT).show();
		}
		pageRequestInFlight = true;
		wawaSpiceManager.execute(rewardTransactionRetrieveRequest, null,
			-1L,
			new RequestListener<WawaMobileGatewayService.RewardTransactionContainer>() {
				@Override
				public void onRequestFailure(SpiceException spiceException) {
					pageRequestInFlight = false;
				}

				@Override
				public void onRequestSuccess(WawaMobileGatewayService.RewardTransactionContainer rewardTransactionContainer) {
					pageRequestInFlight = false;
					// Page 1 replaces the shared rewards container. Later pages append to the
					// shared list, which page 1 must already have set. Because the adapter copies
					// its list, a new adapter is built each time so the new rows appear.
					if (currentPage == 1) {
						appInstanceStates.userRewards = rewardTransactionContainer;
						transactionListView.setAdapter(new TransactionsArrayAdapter(RewardsTransactionHistoryActivity.this,
							rewardTransactionContainer.rewards));
						transactionListView.invalidate();
					} else {
						AppInstanceStates.getAppInstanceStates().userRewards.rewards.addAll(rewardTransactionContainer.rewards);
						transactionListView.setAdapter(new TransactionsArrayAdapter(RewardsTransactionHistoryActivity.this,
							AppInstanceStates.getAppInstanceStates().userRewards.rewards));
						transactionListView.invalidate();
					}

					// currentPage is raised only while it is at most totalPages, so it never passes
					// totalPages + 1. The check in getView relies on this to stop paging.
					totalPages = rewardTransactionContainer.totalPages;

					// With totalPages 3, successive responses move currentPage 1→2→3→4, and the
					// check in getView then fails at 4.
					if (currentPage <= totalPages) {
						currentPage++;
					}


					// The shared progress object is created once. Each field is overwritten only
					// when the response carries it, so missing fields keep their earlier values.
					if (appInstanceStates.rewardProgressData == null) {
						appInstanceStates.rewardProgressData = new RewardProgress();
					}

					RewardProgress rewardProgress = appInstanceStates.rewardProgressData;
					if (rewardTransactionContainer.lifeTimeSpendBalance != null) {
						rewardProgress.lifeTimeSpendBalance = rewardTransactionContainer.lifeTimeSpendBalance;
					}
					if (rewardTransactionContainer.spendTowardsReward != null) {
						rewardProgress.spendTowardsReward = rewardTransactionContainer.spendTowardsReward;
					}
					if (rewardTransactionContainer.spendTowardsThreshold != null) {
						rewardProgress.spendTowardsThreshold = rewardTransactionContainer.spendTowardsThreshold;
					}
					if (rewardTransactionContainer.lastUpdated != null) {
						// lastUpdated is stored already formatted for display and shown as-is
						// below.
						rewardProgress.lastUpdated = Utils.convertTime_ISO(rewardTransactionContainer.lastUpdated, true);
					}
					if (rewardTransactionContainer.spendThreshold != null) {
						// A missing threshold falls back to the one from homeObject.
						rewardProgress.spendThreshold = rewardTransactionContainer.spendThreshold;
					} else {
						rewardProgress.spendThreshold = homeObject.spendThreshold;
					}

					asOfText.setText("As of " + rewardProgress.lastUpdated);
					spentThresholdText.setText("$" + rewardProgress.spendThreshold);

					float spentAmount = Float.parseFloat(rewardProgress.spendTowardsThreshold);
					float thresholdAmount = Float.parseFloat(rewardProgress.spendThreshold);
					int lifetimeSpent = (int) Float.parseFloat(rewardProgress.lifeTimeSpendBalance);

					leftUntilRewardText.setText("$" + String.format("%.02f", thresholdAmount - spentAmount));
					spentTowardsRewardText.setText("$" + String.format("%.02f", spentAmount));

					// Progress is max × spent/threshold, truncated, plus 1. With max 100, spent
					// 12.5 and threshold 20: 100 × 0.625 = 62.5 becomes 62, then 63. At zero spend
					// the bar still shows 1.
					rewardsProgressBar.setProgress((int) (rewardsProgressBar.getMax()*((spentAmount*100)/thresholdAmount/100))+1);

					// For small progress values, the spent label's left padding grows with the bar
					// (progress × 15, passed through pxToDp), while the other paddings are kept.
					// For example, progress 10 passes 150.
					if (rewardsProgressBar.getProgress() < 18) {
						int r = spentTowardsRewardText.getPaddingRight();
						int t = spentTowardsRewardText.getPaddingTop();
						int b = spentTowardsRewardText.getPaddingBottom();
						spentTowardsRewardText.setPadding(WawaUiUtil.pxToDp(RewardsTransactionHistoryActivity.this, rewardsProgressBar.getProgress()*15), t, r , b);
					}
					setTextLeft("Sweepstakes Entries", lifetimeSpent + " ");
				}
			});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The title is shown again on each start once an action bar exists.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(true);
		}
	}

	/**
	 * Adapter over a private copy of the transaction list. It reads the activity's online flag and
	 * paging fields, and asks the activity for the next page when the list nears its end.
	 */
	public class TransactionsArrayAdapter extends BaseAdapter {
		private List<WawaMobileGatewayService.RewardTransaction> transactions;

		LayoutInflater layoutInflater;
		Drawable logoDrawable;

		public TransactionsArrayAdapter(Context context,
														List<WawaMobileGatewayService.RewardTransaction> transactions) {
			layoutInflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			logoDrawable = context.getResources().getDrawable(R.drawable.wawa_rewards_logo);

			// A null or empty input gives an empty list, so transactions is never null after
			// construction.
			this.transactions = new ArrayList<>();
			if ((transactions != null) && (!transactions.isEmpty())) {
				this.transactions.addAll(transactions);
			}
		}

		@Override
		public int getCount() {
			// Online, every row is counted. Offline, at most 5 rows are counted: 12 transactions
			// show 5, while 3 show 3.
			int result = 5;
			if ( transactions == null ) {
				result = 0;
			} else if (appInstanceStates.isOnline || transactions.size() <= 5) {
				result = transactions.size();
			}
			return result;
		}

		@Override
		public Object getItem(int i) {
			// Row clicks in the activity read their transaction through this method.
			return transactions.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Row views are recycled, so every field below is reset before the status-specific
			// settings, or a row would keep values from the one drawn before.
			if (view == null) {
				view = layoutInflater.inflate(R.layout.reward_history_list_item1, viewGroup, false);
			}

			final WawaMobileGatewayService.RewardTransaction transaction = transactions.get(i);

			final ImageView offerImageView = view.findViewById(R.id.offerImage);
			final ImageView defaultOfferImageView = view.findViewById(R.id.defaultOfferImage);
			final TextView offerDescriptionView = view.findViewById(R.id.offerDescription);
			TextView offerStatusView = view.findViewById(R.id.offerStatus);
			TextView expirationTimerView = view.findViewById(R.id.expirationTimer);
			final CountdownChronometer expirationTimer1View = view.findViewById(R.id.expirationTimer1);

			expirationTimerView.setVisibility(View.GONE);

			offerDescriptionView.setTypeface(AppInstanceStates.FONT_BOLD);
			expirationTimerView.setTypeface(AppInstanceStates.FONT_BOLD);
			expirationTimer1View.setTypeface(AppInstanceStates.FONT_BOLD);
			offerStatusView.setTypeface(AppInstanceStates.FONT_REGULAR);

			boolean hasAnImage = false;
			offerImageView.setVisibility(View.GONE);
			defaultOfferImageView.setImageDrawable(logoDrawable);
			defaultOfferImageView.setVisibility(View.VISIBLE);
			offerStatusView.setText("");
			// Rows with an expiration date read "Will expire on" when the date is in the future
			// and "Expired on" otherwise.
			if (!TextUtils.isEmpty(transaction.expirationDate)) {
				DateTime time = Utils.convertDate_ISO(transaction.expirationDate);
				String offerText = "Expired on " + dateFormatter.print(time);
				if ( time.isAfterNow() ) {
					offerText = "Will expire on " + dateFormatter.print(time);
				}

				offerStatusView.setText(offerText);
			}
			offerDescriptionView.setText("Wawa Reward");
			offerDescriptionView.setTextColor(Color.argb(255,81,40,38));
			offerStatusView.setTextColor(Color.argb(178,153,153,153));

			// The chronometer may still be running from a recycled row, so it is stopped before
			// reuse.
			expirationTimer1View.stop();
			expirationTimer1View.setVisibility(View.VISIBLE);

			final DateTime activationTime;
			final DateTime time = DateTime.now();

			// Redeemed rows with more than a second left count down to the activation time plus
			// the default window. The listener swaps in the "Redeemed on" text. A row within a
			// second of expiry, or past it, shows that text at once.
			if (transaction.offerStatus.equalsIgnoreCase("redeemed")) {
				activationTime = Utils.convertDate_ISO(transaction.offerActivationTime);

				final DateTime expiryTime = activationTime.plusMinutes(OfferModel.DEFAULT_EXPIRATION_MINUTES);
				if ( expiryTime.getMillis() - time.getMillis() > 1000 ) {
					offerStatusView.setText("Expires in ");
					expirationTimer1View.setOnCompleteListener(new Chronometer.OnChronometerTickListener() {
						@Override
						public void onChronometerTick(Chronometer chronometer) {
							expirationTimer1View.setText(
								"Redeemed on " + dateFormatter.print(activationTime));
							chronometer.setText(
								"Redeemed on " + dateFormatter.print(activationTime));
						}
					});

					// The countdown's base is the absolute expiry time in milliseconds.
					expirationTimer1View.setBase(expiryTime.getMillis());
					expirationTimer1View.start();

				} else {
					offerStatusView.setText("");
					expirationTimer1View.setText("Redeemed on " + dateFormatter.print(activationTime));
				}
				// Redeemed rows load the offer image at full opacity.
				hasAnImage = true;
				offerImageView.setAlpha(1.0f);
				view.setClickable(false);
			} else if (transaction.offerStatus.equalsIgnoreCase("redeemedexpired")) {
				hasAnImage = true;
				activationTime = Utils.convertDate_ISO(transaction.offerActivationTime);
				String redeemTime = "Claimed on " + dateFormatter.print(activationTime);
				offerStatusView.setText("");
				expirationTimer1View.setText(redeemTime);
				expirationTimerView.setText(redeemTime);
				offerImageView.setAlpha(0.5f);
				view.setClickable(true);
			} else if (transaction.offerStatus.equalsIgnoreCase("offered")) {
				expirationTimer1View.stop();
				expirationTimer1View.setVisibility(View.GONE);
				view.setClickable(false);
			} else if ("NOTSELECTED".equalsIgnoreCase(transaction.offerStatus)) {
				offerStatusView.setText("");
				expirationTimerView.setVisibility(View.GONE);
				expirationTimer1View.setVisibility(View.GONE);
				view.setClickable(false);
			} else {
				//not redeemed or offered means expired
				offerStatusView.setText("");
				// Any status not matched above is shown as expired, with a dimmed image.
				expirationTimerView.setText("Expired");
				expirationTimer1View.setText("Expired");
				offerImageView.setAlpha(0.5f);
				offerStatusView.setTextColor(Color.argb(178,153,153,153));
				view.setClickable(false);
			}

			// Only redeemed and redeemedexpired rows try the offer image, with the logo as the
			// fallback resource. Offline, the logo stays and the description remains the default.
			if (hasAnImage) {
				// if theres no offer image, will use default wawa offer image
				ImageObject imageObject = new ImageObject(transaction.thumbnailUrl);
				ImageUtil.loadImage(RewardsTransactionHistoryActivity.this,
					offerImageView, imageObject, R.drawable.wawa_rewards_logo);

				if (appInstanceStates.isOnline) {
					offerDescriptionView.setText(transaction.rewardDescription);
					offerImageView.setVisibility(View.VISIBLE);
					defaultOfferImageView.setVisibility(View.GONE);
				} else {
					defaultOfferImageView.setImageDrawable(logoDrawable);
					offerImageView.setVisibility(View.GONE);
					defaultOfferImageView.setVisibility(View.VISIBLE);
				}
			} else {
				defaultOfferImageView.setImageDrawable(logoDrawable);
				offerImageView.setVisibility(View.GONE);
				defaultOfferImageView.setVisibility(View.VISIBLE);
			}

			// load the next page when the list nears its end
			if (i == (getCount() - 2)) {
				if (currentPage <= totalPages && totalPages > 1 && appInstanceStates.isOnline && !pageRequestInFlight) {
					Toast.makeText(RewardsTransactionHistoryActivity.this, "Loading more rewards...", Toast.LENGTH_SHORT).show();
					updateRewardsTransactions();
				}
			}
			return view;
		}

		/**
		 * A single formatter serves every row; Joda formatters are immutable.
		 */
		DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("MM/dd/YYYY");
	}

	/**
	 * Reacts to connectivity: on a real change between online and offline, it rebuilds the adapter
	 * so the row cap and images match the new state. It then reloads, from the server when online
	 * or from local data when offline.
	 */
	private OnlineStateChangedListener onlineStateListener = new OnlineStateChangedListener() {
		@Override
		public void onOnlineStateUpdated() {
			int newOnlineState = AppInstanceStates.getAppInstanceStates().isOnline ? 1 : 2;
			// The first call only records the state, because nothing has been shown under a
			// previous state yet.
			if ((onlineState != 0) && (newOnlineState != onlineState)) { //StateListeners always calls first on creation
				onlineState = newOnlineState;
				if ( AppInstanceStates.getAppInstanceStates().userRewards != null ) {
					transactionListView.setAdapter(new TransactionsArrayAdapter(RewardsTransactionHistoryActivity.this,
						AppInstanceStates.getAppInstanceStates().userRewards.rewards));
					transactionListView.invalidate();
				}
			} else
				onlineState = newOnlineState;

			if(AppInstanceStates.getAppInstanceStates().isOnline) {
				// Fetches currentPage, which is 1 right after onResume, so the list is replaced.
				updateRewardsTransactions();
			}else{ //If we are offline and not logged in/do not have user rewards, try to use the master list in RewardOfferDBA
				if(AppInstanceStates.getAppInstanceStates().userRewards != null && AppInstanceStates.getAppInstanceStates().userRewards.rewards != null) {
					transactionListView.setAdapter(new TransactionsArrayAdapter(RewardsTransactionHistoryActivity.this, AppInstanceStates.getAppInstanceStates().userRewards.rewards));
				}else{

					// With no cached rewards, the list is built from the local offer database:
					// this customer's items when a customer id is known, otherwise all records.
					RewardOfferDBA rewardOfferDBA = RewardOfferDBA.getInstance(RewardsTransactionHistoryActivity.this);
					if (rewardOfferDBA.isConnectionOpen() == false)
						rewardOfferDBA.openConnection();

					PingFederateAccessObject pfObject = AppInstanceStates.getAppInstanceStates().getPfObject();

					Cursor cursor = null;
					if (pfObject != null && !TextUtils.isEmpty(pfObject.customerID))
						cursor = rewardOfferDBA.getCustomerItems(pfObject.customerID);

					if (cursor == null)
						cursor = rewardOfferDBA.getAllItemRecords();

					ArrayList<WawaMobileGatewayService.RewardTransaction> transactionArrayList = new ArrayList<WawaMobileGatewayService.RewardTransaction>();
					if (cursor != null && cursor.getCount() > 0) {
						// Rows are de-duplicated by reward id, keeping the first one seen. Empty
						// statuses, and statuses containing "expire", "archive" or "not", are
						// dropped, so redeemedExpired and notselected go while redeemed, offered
						// and selected stay.
						HashSet<String> shownOffersHashSet = new HashSet<>();

						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							WawaMobileGatewayService.RewardTransaction transaction = WawaMobileGatewayService.RewardTransaction.fromCursor(cursor);
							if (transaction != null && !shownOffersHashSet.contains(transaction.rewardID)) {
								shownOffersHashSet.add(transaction.rewardID);

								if(!TextUtils.isEmpty(transaction.offerStatus) && !transaction.offerStatus.toLowerCase().contains("expire") && !transaction.offerStatus.toLowerCase().contains("archive") && !transaction.offerStatus.toLowerCase().contains("not")) {
									transactionArrayList.add(transaction);
								}

							}
							cursor.moveToNext();
						}
					}

					// The adapter is set even when the list is empty, so earlier rows are cleared.
					if(transactionListView != null)
						transactionListView.setAdapter(new TransactionsArrayAdapter(RewardsTransactionHistoryActivity.this, transactionArrayList));

					cursor.close();
				}
			}
		}

		@Override
		public String getOnlineStateChangedListenerId() {
			// The id is this activity's TAG.
			return TAG;
		}
	};
}
