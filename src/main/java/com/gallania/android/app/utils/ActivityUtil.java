/*
 * Static helpers for Android activities: screen navigation through intents with back-stack flags,
 * soft-keyboard control through InputMethodManager, loading the gift card image, and overriding
 * window brightness. The methods keep no state of their own. logout first calls logout on the
 * shared AppInstanceStates object and only then opens the login screen.
 */
package com.gallania.android.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.activities.LoginActivity;
import com.gallania.android.app.activities.MenuCategoryActivity;
import com.gallania.android.app.activities.WawaHomeActivity;
import com.gallania.android.app.models.CompositeResponseObject;

import java.io.File;

public class ActivityUtil
{

    private static String canonicalName = ActivityUtil.class.getCanonicalName();

    public static final String CONTENT_ID = "contentId";
    public static final String SOURCE_ID = "sourceId";
    public static final String DESTINATION_ID = "destinationId";
    public static final String TILE = "tile";
    public static final String CONTENT_TYPE = "contentType";
    public static void logout(Activity activity)
    {
        AppInstanceStates.getAppInstanceStates().logout();

        Intent intent = new Intent(activity, LoginActivity.class);
        // The result must be set before finish so that a caller that started this activity for a
        // result receives RESULT_CANCELED.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * This takes the user back to the home screen, clearing the activities above it from the stack.
     *
     * @param activity
     */
    public static void backToHome(Context activity)
    {
        // A null context makes this a no-op.
        if (activity != null)
        {
            Intent intent = new Intent(activity, WawaHomeActivity.class);
            // With SINGLE_TOP plus CLEAR_TOP, if the home activity is already in the task, every
            // activity above it is finished and the existing instance gets onNewIntent instead of
            // being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * Returns null for a null context. Unlike backToHome, it adds NEW_TASK and CLEAR_TASK, which
     * wipe the whole task so home becomes its root. CLEAR_TASK only takes effect together with
     * NEW_TASK, and NEW_TASK also lets a non-activity context start the intent.
     */
    @Nullable
    public static Intent getBackToHomeIntent(Context activity)
    {
        Intent intent = null;
        if (activity != null)
        {
            intent = new Intent(activity, WawaHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    public static void backToMainMenu(Activity activity)
    {
        if (activity != null)
        {
            Intent intent = new Intent(activity, MenuCategoryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * Hides the keyboard.
     *
     * @param activity
     */
    public static void hideKeyboard(Activity activity)
    {
        // The decor view's window token lets this hide the keyboard without knowing which view
        // holds focus.
        InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (input != null)
        {
            input.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }

    }

    /**
     * Uses the given view's window token instead of the decor view's. Neither argument is
     * null-checked.
     */
    public static void hideKeyboard(Activity activity, View view)
    {
        InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (input != null)
        {
            input.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity, View view)
    {
        InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (input != null)
        {
            input.showSoftInput(view, 0);
        }
    }

    /**
     * A null account leaves the file null. A NullPointerException thrown while building the URL
     * with argument 1 from getFirstFest is swallowed and also leaves it null. Either way,
     * HoagieFestUtil.updateGiftCardImage is called with that file and the gc_yellow_lg drawable.
     */
    public static void updateGiftCardImage(Context context, CompositeResponseObject userAccountDetails, ImageView giftCardImage)
    {
        File imgHoagFest = null;
        try
        {
            imgHoagFest = userAccountDetails != null
                    ? new File(HoagieFestUtil.getUrlFromFromHoagieFestData(1, userAccountDetails.getFirstFest()))
                    : null;
        }
        catch (NullPointerException ex)
        {
        }

        HoagieFestUtil.updateGiftCardImage(context, giftCardImage, imgHoagFest, R.drawable.gc_yellow_lg);
    }

    public static void maxScreenBrightness(Activity activity)
    {
        // The attributes must be written back with setAttributes for the change to apply. The
        // brightness override affects only this window.
        WindowManager.LayoutParams layoutpars = activity.getWindow().getAttributes();
        layoutpars.screenBrightness = 1.0f;
        activity.getWindow().setAttributes(layoutpars);
    }

    public static void restoreScreenBrightness(Activity activity)
    {
        WindowManager.LayoutParams layoutpars = activity.getWindow().getAttributes();
        // -1 is the "no override" value, so the window goes back to the system brightness setting.
        layoutpars.screenBrightness = -1.0f;
        activity.getWindow().setAttributes(layoutpars);
    }
}
