/*
 * Lets the user turn a gift card's automatic reload on or off, setting the reload amount, the
 * balance threshold that triggers it, and the credit card charged. onCreate finds the card, wires
 * the switch, buttons and card picker, and fills the form from any existing rule. The Done handler
 * validates the form against limits fetched in onResume. It then adds, reactivates or suspends the
 * rule, or, in purchase mode, buys a virtual gift card with the rule attached. Each success calls
 * updateGiftcards; the listener registered in onCreate then shows a summary alert that returns to
 * CardDetailsActivity, and the chosen credit card arrives through onActivityResult.
 */
package com.gallania.android.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.activities.WawaHomeActivity.EnterPassDialog;
import com.gallania.android.app.interfaces.UpdateGiftcardsCallback;
import com.gallania.android.app.models.CreditCardModel;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.models.GiftcardModel.AutoReloadEnum;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.PaymentService;
import com.gallania.android.app.server.PaymentService.ReloadRule;
import com.gallania.android.app.server.WawaAddReloadRuleRequest;
import com.gallania.android.app.server.WawaCreditCardsRetrieveRequest;
import com.gallania.android.app.server.WawaGetAutoReloadGlobalPropertiesRequest;
import com.gallania.android.app.server.WawaGiftcardsRetrieveRequest;
import com.gallania.android.app.server.WawaMobilePaymentService;
import com.gallania.android.app.server.WawaResurrectReloadRuleRequest;
import com.gallania.android.app.server.WawaSpiceService;
import com.gallania.android.app.server.WawaSuspendReloadRuleRequest;
import com.gallania.android.app.utils.GiftCardUtil;
import com.gallania.android.app.utils.GiftCardUtil.VirtualGiftCardListener;
import com.gallania.android.app.utils.StringUtilities;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.WawaUiUtil;

