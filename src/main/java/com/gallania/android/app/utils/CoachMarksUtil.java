/*
 * Shows one-time coach-mark overlays and keeps the SharedPreferences flags that record them. Each
 * show method reads a boolean flag whose key comes from a string resource. If the flag is unset
 * and the activity is not finishing, it commits the flag and launches CoachMarksOverlayActivity,
 * either plainly or for a result. clearCoachMarkFlags removes the flags named by
 * getCoachMarksFlagKeys, so those overlays can show again. The remaining getters and setters track
 * the first-order dialog and order intro flags.
 */
package com.gallania.android.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.gallania.android.app.R;
import com.gallania.android.app.activities.CoachMarksOverlayActivity;

import java.util.ArrayList;
import java.util.List;

public class CoachMarksUtil {
    /**
     * Shows coach marks overlay for specified layoutId and preference key
     * @param activity
     * @param prefs
     * @param keyResId
     * @param layoutResId
     * @param contentImage
     * @return true if coach marks overlay was displayed
     */
    public static boolean showCoachMarks(@NonNull Activity activity, @NonNull SharedPreferences prefs, @StringRes int keyResId, @LayoutRes int layoutResId, @NonNull String contentImage) {
        // Every call for one overlay must pass the same key resource, or the seen flag will not be
        // found.
        final String key = activity.getString(keyResId);
        if (!prefs.getBoolean(key, false)) {
            // If the activity is finishing, the flag stays unset and a later call tries again.
            // Example: the first call on an unset flag sets it, launches the overlay and returns
            // true; the next call reads true and returns false.
            final Intent intent = CoachMarksOverlayActivity.getLaunchIntent(activity, layoutResId, contentImage);
            if (!activity.isFinishing()) {
                // The flag is written before the overlay starts, and commit writes to disk
                // synchronously, so the overlay is marked seen even if the app stops right after
                // launching it.
                prefs.edit().putBoolean(key, true).commit();
                activity.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Passes an empty content image to the full overload.
     */
    public static boolean showCoachMarks(@NonNull Activity activity, @NonNull SharedPreferences prefs, @StringRes int keyResId, @LayoutRes int layoutResId) {
        return showCoachMarks(activity, prefs, keyResId, layoutResId, "");
    }

    /**
     * Shows coach marks overlay for specified layoutId and preference key
     * @param activity
     * @param prefs
     * @param keyResId
     * @param layoutResId
     * @param overlayResultCode ResultCode for onActivityResult when overlay is dismissed
     * @return true if coach marks overlay was displayed
     */
    public static boolean showCoachMarksForResult(@NonNull Activity activity, @NonNull SharedPreferences prefs, @StringRes int keyResId, @LayoutRes int layoutResId, @NonNull String contentImage, int overlayResultCode) {
        final String key = activity.getString(keyResId);
        if (!prefs.getBoolean(key, false)) {
            final Intent intent = CoachMarksOverlayActivity.getLaunchIntent(activity, layoutResId, contentImage);
            if (!activity.isFinishing()) {
                prefs.edit().putBoolean(key, true).commit();
                // overlayResultCode is passed as the request code, so onActivityResult receives it
                // as requestCode when the overlay finishes.
                activity.startActivityForResult(intent, overlayResultCode);
                return true;
            }
        }
        return false;
    }

    public static boolean showCoachMarksForResult(@NonNull Activity activity, @NonNull SharedPreferences prefs, @StringRes int keyResId, @LayoutRes int layoutResId, int overlayResultCode) {
        // Passes an empty content image to the full overload.
        return showCoachMarksForResult(activity, prefs, keyResId, layoutResId, "", overlayResultCode);
    }

    public static void clearCoachMarkFlags(@NonNull Context context, @NonNull SharedPreferences prefs) {
        final List<String> coachMarkFlagKeys = getCoachMarksFlagKeys(context);
        clearCoachMarkFlags(prefs, coachMarkFlagKeys);
    }

    /**
     * All removals go through one editor and a single commit. An empty list commits with no
     * changes.
     */
    public static void clearCoachMarkFlags(@NonNull SharedPreferences prefs, @NonNull List<String> coachMarkFlagKeys) {
        final SharedPreferences.Editor editor = prefs.edit();
        for (String coachMarkFlagKey : coachMarkFlagKeys) {
            editor.remove(coachMarkFlagKey);
        }
        editor.commit();
    }

    /**
     * Builds a new list on each call. Only these four keys are reset by clearCoachMarkFlags; the
     * first-order dialog and order intro flags are left as they are.
     */
    @NonNull
    public static List<String> getCoachMarksFlagKeys(Context context) {
        final Resources resources = context.getResources();
        final List<String> coachMarkKeys = new ArrayList<>();
        coachMarkKeys.add(resources.getString(R.string.key_coachmarks_has_seen_wheel_assist_1));
        coachMarkKeys.add(resources.getString(R.string.key_coachmarks_has_seen_wheel_assist_2));
        coachMarkKeys.add(resources.getString(R.string.key_coachmarks_has_seen_extras_assist));
        coachMarkKeys.add(resources.getString(R.string.key_coachmarks_has_seen_cart_assist));
        return coachMarkKeys;
    }

    /**
     * Uses apply, an asynchronous disk write, unlike the commit in the show methods.
     */
    public static void setUserViewedViewedFirstOrderDialog(Context activity, @NonNull SharedPreferences prefs, boolean hasSeenDialog) {
        prefs.edit().putBoolean(activity.getString(R.string.key_has_seen_first_order_dialog), hasSeenDialog).apply();
    }

    public static boolean getUserViewedViewedFirstOrderDialog(Context activity, @NonNull SharedPreferences prefs) {
        // Returns false when the flag was never set.
        return prefs.getBoolean(activity.getString(R.string.key_has_seen_first_order_dialog), false);
    }

    public static void setUserViewedOrderIntro(Context activity, @NonNull SharedPreferences prefs, boolean hasSeenDialog) {
        prefs.edit().putBoolean(activity.getString(R.string.key_has_seen_order_intro), hasSeenDialog).apply();
    }

    public static boolean getUserViewedOrderIntro(Context activity, @NonNull SharedPreferences prefs) {
        return prefs.getBoolean(activity.getString(R.string.key_has_seen_order_intro), false);
    }
}
