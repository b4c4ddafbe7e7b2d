/*
 * Entry screen that offers sign-in or registration and shows a disclaimer with two tappable links.
 * onCreate inflates the layout and binds views before building the disclaimer, because
 * setupTermsLinks writes into the bound disclaimer field. Each button starts its target activity
 * and finishes this one, with isNavigating blocking a second start.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallania.android.app.R;
import com.gallania.android.app.utils.ClickableSpanFactory;
import com.gallania.android.app.utils.WawaUiUtil;

/**
 * The first activity one sees when opening the app for the first time.
 * Gives the user the choice of registering for a new account or signing into an existing
 * one.
 */
public class WawaWelcomeActivity extends BaseActivity
{
    @Bind(R.id.disclaimer) TextView disclaimer;
    /**
     * Set by the first button tap that navigates and cleared in onResume; while true, further taps
     * do nothing.
     */
    boolean isNavigating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wawa_welcome);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        ButterKnife.bind(this);
        setupTermsLinks();
        WawaUiUtil.overrideFonts(this, findViewById(R.id.wrapper_scroll_view));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        isNavigating = false;
    }



    @OnClick(R.id.btn_sign_in)
    protected void onSignInTapped(View view)
    {
        if (!isNavigating)
        {
            isNavigating = true;
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @OnClick(R.id.btn_register)
    protected void onRegisterTapped(View view)
    {
        if (!isNavigating)
        {
            isNavigating = true;
            startActivity(new Intent(this, AccountRegistrationTypeActivity.class));
            finish();
        }
    }

    protected void setupTermsLinks()
    {
        // Make the Terms and Privacy Policy links clickable
        String termsAndPrivacyPolicy = getString(R.string.by_signing_up_you_agree_to_our_terms_with_span_args);
        // The format string marks the terms link with "!" and the privacy link with "?". Both must
        // be present, since indexOf returns -1 otherwise and the later replace calls would get a
        // negative range.
        int termsArgBegin = termsAndPrivacyPolicy.indexOf("!");
        int privPolicyArgBegin = termsAndPrivacyPolicy.indexOf("?");
        SpannableString termsLink = new SpannableString(getString(R.string.terms_and_conditions_no_break));
        Intent termsIntent = new Intent(this, AgreementActivity.class);
        termsIntent.putExtra("key_agreement_suffix", "terms/termsandroid.html");
        termsIntent.putExtra("key_agreement_title", getString(R.string.terms_and_conditions_title));
        // The span covers the whole link text, so every character opens AgreementActivity with the
        // matching page suffix and title.
        termsLink.setSpan(ClickableSpanFactory.makeClickableSpanForIntent(this, termsIntent), 0, termsLink.length(), 0);
        SpannableString privPolicyLink = new SpannableString(getString(R.string.privacy_policy_no_break));
        Intent privPolicyIntent = new Intent(this, AgreementActivity.class);
        privPolicyIntent.putExtra("key_agreement_suffix", "terms/privacypolicy.html");
        privPolicyIntent.putExtra("key_agreement_title", getString(R.string.privacy_policy_header));
        privPolicyLink.setSpan(ClickableSpanFactory.makeClickableSpanForIntent(this, privPolicyIntent), 0, privPolicyLink.length(), 0);
        SpannableStringBuilder termsAndPrivacySb = new SpannableStringBuilder(termsAndPrivacyPolicy);
        // Replacing "?" first keeps termsArgBegin valid when "!" comes earlier, because a replace
        // only shifts the text after it. With "!" at 10 and "?" at 20, swapping "?" leaves index
        // 10 untouched. Swapping "!" first for a 4-character link would push "?" to 23.
        termsAndPrivacySb.replace(privPolicyArgBegin, privPolicyArgBegin + 1, privPolicyLink);
        termsAndPrivacySb.replace(termsArgBegin, termsArgBegin + 1, termsLink);
        disclaimer.setText(termsAndPrivacySb);
        // Without LinkMovementMethod the TextView would draw the spans but ignore taps on them.
        disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
