/*
 * Shows a one-screen sweepstakes takeover that callers open through showTakeover, passing a
 * festive flag and the sweepstakes data as intent extras. onCreate leaves at once when the flag is
 * false. Otherwise it bolds part of the description and underlines the rules and dismiss links,
 * and for signed-out users it swaps the join button for the sign-in view. Joining calls the
 * inherited optIn with the sweepstakes id. The inherited success and failure callbacks then either
 * open the opt-in screen above home or show a toast and go back. Leaving through onBackPressed
 * always starts the home screen and finishes.
 */
package com.gallania.android.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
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
import com.gallania.android.app.utils.WawaUiUtil;

public class FootballFestTakeoverActivity extends FestOptInActivity {

    @Bind(R.id.fest_takeover_body_2) TextView description;
    @Bind(R.id.fest_takeover_official_rules) TextView officialRules;
    @Bind(R.id.fest_takeover_no_thanks) TextView noThanks;
    @Bind(R.id.fest_takeover_yes_im_in) View yesButton;
    @Bind(R.id.fest_takeover_sign_in) View signIn;

    public static final String KEY_FESTIVE = "takeover_is_festive";
    public static final String KEY_FESTIVE_DATA = "takeover_festive_data";
    /**
     * Filled from the intent in onCreate and stays null when no data extra was passed;
     * onYesButtonClicked checks for that.
     */
    CompositeResponseObject.Sweepstakes sweepstakes;

    /**
     * The caller is finished right after starting this screen, so it is removed from the back
     * stack.
     */
    public static void showTakeover(Activity activity, final boolean isFestive,
                                    final CompositeResponseObject.Sweepstakes data) {
        Intent intent = new Intent(activity, FootballFestTakeoverActivity.class);
        intent.putExtra(KEY_FESTIVE, isFestive);
        intent.putExtra(KEY_FESTIVE_DATA, data);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
        // A missing or false flag skips all view setup; onBackPressed then opens home and closes
        // this screen.
        if (!getIntent().getExtras().getBoolean(KEY_FESTIVE, false)) {
            onBackPressed();
        } else {

            sweepstakes = getIntent().getParcelableExtra(KEY_FESTIVE_DATA);
            boolean isLogin = AppInstanceStates.getAppInstanceStates().isUserLoggedIn();

            SpannableString descriptionSpan = new SpannableString(description.getText());
            // The bold range starts at the last '2' in the description and stops just before its
            // last ':', so the layout text must contain both with the '2' first; for "Win 2
            // tickets: now" indices 4 to 13 bold "2 tickets".
            descriptionSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                    description.getText().toString().lastIndexOf("2"),
                                    description.getText().toString().lastIndexOf(":"),
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            description.setText(descriptionSpan);

            SpannableString underlineSpannable = new SpannableString(officialRules.getText());
            underlineSpannable.setSpan(new UnderlineSpan(), 0, officialRules.getText().length(),
                                       Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            officialRules.setText(underlineSpannable);

            // Signed-out users can only close the screen or sign in, so the dismiss text becomes
            // the close string.
            if (!isLogin) {
                noThanks.setText(R.string.close);
                yesButton.setVisibility(View.GONE);
                signIn.setVisibility(View.VISIBLE);
            }

            // The underline is built after the possible text change above, so it covers whichever
            // dismiss text is finally shown.
            SpannableString enterNoThanksSpannable = new SpannableString(noThanks.getText());
            enterNoThanksSpannable.setSpan(new UnderlineSpan(), 0, noThanks.getText().length(),
                                           Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            noThanks.setText(enterNoThanksSpannable);
        }
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_football_fest_takeover;
    }

    @Override
    protected void onOptInSuccess(String restaurantID) {
        // The loading dialog shown when the user tapped join is dismissed on both outcomes.
        hideNetworkLoadingDialog();
        // The local copy is marked as joined before it is handed to the opt-in screen, so that
        // screen sees the new state.
        sweepstakes.setOptIn(true);
        Intent intent = new Intent(this, FootballFestOptInActivity.class);
        intent.putExtra("extra_sweepstakes_data", sweepstakes);
        // Home is placed below the opt-in screen, so pressing back there lands on home instead of
        // this takeover.
        TaskStackBuilder.create(this)
                .addNextIntent(new Intent(this, WawaHomeActivity.class))
                .addNextIntent(intent)
                .startActivities();
        finish();
    }

    @Override
    protected void onOptInFailure(SpiceException spiceException) {
        hideNetworkLoadingDialog();
        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
        // After a failed opt-in the user is sent home through the same exit path as the dismiss
        // link.
        onBackPressed();
    }

    @OnClick(R.id.fest_takeover_yes_im_in)
    public void onYesButtonClicked() {
        if (sweepstakes != null) {
            showNetworkLoadingDialog();
            // The second argument asks optIn to join; the result comes back through onOptInSuccess
            // or onOptInFailure.
            optIn(sweepstakes.getSweepstakesId(), true);
        } else {
            onBackPressed();
        }
    }

    @OnClick(R.id.fest_takeover_official_rules)
    public void onOfficialRulesClicked() {
        // The rules page opens in the in-app web view, with the address supplied by the utility
        // under the "extra_url" key.
        String url = HoagieFestUtil.getFestRulesUrl(this);
        Intent intent = new Intent(this, WawaWebviewActivity.class);
        intent.putExtra("extra_url", url);
        startActivity(intent);
    }

    @OnClick(R.id.fest_takeover_no_thanks)
    @Override
    public void onBackPressed() {
        // super finishes this screen, then home is started explicitly so the user never returns to
        // the caller, which showTakeover already finished.
        super.onBackPressed();
        startActivity(new Intent(this, WawaHomeActivity.class));
        finish();
    }
}
