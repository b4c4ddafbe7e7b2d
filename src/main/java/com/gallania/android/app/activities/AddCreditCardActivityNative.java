/*
 * Presents a form for a new credit card and its billing address, checks it, and submits it through
 * CreditCardUtil's add-card request. onCreate calls initViews, which looks up every field and
 * wires the scroll, focus, click and text listeners. It then calls setupSpinners, which needs
 * those same fields to attach spinner listeners and the year list, so the order matters. Pressing
 * submit runs verifyInput, which either marks each bad field and scrolls to the first one, or
 * returns a filled model that is sent while a loading dialog shows. On success the fields are
 * cleared and the screen closes; on failure an alert shows the server's error description when one
 * can be extracted.
 */
package com.gallania.android.app.activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.R;
import com.gallania.android.app.models.AddCreditCardModel;
import com.gallania.android.app.models.CreditCardModel;
import com.gallania.android.app.models.ErrorStatusModel;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.CreditCardUtil;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.ArrayList;
import java.util.List;

public class AddCreditCardActivityNative extends NavigationActivity {

  public static final String TAG = AddCreditCardActivityNative.class.getCanonicalName();

  /**
   * Index of the placeholder entry in each spinner: validSpinnerInput treats this position as
   * nothing chosen, and clearFieldData resets spinners back to it.
   */
  public static final int DEFAULT_TEXT_POSITION = 0;
  public static final int CREDIT_CARD_EXP_YEARS = 16;
  /**
   * Intent extra keys read in onCreate into isVgcFlow and isFirstCard, each defaulting to false
   * when absent.
   */
  public static final String EXTRA_IS_VGC_FLOW = "extra_is_vgc_flow";
  public static final String EXTRA_IS_FIRST_CARD = "extra_is_first_card";
  private boolean isVgcFlow;
  private boolean isFirstCard;

  // set while the user is dragging the scroll view
  boolean isTouchScrolling = false;

  /**
   * Form container: verifyInput scrolls it to the first error, and clearFieldErrors walks its
   * children to reset EditText errors.
   */
  protected ScrollView scrollWrapper;

  /*
   * Invisible view that can always take focus, used to pull focus away
   * from an EditText while the user scrolls the page.
   */
  protected View dummyFocus;

  // edit text for the card
  protected EditText ccNumberEditText;
  protected EditText ccSecurityCodeEditText;
  protected EditText ccDescriptionEditText;

  //spinners
  protected Spinner ccTypeSpinner;
  protected Spinner ccMonthSpinner;
  protected Spinner ccYearSpinner;

  //card security code and what is this
  protected TextView ccSecurityError;
  /**
   * Tapping this label opens the CVV help dialog built in showCvvImage.
   */
  protected TextView ccWhatIsThisTextView;

  //errors that show up on the spinners
  protected TextView ccTypeError;
  protected TextView ccMonthError;
  protected TextView ccYearError;
  protected TextView billingStateError;

  // billing
  protected EditText billingFirstEditText;
  protected EditText billingLastEditText;
  protected EditText billingMInitialEditText;
  protected EditText billingStreetAddrEditText;
  protected EditText billingCityEditText;
  protected Spinner billingStateSpinner;
  protected EditText billingZipEditText;

