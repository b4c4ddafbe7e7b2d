/*
 * Lays out one horizontal row with a bullet image on the left and a text label taking the rest.
 * Every constructor routes through initViews, which builds both children from the same attributes
 * and style, so attributes meant for the text also reach the image. The bullet's height and its
 * gap from the text come from the label's line height, so the bullet scales with the text size.
 */
package com.gallania.android.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BulletedListItemView extends LinearLayout {
    ImageView   bulletImage;
    TextView    label;

    public BulletedListItemView(Context context) {
        super(context);

        initViews(context, null, 0);
    }

    public BulletedListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context, attrs, 0);
    }

    public BulletedListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context, attrs, defStyle);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        setOrientation(LinearLayout.HORIZONTAL);
        // The label is built first because its line height sizes both the bullet and the gap after
        // it.
        label = new TextView(context, attrs, defStyle);

        float lineHeight = label.getLineHeight();
        // The gap is a quarter of a text line, rounded; for example a 40 px line gives a 10 px
        // gap.
        int defaultSpacing = Math.round(lineHeight / 4);

        // Weight 1 lets the label take all width left over, while the bullet keeps weight 0 and
        // only its own width.
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1);

        bulletImage = new ImageView(context, attrs, defStyle);
        bulletImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The bullet box is exactly one text line tall, and CENTER_INSIDE shrinks a larger image
        // to fit it.
        LayoutParams bulletImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                Math.round(lineHeight), 0);
        bulletImageParams.setMargins(bulletImageParams.leftMargin, bulletImageParams.topMargin,
                defaultSpacing + bulletImageParams.rightMargin, bulletImageParams.bottomMargin);

        addView(bulletImage, bulletImageParams);
        addView(label, labelParams);
    }
}
