/*
 * Lets the user pick how to reload a gift card, either in the app or at the register. The choice
 * is then routed to the matching screen. Picking the register option first asks for the user's PIN
 * when one is set, and the flow continues from the dialog's success callback. The chosen type is
 * kept in a field and saved across recreation, so the callback can still act on it. The card index
 * comes from the launch intent and is passed on to every screen started.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.fragments.EnterPinDialog;
import com.gallania.android.app.utils.WawaUiUtil;

public class CardReloadTypeActivity extends BaseActivity implements EnterPinDialog.Callbacks {

    public static final String TAG = CardReloadTypeActivity.class.getCanonicalName();
    
    public static final String EXTRA_CARD_INDEX = "card_index";
    
    /**
     * Reload type codes; RELOAD_AT_REGISTER is also stored as the user's preference by the
     * register screen.
     */
    public static final int RELOAD_IN_APP = 0;
    public static final int RELOAD_AT_REGISTER = 1;

    private static final String STATE_RELOAD_TYPE = "reload_type";

    int cardIndex;
    /**
     * Holds the last chosen type; onPinSuccess reads it, so it must survive recreation while the
     * PIN dialog is open.
     */
    int reloadType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.select_method);
        }

        setContentView(R.layout.activity_card_reload_type);
        ButterKnife.bind(this);
        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
        cardIndex = getIntent().getIntExtra(EXTRA_CARD_INDEX, 0);
        // Without saved state reloadType keeps the int default 0, which equals RELOAD_IN_APP.
        if (savedInstanceState != null) {
            reloadType = savedInstanceState.getInt(STATE_RELOAD_TYPE, RELOAD_IN_APP);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_RELOAD_TYPE, reloadType);
    }

    /**
     * For the register option with a non-empty stored PIN, the dialog is shown and the method
     * returns. Navigation then waits for onPinSuccess. Unknown ids return without starting
     * anything.
     */
    @OnClick({R.id.btn_reload_in_app, R.id.btn_reload_at_register})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reload_in_app:
                reloadType = RELOAD_IN_APP;
                break;

            case R.id.btn_reload_at_register:
                reloadType = RELOAD_AT_REGISTER;
                
                // a set PIN has to be entered before continuing
                if (!TextUtils.isEmpty(AppInstanceStates.getAppInstanceStates().getUserPin())) {
                    EnterPinDialog.newInstance(cardIndex).show(getSupportFragmentManager(),
                            EnterPinDialog.TAG);
                    return;
                }
                break;
            
            default:
                return;
        }

        startReloadFlow(reloadType);
    }
    
    /**
     * In app, the target depends on the user's reload status: active goes to reload, registered
     * goes to confirmation, and otherwise, including when there is no user model, to activation.
     * An unknown type leaves intent null and nothing starts.
     */
    private void startReloadFlow(int reloadType) {
        Intent intent = null;
        switch (reloadType) {
            case RELOAD_IN_APP:
                intent = new Intent(this, ReloadActivationActivity.class);
                if (AppInstanceStates.getAppInstanceStates().getUserModel() != null) {
                    if (AppInstanceStates.getAppInstanceStates().getUserModel().isReloadStatusActive()) {
                        
                        intent = new Intent(this, CardReloadActivity.class);
                    } else if (AppInstanceStates.getAppInstanceStates().getUserModel()
                            .isReloadStatusRegistered()) {
                        intent = new Intent(this, ReloadConfirmationActivity.class);
                    }
                }
                
                intent.putExtra(ManageCardsActivity.CARD_INDEX, cardIndex);
                break;
                
            case RELOAD_AT_REGISTER:
                // Opens the register screen with its reload-in-app option hidden.
                intent = CardReloadAtRegisterActivity.getLaunchIntent(this, cardIndex, false);
                break;
        }
        
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Continues with the stored type; the card index passed by the dialog is not used.
     */
    @Override
    public void onPinSuccess(int cardIndex) {
        startReloadFlow(reloadType);
    }

    /**
     * A failed PIN leaves the user on this screen.
     */
    @Override
    public void onPinFailure(int cardIndex) {}
}
