/*
 * Shows a full-screen coach-mark overlay: a base layout with close and bottom buttons, plus a
 * container into which a layout chosen by the caller is inflated. Callers build the intent with
 * getLaunchIntent. onCreate reads the layout id and item name from it, binds the views, inflates
 * the layout and fills the wheel-assist text with the item name. onResume binds again if the
 * optional overlay image is still missing, then hides that image and greys the background when the
 * system font scale is enlarged. Either button finishes the activity.
 */
package com.gallania.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallania.android.app.R;
import com.gallania.android.app.utils.WawaUiUtil;

public class CoachMarksOverlayActivity extends AppCompatActivity {

    public static final String EXTRA_ITEM_NAME = "extra_item_name";
    public static final String EXTRA_LAYOUT_ID = "extra_layout_id";

    private static final String appCompatClassName = AppCompatActivity.class.getCanonicalName();

    /**
     * Read from EXTRA_LAYOUT_ID; 0 means no layout was supplied and makes onCreate throw.
     */
    @LayoutRes protected int layoutId;

    @Bind(R.id.btn_bottom)          protected Button btnBottom;
    @Bind(R.id.btn_close)           protected ImageView btnClose;
    @Bind(R.id.container_overlay)   protected ViewGroup overlayContainer;

    /**
     * Marked nullable because it is bound as an optional view and may be absent from the view
     * tree.
     */
    @Nullable
    @Bind(R.id.overlay_image)       protected ImageView overlayImage;

    protected String itemName;
    /**
     * Becomes the first format argument of the wheel-assist body text: empty when the item name
     * already begins with the custom string, otherwise that string followed by a space.
     */
    private String itemNamePrefix;

    /**
     * Both extras are required; without a non-zero layout id onCreate throws, and itemName is
     * dereferenced there without a null check.
     */
    public static Intent getLaunchIntent(@NonNull final Context context, @LayoutRes
                                         final int layoutId, @NonNull final String itemName) {
        Intent launchIntent = new Intent(context, CoachMarksOverlayActivity.class);
        launchIntent.putExtra(EXTRA_LAYOUT_ID, layoutId);
        launchIntent.putExtra(EXTRA_ITEM_NAME, itemName);
        return launchIntent;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //hide the action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.activity_coachmarks_base);

        layoutId = getIntent().getIntExtra(EXTRA_LAYOUT_ID, 0);
        itemName = getIntent().getStringExtra(EXTRA_ITEM_NAME);


        // Only the item name is lowercased; the custom string is compared exactly as stored.
        if (itemName.toLowerCase().startsWith(getString(R.string.custom))) {
            itemNamePrefix = "";
        } else {
            itemNamePrefix = getString(R.string.custom) + " ";
        }

        // Binding runs before the overlay layout is inflated, so a view that exists only in that
        // layout is still null here; onResume binds again to pick it up.
        ButterKnife.bind(this);

        if (layoutId == 0) {
            throw new IllegalStateException("CoachMarksOverlayActivity can not be launched without providing a layout res id");
        }
        setOverlayLayout(layoutId);

        // Only the first wheel-assist layout has its body text filled, formatted with the prefix
        // and the item name.
        if ((layoutId == R.layout.coachmarks_wheel_assist_1) && findViewById(R.id.tv_coach_wheel_1_body_1) != null) {
            ((TextView)findViewById(R.id.tv_coach_wheel_1_body_1)).setText(getString(R.string.coach_wheel_1_body_1, itemNamePrefix, itemName));
        }



        // Called after inflation, so the overlay's views are already in the tree passed in.
        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
    }

    @Override
    protected void onResume() {
        super.onResume();
        final float fontScale = getResources().getConfiguration().fontScale;

        if (overlayImage == null) {
            ButterKnife.bind(this);
        }

        if (overlayImage != null && overlayContainer != null) {
            // Example with a threshold of 0.01: font scale 1.15 hides the image, while 1.0 or 0.85
            // shows it.
            updateViewsForFontScale(fontScale, .01, overlayImage, overlayContainer);
        }
    }

    protected void updateViewsForFontScale(final float fontScale, final double threshold, @NonNull final
        ImageView overlay, @NonNull View container) {
        // The image is hidden only when the scale is greater than 1 + threshold; any smaller or
        // shrunken scale keeps it visible on a transparent background.
        if (fontScale > 1.0f && Math.abs(fontScale-1.0f) > threshold) {
            overlay.setVisibility(View.GONE);
            container.setBackgroundColor(ContextCompat.getColor(this, R.color.translucent_grey));
        } else {
            overlay.setVisibility(View.VISIBLE);
            container.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
    }

    protected View setOverlayLayout(@LayoutRes int layoutId) {
        // With attachToRoot true the inflater returns overlayContainer itself, not the root of the
        // inflated layout.
        return getLayoutInflater().inflate(layoutId, overlayContainer, true);
    }

    @OnClick ({R.id.btn_close, R.id.btn_bottom})
    protected void onCloseButtonTapped(View source) {
        finish();
    }
}
