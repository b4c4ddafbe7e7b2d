/*
 * Shared base activity for the app's screens. onCreate registers three in-process broadcast
 * receivers that all feed onReceiveBroadcast, and onDestroy unregisters them. onCreate also
 * optionally marks the window secure. onPause and onResume track visibility. onResume sends the
 * user home when a screen needs ordering but ordering is off, and shows a one-time lockout dialog.
 * Alert dialogs pass through a single currentDialog slot, so each new one replaces the previous.
 * The loading spinner is a translucent Dialog built once on demand and then shown or dismissed
 * through the showNetworkLoadingDialog overloads.
 */
package com.gallania.android.app.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.octo.android.robospice.SpiceManager;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.custom.NetworkDialogOnShowListener;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.WawaUiUtil;

public class BaseActivity extends AppCompatActivity {

    /**
     * Starts true, drops to false in every onPause, and returns to true in onResume unless the
     * activity is redirected home.
     */
    protected boolean isActivityVisible = true;
    /**
     * Built on the first enabled show and reused afterwards. Hiding it only dismisses it, while
     * dismissNetworkDialog also clears it so the next show rebuilds it.
     */
    private Dialog networkLoadingDialog;
    /**
     * Read by onResume through isOrderingAccessRequired(). It must be true by then for the
     * ordering-disabled redirect to apply.
     */
    protected boolean isOrderingAccessRequired = false;
    /**
     * The one alert dialog this activity tracks. Both showErrorDialog and showGenericError dismiss
     * the previous one before storing the new one.
     */
    private Dialog currentDialog;

    /**
     * Copied from the app-wide state in onCreate. It is null before super.onCreate runs.
     */
    public SpiceManager mgOrderingSpiceManager;

