/*
 * Collects a customer feedback form and submits it to the gateway, prefilling name and email when
 * a logged-in user's profile is loaded. onCreate wires the views, the two spinner adapters and the
 * listeners, and if the logged-in profile is missing it refreshes it and refills the fields
 * afterwards. A child store-picker activity returns its choice through onActivityResult into
 * selectedStore, which submit validation and the request body both read. On submit, onClick checks
 * connectivity, validates every field, builds a CustomerFeedbackObject, and posts it with the
 * logged-in or guest token; the screen closes only after the request succeeds.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melrino.csp.wawa.FeedbackAction;
import com.melrino.csp.wawa.FeedbackActionAttribute;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.UserState;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.interfaces.UpdateUserCallback;
import com.gallania.android.app.models.CustomerModel;
import com.gallania.android.app.models.GuestAuthenticateObject;
import com.gallania.android.app.models.LocationModel;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaCustomerFeedbackPost;
import com.gallania.android.app.server.WawaMobileGatewayService;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.Arrays;

/**
 * One onClick serves the store-picker views and the submit button, dispatching on the clicked
 * view's id.
 */
public class FeedbackActivity extends NavigationActivity implements View.OnClickListener {

    public static final String TAG = FeedbackActivity.class.getCanonicalName();
    private EditText emailField;
    private CheckBox contactCheckBox;
    private CheckBox storeVisitCheckBox;
    private EditText feedbackMessageField;
    private LinearLayout storeSelectionLayout;
    private Button submitButton;
    private EditText firstNameField;
    private EditText lastNameField;
    private Spinner feedbackTypeSpinner;
    private Spinner stateSpinner;
    private TextView selectStoreView;
    private TextView stateErrorMessage;
    private TextView storeErrorMessage;
    private TextView feedbackTypeErrorMessage;
    
