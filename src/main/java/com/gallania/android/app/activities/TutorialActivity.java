/*
 * Shows the tutorial layout inside the navigation-drawer screen, hides the action bar title, and
 * then floats an info overlay dialog over it. The overlay sits at a fixed offset from the top-left
 * corner and does not dim the screen behind it.
 */
package com.gallania.android.app.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.gallania.android.app.R;

public class TutorialActivity extends NavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_top_level);

        configureNavDrawer();

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        configureNavDrawer();
        createOverlay();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void createOverlay() {
        // The dialog has no title and a transparent background, so only the info_overlay layout is
        // drawn; because it is cancelable, the back key dismisses it.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        // With gravity pinned to top and left, x and y below are pixel offsets from that corner
        // rather than from the centre.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;

        wmlp.x = 100;   //x position
        wmlp.y = 20;   //y position

        dialog.setCancelable(true);
        dialog.setContentView(R.layout.info_overlay);
        dialog.show();
    }
}
