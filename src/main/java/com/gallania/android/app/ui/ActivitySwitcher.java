package com.gallania.android.app.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a screen's content in like the back of a card being flipped over.
 */
public class ActivitySwitcher {

    private static final int DURATION_MS = 300;
    private static final float DEPTH_Z = 500f;

    /**
     * Rotates container about the vertical axis through the middle of the display, from edge-on
     * (-90 degrees) to flat.
     */
    public static void animationIn(View container, WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        Rotate3dAnimation rotation = new Rotate3dAnimation(-90f, 0f,
                metrics.widthPixels / 2f, metrics.heightPixels / 2f);
        rotation.setDuration(DURATION_MS);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateDecelerateInterpolator());
        container.startAnimation(rotation);
    }

    /**
     * Rotation about the Y axis with perspective, pushed back in depth halfway through.
     */
    private static class Rotate3dAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private final float centerX;
        private final float centerY;
        private Camera camera;

        Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.centerX = centerX;
            this.centerY = centerY;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
            // Deepest at the start, back in the plane at the end.
            float depth = DEPTH_Z * (1f - interpolatedTime);

            Matrix matrix = t.getMatrix();
            camera.save();
            camera.translate(0f, 0f, depth);
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
