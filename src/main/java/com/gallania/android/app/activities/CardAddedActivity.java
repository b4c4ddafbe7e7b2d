/*
 * Confirmation screen that shows the amount passed in the launching intent under
 * extra_card_amount, prefixed with a dollar sign. Both the finish button and the back key send the
 * user home, first wiping the sign-up gift card preferences.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gallania.android.app.R;
import com.gallania.android.app.utils.WawaUiUtil;

public class CardAddedActivity extends NavigationActivity {

    @Bind(R.id.amount)
    TextView amount;

    @Bind(R.id.btn_finish)
    Button btn_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_added);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }

        // Binding has to follow setContentView, since the views are looked up in the content just
        // set.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        final String extra_card_amount = intent.getStringExtra("extra_card_amount");

        amount.setText("$" + extra_card_amount);
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToHome();
            }
        });

        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));

    }

    @Override
    public void onBackPressed()
    {
        goToHome();
    }

    private void goToHome()
    {
        appInstanceStates.clearSignUpGiftCardPrefs();
        Intent intent = new Intent(this, WawaHomeActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK; combined, they discard every
        // activity in the task so that home becomes its root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