  //button
  private Button submitButton;
  /**
   * Validates the form fields. Returns the filled card model if everything is acceptable, otherwise shows the
   * errors, scrolls to the first one and returns null.
   */
  protected AddCreditCardModel verifyInput() {

    // variables for the errors
    View firstErrorView = null;

    // views for the error visibility
    ArrayList<View> showErrorViews = new ArrayList<View>();
    // Spinner error labels go into showErrorViews or hideErrorViews, and failing EditTexts into
    // editTextErrorViews. All three lists are applied only after every field has been checked, so
    // each call fully resets the visible error state.
    ArrayList<View> hideErrorViews = new ArrayList<View>();

    // List for the error edit texts
    ArrayList<EditText> editTextErrorViews = new ArrayList<EditText>();

    // Each model field is set only when its check passes, and the model is returned only if no
    // check failed.
    AddCreditCardModel cardDetails = new AddCreditCardModel();

    // Stale EditText errors from a previous submit are removed before rechecking, and whichever
    // view holds focus drops it.
    clearFieldErrors(scrollWrapper);
    if (getCurrentFocus() != null) {
      getCurrentFocus().clearFocus();
    }

    // validate credit card number
    String creditCardNumber = ccNumberEditText.getText().toString().trim();
    // An empty number is queued for the generic error. showErrorEditTexts runs after the
    // code-specific message set by showCreditCardErrorText, so the generic message is the one left
    // on the field.
    if ( TextUtils.isEmpty(creditCardNumber) ) {
      firstErrorView = ccNumberEditText;
      editTextErrorViews.add(ccNumberEditText);
    } else if (showCreditCardErrorText() != 0) {
      firstErrorView = ccNumberEditText;
    } else {
      cardDetails.number = creditCardNumber;
    }

    // show error message credit card
    showCreditCardErrorText();

    // validate credit card type
    if (!validSpinnerInput(ccTypeSpinner)) {
      // firstErrorView is set only while still null, so the earliest failing check in this method
      // decides where the form scrolls.
      if (firstErrorView == null) {
        firstErrorView = (View) ccTypeError;
      }
      showErrorViews.add(ccTypeError);
    } else {
      cardDetails.type = ccTypeSpinner.getSelectedItem().toString();
      // The "American Express" label is sent as "AmeX"; every other type label is sent exactly as
      // shown in the spinner.
      if("American Express".equals(cardDetails.type)){
        cardDetails.type = "AmeX";
      }
      hideErrorViews.add(ccTypeError);
    }

    // validate expiration month credit card
    if (!validSpinnerInput(ccMonthSpinner)) {
      if (firstErrorView == null) {
        firstErrorView = (View) ccMonthError;
      }

      showErrorViews.add(ccMonthError);
    } else {
      // The month comes from the spinner position, not its text, and is padded to two digits:
      // position 3 gives "03", position 11 gives "11". Position 0 never reaches here because
      // validSpinnerInput rejects it.
      int monthSpinnerResult = ccMonthSpinner.getSelectedItemPosition();
      cardDetails.expiration.month = Integer.toString(monthSpinnerResult);
      if (monthSpinnerResult < 10) {
        cardDetails.expiration.month = "0" + cardDetails.expiration.month;
      }

      hideErrorViews.add(ccMonthError);
    }

    // validate expiration year credit card
    if (!validSpinnerInput(ccYearSpinner)) {
      if (firstErrorView == null) {
        firstErrorView = (View) ccYearError;
      }
      showErrorViews.add(ccYearError);
    } else {
      // The year is sent as the selected item's text, unchanged.
      cardDetails.expiration.year = ccYearSpinner.getSelectedItem().toString();
      hideErrorViews.add(ccYearError);
    }
    // validate cvv
    int cvvLength = ccSecurityCodeEditText.getText().toString().trim().length();
    // The CVV length is trimmed and measured: 2 shows the less-than-3 message, 5 shows the
    // greater-than-4 message, and 3 or 4 clears the text. This text goes to the separate
    // ccSecurityError label, not to the field's own setError.
    if (cvvLength < 3) {
      ccSecurityError.setText(R.string.security_code_less_than_3);
    } else if (cvvLength > 4) {
      ccSecurityError.setText(R.string.security_code_greater_than_4);
    } else {
      ccSecurityError.setText("");
    }
    // Only a trimmed CVV of 3 or 4 characters is stored; anything else is queued for the generic
    // field error as well.
    if (containsText(ccSecurityCodeEditText) && (cvvLength <= 4 && cvvLength >= 3)) {
      cardDetails.security.cvv = ccSecurityCodeEditText.getText().toString().trim();
    } else {
      if (firstErrorView == null) {
        firstErrorView = (View) ccSecurityCodeEditText;
      }
      editTextErrorViews.add(ccSecurityCodeEditText);
    }

    // validate card nickname
    cardDetails.description = (ccDescriptionEditText.getText().toString().trim());


    // validate billing first name
    if (!containsText(billingFirstEditText)) {
      if (firstErrorView == null) {
        firstErrorView = (View) billingFirstEditText;
      }
      editTextErrorViews.add(billingFirstEditText);
    }else{
      // The billing name is built in three steps: first name, then the middle initial, then the
      // last name. For example "Jane", "Q", "Doe" becomes "Jane Q Doe", and with no middle initial
      // it becomes "Jane Doe".
      cardDetails.billing.name = billingFirstEditText.getText().toString().trim();
    }

    // validate billing middle initial
    if (!containsText(billingMInitialEditText)) {
      // A missing middle initial is not an error; only the single separating space is appended.
      cardDetails.billing.name = cardDetails.billing.name + " ";
    } else {
      cardDetails.billing.name = cardDetails.billing.name + " " + billingMInitialEditText.getText().toString().trim() + " ";
    }

    // validate billing last name
    if (!containsText(billingLastEditText)) {
      if (firstErrorView == null) {
        firstErrorView = (View) billingLastEditText;
      }
      editTextErrorViews.add(billingLastEditText);
    } else {
      cardDetails.billing.name = cardDetails.billing.name + billingLastEditText.getText().toString().trim();
    }

    // validate billing street address
    if (!containsText(billingStreetAddrEditText)) {
      if (firstErrorView == null) {
        firstErrorView = (View) billingStreetAddrEditText;
      }
      editTextErrorViews.add(billingStreetAddrEditText);
    } else {
      cardDetails.billing.address.line1 = billingStreetAddrEditText.getText().toString().trim();
    }

    // validate billing city
    if (!containsText(billingCityEditText)) {
      if (firstErrorView == null) {
        firstErrorView = (View) billingCityEditText;
      }
      editTextErrorViews.add(billingCityEditText);
    } else {
      cardDetails.billing.address.city = billingCityEditText.getText().toString().trim();
    }

    // validate billing state
    if (!validSpinnerInput(billingStateSpinner)) {
      if (firstErrorView == null) {
        firstErrorView = (View) billingStateError;
      }
      showErrorViews.add(billingStateError);
    } else {
      cardDetails.billing.address.stateCode = billingStateSpinner.getSelectedItem().toString();
      hideErrorViews.add(billingStateError);
    }

    // validate billing zip code
    if (!containsText(billingZipEditText) || ((billingZipEditText.getText().toString()).length()) < 5) {
      if (firstErrorView == null) {
        firstErrorView = (View) billingZipEditText;
      }
      editTextErrorViews.add(billingZipEditText);
    } else {
      cardDetails.billing.address.postalCode = billingZipEditText.getText().toString().trim();
    }

    // at this point will choose to show errors/focus or not.
    hideViews(hideErrorViews);
    showViews(showErrorViews);
    showErrorEditTexts(editTextErrorViews);

    // A model is returned only when no scroll target was recorded and both error lists are empty.
    if (firstErrorView == null && showErrorViews.isEmpty() && editTextErrorViews.isEmpty()) {
      return cardDetails;
    } else if (firstErrorView != null){
      int[] position = new int[2];
      int[] wrapperPosition = new int[2];
      firstErrorView.getLocationInWindow(position);
      scrollWrapper.getLocationInWindow(wrapperPosition);
      // index 1 holds the y coordinate
      scrollWrapper.smoothScrollTo(0, position[1] - wrapperPosition[1] + scrollWrapper.getScrollY());
      if (!firstErrorView.hasFocus()) {
        firstErrorView.requestFocus();
      }
    }

    return null;
  }

