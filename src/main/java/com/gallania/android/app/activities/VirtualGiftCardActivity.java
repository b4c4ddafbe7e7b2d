/*
 * Offers a choice between adding a virtual gift card and a physical one. A physical card opens
 * CardLookupActivity. A virtual card opens one of three reload screens, chosen from the user's
 * reload profile status, and every such launch is flagged as a purchase.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.utils.WawaUiUtil;

/**
 * Interface to determine what form of giftcard to add
 */
public class VirtualGiftCardActivity extends AppCompatActivity
{
    @Bind(R.id.wrapper_vgc)
    View wrapperVirtualGC;

    @Bind(R.id.wrapper_pgc)
    View wrapperPhysicalGC;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.virtual_giftcard_swipe_layout);
        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content)); // the root view of the content

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(R.string.wawa_add_a_gc);
        }

        // Binding comes after setContentView, so both wrappers exist to be found and given their
        // click handlers.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.wrapper_pgc)
    protected void onPgcClicked(final View v)
    {
        startActivity(new Intent(VirtualGiftCardActivity.this, CardLookupActivity.class));
    }

    @OnClick(R.id.wrapper_vgc)
    protected void onVgcClicked(final View v)
    {
        // ReloadActivationActivity is the default. It is kept when there is no user model, an
        // empty status, or a status other than Active or Registered. Matching ignores case, so
        // "ACTIVE" also leads to CardReloadActivity.
        Intent reloadActivityIntent = new Intent(VirtualGiftCardActivity.this, ReloadActivationActivity.class);
        AppInstanceStates appInstanceStates = AppInstanceStates.getAppInstanceStates();
        // The null and empty checks come first, so the equalsIgnoreCase calls below never run on a
        // missing status.
        if (appInstanceStates.getUserModel() != null && !TextUtils.isEmpty(appInstanceStates.getUserModel().reloadProfileStatus))
        {
            if (appInstanceStates.getUserModel().reloadProfileStatus.equalsIgnoreCase("Active")) //user has an active reload profile
            {
                //go for the reload flow
                reloadActivityIntent = new Intent(VirtualGiftCardActivity.this, CardReloadActivity.class);
            }
            else if (appInstanceStates.getUserModel().reloadProfileStatus.equalsIgnoreCase("Registered"))
            {
                //complete the activation of an existing reload profile
                reloadActivityIntent = new Intent(VirtualGiftCardActivity.this, ReloadConfirmationActivity.class);
            }
        }
        reloadActivityIntent.putExtra("purchase_gc", true);  //mark the process as purchase flow
        startActivity(reloadActivityIntent);
    }

}