    /**
     * All three receivers forward the action and extras to onReceiveBroadcast. Each one is paired
     * with a single filter in registerLocalBroadcastReceivers.
     */
    BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveBroadcast(intent.getAction(), intent.getExtras());
        }
    };

    BroadcastReceiver currentOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveBroadcast(intent.getAction(), intent.getExtras());
        }
    };

    BroadcastReceiver historicalOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveBroadcast(intent.getAction(), intent.getExtras());
        }
    };

    /**
     * Only the current-order action is handled by onReceiveBroadcast here. The logout and
     * historical-order actions do nothing unless a subclass overrides that method.
     */
    IntentFilter historicalOrderFilter = new IntentFilter("com.gallania.android.app.HISTORICAL_ORDER_DATA_UPDATED");
    IntentFilter logoutFilter = new IntentFilter("com.gallania.android.app.LOGOUT_BROADCAST");
    IntentFilter currentOrderFilter = new IntentFilter("com.gallania.android.app.CURRENT_ORDER_DATA_UPDATED");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate and is undone in onDestroy, so the receivers stay live
        // while the activity is stopped in the background.
        registerLocalBroadcastReceivers();
        // Get the ordering spice manager instance
        mgOrderingSpiceManager = AppInstanceStates.getAppInstanceStates().mgOrderingSpiceManager;
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays. A boolean
        // resource switches it on or off.
        if (this.getResources().getBoolean(R.bool.secure_activities)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
        // Dialogs are torn down only when the activity is closing. A paused activity that will
        // resume keeps its loading and alert dialogs.
        if (isFinishing()) {
            dismissNetworkDialog();
            if (currentDialog != null) {
                currentDialog.dismiss();
                currentDialog = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redirect rule: not already finishing, the screen requires ordering access, and ordering
        // is disabled app-wide. When all hold, the home intent starts and this screen finishes
        // without being marked visible.
        if (!isFinishing() && isOrderingAccessRequired() && !AppInstanceStates.getAppInstanceStates().isOrderingEnabled()) {
            startActivity(ActivityUtil.getBackToHomeIntent(this));
            finish();
        } else {
            isActivityVisible = true;
            // The flag is cleared before the dialog is shown, so the lockout message appears once,
            // in whichever activity resumes first.
            if (AppInstanceStates.getAppInstanceStates().getIsLockedOut()) {
                AppInstanceStates.getAppInstanceStates().setIsLockedOut(false);
                // Ids map as follows: title and message resources, not cancelable, OK positive
                // with a null listener, and a negative button that opens
                // ForgotPassSendEmailActivity. The neutral id is 0, so there is no neutral button.
                showErrorDialog(R.string.dialog_lockout_title, R.string.dialog_lockout_message, false, null, android.R.string.ok, null, R.string.dialog_lockout_button_neg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(BaseActivity.this, ForgotPassSendEmailActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }, 0, null);
            }
        }
    }

    /**
     * Any id of 0 or below becomes null text. For example, neutralBtnResId 0 gives no neutral
     * button, and positiveBtnResId 0 gives the default OK button.
     */
    public void showErrorDialog(int titleResId, int msgResId, boolean cancelable, DialogInterface.OnCancelListener onCancelListener,
                                int positiveBtnResId, DialogInterface.OnClickListener positiveClickListener,
                                int negativeBtnResId, DialogInterface.OnClickListener negativeClickListener,
                                int neutralBtnResId, DialogInterface.OnClickListener neutralClickListener) {
        String title = (titleResId > 0) ? getString(titleResId) : null;
        String msg = (msgResId > 0) ? getString(msgResId) : null;
        String positiveBtnText = (positiveBtnResId > 0) ? getString(positiveBtnResId) : null;
        String negativeBtnText = (negativeBtnResId > 0) ? getString(negativeBtnResId) : null;
        String neutralBtnText = (neutralBtnResId > 0) ? getString(neutralBtnResId) : null;

        showErrorDialog(title, msg, cancelable, onCancelListener, positiveBtnText, positiveClickListener, negativeBtnText, negativeClickListener, neutralBtnText, neutralClickListener);
    }

    public void showErrorDialog(String title, String msg, boolean cancelable, DialogInterface.OnCancelListener onCancelListener,
                                String positiveBtnText, DialogInterface.OnClickListener positiveClickListener, String negativeBtnText,
                                DialogInterface.OnClickListener negativeClickListener, String neutralBtnText, DialogInterface.OnClickListener neutralClickListener) {
        // dismiss any existing dialog before showing the new one
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(msg);
        builder.setCancelable(cancelable);
        // The cancel listener is attached only when the dialog can be cancelled. Otherwise it is
        // ignored.
        if (cancelable && onCancelListener != null) {
            builder.setOnCancelListener(onCancelListener);
        }
        // A positive button always exists. Null or empty text falls back to the system OK label
        // with a listener that just dismisses.
        if (!TextUtils.isEmpty(positiveBtnText)) {
            builder.setPositiveButton(positiveBtnText, positiveClickListener);
        } else {
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        // Negative and neutral buttons are added only when their text is non-empty. A null
        // listener is replaced by one that dismisses.
        if (!TextUtils.isEmpty(negativeBtnText)) {
            if (negativeClickListener != null) {
                builder.setNegativeButton(negativeBtnText, negativeClickListener);
            } else {
                builder.setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }

        if (!TextUtils.isEmpty(neutralBtnText)) {
            if (neutralClickListener != null) {
                builder.setNeutralButton(neutralBtnText, neutralClickListener);
            } else {
                builder.setNeutralButton(neutralBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }

        // show() creates and displays the dialog, and the app fonts are then applied to the shown
        // dialog's view tree.
        currentDialog = builder.show();
        WawaUiUtil.overrideFonts(this, currentDialog.getWindow().getDecorView());
    }

    @Override
    protected void onDestroy() {
        // Receivers are removed before the framework's destroy logic runs.
        unregisterLocalBroadcastReceivers();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;

        // The action bar home/up item behaves like the back key and is reported as handled. Other
        // items fall through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
            }

            break;

            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    protected void onReceiveBroadcast(String action, Bundle extras) {
        // The action is compared ignoring case. Both the framework and support invalidate calls
        // are made so the options menu is rebuilt.
        if ("com.gallania.android.app.CURRENT_ORDER_DATA_UPDATED".equalsIgnoreCase(action)) {
            invalidateOptionsMenu();
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Returns the manager so a subclass override can register extra receivers on the same
     * instance.
     */
    protected LocalBroadcastManager registerLocalBroadcastReceivers() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(logoutReceiver, logoutFilter);
        localBroadcastManager.registerReceiver(currentOrderReceiver, currentOrderFilter);
        localBroadcastManager.registerReceiver(historicalOrderReceiver, historicalOrderFilter);
        return localBroadcastManager;
    }

    protected LocalBroadcastManager unregisterLocalBroadcastReceivers() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(logoutReceiver);
        localBroadcastManager.unregisterReceiver(currentOrderReceiver);
        localBroadcastManager.unregisterReceiver(historicalOrderReceiver);
        return localBroadcastManager;
    }

    /**
     * setHomeButtonEnabled always receives true. Only the up arrow's display follows enabled, and
     * nothing happens when there is no support action bar.
     */
    protected void setUpEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    public boolean isActivityVisible() {
        return isActivityVisible;
    }

    /**
     * Shorthand for showing the spinner with this activity as context.
     */
    public void showNetworkLoadingDialog() {
        showNetworkLoadingDialog(this, true);
    }

    public void showNetworkLoadingDialog(boolean enabled) {
        showNetworkLoadingDialog(this, enabled);
    }

    public void hideNetworkLoadingDialog() {
        showNetworkLoadingDialog(this, false);
    }

    /**
     * -1 means "no title" or "no message". Any other value is passed to getString, so
     * showGenericError(-1, msgId, null) shows a message with no title.
     */
    public void showGenericError(int title, int message, DialogInterface.OnClickListener listener) {
        String titleString = null;
        if (-1 != title) {
            titleString = getString(title);
        }
        String messageString = null;
        if (-1 != message) {
            messageString = getString(message);
        }
        showGenericError(titleString, messageString, listener);
    }

    /**
     * Only an OK button is shown. A null listener becomes one that dismisses, and the previous
     * tracked dialog is dismissed first.
     */
    public void showGenericError(String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        builder.setTitle(title).setMessage(message);
        builder.setPositiveButton(R.string.ok, listener == null ? new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        } : listener);
        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * Builds the dialog only when enabled is true and none exists, then shows it if enabled and
     * the activity is not finishing. Otherwise it dismisses any existing dialog. For example,
     * enabled true while finishing builds the dialog on first use but takes the dismiss branch.
     */
    public void showNetworkLoadingDialog(final Context context, boolean enabled) {
        if (enabled && networkLoadingDialog == null) {
            networkLoadingDialog = new Dialog(context, android.R.style.Theme_Translucent);
            networkLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A fully transparent window background, so only the centered box is drawn over the
            // screen.
            networkLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            RelativeLayout topLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            topLayout.setLayoutParams(layoutParams);

            RelativeLayout rl = new RelativeLayout(context);
            // The box is 300x300 pixels, or 230x230 only when density is exactly 1.5. Every other
            // density keeps 300 pixels.
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(300, 300);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            if (metrics.density == 1.5) {
                // hdpi
                rllp = new RelativeLayout.LayoutParams(230, 230);
            }
            rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rl.setLayoutParams(rllp);
            rl.setBackgroundResource(R.drawable.registration_edittext_bg);

            ImageView im = new ImageView(context);
            im.setBackgroundResource(R.drawable.anim_goose);
            // The ImageView's background is the drawable set from anim_goose, cast to
            // AnimationDrawable and handed to the on-show listener.
            final AnimationDrawable frameAnimation = (AnimationDrawable) im.getBackground();

            topLayout.addView(rl);
            rl.addView(im);

            networkLoadingDialog.setContentView(topLayout);
            networkLoadingDialog.setOnShowListener(new NetworkDialogOnShowListener(frameAnimation));
        }
        if (enabled && !isFinishing()) {
            if (!networkLoadingDialog.isShowing()) {
                context.getClass().getCanonicalName();
                networkLoadingDialog.show();
            }
        } else {
            if (networkLoadingDialog != null) {
                context.getClass().getCanonicalName();
                networkLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Clearing the field makes the next showNetworkLoadingDialog build a fresh dialog with its own
     * context.
     */
    public void dismissNetworkDialog() {
        if (networkLoadingDialog != null) {
            networkLoadingDialog.dismiss();
            networkLoadingDialog = null;
        }
    }

    public boolean isOrderingAccessRequired() {
        return isOrderingAccessRequired;
    }

    public void setOrderingAccessRequired(boolean orderingAccessRequired) {
        this.isOrderingAccessRequired = orderingAccessRequired;
    }

    /**
     * Defaults to the runtime class's simple name, so each subclass reports its own name unless it
     * overrides this.
     */
    protected String getScreenNameForAnalytics() {
        return getClass().getSimpleName();
    }

    /**
     * Defaults to the runtime class's canonical name.
     */
    protected String getLogTag() {
        return getClass().getCanonicalName();
    }
}
