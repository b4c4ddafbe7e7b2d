/*
 * Provides app-specific view helpers built on UiUtil: visibility toggling, font replacement across
 * a view tree, unit conversion and soft keyboard control. overrideFonts and overrideMonoFonts walk
 * a view hierarchy depth-first and give each TextView one of the shared typefaces held in
 * AppInstanceStates. The typeface is chosen from the bold and italic flags of the font the view
 * had before. The conversion methods read the Context's DisplayMetrics on every call, so their
 * results follow the current resources.
 */
package com.gallania.android.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.utils.uiutils.UiUtil;

/**
 * Wawa UI util
 *
 */
public class WawaUiUtil extends UiUtil {

    private static String className = WawaUiUtil.class.getCanonicalName();

    /* **********************************************************************
     * VIEW UTILS
     */

    public static void toggleVisibility(View v) {
        // Only VISIBLE flips to INVISIBLE, which keeps the view's layout space; both INVISIBLE and
        // GONE become VISIBLE.
        int visibility = v.getVisibility();
        v.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    /* **********************************************************************
     * FONT UTILS
     */

    public static void overrideFonts(final Context context, final View v) {
        if (null == v) {
            return;
        }

        // Each recursive call has its own try, so an exception inside one child's subtree is
        // caught there and its siblings are still processed.
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;

                // Nested groups are walked at any depth. Button and EditText are TextView
                // subclasses, so they are restyled too; other leaf views are left alone.
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (v instanceof TextView) {
                TextView textView = (TextView) v;
                // This read must come before the next line, or the bold and italic flags would be
                // read from FONT_REGULAR instead of the view's own font.
                Typeface textViewTypeface = ((TextView) v).getTypeface();
                textView.setTypeface(AppInstanceStates.FONT_REGULAR);

                // A view with no typeface keeps FONT_REGULAR.
                if (null != textViewTypeface) {
                    if (textViewTypeface.isBold()) {
                        textView.setTypeface(AppInstanceStates.FONT_BOLD);
                    } else if (textViewTypeface.isItalic()) {
                        textView.setTypeface(AppInstanceStates.FONT_ITALIC);
                    }

                    // For a bold-italic font, the view goes from regular to FONT_BOLD at the first
                    // check, and this step then replaces that with FONT_BOLD_ITALIC.
                    if (textViewTypeface.isBold() && textViewTypeface.isItalic()) {
                        textView.setTypeface(AppInstanceStates.FONT_BOLD_ITALIC);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same traversal and style mapping as overrideFonts, but takes its typefaces from the
     * MONO_FONT_* set.
     */
    public static void overrideMonoFonts(final Context context, final View v) {
        if (null == v) {
            return;
        }

        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;

                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideMonoFonts(context, child);
                }
            } else if (v instanceof TextView) {
                TextView textView = (TextView) v;
                Typeface textViewTypeface = ((TextView) v).getTypeface();
                textView.setTypeface(AppInstanceStates.MONO_FONT_REGULAR);

                if (null != textViewTypeface) {
                    if (textViewTypeface.isBold()) {
                        textView.setTypeface(AppInstanceStates.MONO_FONT_BOLD);
                    } else if (textViewTypeface.isItalic()) {
                        textView.setTypeface(AppInstanceStates.MONO_FONT_ITALIC);
                    }

                    if (textViewTypeface.isBold() && textViewTypeface.isItalic()) {
                        textView.setTypeface(AppInstanceStates.MONO_FONT_BOLD_ITALIC);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* **********************************************************************
     * DPI, PX, SP, ...
     */

    public static int dpToPx(Context context, int dp) {
        // Converts the int to float and delegates, so it ends up measuring against xdpi.
        return dpToPx(context, (Integer.valueOf(dp)).floatValue());
    }

    public static int dpToPx(Context context, float dp) {
        return dpToPx(context, dp, true);
    }

    public static int dpToPx(Context context, float dp, boolean useXDpi) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The physical horizontal or vertical dpi is used rather than the logical density, so the
        // result can differ from density-based scaling on screens whose real dpi is off the
        // density bucket.
        float dpi = useXDpi ? metrics.xdpi : metrics.ydpi;
        // With 160 as the baseline, xdpi 320 and dp 10 give 2.0 × 10 = 20.0, which rounds to 20
        // px.
        float px = dpi / 160 * dp;
        return Math.round(px);
    }

    public static int pxToDp(Context context, int px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float dpi = metrics.xdpi; //or ydpi
        // This is the inverse of dpToPx and always uses xdpi; for example, px 30 at xdpi 240 gives
        // 30 / 1.5 = 20 dp.
        float dp = px / (dpi / 160);
        return Math.round(dp);
    }

    public static float pxToSp(Context context, float px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // scaledDensity includes the user's font-size setting; px 42 at 2.0 gives 21.0, which is
        // returned unrounded.
        return px / displayMetrics.scaledDensity;
    }

    /* **********************************************************************
     * Misc utility methods
     */

    public static View.OnTouchListener getDismissKeyboardOnTouchListener(final Activity activity) {
        return (v, event) -> {
            ActivityUtil.hideKeyboard(activity);
            // Returning false leaves the event unconsumed, so the touched view still gets its
            // normal handling after the keyboard is hidden.
            return false;
        };
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    //**********************************************************************
    // Input methods
    //**********************************************************************

    /**
     * Shows or hides the soft keyboard.
     */
    public static void showSoftKeyboard(Context context, View input, boolean show) {
        // A null input gives no window token to act on, so the call does nothing.
        if (input != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Both branches pass the input's window token, which is null until that view is
            // attached to a window.
            if (show) {
                // Shows soft keyboard if shows is true
                imm.toggleSoftInputFromWindow(input.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
            } else {
                // Hides the soft keyboard if shows is false
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        }
    }

}