  /**
   * Clears an EditText's setError message as soon as its text changes. It keeps only the view id
   * and looks the view up again on every change. setupTextChangeListeners attaches one of these to
   * each field in the list.
   */
  public class ErrorClearingTextWatcher implements TextWatcher {
    int viewId;
    ErrorClearingTextWatcher(int id) {
      viewId = id;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      // Intentionally Empty
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Intentionally Empty
    }

    @Override
    public void afterTextChanged(Editable s) {
      // findViewById searches the whole activity layout; only an EditText found by that id is
      // cleared, and any other result is ignored.
      View toClearIt = findViewById(viewId);
      if (toClearIt instanceof EditText) {
        ((EditText) toClearIt).setError(null);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout must be set before initViews, because every findViewById there depends on it.
    setContentView(R.layout.add_creditcard_top);
    getSupportActionBar().setTitle("Add Credit Card");
    WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));

    // Both flags default to false when the launching intent lacks the extra.
    isVgcFlow = getIntent().getBooleanExtra(EXTRA_IS_VGC_FLOW, false);
    isFirstCard = getIntent().getBooleanExtra(EXTRA_IS_FIRST_CARD, false);

    // initViews must run before setupSpinners, which uses the spinner and error fields that
    // initViews assigns.
    initViews();
    setupSpinners();
  }