public class AutoReloadActivity extends BaseActivity {
   	/**
   	 * Intent extra with the id of the gift card to edit; the id lookup is tried before the card
   	 * index fallback.
   	 */
   	public static final String KEY_GIFT_CARD_ID = "key_gift_card_id";
	public static final String RELOAD_VAL = "reload_val";
	public static final String THRESHOLD_VAL = "threshold_val" ;
	private Button doneButton;
	private Button cancelButton;
	EditText amountField, thresholdField;
	 Switch autoReloadSwitch;
	/**
	 * The gift card being edited; its reloadRule and reloadRuleID are changed in place as requests
	 * succeed or fail, and hasChanges compares the form against them.
	 */
	GiftcardModel gitCard;
	AppInstanceStates appInstanceStates;
	/**
	 * wawaSpiceManager runs gift card retrieval and the purchase, while wawaPaymentSpiceManager
	 * runs the reload rule, credit card and global property requests.
	 */
	public SpiceManager wawaSpiceManager;
	public SpiceManager wawaPaymentSpiceManager;
	public static final String TAG = AutoReloadActivity.class.getSimpleName();
	/**
	 * Id of the card to be charged; null until an existing rule or a selection in onActivityResult
	 * sets it, and validateInputs rejects the form while it is empty.
	 */
	String creditCardId;
	private TextView creditCardName;
	private ImageView creditCardIcon;
	/**
	 * Position in the cached user credit card list; purchase mode refuses to submit while it is
	 * negative.
	 */
	private int creditCardIndex;
	private String giftCardId;
	private TextView payUsingView;
	int cardIndex;
	/**
	 * True when the screen configures a rule for a new gift card purchase, which selects the
	 * second Done handler.
	 */
	boolean purchaseGiftCard;
	/**
	 * Set after a successful suspend so the gift card update listener shows the off message; that
	 * listener clears it again.
	 */
	boolean reloadSuspended;
	/**
	 * Kept so onDestroy can unregister the same listener instance.
	 */
	private UpdateGiftcardsCallback giftcardsCallback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_reload);		getSupportActionBar().setDisplayShowTitleEnabled(false);
		WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
		wawaSpiceManager = new SpiceManager(
				WawaSpiceService.class);
		wawaPaymentSpiceManager = new SpiceManager(
				WawaMobilePaymentService.class);
		appInstanceStates=AppInstanceStates.getAppInstanceStates();
		
		if(getIntent().getExtras()!=null){
			// When extras exist, a missing credit card index reads as -1, meaning no card chosen.
			creditCardIndex = getIntent().getExtras().getInt("credit_card", -1);
			cardIndex = getIntent().getExtras().getInt(ManageCardsActivity.CARD_INDEX);
			giftCardId = getIntent().getExtras().getString(KEY_GIFT_CARD_ID);
			purchaseGiftCard = getIntent().getExtras().getBoolean("purchase_gc",false);
		}
		creditCardId = null;
		amountField = (EditText) findViewById(R.id.addAmountField);
		thresholdField = (EditText) findViewById(R.id.balanceThresholdField);
		autoReloadSwitch = (Switch) findViewById(R.id.autoReloadSwitch);
	   // The listener runs only on a state change, and every view it touches is assigned before
	   // the first setChecked call below. setColorFilter(0) clears the grey tint that marks the
	   // card as inactive.
	   autoReloadSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				amountField.setEnabled(isChecked);
				thresholdField.setEnabled(isChecked);
				creditCardName.setEnabled(isChecked);
				if(isChecked){
					creditCardIcon.setColorFilter(0);
				}
				else{
					creditCardIcon.setColorFilter(Color.LTGRAY);
				}
				
			}
		});
		creditCardName = (TextView) findViewById(R.id.creditCardName);
		payUsingView = (TextView) findViewById(R.id.payUsing);
		creditCardIcon = (ImageView) findViewById(R.id.imageView1);

		doneButton = (Button) findViewById(R.id.doneButton);
		// Started here because the gift card retrieval and purchase run on it; the payment manager
		// is started in onStart instead.
		if (!wawaSpiceManager.isStarted())
			wawaSpiceManager.start(this);
        
		
		// The card is looked up by id first, then by its position in the cached list; if both fail
		// an error toast is shown and the screen finishes.
		gitCard = GiftCardUtil.getGiftCardFromId(giftCardId);
        if(gitCard==null &&  cardIndex>=0)
        {
        	gitCard = appInstanceStates.getUserGiftcards().giftCards.get(cardIndex);
        	
        }
        if(gitCard==null){
        	Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
        	finish();
        }

		// Normal mode edits the card's existing rule on the server; purchase mode only builds a
		// rule to hand to the gift card purchase.
		if(!purchaseGiftCard)
			doneButton.setOnClickListener(new OnClickListener() {

		
				@Override
				public void onClick(View v) {
					Crittercism.leaveBreadcrumb("Done Button");
					final PingFederateAccessObject pfObject= appInstanceStates.getPfObject();
					double thresholdValue = readAmount(thresholdField);
					double reloadValue = readAmount(amountField);

					// Locale.US keeps a '.' decimal separator, e.g. an entry of 20 becomes
					// "20.00"; an unparsable entry reads as 0 and gives "0.00".
					final String thresHold = String.format(Locale.US, "%.02f", thresholdValue);
					final String reloadAmount = String.format(Locale.US, "%.02f", reloadValue);
					if(autoReloadSwitch.isChecked()) 
					{
						hasChanges();
						// With the switch on, validateInputs runs all its checks, and nothing is
						// sent unless hasChanges also reports a difference.
						if(validateInputs(autoReloadSwitch.isChecked())){
							if (hasChanges()) {
								reloadSuspended=false;
								  // An empty rule id means the card has no rule yet, so one is
								  // added; otherwise the stored rule is reactivated with the new
								  // values through its fdcReloadRuleID.
								  if(TextUtils.isEmpty(gitCard.reloadRuleID)){
									  //Adding
									  appInstanceStates.sendScreenView("GiftCardAutoReload Add");
									  // The new rule is attached to the card before the request is
									  // built from it, so on success it stays as the card's rule.
									  gitCard.reloadRule = new ReloadRule();
									  gitCard.reloadRule.reloadAmount = reloadAmount;
									  gitCard.reloadRule.reloadThreshold= thresHold;
									  gitCard.reloadRule.creditCardID = creditCardId;
										WawaAddReloadRuleRequest request = new WawaAddReloadRuleRequest(pfObject.customerID,
												gitCard.giftCardID,gitCard.fdcGiftCardID, gitCard.reloadRule.reloadThreshold,
												gitCard.reloadRule.reloadAmount, creditCardId,false);
										showNetworkLoadingDialog();
										wawaPaymentSpiceManager.execute(request,null,-1L,new AppDefaultRequestListener(AutoReloadActivity.this) {
											@Override
											public void onRequestSuccess(Object result) {
												// The add result is not read; the user's gift cards
												// are fetched again to learn the id the server gave
												// the new rule.
												WawaGiftcardsRetrieveRequest request = new WawaGiftcardsRetrieveRequest(
														appInstanceStates.getPfObject().customerID);
												wawaSpiceManager.execute(request,null,-1L,new AppDefaultRequestListener(AutoReloadActivity.this) {
													@Override
													public void onRequestSuccess(Object result) {														
														GiftcardModel.Container container = (GiftcardModel.Container) result;
														hideNetworkLoadingDialog();
														// The rule id is taken from this same gift card,
														// matched by id in the freshly retrieved list.
														for (GiftcardModel card : container.giftCards) {
															if (card.giftCardID != null && card.giftCardID.equals(gitCard.giftCardID)) {
																gitCard.reloadRuleID = card.reloadRuleID;
																break;
															}
														}
														// The rule is marked active both as a status string
														// and through setAutoReload1 before updateGiftcards
														// is called, so the summary alert reads as on.
														gitCard.reloadRule.reloadStatus= GiftcardModel.AutoReloadEnum.ACTIVE.name();
														gitCard.reloadRule.setAutoReload1(AutoReloadEnum.ACTIVE); 
														AppInstanceStates.getAppInstanceStates().updateGiftcards();
													}
													public void onRequestFailure(SpiceException spiceException) {
														super.onRequestFailure(spiceException);
														hideNetworkLoadingDialog();
													}
												});
											}
											public void onRequestFailure(SpiceException spiceException) {
												// Failure returns the card to having no rule, so the
												// next Done takes the add path again.
												gitCard.reloadRule = null;
												gitCard.reloadRuleID=null;
												super.onRequestFailure(spiceException);
												hideNetworkLoadingDialog();
											}
										});
									    
								  }else{
									  //Modifying
									  appInstanceStates.sendScreenView("GiftCardAutoReload Change");
									  // The new values are written onto the local rule before the
									  // request is built from them; unlike the add path, they are
									  // not rolled back if the request fails.
									  gitCard.reloadRule.reloadAmount = reloadAmount;
									  gitCard.reloadRule.reloadThreshold= thresHold;
									  gitCard.reloadRule.creditCardID = creditCardId;
									  showNetworkLoadingDialog();
									  WawaResurrectReloadRuleRequest  request = new WawaResurrectReloadRuleRequest (
												pfObject.customerID,gitCard.giftCardID,
												gitCard.fdcGiftCardID,	gitCard.reloadRule.fdcReloadRuleID,
												gitCard.reloadRule.reloadThreshold,gitCard.reloadRule.reloadAmount,
												creditCardId);
								wawaPaymentSpiceManager.execute(request, null, -1L, new AppDefaultRequestListener(AutoReloadActivity.this) {
											public void onRequestSuccess(Object result) {
											
												hideNetworkLoadingDialog();
												gitCard.reloadRule.setAutoReload1(AutoReloadEnum.ACTIVE);
												gitCard.reloadRule.reloadStatus =GiftcardModel.AutoReloadEnum.ACTIVE.name();
												AppInstanceStates.getAppInstanceStates().updateGiftcards();
											};
											public void onRequestFailure(SpiceException spiceException) 
											{
												super.onRequestFailure(spiceException);
												hideNetworkLoadingDialog();
												
											};
										});
								  }
									
								}else
								Toast.makeText(AutoReloadActivity.this, "No change detected ! ",Toast.LENGTH_LONG).show();
							}
						}
						else if(TextUtils.isEmpty(gitCard.reloadRuleID) || gitCard.reloadRule == null 
								|| !GiftcardModel.AutoReloadEnum.ACTIVE.name().equals(gitCard.reloadRule.reloadStatus)){
							
							Toast.makeText(AutoReloadActivity.this, "Please turn auto reload on! ",Toast.LENGTH_LONG).show();
						
						}else{
						// This branch is reached only with an active rule and the switch off, so
						// wasOn differs from the switch and hasChanges reports a change. The rule
						// is then suspended using its stored values and fdcReloadRuleID.
						if (hasChanges()) {
								appInstanceStates.sendScreenView("GiftCardAutoReload Remove");

								showNetworkLoadingDialog();

								WawaSuspendReloadRuleRequest request = new WawaSuspendReloadRuleRequest(
										pfObject.tokenType, pfObject.accessToken,pfObject.customerID, 
										gitCard.giftCardID, gitCard.fdcGiftCardID,
										gitCard.reloadRule.reloadThreshold, gitCard.reloadRule.reloadAmount, 
										creditCardId,gitCard.reloadRule.fdcReloadRuleID);

								wawaPaymentSpiceManager.execute(request,null,-1L,new AppDefaultRequestListener(null) {
											public void onRequestSuccess(Object result){
												hideNetworkLoadingDialog();
												gitCard.reloadRule.setAutoReload1(AutoReloadEnum.SUSPENDED);
												gitCard.reloadRule.reloadStatus =GiftcardModel.AutoReloadEnum.SUSPENDED.name();
												DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.cancel();
														finish();
													}
												};
												// Set before updateGiftcards so the update listener
												// chooses the "Auto Reload is off" alert over the
												// amounts summary.
												reloadSuspended=true;
												AppInstanceStates.getAppInstanceStates().updateGiftcards();
											};
											public void onRequestFailure(SpiceException spiceException) {
												super.onRequestFailure(spiceException);
												hideNetworkLoadingDialog();
												
											};
										});
							} else
								Toast.makeText(AutoReloadActivity.this, "No change detected ! ",Toast.LENGTH_LONG).show();
						}
				
					}
				
				
			});
		
		else{//auto reload gift card purchase
			doneButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The loading dialog is shown before validation and hidden at once when the
					// form is invalid, including when the switch is off or no credit card index
					// was chosen.
					showNetworkLoadingDialog();
					double thresholdValue = readAmount(thresholdField);
					double reloadValue = readAmount(amountField);

					final String thresHold = String.format(Locale.US, "%.02f", thresholdValue);
					final String reloadAmount = String.format(Locale.US, "%.02f", reloadValue);
					boolean valid = autoReloadSwitch.isChecked() && creditCardIndex>=0 && validateInputs(autoReloadSwitch.isChecked());
					if(!valid)
						hideNetworkLoadingDialog();
					if(valid){
					
						ReloadRule rule = new ReloadRule();
						rule.reloadAmount = reloadAmount;
						rule.reloadThreshold= thresHold;
						// The charged card comes from the cached list by creditCardIndex, not from
						// creditCardId, so the index must be within that list.
						rule.creditCardID = appInstanceStates.getUserCreditCards().get(creditCardIndex).id;
					
						// Success refreshes the gift cards, which leads to the summary alert;
						// failures are passed to Utils.handleSpiceException with this activity.
						GiftCardUtil.purchaseVirtualGiftCard(new VirtualGiftCardListener() {						
							@Override
							public void requestSuccess(Object result) {
								hideNetworkLoadingDialog();
								AppInstanceStates.getAppInstanceStates().updateGiftcards();							
							}							
							@Override
							public void requestFailure(SpiceException e) {
								hideNetworkLoadingDialog();
								Utils.handleSpiceException(AutoReloadActivity.this, e, null);							
							}
						}, wawaSpiceManager, rule,true,true);
								
					}
				}
			});
			
		}
		// Reacts to gift card updates started by any Done flow; a false result clears the card's
		// displayReloadTakeover flag before the alert is shown.
		appInstanceStates.addGiftcardUpdatesListener(giftcardsCallback = new UpdateGiftcardsCallback() {
			@Override
			public void updateGiftcardsCallback(boolean result) {
				if(!result){
					gitCard.displayReloadTakeover = false;
				}
			  	// Closing the alert goes back to CardDetailsActivity with both indexes; CLEAR_TOP
			  	// with SINGLE_TOP reuse an existing instance in the task and drop the screens
			  	// above it, and this screen then finishes.
			  	DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {		
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							Intent goBack = new Intent(AutoReloadActivity.this, CardDetailsActivity.class);
							goBack.putExtra(ManageCardsActivity.CARD_INDEX,cardIndex);
							goBack.putExtra("credit_card", creditCardIndex);
							goBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							goBack.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

							startActivity(goBack);
							finish();
						}
					};
				
				if(reloadSuspended){
					reloadSuspended=false;
					String message="The card will not be reloaded.";
					Utils.showAlertMessage(AutoReloadActivity.this, message,null, "Auto Reload is off",false,onClickListener,null);
				}
				else{
					// The summary is rebuilt from the current fields, e.g. threshold 10 and amount
					// 25 give "below $10.00, it will be reloaded with $25.00".
					double thresholdValue = readAmount(thresholdField);
					double reloadValue = readAmount(amountField);

					final String thresHold = String.format("%.02f", thresholdValue);
					final String reloadAmount = String.format("%.02f", reloadValue);
					String message="When the balance goes below $"+thresHold+", it will be reloaded with $"+reloadAmount+".";
					Utils.showAlertMessage(AutoReloadActivity.this,message ,null, "Auto Reload is on", false,onClickListener,null);
				}
				
			}
		});
		cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Crittercism.leaveBreadcrumb("Cancel Button tapped");
				finish();
				
			}
		});
		
		// The card picker opens only while the switch is on; with cached cards the dialog opens
		// directly, otherwise the cards are fetched first.
		payUsingView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(autoReloadSwitch.isChecked()){
					Crittercism.leaveBreadcrumb("Pay Using Tapped");


					if (appInstanceStates.hasCreditCards() && appInstanceStates.getUserCreditCards().size() > 0) 
						EnterPassDialog.newInstance("manageCC", purchaseGiftCard,false,true).show(getSupportFragmentManager(), "pass_dialog");
					else{
						
						showNetworkLoadingDialog();
						if(!wawaPaymentSpiceManager.isStarted())
							wawaPaymentSpiceManager.start(AutoReloadActivity.this);
						WawaCreditCardsRetrieveRequest 	arequest = new WawaCreditCardsRetrieveRequest(
								appInstanceStates.getPfObject().customerID);

						wawaPaymentSpiceManager.execute(arequest,null,-1L, 
								new AppDefaultRequestListener(null) {
									public void onRequestSuccess(Object result) {
										CreditCardModel.Container list= (CreditCardModel.Container) result;
										hideNetworkLoadingDialog();
										appInstanceStates.setUserCreditCards(list);
										// The fetched container is cached even when empty;
										// list_is_empty is true for a null container, a null list
										// or an empty list, and is passed on to the dialog.
										boolean list_is_empty = (list==null || 
												 list.creditCards ==null)
												||	list.creditCards.isEmpty();

										EnterPassDialog.newInstance("manageCC", purchaseGiftCard,list_is_empty,true).show(getSupportFragmentManager(), "pass_dialog");

									}

									public void onRequestFailure(SpiceException spiceException) {

										super.onRequestFailure(spiceException);
										hideNetworkLoadingDialog();
										if(wawaPaymentSpiceManager.isStarted() && wawaPaymentSpiceManager.getPendingRequestCount()==0){
											wawaPaymentSpiceManager.getRequestToLaunchCount();								      
										}
									}

								});
					}
				}
			}
		});
		
		// Starts unchecked and checks the switch only for a rule whose status is ACTIVE, so the
		// change listener sets the fields' enabled state to match.
		autoReloadSwitch.setChecked(false);
		 if(gitCard!=null &&!TextUtils.isEmpty(gitCard.reloadRuleID) && gitCard.reloadRule!=null)
		 {
			 if(GiftcardModel.AutoReloadEnum.ACTIVE.name().equals(gitCard.reloadRule.reloadStatus))
			  autoReloadSwitch.setChecked(true);
			 // Keeps only the whole-dollar part of the stored values, e.g. "25.00" becomes "25",
			 // because the fields are parsed as integers in validateInputs and hasChanges.
			 amountField.setText(gitCard.reloadRule.reloadAmount.substring(0,gitCard.reloadRule.reloadAmount.indexOf(".")));
			 thresholdField.setText(gitCard.reloadRule.reloadThreshold.substring(0,gitCard.reloadRule.reloadThreshold.indexOf(".")));
		 }
		 
		 // Any existing rule, active or suspended, supplies the card hint and creditCardId, so
		 // keeping that card counts as unchanged in hasChanges.
		 if(gitCard !=null && gitCard.reloadRule !=null)
		 {
			  if(!TextUtils.isEmpty(gitCard.reloadRule.creditCardDesc))
				  creditCardName.setHint(gitCard.reloadRule.creditCardDesc);
			  else
			  creditCardName.setHint("Ending in "+gitCard.reloadRule.creditCardNumber);
			  creditCardId = gitCard.reloadRule.creditCardID;
			 
		 }
		 else
		 {
			 creditCardName.setHint(getResources().getString(R.string.Select_card));
			
		 }
		 	 
		 appInstanceStates.sendScreenView(getLocalClassName());
	
	}
	/**
	 * Parses a field as a decimal amount, where empty or unparsable text yields 0; e.g. "12.5"
	 * gives 12.5 and "abc" gives 0.
	 */
	private static double readAmount(TextView tv) {
		double reloadValue = 0;
		String reloadString = tv.getText().toString();
		if (!TextUtils.isEmpty(reloadString))
			try {
				reloadValue = Double.parseDouble(reloadString);
			} catch (NumberFormatException nfe) {
			}
		return reloadValue;
	}
	
	/**
	 * Compares the form with the card's current rule: on/off state, amount and threshold in cents,
	 * and the chosen credit card. A card without a rule id always counts as changed.
	 */
	final boolean hasChanges() {
		boolean wasOn= !TextUtils.isEmpty(gitCard.reloadRuleID) && gitCard.reloadRule!=null && GiftcardModel.AutoReloadEnum.ACTIVE.name().equals(gitCard.reloadRule.reloadStatus);
		int oldAmountInCents=0;
		try{
		 // A missing or unparsable stored value leaves its old cents at 0.
		 oldAmountInCents = StringUtilities.stringAmountToCents(gitCard.reloadRule.reloadAmount);
		}catch(Exception e){
			
		}		
		 int oldThresholdCents = 0;
		 try{
			 oldThresholdCents= StringUtilities.stringAmountToCents(gitCard.reloadRule.reloadThreshold);

		 }catch(Exception e){
			 
		 }
		boolean isOn= autoReloadSwitch.isChecked();
		int amountValue =0;
		int threshoudValue =0;
		try{
			 // Fields hold whole dollars; if the amount does not parse both stay 0, and if only
			 // the threshold fails the amount keeps its value.
			 amountValue = Integer.valueOf(amountField.getText().toString());
			 threshoudValue = Integer.valueOf(thresholdField.getText().toString());
		}catch(Exception e){
			
		}
		
		// E.g. stored "25.00" and "10.00" against fields 25 and 10 compare 2500 with 2500 and 1000
		// with 1000, so only the switch or the card can make a change.
		boolean hasChanges =(oldThresholdCents!=threshoudValue*100  || oldAmountInCents != amountValue*100 
			|| wasOn!= isOn );
		if(TextUtils.isEmpty(gitCard.reloadRuleID) || (gitCard.reloadRule !=null 
				&& !gitCard.reloadRule.creditCardID.equals(creditCardId))){
			
			hasChanges=true;
		}
		return hasChanges;
	}
	/**
	 * Checks run in order: credit card, reload amount against its min, max and daily maximum, then
	 * threshold against its range and the amount. The first failure shows a message, usually
	 * focuses the field, and returns false. Limits come from the global properties fetched in
	 * onResume.
	 */
	private boolean validateInputs(boolean isChecked) {
		if(!isChecked)
			return true;
		int minReload = appInstanceStates.autoReloadGlobalProperties.loadAmountMin;
		int maxReload = appInstanceStates.autoReloadGlobalProperties.loadAmountMax;
		int minThresholdVal = appInstanceStates.autoReloadGlobalProperties.thresholdMin;
		int maxThresholdVal = appInstanceStates.autoReloadGlobalProperties.thresholdMax;
		if(TextUtils.isEmpty(creditCardId))
		{
			Toast.makeText(AutoReloadActivity.this, "Choose a credit card" ,Toast.LENGTH_LONG).show();
			return false;
		}
		if(TextUtils.isEmpty(amountField.getText().toString()))
		{
			Toast.makeText(AutoReloadActivity.this, "Invalid reload amount" ,Toast.LENGTH_LONG).show();
			amountField.requestFocus();
			return false;
		}
		int reloadVal=0;
		try{
			reloadVal = Integer.valueOf(amountField.getText().toString());
		}catch(Exception exe){
			Toast.makeText(AutoReloadActivity.this, "Invalid reload amount" ,Toast.LENGTH_LONG).show();
			amountField.requestFocus();
			return false;		
		}
		  // An amount below the minimum shows both an alert and a toast.
		  if(reloadVal<minReload){
			Utils.showAlertMessage(this,"Min reload amount is "+minReload, null,"Low Amount", false,null,null);
			Toast.makeText(AutoReloadActivity.this, "Min reload amount = "+minReload ,Toast.LENGTH_LONG).show();
			amountField.requestFocus();
			return false;
		}else if(reloadVal > maxReload){
			Toast.makeText(AutoReloadActivity.this, "Max reload amount = "+maxReload ,Toast.LENGTH_LONG).show();
			amountField.requestFocus();
			return false;
		}
	  // E.g. with a maximum of 100 and a daily maximum of 50, an amount of 75 passes the max check
	  // and fails here.
	  int maxDailyReload = appInstanceStates.autoReloadGlobalProperties.loadAmountDailyMax;
	  if(reloadVal>maxDailyReload){
		  
		  Toast.makeText(AutoReloadActivity.this, "Daily reload limit of "+maxDailyReload+ " reached." ,Toast.LENGTH_LONG).show();
		  return false;
	  }
		if(TextUtils.isEmpty(thresholdField.getText().toString()))
		{
			Toast.makeText(AutoReloadActivity.this, "Must enter a threshold value.",Toast.LENGTH_LONG).show();
			thresholdField.requestFocus();
			return false;
		}
		// A threshold minimum of 0 counts as unset and leaves a floor of 20; e.g. thresholdMin 0
		// and thresholdMax 0 with a daily maximum of 50 allow thresholds from 20 to 50.
		int minVal=20;
		// without a configured maximum, the daily reload limit caps the threshold
		int maxVal=maxDailyReload;
		if(minThresholdVal!=0)
			minVal=minThresholdVal;
		if(maxThresholdVal!=0)
			maxVal=maxThresholdVal;
		int thresholdVal=0;
		try{
			thresholdVal = Integer.valueOf(thresholdField.getText().toString());
		}catch(Exception exe){
			Toast.makeText(AutoReloadActivity.this, "Invalid threshold value.",Toast.LENGTH_LONG).show();
			thresholdField.requestFocus();
			return false;		
		}
		if(thresholdVal<minVal){
			Toast.makeText(AutoReloadActivity.this, "Minimum threshold value = "+minVal ,Toast.LENGTH_LONG).show();
			thresholdField.requestFocus();
			return false;
		}else if(thresholdVal >maxVal){
			Toast.makeText(AutoReloadActivity.this, "Maximum threshold value = "+maxVal ,Toast.LENGTH_LONG).show();
			thresholdField.requestFocus();
			return false;
		}else if(thresholdVal>reloadVal){
			Toast.makeText(AutoReloadActivity.this, "Threshold amount must be less than the amount to add",Toast.LENGTH_LONG).show();
		    thresholdField.requestFocus();
			return false;
			
		}
		
		return true;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request and result code pair carries a selection; the returned index is looked
		// up in the cached credit card list, which supplies both the stored id and the hint.
		if (requestCode == 222 && resultCode == 111) {
			creditCardIndex = data.getIntExtra("credit_card",0);
			cardIndex = data.getIntExtra(ManageCardsActivity.CARD_INDEX,0);
			creditCardId = appInstanceStates.getUserCreditCards().get(creditCardIndex).id;
			creditCardName.setHint(appInstanceStates.getUserCreditCards().get(creditCardIndex).getName());
		}
	}
	@Override
	protected void onStart() {
		// Runs before onResume, so the payment manager is started before the global properties
		// request is issued on it.
		super.onStart();
		if(!wawaPaymentSpiceManager.isStarted())
			wawaPaymentSpiceManager.start(AutoReloadActivity.this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(wawaPaymentSpiceManager.isStarted() && wawaPaymentSpiceManager.getPendingRequestCount()==0){
			wawaPaymentSpiceManager.getRequestToLaunchCount();								      
		}
		
	}
	@Override
	protected void onDestroy() {
		// Both managers belong to this screen only, so they are released when it goes away.
		if(wawaSpiceManager.isStarted())
			wawaSpiceManager.shouldStop();
		if(wawaPaymentSpiceManager.isStarted())
			wawaPaymentSpiceManager.shouldStop();
		// Removes the listener registered in onCreate, which refers to this screen's fields and
		// card.
		appInstanceStates.removeGiftcardUpdatesListener(giftcardsCallback);
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A backgrounded app is flagged as foregrounded again on each resume.
		if(AppInstanceStates.getAppInstanceStates().wasBackgrounded()){
    		AppInstanceStates.getAppInstanceStates().flagForegrounded();
    	}
		 // Global limits are fetched again on every resume and replace
		 // appInstanceStates.autoReloadGlobalProperties, which validateInputs reads; failures go
		 // to the default listener handling.
		 WawaGetAutoReloadGlobalPropertiesRequest arequest = new WawaGetAutoReloadGlobalPropertiesRequest();
			wawaPaymentSpiceManager.execute(arequest,null,-1L, 
					new AppDefaultRequestListener(this) {
						public void onRequestSuccess(Object result) {
							PaymentService.AutoReloadPropertiesResponse response= (PaymentService.AutoReloadPropertiesResponse) result;
							appInstanceStates.autoReloadGlobalProperties = response;							
						}

						public void onRequestFailure(SpiceException spiceException) {
							super.onRequestFailure(spiceException); 
						}

					});
		
	}
}
