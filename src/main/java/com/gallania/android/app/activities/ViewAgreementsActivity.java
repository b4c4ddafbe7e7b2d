/*
 * Shows the agreements screen, whose single button opens EULATermsActivity and then closes this
 * screen, so pressing back from the terms does not return here. A screen view named after the
 * activity class is reported once on each creation.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.crittercism.app.Crittercism;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.utils.WawaUiUtil;

public class ViewAgreementsActivity extends BaseActivity
{

    private Button viewAgreementsButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_agreements_screen);

        getSupportActionBar().setTitle("Wawa Rewards");

        // Fonts are applied after setContentView, so the inflated content view exists when it is
        // passed in.
        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));

        viewAgreementsButton = (Button)findViewById(R.id.viewAgreementsButton);

        viewAgreementsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                Crittercism.leaveBreadcrumb("View Agreements Button Pressed");
                final Intent intent = new Intent(ViewAgreementsActivity.this, EULATermsActivity.class);
                startActivity(intent);

                ViewAgreementsActivity.this.finish();
            }
        });

        AppInstanceStates appInstanceStates = (AppInstanceStates)getApplication();
        appInstanceStates.sendScreenView(this.getLocalClassName());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
