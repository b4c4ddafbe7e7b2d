/*
 * Drives a two-label toggle made from existing views: a thumb image slides over a background
 * between a left and a right text, and the text colours swap to show the active side. The
 * constructor stores the views and the starting side, then builds two shared slide animations with
 * one listener. toggle flips isRightActive, and updateViews starts the matching slide on the UI
 * thread. The listener recolours the labels when a slide starts and re-anchors the thumb to the
 * parent's left or right edge when it ends, so the move lasts after the animation.
 * setAlternateColors switches background, thumb and text colours between two palettes.
 */
package com.gallania.android.app.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallania.android.app.R;

public class CustomSwitchController {

    protected ImageView mThumb;
    protected ImageView mBackground;
    protected TextView mTextLeft;
    protected TextView mTextRight;
    protected Activity mActivity;

    protected ImageView mAnimatedThumb;
    /**
     * True while the thumb belongs on the right. The listener, updateLayoutParams and updateColors
     * read it to choose colours and anchoring.
     */
    protected boolean isRightActive;
    /**
     * Chooses the palette: false gives the white background with the black thumb, true the black
     * background with the white thumb. It also inverts the text colour choice through the XOR with
     * isRightActive.
     */
    protected boolean isAlternateColors;
    protected Animation slideRight;
    protected Animation slideLeft;

    protected static final long ANIMATION_DURATION_MS = 150;
    /**
     * The constructor only calls init, and isAlternateColors starts false.
     */
    public CustomSwitchController(final Activity activity, final TextView textLeft, final TextView textRight, final ImageView thumb, final ImageView background, final boolean defaultRight) {
        this.mActivity = activity;
        this.mTextLeft = textLeft;
        this.mTextRight = textRight;
        this.mThumb = thumb;
        this.mBackground = background;
        this.isRightActive = defaultRight;
        init();
    }

    /**
     * Initialises the switch by setting up the thumb animations
     */
    protected void init(){
        initThumbAnimation();
    }



    /**
     * Listener shared by the in & out Animations
     */
    Animation.AnimationListener animationListener;
    protected void initThumbAnimation() {
        // Set the animation listener to toggle the text colors at the right time
        this.animationListener = new Animation.AnimationListener() {
            @Override public final void onAnimationStart(final Animation animation) {
                final Resources res = mActivity.getResources();
                mTextLeft.setTextColor(isRightActive() ^ isAlternateColors() ? res.getColor(android.R.color.black) : res.getColor(android.R.color.white));
                mTextRight.setTextColor(isRightActive() ^ isAlternateColors() ? res.getColor(android.R.color.white) : res.getColor(android.R.color.black));
            }
            @Override public final void onAnimationRepeat(final Animation animation) { }
            @Override public final void onAnimationEnd(final Animation animation) {
                mThumb.setLayoutParams(updateLayoutParams((RelativeLayout.LayoutParams) mThumb.getLayoutParams()));
            }
        };

        // slideLeft moves the thumb from 0 to +0.8 of its own width, toward the right, and
        // updateViews plays it once the right side has become active. slideRight is its mirror
        // image toward the left.
        this.slideLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        this.slideRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.8f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        // Fill-before applies the start transform before the animation runs. No fill-after is set,
        // so the transform is dropped when the slide ends, and the re-anchoring in onAnimationEnd
        // keeps the thumb where it slid.
        this.slideLeft.setFillBefore(true);
        this.slideLeft.setFillEnabled(true);

        this.slideRight.setFillBefore(true);
        this.slideRight.setFillEnabled(true);

        this.slideRight.setDuration(ANIMATION_DURATION_MS);
        this.slideLeft.setDuration(ANIMATION_DURATION_MS);

        this.slideLeft.setInterpolator(new LinearInterpolator());
        this.slideRight.setInterpolator(new LinearInterpolator());

        this.slideRight.setAnimationListener(animationListener);
        this.slideLeft.setAnimationListener(animationListener);
    }

    /**
     * Clears both parent-edge alignments by setting them to 0, then adds the one that matches
     * isRightActive, so the thumb never keeps both rules. The same params object is changed and
     * returned.
     */
    protected RelativeLayout.LayoutParams updateLayoutParams(final RelativeLayout.LayoutParams params) {
        // Change The Position After Animation Is Over
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);

        params.addRule(isRightActive() ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);

        return params;
    }

    public void setTextLeft(final String textLeft) {
        if (this.mTextLeft != null) {
            this.mTextLeft.setText(textLeft);
        }
    }

    /**
     * Takes a string resource id instead of literal text.
     */
    public void setTextLeft(final int textLeft) {
        if (this.mTextLeft != null) {
            this.mTextLeft.setText(textLeft);
        }
    }

    public void setmTextRight(final String textRight) {
        if (mTextRight != null) {
            mTextRight.setText(textRight);
        }
    }

    public void setmTextRight(final int textRight) {
        if (mTextRight != null) {
            mTextRight.setText(textRight);
        }
    }

    public void setThumbDrawable(final int thumbResource) {
        if (mThumb != null) {
            mThumb.setImageResource(thumbResource);
        }
    }

    /**
     * Expects a drawable resource id. A later setAlternateColors call replaces it through
     * updateColors with one of the two palette drawables.
     */
    public void setBackgroundDrawable(final int backgroundCSS) {
        if (mBackground != null) {
            mBackground.setImageResource(backgroundCSS);
        }
    }

    public boolean isRightActive() {
        return isRightActive;
    }

    public boolean isAlternateColors() {
        return isAlternateColors;
    }

    public void setAlternateColors(final boolean alternativeColorSet) {
        this.isAlternateColors = alternativeColorSet;
        updateColors();
    }
    /**
     * toggle() changes the state of the switch to the opposite state and
     * calls updateViews() to move the thumb to the other position (left or right).
     */
    public boolean toggle() {
        isRightActive = !isRightActive;
        updateViews();
        // Returns the new state, so true means the right side is now active.
        return isRightActive;
    }

    public void updateViews() {
        // Does nothing when there is no thumb or the activity is finishing. runOnUiThread lets
        // toggle be called from a background thread.
        if (mThumb != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override public final void run() {
                    // Both shared animations are reset first, so a slide cut short by a quick
                    // second toggle starts again from its beginning.
                    slideLeft.reset();
                    slideRight.reset();
                    mThumb.startAnimation(isRightActive() ? slideLeft : slideRight);
                }
            });
        }
    }

    /**
     * Applies the palette and text colours at once, with no animation. Unlike the listener, it
     * checks every view and the activity for null first.
     */
    protected void updateColors() {
        // Update BG Layout
        if (mBackground != null) {
            mBackground.setImageResource((this.isAlternateColors() ? R.drawable.toggle_bg_black : R.drawable.toggle_bg_white));
        }
        // Update thumb
        if (mThumb != null) {
            mThumb.setImageResource((this.isAlternateColors() ? R.drawable.toggle_white : R.drawable.toggle_black));
        }
        // Update Text Colors
        if (mActivity != null) {
            final Resources res = mActivity.getResources();
            if (this.mTextLeft != null) {
                this.mTextLeft.setTextColor((this.isRightActive() ^ this.isAlternateColors()) ? res.getColor(android.R.color.black) : res.getColor(android.R.color.white));
            }
            if (this.mTextRight != null) {
                this.mTextRight.setTextColor((this.isRightActive() ^ this.isAlternateColors()) ? res.getColor(android.R.color.white) : res.getColor(android.R.color.black));
            }
        }
    }
}
