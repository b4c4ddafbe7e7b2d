/*
 * A static information screen with the action bar hidden. Its continue button acts like Back, and
 * fonts are re-applied on every resume.
 */
package com.gallania.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallania.android.app.R;
import com.gallania.android.app.utils.WawaUiUtil;

public class LearnMoreActivity extends AppCompatActivity {

    public static Intent getLaunchIntent(Context context) {

        Intent intent = new Intent(context, LearnMoreActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task and removes the
        // activities above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.activity_learn_more);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume(){

        super.onResume();
        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
    }

    @OnClick({ R.id.button_continue })
    void onClick(View view) {

        // Only the continue id is handled; any other id falls through and does nothing.
        switch (view.getId()) {

            case R.id.button_continue:
                onBackPressed();
                break;
        }
    }
}
