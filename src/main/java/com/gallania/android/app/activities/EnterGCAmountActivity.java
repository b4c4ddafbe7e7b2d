/*
 * Lets the user type a gift-card amount on an on-screen digit keypad, checks it against a minimum
 * and maximum, and opens the card purchase screen. onCreate binds the views, wires the digit,
 * backspace and continue listeners, and asks the payment service for the load limits. The limits
 * and default amount start as built-in values and are replaced when that request returns. userData
 * travels to the purchase screen and comes back through onActivityResult, so a later continue
 * sends the latest copy.
 */
package com.gallania.android.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.R;
import com.gallania.android.app.models.BuyGcCardModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.PaymentService;
import com.gallania.android.app.server.WawaGetAutoReloadGlobalPropertiesRequest;
import com.gallania.android.app.utils.WawaUiUtil;

public class EnterGCAmountActivity extends NavigationActivity {

    /**
     * Request code for the purchase screen; onActivityResult only reads results that carry this
     * code.
     */
    public static final int RC_BUY_CARD_ACTIVITY = 1575;

    @Bind(R.id.amount)
    TextView amount;
    @Bind(R.id.minMax)
    TextView minMax;
    @Bind(R.id.keypad_1)
    TextView keypad_1;
    @Bind(R.id.keypad_2)
    TextView keypad_2;
    @Bind(R.id.keypad_3)
    TextView keypad_3;
    @Bind(R.id.keypad_4)
    TextView keypad_4;
    @Bind(R.id.keypad_5)
    TextView keypad_5;
    @Bind(R.id.keypad_6)
    TextView keypad_6;
    @Bind(R.id.keypad_7)
    TextView keypad_7;
    @Bind(R.id.keypad_8)
    TextView keypad_8;
    @Bind(R.id.keypad_9)
    TextView keypad_9;
    @Bind(R.id.keypad_0)
    TextView keypad_0;
    @Bind(R.id.keypad_bs)
    ImageView keypad_bs;
    @Bind(R.id.btn_continue)
    Button btn_continue;
    /**
     * minAmount and maxAmount are inclusive bounds used by the continue check and by the min/max
     * label; they start at 15 and 100 and are overwritten by the network response.
     */
    int minAmount = 15;
    int maxAmount = 100;
    int reloadAmount;
    String defaultAmount = "25";
    boolean userEdited = false;
    /**
     * Sent to BuyCardActivity on continue and replaced by whatever that screen returns.
     */
    BuyGcCardModel userData = new BuyGcCardModel();

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_gc_amount);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.enter_gift_title));
        }
        // Must follow setContentView, since every binding is required and would fail before the
        // layout exists.
        ButterKnife.bind(this);
        // Each digit key gets its own listener, but they all behave the same because the digit is
        // read from the clicked view's text.
        keypad_1.setOnClickListener(createKeypadListener());
        keypad_2.setOnClickListener(createKeypadListener());
        keypad_3.setOnClickListener(createKeypadListener());
        keypad_4.setOnClickListener(createKeypadListener());
        keypad_5.setOnClickListener(createKeypadListener());
        keypad_6.setOnClickListener(createKeypadListener());
        keypad_7.setOnClickListener(createKeypadListener());
        keypad_8.setOnClickListener(createKeypadListener());
        keypad_9.setOnClickListener(createKeypadListener());
        keypad_0.setOnClickListener(createKeypadListener());
        keypad_bs.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                userEdited = true;
                String amountNumber = amount.getText().toString();
                // Removes only the last character, for example "25" becomes "2"; an empty amount
                // is left as is.
                if (amount.length() > 0) {
                    amount.setText(amountNumber.substring(0, amountNumber.length() - 1));
                }
            }
        });
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                int selectedAmount;
                String inputAmount = amount.getText().toString();
                // An empty field means the user accepts the default, which is the first reload
                // value from the server or, before a response, the default_amount string.
                if (TextUtils.isEmpty(inputAmount)) {
                    inputAmount = defaultAmount;
                }
                if (TextUtils.isEmpty(inputAmount)) {
                    inputAmount = getString(R.string.default_amount);
                }
                try {
                    selectedAmount = Integer.valueOf(inputAmount);
                } catch (NumberFormatException nfe) {
                    // Non-integer input is treated as 0 and rejected by the range check below
                    selectedAmount = 0;
                }
                // Both bounds are accepted: with 15 and 100, the values 15 and 100 pass while 14
                // and 101 open the error dialog.
                if ((selectedAmount < minAmount) || (selectedAmount > maxAmount)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(EnterGCAmountActivity.this);
                    builder.setTitle("Invalid Amount");
                    builder.setMessage("The amount you are adding must be within " + minAmount + " and " + maxAmount);
                    builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    // The chosen amount and the current userData are passed as extras; the result
                    // comes back through onActivityResult.
                    Intent intent = new Intent(EnterGCAmountActivity.this, BuyCardActivity.class);
                    intent.putExtra("extra_card_amount", selectedAmount);
                    intent.putExtra("extra_user_data", userData);
                    startActivityForResult(intent, RC_BUY_CARD_ACTIVITY);
                }
            }
        });
        WawaUiUtil.overrideFonts(EnterGCAmountActivity.this, findViewById(android.R.id.content));
        // Replaces the field's initial "25" with the resource value, so an empty entry uses that
        // resource until the server response sets a new default.
        defaultAmount = getString(R.string.default_amount);
        minMax.setText(getString(R.string.min_max, minAmount, maxAmount));
        // Runs with no cache key, so the limits shown may change after the screen first appears.
        WawaGetAutoReloadGlobalPropertiesRequest autoReloadGlobalPropertiesRequest = new WawaGetAutoReloadGlobalPropertiesRequest();
        wawaPaymentSpiceManager
                .execute(autoReloadGlobalPropertiesRequest, null /*cacheKey*/, -1L,
                        new AppDefaultRequestListener<PaymentService.AutoReloadPropertiesResponse>(this) {
                            // Also stores the whole response in appInstanceStates. The first
                            // reload value is cast to int and becomes both the default and the
                            // hint; with no reload values the default is 25.
                            @Override public void onRequestSuccess(PaymentService.AutoReloadPropertiesResponse result) {
                                hideNetworkLoadingDialog();
                                appInstanceStates.autoReloadGlobalProperties = result;
                                minAmount = result.loadAmountMin;
                                maxAmount = result.loadAmountMax;
                                if (result.reloadValues != null && result.reloadValues.length > 0) {
                                    reloadAmount = (int) result.reloadValues[0];
                                } else {
                                    reloadAmount = 25;
                                }
                                defaultAmount = String.valueOf(reloadAmount);
                                amount.setHint(defaultAmount);
                                minMax.setText(getString(R.string.min_max, minAmount, maxAmount));
                            }

                            // Restores the built-in 15 to 100 range so the label and the continue
                            // check still have limits.
                            @Override public void onRequestFailure(SpiceException spiceException) {
                                super.onRequestFailure(spiceException);
                                hideNetworkLoadingDialog();
                                minAmount = 15;
                                maxAmount = 100;
                                minMax.setText(getString(R.string.min_max, minAmount, maxAmount));
                            }
                        });
    }

    /**
     * userData is replaced whenever the purchase screen returns data, whatever the result code.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_BUY_CARD_ACTIVITY) {
            if (data != null) {
                userData = data.getParcelableExtra("extra_user_data");
            }
        }
    }

    /**
     * Appends the clicked digit only while the amount has fewer than three characters, so "10"
     * plus "0" gives "100", but a fourth digit is ignored.
     */
    private View.OnClickListener createKeypadListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                userEdited = true;
                TextView keypad = (TextView) v;
                // The color test below looks only at the text color, not at the position, so a "0"
                // is dropped whenever the amount is drawn in card_amount_default_color.
                if (amount.getText().length() < 3) {
                    // No leading zero while the amount is still shown in the default color
                    if (amount.getCurrentTextColor() == ContextCompat.getColor(EnterGCAmountActivity.this, R.color.card_amount_default_color)
                            && keypad.getText().toString().equalsIgnoreCase("0")) {
                        return;
                    }
                    amount.setText(amount.getText() + "" + keypad.getText());
                }
            }
        };
    }
}
