/*
 * Shows a full-screen prompt with three choices for a gift card: set up auto reload, remind me, or
 * no thanks. The chosen answer is posted to the server, and then the screen closes. onCreate takes
 * the card id from the launching intent. onClick turns the tapped button into a numeric choice,
 * shows BaseActivity's loading dialog and runs AutoReloadTakeoverPostModel on the app-wide spice
 * manager. Both the success and the failure callback hide the dialog and finish the screen, and
 * for the set-up choice they first open AutoReloadActivity with the same card id.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.AutoReloadTakeoverPostModel;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.utils.WawaUiUtil;

public class AutoreloadTakeoverActivity extends BaseActivity {

    /**
     * Sent with the answer and forwarded to AutoReloadActivity. It stays null when the launch
     * intent lacks GIFT_CARD_KEY.
     */
    private String giftCardId;

    public static final String GIFT_CARD_KEY = "gift_card_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeover_autoreload);
        ButterKnife.bind(this);
        // Hiding the action bar lets the takeover layout fill the screen.
        getSupportActionBar().hide();

        if(getIntent().hasExtra(GIFT_CARD_KEY)) {
            giftCardId = getIntent().getExtras().getString(GIFT_CARD_KEY);
        } else {
            Toast.makeText(this, R.string.modify_alert_something_wrong_error, Toast.LENGTH_SHORT).show();
            // finish() only schedules the close and does not return, so the font override below
            // still runs.
            finish();
        }

        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsUtil.shipScreenView("Auto Reload Takeover");
    }

    @OnClick({R.id.autoreload_takeover_set_up_button, R.id.autoreload_takeover_remind_me_button, R.id.autoreload_takeover_no_thanks_button})
    public void onClick(View view) {
        int choice;
        SpiceManager wawaSpiceManager = AppInstanceStates.getAppInstanceStates().wawaSpiceManager;
        // Maps each button id to the code sent to the server: set up is 1, no thanks is 2, remind
        // me is 3. Any other id returns before the dialog or request starts.
        switch (view.getId()) {
            case R.id.autoreload_takeover_set_up_button:
                choice = 1;
                break;
            case R.id.autoreload_takeover_remind_me_button:
                choice = 3;
                break;
            case R.id.autoreload_takeover_no_thanks_button:
                choice = 2;
                break;
            default:
                return;
        }
        // Kept in a final local so the anonymous listener below can read it after onClick returns.
        final boolean setUpCaptured = choice == 1;

        showNetworkLoadingDialog(true);

        // The shared manager is started here, bound to this activity, only if it is not already
        // running. execute is called on it right after.
        if(!wawaSpiceManager.isStarted()) {
            // spice manager is not started
            wawaSpiceManager.start(AutoreloadTakeoverActivity.this);
        }
        wawaSpiceManager.execute(new AutoReloadTakeoverPostModel(giftCardId, choice),

                new AppDefaultRequestListener(this) {
                    // Hides the loading dialog first. It opens AutoReloadActivity only for choice
                    // 1, and the takeover finishes in every case.
                    @Override
                    public void onRequestSuccess(Object object) {
                        AutoreloadTakeoverActivity.this.showNetworkLoadingDialog(false);

                        if (setUpCaptured) {
                            // take the user to the autoreload activity
                            Intent autoreloadIntent = new Intent(AutoreloadTakeoverActivity.this, AutoReloadActivity.class);
                            autoreloadIntent.putExtra("key_gift_card_id", giftCardId);
                            AutoreloadTakeoverActivity.this.startActivity(autoreloadIntent);
                        }

                        // don't allow the user to go back to this screen
                        AutoreloadTakeoverActivity.this.finish();
                    }

                    // A failed post takes the same path as success. The set-up choice still opens
                    // AutoReloadActivity, and the takeover still finishes.
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        AutoreloadTakeoverActivity.this.showNetworkLoadingDialog(false);

                        if (setUpCaptured) {
                            // take the user to the autoreload activity
                            Intent autoreloadIntent = new Intent(AutoreloadTakeoverActivity.this, AutoReloadActivity.class);
                            autoreloadIntent.putExtra("key_gift_card_id", giftCardId);
                            AutoreloadTakeoverActivity.this.startActivity(autoreloadIntent);
                        }

                        // don't allow the user to go back to this screen
                        AutoreloadTakeoverActivity.this.finish();
                    }
                });
    }
}