  protected void initViews() {
    // Fields collected here get an ErrorClearingTextWatcher at the end. The card number is left
    // out; its error is refreshed by the focus listener instead.
    final List<EditText> textEditsToWatch = new ArrayList<EditText>();

    dummyFocus = findViewById(R.id.dummy_focus_hack);

    scrollWrapper = (ScrollView) findViewById(R.id.scrolling_wrapper);
    // On the first move event of a drag, focus is moved to dummyFocus so no field keeps focus
    // while the page scrolls. isTouchScrolling stops this from repeating until ACTION_UP resets
    // it.
    scrollWrapper.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        if (MotionEvent.ACTION_MOVE == event.getAction()) {
          if (!isTouchScrolling) {
            isTouchScrolling = true;
            if (getCurrentFocus() != null) {
              if (dummyFocus != null) {
                // Moving focus can make the ScrollView jump to the newly focused view, so the
                // scroll position is saved first and restored right after.
                int curScroll = scrollWrapper.getScrollY();
                dummyFocus.requestFocus();
                scrollWrapper.setScrollY(curScroll);
              }
            }
          }
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
          isTouchScrolling = false;
        }
        // Returning false leaves the event unconsumed, so the ScrollView still performs the scroll
        // itself.
        return false;
      }
    });

    ccNumberEditText = (EditText) findViewById(R.id.credit_card_number_editText);
    // The card number field starts with focus.
    ccNumberEditText.requestFocus();
    ccNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {         
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Leaving the number field rechecks it and shows a code-specific message, or clears the
        // error.
        if (!hasFocus) {     
          showCreditCardErrorText();                      
        }
      }
    }); 

    ccTypeSpinner = (Spinner) findViewById(R.id.credit_card_type_spinner);
    ccMonthSpinner = (Spinner) findViewById(R.id.credit_card_month_spinner);
    ccYearSpinner = (Spinner) findViewById(R.id.credit_card_year_spinner);
    ccSecurityCodeEditText = (EditText) findViewById(R.id.credit_card_cvv_editText);
    textEditsToWatch.add(ccSecurityCodeEditText);
    ccWhatIsThisTextView = (TextView) findViewById(R.id.credit_card_what_is_this);
    ccDescriptionEditText = (EditText) findViewById(R.id.credit_card_description_editText);
    textEditsToWatch.add(ccDescriptionEditText);

    billingFirstEditText = (EditText) findViewById(R.id.billing_first_name);
    textEditsToWatch.add(billingFirstEditText);
    billingLastEditText = (EditText) findViewById(R.id.billing_last_name);
    textEditsToWatch.add(billingLastEditText);
    billingMInitialEditText = (EditText) findViewById(R.id.billing_middle_initial);
    textEditsToWatch.add(billingMInitialEditText);
    billingStreetAddrEditText = (EditText) findViewById(R.id.billing_street_address);
    textEditsToWatch.add(billingStreetAddrEditText);
    billingCityEditText = (EditText) findViewById(R.id.billing_city);
    textEditsToWatch.add(billingCityEditText);
    billingStateSpinner = (Spinner) findViewById(R.id.billing_state_spinner);
    billingZipEditText = (EditText) findViewById(R.id.billing_zip_code);
    textEditsToWatch.add(billingZipEditText);

    // error messages
    ccTypeError = (TextView) findViewById(R.id.credit_card_type_error);
    ccMonthError = (TextView) findViewById(R.id.credit_card_month_error);
    ccYearError = (TextView) findViewById(R.id.credit_card_year_error);
    ccSecurityError = (TextView) findViewById(R.id.credit_card_cvv_error);
    billingStateError = (TextView) findViewById(R.id.billing_state_error);


    submitButton = (Button) findViewById(R.id.submitCreditCardButton);
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        final AddCreditCardModel card = verifyInput();
        // A null result means verifyInput has already shown the errors, so no request is sent.
        if (card != null) {
          showNetworkLoadingDialog();
          CreditCardUtil.addCreditCardRequest(AddCreditCardActivityNative.this, appInstanceStates, wawaPaymentSpiceManager, new CreditCardUtil.CreditCardListener() {
            @Override public void requestSuccess(CreditCardModel.Container response) {
              // Every spinner and EditText under the content view is reset before the screen
              // closes.
              clearFieldData(findViewById(android.R.id.content));
              showNetworkLoadingDialog(false);
              finish();
            }

            @Override public void requestFailure(SpiceException spiceException) {
              // The exception message is the fallback text; a server error description, when
              // extractable, replaces it.
              String failureMsg = spiceException.getMessage();
              ErrorStatusModel failureError = Utils.extractServerError(spiceException);

              if (failureError != null) {
                failureMsg = failureError.description;
              }
              showNetworkLoadingDialog(false);
              Utils.showAlertMessage(AddCreditCardActivityNative.this, failureMsg, null, "Card was not added.", false,
                  new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      dialog.cancel();
                    }
                  }, null);

            }
          }, card);
        }
      }
    });

    ccWhatIsThisTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showCvvImage();
      }
    });

    // Watchers are attached only after all the fields above have been looked up.
    setupTextChangeListeners(textEditsToWatch);
  }

  /**
   * Returns listener that will clear the given TextView's error status and visibility.
   */
  protected AdapterView.OnItemSelectedListener buildSpinnerOnItemSelectedLister(final TextView errorView) {
    // Builds the listener that each spinner in setupSpinners gets for its own error label. Any
    // selection, including the placeholder, hides the label without rechecking. Spinners have no
    // setError, so they use these separate labels, which verifyInput shows or hides.
    return new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
        errorView.setVisibility(View.GONE);
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {
        // intentionally blank
      }
    };
  }

  /**
   * Asks CreditCardUtil for a result code for the trimmed number and returns it unchanged, so
   * verifyInput can test it against 0. Code 0 clears the field error. Codes 1, 2 and 3 each set
   * their own message.
   */
  protected int showCreditCardErrorText() {
    int checkCreditCard = CreditCardUtil.validateCreditCardNum(ccNumberEditText.getText().toString().trim());
    String errorMsg;

    if (checkCreditCard != 0) {
      switch (checkCreditCard) {
        case 1:
          errorMsg = getResources().getString(R.string.creditcard_less_than_15);
          break;
        case 2:
          errorMsg = getResources().getString(R.string.creditcard_greater_than_16);
          break;
        case 3:
          errorMsg = getResources().getString(R.string.creditcard_invalid_number);
          break;
        // Any other non-zero code falls back to the generic unselected_spinner message.
        default:
          errorMsg = getResources().getString(R.string.unselected_spinner);
          break;
      }

      ccNumberEditText.setError(errorMsg, Utils.getErrorIcon(this, ccNumberEditText));
    } else {
      ccNumberEditText.setError(null);
    }

    return checkCreditCard;
  }

  /**
   * Shows a dialog with the dialog_cc_ccv layout, its fonts overridden like the main screen, and a
   * Close button that dismisses it.
   */
  protected void showCvvImage() {
    AlertDialog.Builder cvvImageDialogBuilder = new AlertDialog.Builder(this);

    LayoutInflater inflater = getLayoutInflater();
    View dialogLayout = inflater.inflate(R.layout.dialog_cc_ccv, null, false);
    WawaUiUtil.overrideFonts(this, dialogLayout);
    cvvImageDialogBuilder.setView(dialogLayout);
    cvvImageDialogBuilder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    cvvImageDialogBuilder.show();
  }

  /**
   * A null or empty list does nothing, and null entries are skipped.
   */
  protected void setupTextChangeListeners(List<EditText> textEditsToWatch) {
    if (textEditsToWatch != null && !textEditsToWatch.isEmpty()) {
      for (EditText textEdit : textEditsToWatch) {
        if (textEdit != null) {
          textEdit.addTextChangedListener(new ErrorClearingTextWatcher(textEdit.getId()));
        }
      }
    }
  }

  /**
   * Each of the four spinners gets a listener that hides its own error label on selection and a
   * touch listener that hides the keyboard.
   */
  protected void setupSpinners() {
    ccYearSpinner.setOnItemSelectedListener(buildSpinnerOnItemSelectedLister(ccYearError));
    ccYearSpinner.setOnTouchListener(getDismissKeyboardOnTouchListener());

    ccMonthSpinner.setOnItemSelectedListener(buildSpinnerOnItemSelectedLister(ccMonthError));
    ccMonthSpinner.setOnTouchListener(getDismissKeyboardOnTouchListener());

    ccTypeSpinner.setOnItemSelectedListener(buildSpinnerOnItemSelectedLister(ccTypeError));
    ccTypeSpinner.setOnTouchListener(getDismissKeyboardOnTouchListener());

    billingStateSpinner.setOnItemSelectedListener(buildSpinnerOnItemSelectedLister(billingStateError));
    billingStateSpinner.setOnTouchListener(getDismissKeyboardOnTouchListener());

    // setup year spinner dynamically
    ArrayAdapter<String> years = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, CreditCardUtil.getValidYears(16));
    // The year list comes from CreditCardUtil.getValidYears. validSpinnerInput rejects whatever
    // sits at position 0 of this list, just as it does for the other spinners.
    ccYearSpinner.setAdapter(years);
  }

  /**
   * Returning false lets the spinner handle the touch too, so it still opens after the keyboard is
   * hidden.
   */
  protected View.OnTouchListener getDismissKeyboardOnTouchListener() {
    return new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {
        ActivityUtil.hideKeyboard(AddCreditCardActivityNative.this);
        return false;
      }
    };
  }

  /**
   * Recursively resets input fields: spinners go to position 0 and EditTexts become empty. Spinner
   * is tested before ViewGroup because a Spinner is itself a ViewGroup and would otherwise be
   * walked as a container.
   */
  protected void clearFieldData(View container) {
    if (container instanceof Spinner) {
      ((Spinner) container).setSelection(DEFAULT_TEXT_POSITION);
    } else if (container instanceof EditText) {
      ((EditText) container).setText("");
    } else if (container instanceof ViewGroup && ((ViewGroup) container).getChildCount() > 0) {
      for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
        clearFieldData(((ViewGroup) container).getChildAt(i));
      }
    }
  }

  /**
   * Recursively removes setError messages from every EditText under the given view. Spinner error
   * labels are left as they are.
   */
  protected void clearFieldErrors(View container) {
    if (container instanceof EditText) {
      ((EditText) container).setError(null);
    } else if (container instanceof ViewGroup && ((ViewGroup) container).getChildCount() > 0) {
      for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
        clearFieldErrors(((ViewGroup) container).getChildAt(i));
      }
    }
  }

  /**
   * Text made only of whitespace counts as empty.
   */
  protected boolean containsText(EditText editText) {
    return !TextUtils.isEmpty(editText.getText().toString().trim());
  }

  /**
   * A spinner passes only if its selected text is non-blank and its position is not the
   * placeholder index 0.
   */
  protected boolean validSpinnerInput(Spinner spinner) {
    String spinnerSelection = spinner.getSelectedItem().toString().trim();
    return !"".equals(spinnerSelection) && spinner.getSelectedItemPosition() != DEFAULT_TEXT_POSITION;
  }

  protected void showViews(List<View> viewsToShow) {
    for (View viewToShow : viewsToShow) {
      viewToShow.setVisibility(View.VISIBLE);
    }
  }
  /**
   * Every listed field gets the same generic message, with the icon supplied by
   * Utils.getErrorIcon.
   */
  protected void showErrorEditTexts(List<EditText> editTextsToShow) {
    for (EditText editTextToShow : editTextsToShow) {
      editTextToShow.setError(getResources().getString(R.string.unselected_spinner), Utils.getErrorIcon(this, editTextToShow));
    }
  }

  protected void hideViews(List<View> viewsToHide) {
    for (View viewToHide : viewsToHide) {
      viewToHide.setVisibility(View.GONE);
    }
  }

 

}