    /**
     * Stays null until the store picker returns a location; a null value here fails validation
     * when the store-visit box is checked.
     */
    LocationModel selectedStore = null; 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_top);
        getSupportActionBar().setTitle("Feedback");
        configureNavDrawer();
        
        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
        
        
        // A logged-in user whose model or user name is missing has not been loaded yet, so the
        // fields are filled only after a refresh, behind a loading dialog.
        if (UserState.LOGGEDIN.equals(appInstanceStates.getUserState())) {
            CustomerModel userModel = appInstanceStates.getUserModel();
            if (userModel == null || TextUtils.isEmpty(userModel.userName)) {
                showNetworkLoadingDialog();
                AppInstanceStates.getAppInstanceStates().addUserUpdatesListener(new UpdateUserCallback(){
                    public void updatedUserCallback() {
                        
                        // The listener unregisters itself on its first call, so later user updates
                        // do not overwrite whatever the user has typed.
                        AppInstanceStates.getAppInstanceStates().removeUserUpdatesListener(this);
                        updateFieldsFromData();
                        hideNetworkLoadingDialog();
                    }
                });
                // The refresh is requested after the listener is registered, so its completion
                // cannot be missed.
                AppInstanceStates.getAppInstanceStates().updateUserData_new(this);
            }
        }


        emailField = (EditText) findViewById(R.id.emailField);
        contactCheckBox = (CheckBox) findViewById(R.id.contactCheckBox);
        storeVisitCheckBox = (CheckBox) findViewById(R.id.storeVisitCheckBox);
        feedbackMessageField = (EditText) findViewById(R.id.feedbackMessage);
        storeSelectionLayout = (LinearLayout) findViewById(R.id.storeSelectionLayout);
        feedbackTypeErrorMessage = (TextView) findViewById(R.id.error_message_feedback);
        
        stateErrorMessage = (TextView) findViewById(R.id.error_message);
        storeErrorMessage = (TextView) findViewById(R.id.error_message_store);
        
        // The store-selection block is shown only while the store-visit box is checked;
        // onActivityResult also checks the box, which reveals the block through this listener.
        storeVisitCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    storeSelectionLayout.setVisibility(View.VISIBLE);
                }else{
                    storeSelectionLayout.setVisibility(View.GONE);
                }        
             }
        });
        
        
        ((TextView)findViewById(R.id.textView3)).setOnClickListener(this);
        
        // The selectStore label and textView3 share one click path in onClick, and both open the
        // store picker.
        selectStoreView = (TextView)findViewById(R.id.selectStore);
        selectStoreView.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.submitFeedbackButton);
        submitButton.setOnClickListener(this);
        
       
        feedbackTypeSpinner = (Spinner) findViewById(R.id.feedbackType);
        // The adapter hides the last string of feedback_types by reporting one item fewer; that
        // hidden entry is the hint. With an 8-entry array, getCount returns 7, positions 0–6 are
        // selectable, and position 7 holds the hint.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.list_item, getResources()
                .getStringArray(R.array.feedback_types)){

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				// Only the typeface changes; text comes from the base adapter.
				View view = super.getView(position, convertView, parent);
				((TextView)view).setTypeface(AppInstanceStates.FONT_REGULAR);
				
				return view;
			}
        	@Override
        	public View getDropDownView(int position, View convertView, ViewGroup parent) {
        		
        		View dropDownView = super.getDropDownView(position, convertView, parent);
        		
        		// show the hidden last item as hint text
        		if (position == getCount()) {
        			
        			((TextView)dropDownView.findViewById(android.R.id.text1)).setText("");
                    ((TextView)dropDownView.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
        		}
        		
        		// set the custom font 
        		((TextView)dropDownView).setTypeface(AppInstanceStates.FONT_REGULAR);
        		
        		return dropDownView;
        	}
        	
        	@Override
        	public int getCount() {
        		
        		// Subtracting one keeps the hint entry out of the dropdown list while it can still
        		// be selected by position.
        		return super.getCount() - 1;
        	};
        };
        
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        feedbackTypeSpinner.setAdapter(spinnerArrayAdapter);
        
        // select the last item so that the hint shows
        feedbackTypeSpinner.setSelection(spinnerArrayAdapter.getCount());
        feedbackTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Any selection clears the "choose a feedback type" error that submit may have
                // shown.
                feedbackTypeErrorMessage.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                
            }
        });
        
        // Touching the spinner dismisses the soft keyboard, so the keyboard does not cover the
        // dropdown.
        feedbackTypeSpinner.setOnTouchListener(WawaUiUtil.getDismissKeyboardOnTouchListener(this));
        

        stateSpinner = (Spinner) findViewById(R.id.stateSpinner);
        // Unlike the feedback adapter, this one shows every entry of the states array; submit
        // treats position 0 as the unchosen placeholder.
        ArrayAdapter<String> stateArrayAdapter = new ArrayAdapter<String>(this, R.layout.list_item, Arrays.asList(getResources()
                .getStringArray(R.array.states))){
        	
        	@Override
        	public View getView(int position, View convertView, ViewGroup parent) {
        		View view = super.getView(position, convertView, parent);
        		((TextView)view).setTypeface(AppInstanceStates.FONT_REGULAR);
        		
        		return view;
        	}
        	
        	@Override
        	public View getDropDownView(int position, View convertView, ViewGroup parent) {
        		
        		View dropDownView = super.getDropDownView(position, convertView, parent);
        		((TextView)dropDownView).setTypeface(AppInstanceStates.FONT_REGULAR);
        		
        		return dropDownView;
        	}
        };
        
        
        stateArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(stateArrayAdapter);
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Picking any state hides the state error, including picking position 0 again;
                // submit re-checks that case.
                stateErrorMessage.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                
            }
        });
        
        stateSpinner.setOnTouchListener(WawaUiUtil.getDismissKeyboardOnTouchListener(this));
        
        firstNameField = (EditText) findViewById(R.id.firstName);
        lastNameField = (EditText) findViewById(R.id.lastName);

        // Prefills the fields straight away when the user is already loaded; otherwise the
        // one-shot listener above repeats this after the refresh.
        updateFieldsFromData();
    }
    
    /**
     * Indexed by the feedback-type spinner position, so the order of these keys must follow the
     * order of the feedback_types array.
     */
    String[] categoryEmailAddresses = new String[] {
            "customer_service_email",
            "food_quality_email",
            "shop_online_email",
            "gift_cards_email",
            "application_questions_email",
            "employment_questions_email",
            "other_email" };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView3:
            case R.id.selectStore:
            	storeErrorMessage.setVisibility(View.GONE);
                // Request code 111 is the value onActivityResult checks before reading the picked
                // store. Hiding the store error here clears it before the user chooses.
                startActivityForResult(new Intent(this, FeedbackStoreSelectorActivity.class),111);
                break;
            case R.id.submitFeedbackButton:
 
                // The offline check comes before validation, so nothing is marked invalid and no
                // request is built while offline.
                if(!AppInstanceStates.getAppInstanceStates().isOnline) {
                    Toast.makeText(this, R.string.error_feedback_app_offline, Toast.LENGTH_SHORT).show();
                    break;
                }
                
                WawaMobileGatewayService.CustomerFeedbackObject form = new WawaMobileGatewayService.CustomerFeedbackObject();
                boolean error = false;
                String messageText = null;

                // Every check below runs without an early exit and only sets the error flag, so
                // all invalid fields are flagged in a single tap.
                ActivityUtil.hideKeyboard(this);
                if (TextUtils.isEmpty(firstNameField.getText())) {
                    firstNameField.setError(getResources().getString(R.string.empty_field),
                            Utils.getErrorIcon(this, firstNameField));
                    error = true;
                }else{
                    // Clearing the error for a filled field removes a mark left by an earlier
                    // failed submit.
                    firstNameField.setError(null);
                }

                if (TextUtils.isEmpty(lastNameField.getText())) {
                    lastNameField.setError(getResources().getString(R.string.empty_field),
                            Utils.getErrorIcon(this, lastNameField));
                    error = true;
                }else {
                    lastNameField.setError(null);
                }

                if (TextUtils.isEmpty(emailField.getText())) {
                    emailField.setError(getResources().getString(R.string.empty_field),
                            Utils.getErrorIcon(this, emailField));
                    error = true;
                }else{
                    emailField.setError(null);
                }
                if (TextUtils.isEmpty(feedbackMessageField.getText())) {
                    feedbackMessageField.setError(getResources().getString(R.string.empty_field),
                            Utils.getErrorIcon(this, feedbackMessageField));
                    error = true;
                }else{
                    feedbackMessageField.setError(null);
                }

                int position = stateSpinner.getSelectedItemPosition();
                // Position 0 of the states list is the placeholder entry, so it counts as no state
                // chosen.
                if (position == 0) {
                    stateErrorMessage = (TextView) findViewById(R.id.error_message);
                    stateErrorMessage.setVisibility(View.VISIBLE);
                    error = true;
                }
                
                
                int feedbackTypePosition = feedbackTypeSpinner.getSelectedItemPosition();
                // A position equal to the reduced adapter count is the hidden hint entry set in
                // onCreate, meaning no feedback type was picked.
                if(feedbackTypePosition == feedbackTypeSpinner.getAdapter().getCount()){
                    feedbackTypeErrorMessage = (TextView) findViewById(R.id.error_message_feedback);
                    feedbackTypeErrorMessage.setVisibility(View.VISIBLE);
                    error = true;
                }
                
                // A store is required only when the user says they visited one.
                if(storeVisitCheckBox.isChecked() && selectedStore == null){
                    storeErrorMessage = (TextView) findViewById(R.id.error_message_store);
                    storeErrorMessage.setVisibility(View.VISIBLE);
               
                    error = true;
                }
                
                // Any failed check stops the submit here, leaving the field errors and error
                // labels visible.
                if (error) {
                    if (!TextUtils.isEmpty(messageText)) {
                        Toast.makeText(this, messageText, Toast.LENGTH_LONG).show();
                    }
                    break;
                }

                form.firstName = firstNameField.getText().toString();
                form.lastName = lastNameField.getText().toString();
                // The state text is read from the same array that backs the state adapter, so the
                // spinner position maps straight onto it.
                form.state = getResources().getStringArray(R.array.states)[position];

                form.email = emailField.getText().toString();
                // The form flags are sent as the strings "Yes" or "No" rather than as booleans.
                form.rblStoreVisit = storeVisitCheckBox.isChecked() ? "Yes" : "No";
                form.rblContact = contactCheckBox.isChecked() ? "Yes" : "No";
                form.rblSignUp = null;
                form.companyName = null;
                // A position past the end of the key array falls back to index 0. For example,
                // position 3 sends "gift_cards_email", while position 9 would send
                // "customer_service_email".
                int categoryIndex = feedbackTypeSpinner.getSelectedItemPosition() >= categoryEmailAddresses.length ? 0
                        : feedbackTypeSpinner.getSelectedItemPosition();
                form.category = categoryEmailAddresses[categoryIndex];

                form.commentText = feedbackMessageField.getText().toString();
                
                // The store number is set only when a store was picked, so it stays unset for
                // submissions without a store.
                if(selectedStore != null)
                    form.txtStoreNumber = selectedStore.getFriendlyStoreNumber();

                PingFederateAccessObject pfObject = appInstanceStates.getPfObject();
                GuestAuthenticateObject gaObject = appInstanceStates.getGaObject();
                WawaCustomerFeedbackPost guestFeedbackPost = new WawaCustomerFeedbackPost(gaObject.tokenType, gaObject.accessToken, form);

                // A logged-in user's request carries the PingFederate token type and access token;
                // anyone else's uses the guest token. Both requests wrap the same form.
                WawaCustomerFeedbackPost feedbackPost = appInstanceStates.getUserState() == UserState.LOGGEDIN ? new WawaCustomerFeedbackPost(
                        pfObject.tokenType, pfObject.accessToken, form) : guestFeedbackPost;

                // The request runs through the activity's spice manager under the key "feedback".
                // On failure the default listener uses the given message and the screen stays open
                // with the entered text.
                wawaSpiceManager.execute(feedbackPost, "feedback", -1L, new AppDefaultRequestListener(this, "Something prevented the Feedback from being submitted") {

                    @Override
                    public void onRequestSuccess(Object result) {
                    	
                    	// The analytics event is recorded only after the server accepts the
                    	// feedback, tagged with the screen name and category.
                    	AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {

        					@Override
        					public @NonNull WawaCSPEvent makeMessage() {
        						WawaCSPEvent event = 
        								new WawaCSPEvent(FeedbackAction.class);
        						event.setAttribute(
        								FeedbackActionAttribute.ctx_screen_name,
        								"Feedback Screen");
        						event.setAttribute(
        								FeedbackActionAttribute.ctx_category,
        								"Feedback");
        						return event;
        					}
        				});
                    	
                        Toast.makeText(FeedbackActivity.this, "Feedback Sent !", Toast.LENGTH_LONG).show();
                        // The screen closes only on success, returning the user to the previous
                        // screen.
                        FeedbackActivity.this.finish();
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
        // Only a completed picker result is used, so a cancelled picker leaves any earlier
        // selection in place.
        if(requestCode == 111 && resultCode == RESULT_OK){
        	selectedStore = data.getParcelableExtra("selected");
        	
            if(selectedStore != null) {
            	// The label shows the store's friendly number prefixed with "#". Checking the box
            	// keeps the store-visit flag consistent with having picked a store.
            	selectStoreView.setText("#" + selectedStore.getFriendlyStoreNumber());
            	storeVisitCheckBox.setChecked(true);
            }
        }
    }

    /**
     * Fills first and last name from the profile and puts the account user name into the email
     * field. It does nothing for guests or while the user model is still null.
     */
    protected void updateFieldsFromData() {
    	
    	if (UserState.LOGGEDIN.equals(appInstanceStates.getUserState()) && appInstanceStates.getUserModel() != null){
            firstNameField.setText(appInstanceStates.getUserModel().profile.name.first);
            lastNameField.setText(appInstanceStates.getUserModel().profile.name.last);
            emailField.setText(appInstanceStates.getUserModel().userName);
    	}
    }

}
