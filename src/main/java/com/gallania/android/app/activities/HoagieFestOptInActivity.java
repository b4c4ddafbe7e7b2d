/*
 * Shows the sweepstakes opt-in screen and switches between an opt-in pitch and an "already
 * entered" panel, based on the Sweepstakes object carried in the intent. init loads that object
 * and fills the views for whichever state applies. Opting in goes through FestOptInActivity's
 * optIn and loading-dialog helpers, and the outcome returns through onOptInSuccess or
 * onOptInFailure. On success, the object is marked opted in, written back into the intent, and
 * init runs again, so the screen flips to the entered panel without being recreated.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.CompositeResponseObject;
import com.gallania.android.app.utils.HoagieFestUtil;

public class HoagieFestOptInActivity extends FestOptInActivity {

    public static final String TAG = HoagieFestOptInActivity.class.getCanonicalName();

    // Intent extra keys
    public static final String EXTRA_SWEEPSTAKES_DATA = "extra_sweepstakes_data";


    @Bind(R.id.hoagiefest_heading)protected TextView textHeading;
    @Bind(R.id.hoagiefest_body_2) protected TextView textBody2;
    @Bind(R.id.hoagiefest_body_opted_in) protected TextView optedInBodyText;
    @Bind(R.id.wrapper_opt_in_details) protected View wrapperOptInDetails;
    @Bind(R.id.wrapper_already_entered) protected View wrapperAlreadyEnteredDetails;

    /**
     * Loaded by getDataFromIntent; init and the opt-in click dereference it, so the launching
     * intent has to carry it.
     */
    private CompositeResponseObject.Sweepstakes sweepstakes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The views must be bound before init reads and changes them.
        ButterKnife.bind(this);

        init();
    }

    /**
     * Fills the views for the current opt-in state. It can run more than once, for example again
     * after a successful opt-in.
     */
    protected void init() {

        getDataFromIntent();

        if (sweepstakes.isOptIn()) {

            String heading;
            int resId;
            
            // With entries, the heading includes the count, e.g. 3 entries and the name "Ann"
            // format the with-name string using ("Ann", 3). Zero entries falls through to the
            // generic "entered" text.
            if (sweepstakes.getSweepstakesEntries() > 0) {

                String firstName = null;
                AppInstanceStates states = AppInstanceStates.getAppInstanceStates();
                // The first name comes from the user profile when the whole profile chain is
                // present, otherwise from the home object, and stays null if neither gives one.
                if (states.getUserModel() != null && states.getUserModel().profile != null && states.getUserModel().profile.name != null) {
                    firstName = states.getUserModel().profile.name.first;
                } else if (states.getHomeObject() != null) {
                    firstName = states.getHomeObject().firstName;
                }

                // A null or empty name falls back to the count-only heading.
                if (!TextUtils.isEmpty(firstName)) {
                    heading = getString(R.string.you_have_x_entries_with_name, firstName, sweepstakes.getSweepstakesEntries());
                } else {
                    heading = getString(R.string.you_have_x_entries, sweepstakes.getSweepstakesEntries());
                }
                resId = R.string.hoagiefest_keep_using_app;

            } else {

                heading = getString(R.string.youve_been_entered_into_sweepstakes);
                resId = R.string.hoagiefest_body_3;
            }

            textHeading.setText(heading);
            optedInBodyText.setText(resId);
            // Exactly one of the two panels is visible at a time; the opt-in branch below sets the
            // reverse.
            wrapperOptInDetails.setVisibility(View.GONE);
            wrapperAlreadyEnteredDetails.setVisibility(View.VISIBLE);

        } else {

            // Bold everything before "Every" in the body text
            textHeading.setText(R.string.pay_with_the_app_for_chances_to_win);
            // The text is read back from the view, so the layout's own string is what gets styled.
            // The span covers indexes 0 up to, but not including, the start of "Every".
            String allText = textBody2.getText().toString();
            SpannableStringBuilder strBuilder = new SpannableStringBuilder(allText);
            int boldEndIndex = allText.indexOf("Every");
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            strBuilder.setSpan(boldSpan, 0, boldEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textBody2.setText(strBuilder);

            wrapperOptInDetails.setVisibility(View.VISIBLE);
            wrapperAlreadyEnteredDetails.setVisibility(View.GONE);
        }
    }

    /**
     * With no intent, sweepstakes keeps its previous value.
     */
    protected void getDataFromIntent() {

        if (getIntent() != null) {
            sweepstakes = getIntent().getParcelableExtra(EXTRA_SWEEPSTAKES_DATA);
        }
    }

    @Override
    protected int getContentLayoutResId() {
        // The layout used by the base activity for this screen.
        return R.layout.activity_hoagiefest_opt_in3;
    }

    @Override
    protected void onOptInSuccess(String message) {

        // Closes the dialog that onClick opened before calling optIn.
        hideNetworkLoadingDialog();

        Intent intent = getIntent();
        // The updated object is stored back in the intent because init reloads sweepstakes from
        // the intent; this makes the re-run show the entered panel.
        sweepstakes.setOptIn(true);
        intent.putExtra(EXTRA_SWEEPSTAKES_DATA, sweepstakes);
        setIntent(intent);

        init();
    }

    @Override
    protected void onOptInFailure(SpiceException error) {

        hideNetworkLoadingDialog();

        // On failure the screen stays as it was, so the user can tap opt-in again.
        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
    }

    @OnClick ({ R.id.btn_opt_in, R.id.btn_play_now, R.id.link_opt_out, R.id.link_rules })
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.link_rules:

                // The rules page opens in the web view activity, with its URL passed under the
                // "extra_url" key.
                String url = HoagieFestUtil.getFestRulesUrl(this);
                Intent intent = new Intent(this, WawaWebviewActivity.class);
                intent.putExtra("extra_url", url);
                startActivity(intent);
                break;

            case R.id.btn_opt_in:

                showNetworkLoadingDialog();
                // The dialog is shown first, and the matching onOptInSuccess or onOptInFailure
                // hides it.
                optIn(sweepstakes.getSweepstakesId(), true);
                break;

            case R.id.link_opt_out:

                // Opting out only closes the screen; no request is sent.
                finish();
                break;

            case R.id.btn_play_now:

                // Opens a bundled local HTML page, then closes this screen so Back from the page
                // does not return here.
                intent = new Intent(this, WawaLocalWebviewActivity.class);
                intent.putExtra("extra_url", "file:///android_asset/Hoagiequest2016/index.html");
                startActivity(intent);
                finish();
                break;
        }
    }
}
