/*
 * A full-screen sweepstakes promotion that invites the user to opt in. showTakeover launches it
 * with a "festive" flag and a Sweepstakes object, then finishes the caller. In onCreate, a launch
 * that is not festive leaves at once. Otherwise, the screen styles its texts and, for logged-out
 * users, swaps the yes button for the sign-in view. Opting in uses FestOptInActivity's optIn.
 * Success opens the details screen on top of home, and failure leaves. Every exit through
 * onBackPressed starts the home activity.
 */
package com.gallania.android.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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

public class HoagieFestTakeoverActivity extends FestOptInActivity {

    /**
     * Intent keys for the festive flag and the Sweepstakes object.
     */
    public static final String KEY_FESTIVE = "takeover_is_festive";
    public static final String KEY_FESTIVE_DATA = "takeover_festive_data";

    /**
     * Stays null when the screen is not festive or the extra is missing; onYesButtonClicked checks
     * for that.
     */
    CompositeResponseObject.Sweepstakes sweepstakes;

    @Bind(R.id.hoagiefest_takeover_official_rules) TextView officialRules;
    @Bind(R.id.hoagiefest_takeover_no_thanks) TextView noThanks;
    @Bind(R.id.hoagiefest_takeover_yes_im_in) View yesButton;
    @Bind(R.id.hoagiefest_takeover_description) TextView description;
    @Bind(R.id.hoagiefest_takeover_sign_in) View signIn;

    /**
     * The caller is finished, so Back from the takeover cannot return to it; onBackPressed sends
     * the user home instead.
     */
    public static void showTakeover( Activity activity, boolean isFestive, CompositeResponseObject.Sweepstakes sweepstakes ){

        Intent festTakeoverIntent = new Intent( activity, HoagieFestTakeoverActivity.class );
        festTakeoverIntent.putExtra( KEY_FESTIVE, isFestive );
        festTakeoverIntent.putExtra( KEY_FESTIVE_DATA, sweepstakes );
        activity.startActivity( festTakeoverIntent );
        activity.finish();
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_hoagiefest_takeover_sixteen;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ){
        
        super.onCreate( savedInstanceState );
        ButterKnife.bind( this );
        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));

        // if it's not festive, leave the screen right away
        if( !getIntent().getExtras().getBoolean( KEY_FESTIVE, false) ){
            // onBackPressed also starts the home activity, so a launch that is not festive lands
            // on home.
            onBackPressed();
        } else {

            sweepstakes = getIntent().getParcelableExtra( KEY_FESTIVE_DATA );

            // Login state is read once here and is not rechecked while the screen is open.
            boolean userLoggedIn = AppInstanceStates.getAppInstanceStates().isUserLoggedIn();

            // Bolds from the last '2' up to, but not including, the last ':'. For example, in "win
            // in 2 steps: go" the bold part is "2 steps".
            SpannableString text = new SpannableString( description.getText() );
            text.setSpan(new StyleSpan(Typeface.BOLD), description.getText().toString().lastIndexOf("2"),
                    description.getText().toString().lastIndexOf(":"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            description.setText(text);

            SpannableString string1 = new SpannableString(officialRules.getText());
            string1.setSpan(new UnderlineSpan(), 0, officialRules.getText().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            officialRules.setText(string1);

            // Logged-out users see "close" instead of "no thanks" and the sign-in view instead of
            // the yes button.
            if( !userLoggedIn ){
                noThanks.setText(R.string.close);
                yesButton.setVisibility(View.GONE);
                signIn.setVisibility(View.VISIBLE);
            }

            // The underline is applied after any relabel, so the "close" text is underlined as
            // well.
            SpannableString string2 = new SpannableString(noThanks.getText());
            string2.setSpan(new UnderlineSpan(), 0, noThanks.getText().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            noThanks.setText(string2);
        }
    }

    @Override
    protected void onOptInSuccess(String message) {

        hideNetworkLoadingDialog();
        // Marked opted in before being passed on, so the details screen opens on its "already
        // entered" panel.
        sweepstakes.setOptIn(true);

        Intent festDetailsActivity = new Intent(this, HoagieFestOptInActivity.class);
        festDetailsActivity.putExtra(HoagieFestOptInActivity.EXTRA_SWEEPSTAKES_DATA, sweepstakes);
        // Builds a back stack of home with the details screen on top, so Back from the details
        // goes to home.
        TaskStackBuilder.create(this)
                .addNextIntent( new Intent(this, WawaHomeActivity.class))
                .addNextIntent(festDetailsActivity)
                .startActivities();
        finish();
    }

    @Override
    protected void onOptInFailure(SpiceException error) {
        hideNetworkLoadingDialog();
        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
        // After the toast, the user is sent home through the shared Back path.
        onBackPressed();
    }

    @OnClick( R.id.hoagiefest_takeover_yes_im_in )
    public void onYesButtonClicked(){

        // Without sweepstakes data there is nothing to opt into, so the screen just leaves.
        if( sweepstakes != null ){
            showNetworkLoadingDialog();
            optIn( sweepstakes.getSweepstakesId(), true );
        } else {
            onBackPressed();
        }
    }

    @OnClick( R.id.hoagiefest_takeover_official_rules )
    public void onOfficialRulesClicked(){
        // The rules page opens in the web view activity on top of this screen, which stays open.
        String url = HoagieFestUtil.getFestRulesUrl(this);
        Intent intent = new Intent( this, WawaWebviewActivity.class );
        intent.putExtra( "extra_url", url );
        startActivity( intent );
    }

    /**
     * Hardware Back, the no-thanks link and the other exit paths all come here: the default Back
     * handling runs, then the home activity is started and this screen finishes.
     */
    @Override
    @OnClick( R.id.hoagiefest_takeover_no_thanks )
    public void onBackPressed(){
        super.onBackPressed();
        startActivity( new Intent( this, WawaHomeActivity.class ) );
        finish();
    }
}
