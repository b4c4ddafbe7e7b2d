/*
 * Shows a full-screen loading state: a spinning image with an optional heading and an optional
 * message. Callers build the launch intent with one of the static factories, which store both
 * texts as extras. Each onResume re-reads the extras, hides any text view whose text is empty, and
 * starts an endless rotation. onPause stops the rotation. The result returned to the caller is OK
 * unless the user leaves with Back, which makes it CANCELED.
 */
package com.gallania.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gallania.android.app.R;
import com.gallania.android.app.utils.WawaUiUtil;

public class FullScreenLoadingActivity extends AppCompatActivity {

    public static final String TAG = FullScreenLoadingActivity.class.getCanonicalName();

    /**
     * Keys for the heading and message extras; either value may be null, and a null value hides
     * its view.
     */
    public static final String EXTRA_HEADING = "extra_heading";
    public static final String EXTRA_MESSAGE = "extra_message";


    @Bind(R.id.text_heading)
    TextView headingView;
    @Bind(R.id.text_message)
    TextView messageView;
    @Bind(R.id.image_loading)
    ImageView loadingImage;

    /**
     * Reloaded from the intent on every resume; updateViews treats null and an empty string as "no
     * text".
     */
    protected String headingText;
    protected String messageText;

    /**
     * Built lazily on the first resume and reused afterwards.
     */
    RotateAnimation loadingAnimation;

    /**
     * Set only in onBackPressed; onPause uses it to decide between the CANCELED and OK results.
     */
    boolean backPressed = false;

    /**
     * Null strings are stored as they are, which leaves the matching views hidden.
     */
    public static Intent getLaunchIntent(@NonNull Context context, @Nullable String heading, @Nullable String message) {

        Intent intent = new Intent(context, FullScreenLoadingActivity.class);

        intent.putExtra(EXTRA_HEADING, heading);
        intent.putExtra(EXTRA_MESSAGE, message);

        return intent;
    }

    public static Intent getLaunchIntent(@NonNull Context context, @StringRes int headingResId, @StringRes int messageResId) {

        Intent intent = new Intent(context, FullScreenLoadingActivity.class);

        // A resource id of zero or less means "no text". For example, (R.string.x, 0) gives a
        // heading and a null message, so only the heading view is shown.
        String heading = headingResId > 0 ? context.getString(headingResId) : null;
        String message = messageResId > 0 ? context.getString(messageResId) : null;

        intent.putExtra(EXTRA_HEADING, heading);
        intent.putExtra(EXTRA_MESSAGE, message);

        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The default result is OK, so finishing the screen from code reports success to the
        // caller.
        setResult(RESULT_OK);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.activity_fullscreen_loading);
        ButterKnife.bind(this);
        // This runs after setContentView and the bind, so the content wrapper exists when
        // findViewById looks it up.
        WawaUiUtil.overrideFonts(this, findViewById(R.id.wrapper_screen_content));
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The extras are read on resume rather than in onCreate, so an intent replaced while the
        // screen was paused is reflected here.
        getDataFromIntent();
        updateViews();

        if (loadingAnimation == null) {
            // The image turns from 0 to -360 degrees about its own centre (0.5, 0.5 relative), so
            // it spins counter-clockwise once per 1000 ms, eases in and out on each turn, and
            // restarts forever.
            loadingAnimation = new RotateAnimation(0f, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            loadingAnimation.setDuration(1000);
            loadingAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            loadingAnimation.setRepeatCount(Animation.INFINITE);
            loadingAnimation.setRepeatMode(Animation.RESTART);
        }

        // The rotation starts on every resume because onPause clears it.
        loadingImage.startAnimation(loadingAnimation);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After Back, onBackPressed has already set CANCELED and the flag. Recomputing the result
        // here keeps CANCELED rather than letting the OK default win.
        setResult(backPressed ? RESULT_CANCELED : RESULT_OK);

        loadingImage.clearAnimation();
    }

    @Override
    public void onBackPressed() {

        // The flag is set before super.onBackPressed finishes the activity, so it is already true
        // when onPause runs.
        backPressed = true;
        setResult(RESULT_CANCELED);

        super.onBackPressed();
    }

    protected void getDataFromIntent() {

        headingText = getIntent().getStringExtra(EXTRA_HEADING);
        messageText = getIntent().getStringExtra(EXTRA_MESSAGE);
    }

    protected void updateViews() {

        headingView.setText(headingText);
        headingView.setVisibility(TextUtils.isEmpty(headingText) ? View.GONE : View.VISIBLE);

        messageView.setText(messageText);
        messageView.setVisibility(TextUtils.isEmpty(messageText) ? View.GONE : View.VISIBLE);
    }
}
