/*
 * The football sweepstakes opt-in screen. It reads a Sweepstakes object from the intent and shows
 * one of two states: already entered, with an entry count and perhaps the user's first name, or an
 * invitation to opt in. Opting in goes through the inherited optIn. On success the object is
 * marked opted in, written back into the intent, and init runs again, so the same screen switches
 * to the entered state without a restart.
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
import android.widget.ImageView;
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

public class FootballFestOptInActivity extends FestOptInActivity {

    public static final String TAG = FootballFestOptInActivity.class.getCanonicalName();
    /**
     * Key under which callers pass the Parcelable Sweepstakes this screen renders.
     */
    public static final String EXTRA_SWEEPSTAKES_DATA = "extra_sweepstakes_data";


    // sub layouts
    @Bind(R.id.wrapper_opt_in_details) protected View wrapperOptInDetails;
    @Bind(R.id.wrapper_already_entered) protected View wrapperAlreadyEnteredDetails;

    // sub layout details
    @Bind(R.id.fest_heading) protected TextView textHeading;
    @Bind(R.id.fest_body_2) protected TextView textBody2;
    @Bind(R.id.fest_body_opted_in) protected TextView optedInBodyText;
    @Bind(R.id.logo_fest) protected ImageView festLogo;



    /**
     * Set from the intent in getDataFromIntent; init and onClick dereference it, so the launching
     * intent must carry it.
     */
    private CompositeResponseObject.Sweepstakes sweepstakes;


    /* BaseActivity */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must follow super.onCreate, which sets the layout, and must come before init,
        // which uses the bound views.
        ButterKnife.bind(this);
        init();
    }



    /* FootballFestOptInActivity */

    protected void init() {
        getDataFromIntent();

        boolean isOptedIn = sweepstakes.isOptIn();

        if (isOptedIn) {
            String messageCaseTitle;
            int bodyText2ResId;
            // The entry count decides between the count heading and the plain "entered" heading.
            int messageNumEntries = sweepstakes.getSweepstakesEntries();

            if (messageNumEntries > 0) {
                String name = null;
                AppInstanceStates instance = AppInstanceStates.getAppInstanceStates();

                // The first name comes from the user profile when present, otherwise from the home
                // object; if neither has one it stays null.
                if (instance.getUserModel() != null
                        && instance.getUserModel().profile != null
                        && instance.getUserModel().profile.name != null) {
                    name = instance.getUserModel().profile.name.first;
                } else if (instance.getHomeObject() != null) {
                    name = instance.getHomeObject().firstName;
                }

                // The quantity string picks the plural form for the count and also inserts the
                // count, e.g. 1 uses the singular form and 3 the plural with "3".
                String pluralizedNumberOfEntriesResourceString = getResources()
                        .getQuantityString(R.plurals.plural_entry_count_case_title, messageNumEntries, messageNumEntries);

                // An empty name falls back to the title without a name, the same as null.
                if (!TextUtils.isEmpty(name)) {
                    messageCaseTitle = getString(R.string.you_have_x_entries_with_name_case_title, name, pluralizedNumberOfEntriesResourceString);
                } else {
                    messageCaseTitle = getString(R.string.you_have_x_entries_case_title, pluralizedNumberOfEntriesResourceString);
                }
                bodyText2ResId = R.string.football_fest_keep_using;
            } else {
                messageCaseTitle = getString(R.string.youve_been_entered_into_sweepstakes_case_title);
                bodyText2ResId = R.string.football_fest_remember;
            }

            textHeading.setText(messageCaseTitle);
            optedInBodyText.setText(bodyText2ResId);
            wrapperOptInDetails.setVisibility(View.GONE);
            wrapperAlreadyEnteredDetails.setVisibility(View.VISIBLE);
            festLogo.setImageResource(R.drawable.sweepsfootball_lrg);
        } else {
            textHeading.setText(R.string.pay_with_the_app_for_chances_to_win);

            // bold the body text up to "Now"
            String text = textBody2.getText().toString();
            SpannableStringBuilder textSpannable = new SpannableStringBuilder(text);
            // Bold runs from the start up to, but not including, the first "Now"; e.g. if "Now"
            // starts at index 20, characters 0 to 19 are bold.
            int nowPosition = text.indexOf("Now");
            textSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, nowPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textBody2.setText(textSpannable);
            wrapperOptInDetails.setVisibility(View.VISIBLE);
            wrapperAlreadyEnteredDetails.setVisibility(View.GONE);
            festLogo.setImageResource(R.drawable.sweepsfootball_sm);
        }


    }

    protected void getDataFromIntent() {
        // getParcelableExtra returns null when the extra is absent.
        if (null != getIntent()) {
            sweepstakes = getIntent().getParcelableExtra(EXTRA_SWEEPSTAKES_DATA);
        }
    }

    /* FestOptInActivity */

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_fest_opt_in_football;
    }

    @Override
    protected void onOptInFailure(SpiceException spiceException) {
        // Dismisses the loading dialog that onClick showed before sending the request.
        hideNetworkLoadingDialog();
        Toast.makeText(FootballFestOptInActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onOptInSuccess(String successMessage) {
        hideNetworkLoadingDialog();

        // instead of a full refresh, manually update the intent and call init
        Intent intent = getIntent();
        // The same object is marked opted in and put back into the intent, so a recreated activity
        // reading the intent also shows the entered state.
        sweepstakes.setOptIn(true);
        intent.putExtra(EXTRA_SWEEPSTAKES_DATA, sweepstakes);
        setIntent(intent);

        init();
    }



    /* ButterKnife Injections */

    @OnClick({R.id.link_rules, R.id.link_opt_out, R.id.btn_opt_in})
    public void onClick(View view) {
        switch (view.getId()) {
            // The loading dialog is shown before the request and hidden by whichever callback
            // runs.
            case R.id.btn_opt_in:
                showNetworkLoadingDialog();
                // An id of -1 goes straight to onOptInFailure without a request.
                optIn(sweepstakes.getSweepstakesId(), true);
                break;
            case R.id.link_opt_out:
                // Opting out only closes the screen; nothing is sent.
                finish();
                break;
            case R.id.link_rules:
                Intent intent = new Intent(FootballFestOptInActivity.this, WawaWebviewActivity.class);
                // The rules page opens in the in-app web view, with its URL under "extra_url".
                intent.putExtra("extra_url", HoagieFestUtil.getFestRulesUrl(this));
                startActivity(intent);
                break;
        }
    }
}
