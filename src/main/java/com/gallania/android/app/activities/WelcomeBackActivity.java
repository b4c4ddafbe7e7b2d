package com.gallania.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.WawaUiUtil;

/**
 * Shown after sign-up. It offers to add value to the gift card type chosen during registration.
 */
public class WelcomeBackActivity extends BaseActivity
{
    @Bind(R.id.welcomeText) TextView welcomeText;

    /**
     * Back discards the stored gift card choice and leaves, just like No thanks.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        AppInstanceStates.getAppInstanceStates().clearSignUpGiftCardPrefs();
        goBackToHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_welcome_back);

        ButterKnife.bind(this);

        getSupportActionBar().hide();

        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));

        // we configure UI based on the gift card choice stored in prefs
        welcomeText.setText(getString(isVirtualGiftCard() ?
            R.string.next_add_value_digital : R.string.next_add_value_physical));
    }

    /**
     * This screen is not finished here, so Back from the next screen returns to it.
     */
    @OnClick(R.id.btn_continue)
    protected void onButtonContinueClicked(View view)
    {
        Intent i;
        if (isVirtualGiftCard())
        {
            // go to the activity for choosing the amount to be added to the given card
            i = new Intent(this, EnterGCAmountActivity.class);
        } else {
            // this means user intends to add value for a physical GC.
            // so we take them to the Gift Card "lookup" Activity
            i = new Intent(this, CardLookupActivity.class);

            // we also tell that activity it was opened from here
            i.putExtra("extra_from_welcome_back", true);
        }

        startActivity(i);
    }

    /**
     * Clearing the prefs stops this gift card choice from being reused later.
     */
    @OnClick(R.id.btn_no_thanks)
    protected void onNoThanksClicked(View view)
    {
        // take them back to home and clean prefs
        AppInstanceStates.getAppInstanceStates().clearSignUpGiftCardPrefs();
        goBackToHome();
    }

    private void goBackToHome()
    {
        startActivity(ActivityUtil.getBackToHomeIntent(this));
        finish();
    }

    // Reads the gift card choice stored in prefs
    private boolean isVirtualGiftCard()
    {
        // The pref stores the id of the chosen option. Any other value, including the -1 default
        // when nothing is stored, counts as a physical card.
        return AppInstanceStates.getAppInstanceStates().getWawaDefaultSharedPreferences().getInt(
                getString(R.string.key_registration_gc_option), -1) == R.id.gc_option_virtual;
    }
}
