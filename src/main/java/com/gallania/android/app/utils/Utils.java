/*
 * Static helpers for reading boolean resources by name, turning RoboSpice/Retrofit failures into
 * alert dialogs, building those dialogs, prompting the user to turn on GPS, marking form fields,
 * overlaying a loading animation, and converting dates with Joda-Time. handleSpiceException is the
 * main path: it checks connectivity, classifies the Retrofit cause, parses the error body into an
 * ErrorStatusModel and turns it into text through decodeErrorStatus, then shows the result through
 * showAlertMessage. Two pieces of static state are shared: showGpsPrompt, which is cleared when
 * the user declines the GPS prompt, and _networkDialogRoot, which showNetworkDialog sets and
 * removeNetworkDialog clears, so those two must be called in that order on the same activity. The
 * parsing helpers return the current time on bad input rather than throwing.
 */
package com.gallania.android.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.ErrorStatusModel;
import com.gallania.android.app.network.NetworkManager;

import java.net.SocketTimeoutException;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONException;

import retrofit.RetrofitError;
import retrofit.converter.ConversionException;

public class Utils {

    public static final String TAG = Utils.class.getSimpleName();

    /**
     * Looks up a bool resource by name in the app's own package at runtime. Returns false when the
     * name is unknown or the lookup throws, so a caller can't tell a missing resource from one set
     * to false.
     */
    public static boolean getBooleanResource(Context c, String rName) {

        boolean value = false;
        String packName = c.getPackageName();
        Resources res = c.getResources();
        int resId = res.getIdentifier(rName, "bool", packName);

        // getIdentifier returns 0 for an unknown name, so this guard skips the lookup instead of
        // passing an invalid id.
        if (resId > 0) {
            try {
                value = res.getBoolean(resId);
            } catch (IllegalArgumentException err) {
            }
        }

        return value;
    }



    /**
     * True only for a non-null manager that has been started.
     */
    public static boolean ensureSaneSpiceManager(SpiceManager spiceManager) {
        return spiceManager != null && spiceManager.isStarted();
    }

    /**
     * Lets Retrofit's converter map the error body straight to ErrorStatusModel and returns its
     * error field. Returns null when the cause is not a RetrofitError or the conversion throws;
     * the exception is printed, not rethrown.
     */
    public static String extractServerMessage(final SpiceException e) {
        Throwable cause = e.getCause();
        String message = null;

        if (cause instanceof RetrofitError) {
            RetrofitError retroError = (RetrofitError) cause;

            try {
                ErrorStatusModel errorObj = (ErrorStatusModel)retroError.getBodyAs(ErrorStatusModel.class);
                message = errorObj.getError();

            } catch (final Exception getBodyAsEx) {
                getBodyAsEx.printStackTrace();
            }
        }
        return message;
    }

    /**
     * Shorthand for the generic overload with ErrorStatusModel as the target type.
     */
    @Nullable
    public static ErrorStatusModel extractServerError(@NonNull final SpiceException e) {
        return extractServerError(e, ErrorStatusModel.class);
    }

    /**
     * Unlike extractServerMessage, this reads the raw body as a String and parses it with Gson
     * into the requested type. Returns null if the cause isn't a RetrofitError or the read or
     * parse throws; Gson also returns null for a null or empty body.
     */
    @Nullable
    public static <T> T extractServerError(@NonNull final SpiceException e, Class<? extends T> errorType) {
        final Throwable cause = e.getCause();

        if (cause instanceof RetrofitError) {
            final RetrofitError retroError = (RetrofitError) cause;

            try {
                final String jsonBody = (String) retroError.getBodyAs(String.class);

                return new Gson().fromJson(jsonBody, errorType);
            } catch (final Exception getBodyAsEx) {
                getBodyAsEx.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Builds a dialog title and message by checking sources in a fixed order, where later checks
     * mostly run only while the message is still empty: the offline warning, a socket timeout, a
     * JSON read error, a missing response or HTTP 500, ConversionException text, the parsed error
     * body, the Retrofit message, "status:reason", a fixed text and finally defaultMessage. HTTP
     * 401 and 403 return null before any dialog is built. Otherwise it returns the
     * ErrorStatusModel parsed from the body, which is null unless the body was read and mapped.
     */
    public static ErrorStatusModel handleSpiceException(final Context context, final SpiceException spiceException, final String defaultMessage) {

        // check for network connection issues
        String exceptionMessage = null;
        String exceptionTitle = "Server Response";

        // Cancel button of the offline dialog.
        DialogInterface.OnClickListener negListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        };

        // Positive button of the offline dialog: closes it and opens the system Settings screen so
        // the user can turn on networking.
        DialogInterface.OnClickListener posListenser = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int id) {
                dialog.cancel();
                Intent in = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(in);
            }
        };

        // Only the offline case keeps both buttons; nulling them otherwise makes showAlertMessage
        // fall back to a single yes button.
        if (!NetworkManager.hasActiveNetwork()) {
            exceptionMessage = context.getResources().getString(R.string.networkConnectionWarning1);
            exceptionTitle = "Network Disconnected";
        } else {
            posListenser = null;
            negListener = null;
        }

        final Throwable cause = spiceException.getCause();

        // Runs only when a network is active and the failure came from Retrofit; the checks below
        // inspect the underlying cause and the HTTP response.
        if (TextUtils.isEmpty(exceptionMessage) && cause instanceof RetrofitError) {
            final RetrofitError retroError = (RetrofitError) cause;

            final Throwable causeError = retroError.getCause();
            // A socket timeout gets its own title and message.
            if (causeError instanceof SocketTimeoutException) {
                if (TextUtils.isEmpty(exceptionMessage)) {
                    exceptionTitle = "Timeout Connecting to server";
                    exceptionMessage = "There was no response from the server.";
                }
            }

            if (causeError instanceof JSONException) {
                if (TextUtils.isEmpty(exceptionMessage)) {
                    exceptionTitle = "Data Reading Error";
                    exceptionMessage = "The data from the server could not be read.";
                }
            } else {
                // This branch is also reached after a socket timeout, because only a JSONException
                // skips it; with no response, the timeout text set above is replaced by the
                // NoResponse description.
                if (retroError.getResponse() == null) {
                    exceptionTitle = "Timeout Connecting to server";
                    exceptionMessage = AppInstanceStates.getErrorDescription("NoResponse");
                } else {
                    // Authorization failures return here, before any dialog, so the caller gets
                    // null instead of a parsed error.
                    if (401 == retroError.getResponse().getStatus()
                            || 403 == retroError.getResponse().getStatus()) {
                        if (context instanceof Activity) {
                            ((Activity) context).getApplication();
                        }

                        // Bail out on authorization errors without showing a dialog
                        return null;
                    } else if (500 == retroError.getResponse().getStatus()) {
                        // Only status 500 is mapped here; other statuses leave the message empty
                        // and fall through to the body parsing below.
                        exceptionTitle = "Server Error";
                        exceptionMessage = AppInstanceStates.getErrorDescription("500");
                    }
                }
            }
        }

        // Conversion failures show the converter's own exception text.
        if (TextUtils.isEmpty(exceptionMessage) && cause instanceof RetrofitError) {
            final RetrofitError retroError = (RetrofitError) cause;
            final Throwable causeError = retroError.getCause();
            if (causeError instanceof ConversionException) {
                exceptionTitle = "Json Conversion Exception";
                exceptionMessage = causeError.getMessage();
            }
        }

        ObjectMapper mapper;
        ErrorStatusModel errorStatus = null;
        // Last Retrofit step: read the response body as text, map it with Jackson to
        // ErrorStatusModel, then turn it into a message via decodeErrorStatus. If reading or
        // mapping throws, the message stays as whatever was set before the failure (null or the
        // raw body text), and the fallbacks below replace it only if it is empty.
        if (TextUtils.isEmpty(exceptionMessage) && cause instanceof RetrofitError) {
            final RetrofitError retroError = (RetrofitError) cause;
            try {
                exceptionMessage = StringUtilities.convertStreamToString(retroError.getResponse().getBody().in());
                mapper = new ObjectMapper();
                errorStatus = mapper.readValue(exceptionMessage, ErrorStatusModel.class);
                exceptionMessage = decodeErrorStatus(errorStatus);
            } catch (final Exception getBodyAsEx) {
                getBodyAsEx.printStackTrace();
            }

            if (TextUtils.isEmpty(exceptionMessage)) {
                exceptionMessage = retroError.getMessage();
            }

            if (TextUtils.isEmpty(exceptionMessage)) {
                // For example, a 404 response whose reason is "Not Found" gives "404:Not Found".
                exceptionMessage = retroError.getResponse().getStatus() + ":" + retroError.getResponse().getReason();
            }

            if (TextUtils.isEmpty(exceptionMessage)) {
                exceptionMessage = "call to server failed";
            }
        }

        // Covers non-Retrofit causes and any path that left the message empty. defaultMessage may
        // itself be null, and then no dialog is shown.
        if (TextUtils.isEmpty(exceptionMessage)) {
            exceptionTitle = " We Apologize!";
            exceptionMessage = defaultMessage;
        }

        // Show an alert message box
        // check that the activity has not been removed (due to memory shortage) and is prepared to handle the error data.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing() && exceptionMessage != null) {
                // The message is rendered as HTML so markup in server text displays formatted; the
                // plain-string branch is taken only if fromHtml returns null.
                Spanned text = Html.fromHtml(exceptionMessage);
                if(text != null) {
                    // Shown non-cancelable and without an input field, with the two listeners
                    // chosen above.
                    showAlertMessage((Activity) context, null, text, exceptionTitle, false, posListenser, negListener);
                } else {
                    showAlertMessage((Activity) context, exceptionMessage, null, exceptionTitle, false, posListenser, negListener);
                }
            }
        }

        return errorStatus;
    }

    // Take the common error objects and provide a message to show to the user.
    public static String decodeErrorStatus(final ErrorStatusModel errorObj) {
        // Requires a non-null errorObj. It tries, in turn, the model's own description, the app
        // description for error, then for error1, then the "default" entry, and finally one more
        // lookup; the first non-empty result wins, and null is possible if all come back empty.
        String message = null;
        // Fall back to the error descriptions if the error carries no description of its own.
        message = errorObj.description;

        // If we have an error type but no description, decode for a message to the user.
        if(TextUtils.isEmpty(message)) {
            // if you have an error and no message, use the one set for you.
            message = AppInstanceStates.getErrorDescription(errorObj.getError());
        }

        if(TextUtils.isEmpty(message)) {
            // if you have an error and no message, use the one set for you.
            message = AppInstanceStates.getErrorDescription(errorObj.getError1());
        }

        if(TextUtils.isEmpty(message)) {
            message = AppInstanceStates.getErrorDescription("default");
        }

        if(TextUtils.isEmpty(message)) {
            message = AppInstanceStates.getErrorDescription("");
        }

        return message;
    }

    /**
     * Uses the platform yes/no strings as the button labels.
     */
    @Nullable
    public static AlertDialog showAlertMessage(final Activity activity, final String message, final Spanned messageHtml, final String title, boolean hasInputText, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener) {
        return showAlertMessage(activity, message, messageHtml, title, hasInputText, okListener, android.R.string.yes, cancelListener, android.R.string.no);
    }

    /**
     * Returns null without building anything if the activity is null or finishing. Each non-null
     * listener adds its button; with neither listener, a single yes button with no listener is
     * added so the non-cancelable dialog can still be closed. With hasInputText false, messageHtml
     * goes into a TextView if it is non-null, else message is set as plain text; with true, an
     * EditText prefilled with that same text is used instead. The dialog is returned even when it
     * isn't shown.
     */
    @Nullable
    public static AlertDialog showAlertMessage(final Activity activity, final String message, final Spanned messageHtml, final String title, boolean hasInputText, final DialogInterface.OnClickListener okListener, int okMessage, final DialogInterface.OnClickListener cancelListener, int cancelMessage) {
        if(activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder alertDialogBuilder = null;

        alertDialogBuilder = new AlertDialog.Builder(activity);
        // A custom TextView title gives left-aligned bold 18sp black text; its padding is in raw
        // pixels, not dp.
        TextView tvTitle = new TextView(activity);
        tvTitle.setText(title);
        tvTitle.setGravity(Gravity.LEFT);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setPadding(80, 30, 80, 0);

        alertDialogBuilder.setCustomTitle(tvTitle);
        // Back and outside touches don't close it, which is why a button is always added below.
        alertDialogBuilder.setCancelable(false);

        if (okListener != null)
            alertDialogBuilder.setPositiveButton(okMessage, okListener);

        if (cancelListener != null)
            alertDialogBuilder.setNegativeButton(cancelMessage, cancelListener);

        if (okListener == null && cancelListener == null) {
            alertDialogBuilder.setPositiveButton(android.R.string.yes, null);
        }

        if (!hasInputText) {
            if (null != messageHtml) {
                TextView tv = new TextView(activity);
                tv.setTextSize(14);
                tv.setText(messageHtml);
                alertDialogBuilder.setView(tv);
            } else {
                alertDialogBuilder.setMessage(message);
            }
        } else {
            EditText editTxt = new EditText(activity);
            editTxt.setTextSize(14);
            alertDialogBuilder.setView(editTxt);
            if (null != messageHtml) {

                editTxt.setText(messageHtml);
            } else {
                editTxt.setText(message);
            }
        }
        AlertDialog alertDialog = alertDialogBuilder.create();

        // Checked again just before showing, as the activity's state can change after the first
        // check.
        if(!activity.isFinishing()) {
            alertDialog.show();
        }

        return alertDialog;
    }

    /**
     * Offers to open location settings only while the GPS provider is off. Once the user presses
     * the negative button, showGpsPrompt stays false, and later calls return null unless force is
     * true. The negative button also finishes the activity when finishOnCancel is set. Returns
     * null whenever no dialog is shown.
     */
    @Nullable
    public static AlertDialog showAlertMessageNoGps(final Activity activity, final String message, final boolean finishOnCancel, final boolean force) {

        final LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // only prompt while GPS is off, and not again once the user declined, unless forced
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (!showGpsPrompt && !force) {
                return null;
            }

            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, final int id) {

                    // open the location settings
                    final Intent in = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(in);
                }

            };

            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // The flag is static, so declining suppresses non-forced prompts from every
                    // activity until the process restarts.
                    showGpsPrompt = false;
                    if (finishOnCancel) {
                        activity.finish();
                    }
                    dialog.cancel();
                }
            };

            // Button labels come from app strings rather than the platform yes/no.
            return showAlertMessage(activity, message, null, activity.getResources().getString(R.string.prompt_Notification_title), false,
                    okListener, R.string.positive_button_prompt, cancelListener, R.string.negative_button_prompt);

        }

        return null;
    }

    /**
     * Shows a one-button, non-cancelable notice with fixed text; it only tells the user about the
     * limit and does not count favorites. Unlike showAlertMessage, it does not check whether the
     * activity is finishing.
     */
    public static void showFavoritesMaxDialog(final Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage("You may only have up to 10 favorites")
                .setTitle("Favorite Limit Reached")
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * Cleared only by the negative button of the GPS prompt; none of this class's methods set it
     * back to true.
     */
    private static boolean showGpsPrompt = true;

    // image of exclamation
    public static Drawable getErrorIcon(Context ctx, EditText editText) {
        // Sizes the icon as a square equal to the field's content height (height minus top and
        // bottom padding). For example, a 120px field with 20px padding on each side gets an 80x80
        // icon. Call it after layout: before that, getHeight() is 0 and the bounds come out
        // negative.
        final Drawable err = ContextCompat.getDrawable(ctx, R.drawable.icn_frm_error);
        final int padding = editText.getHeight() - editText.getPaddingTop() - editText.getPaddingBottom();
        err.setBounds(new Rect(0, 0, padding, padding));
        return err;
    }

    static public void setFieldValidated(final EditText field) {
        // The check mark is applied through a Handler post, so it runs on a later pass of the
        // looper. new Handler() binds to the calling thread's looper, so this must be called from
        // a thread that has one, normally the UI thread.
        Handler handler = new Handler();

        handler.post(new Runnable() {

            @Override
            public void run() {
                field.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_chkmk, 0);
            }
        });
    }

    /**
     * Overlay root shared by showNetworkDialog and removeNetworkDialog; it holds at most one
     * reference.
     */
    private static RelativeLayout _networkDialogRoot;

    public static void showNetworkDialog(final Activity activity) {
        // Adds a full-screen layer over the first child of the activity's content view, with a
        // centered box that plays a frame animation. Calling it again before removeNetworkDialog
        // replaces the reference while the earlier overlay stays attached.
        _networkDialogRoot = new RelativeLayout(activity);

        RelativeLayout.LayoutParams networkRootParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

        networkRootParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        _networkDialogRoot.setLayoutParams(networkRootParams);

        RelativeLayout networkBkg = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(300, 300);

        // Box size is in raw pixels: 230x230 at a density of exactly 1.5, and 300x300 at every
        // other density.
        if (activity.getResources().getDisplayMetrics().density == 1.5) {
            rlParams = new RelativeLayout.LayoutParams(230, 230);
        }

        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);


        networkBkg.setLayoutParams(rlParams);
        networkBkg.setBackgroundResource(R.drawable.registration_edittext_bg);

        ImageView networkAnim = new ImageView(activity);
        networkAnim.setBackgroundResource(R.drawable.anim_goose);
        // The background must be an animation-list drawable for this cast to succeed; it is
        // started only after its view is attached.
        AnimationDrawable gooseFrameAnimation = (AnimationDrawable) networkAnim.getBackground();


        // Expects the content view's first child to be a ViewGroup. The overlay is added as its
        // last child, so it draws above the other children.
        ViewGroup viewRoot = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        viewRoot.addView(_networkDialogRoot);
        _networkDialogRoot.addView(networkBkg);
        networkBkg.addView(networkAnim);
        gooseFrameAnimation.start();

    }

    /**
     * Removes the overlay from the same first child of the content view, so it must be given the
     * activity that showed it. The reference is cleared in every case, so a repeated call does
     * nothing.
     */
    public static void removeNetworkDialog(final Activity activity) {
        View viewRoot = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);


        if (_networkDialogRoot != null)
            ((ViewGroup) viewRoot).removeView(_networkDialogRoot);

        _networkDialogRoot = null;


    }


    /**
     * Timestamp with no separators except the literal T, followed by a numeric zone offset.
     */
    private static DateTimeFormatter compactDateTimeFormat = DateTimeFormat.forPattern("yyyyMMdd'T'HHmmssZ");

    /**
     * US month/day/year with 12-hour time and an AM/PM marker; parseDateTime also uses it to
     * parse.
     */
    private static DateTimeFormatter usDateTimeFormat = DateTimeFormat.forPattern("MM/dd/yyyy h:mm aa");

    /**
     * Date-only pattern that parseDateTime uses as a fallback for text containing "-".
     */
    private static DateTimeFormatter isoDateFormat = DateTimeFormat.forPattern("yyyy-MM-dd");

    /**
     * Parses ISO-8601 without milliseconds, with a zone offset. On any parse failure, including
     * null input, it returns the current time rather than throwing, so bad input looks like "now".
     */
    public static DateTime convertDate_ISO(final String date_time_String) {
        final org.joda.time.format.DateTimeFormatter dtfParse = ISODateTimeFormat.dateTimeNoMillis();

        DateTime d = new DateTime();
        try {
            d = dtfParse.parseDateTime(date_time_String);
        } catch (final Exception e) {
        }

        return d;
    }

    /*
     * Takes the ISO formated String and converts the DateTime to a more cannonical String.
     */
    public static String convertTime_ISO(final String date_time_String, final boolean asUS) {
        // Style "MS" means medium date and short time in the default locale.
        final DateTimeFormatter dtf = DateTimeFormat.forStyle("MS");

        // Both branches print the parsed value, so unparsable input prints the current time.
        final String returnDate = (asUS ? usDateTimeFormat.print(convertDate_ISO(date_time_String)) : dtf.print(convertDate_ISO(date_time_String)));

        return returnDate;
    }

    /*
     * Converts the DateTime to a short formated String.
     */
    public static String dateTimeToSmallString(final DateTime d) {
        // Uses the same medium-date, short-time style as convertTime_ISO; d must be non-null.
        final DateTimeFormatter dtf = DateTimeFormat.forStyle("MS");

        final String returnTime = d.toString(dtf);

        return returnTime;
    }

    /*
     * Converts the DateTime to an ISO formated String.
     */
    public static String dateTimeToISOString(final DateTime d) {
        // Prints d with the offset of its own zone, without milliseconds; this is the format
        // convertDate_ISO parses.
        final org.joda.time.format.DateTimeFormatter dtfISO = ISODateTimeFormat.dateTimeNoMillis();

        final String returnTime = dtfISO.print(d);

        return returnTime;
    }

    /*
     * Returns the current time as a compact String without separators.
     */
    public static String getDateTimeNoSymbols() {
        // The zone is a fixed offset taken from the default zone's raw offset, which leaves out
        // daylight saving time.
        final DateTime dateTime = new DateTime(DateTimeZone.forOffsetMillis(TimeZone.getDefault().getRawOffset()));

        String returnTime = "";

        try {
            // Any printing failure yields an empty string.
            returnTime = compactDateTimeFormat.print(dateTime);
        } catch (final Exception e) {
        }

        return returnTime;
    }

    /*
     * Takes a date string and returns a DateTime object.
     */
    public static DateTime parseDateTime(final String date_time_String) {

        DateTime date = null;
        DateTimeFormatter dtf;

        try {
            // First attempt is the same strict ISO-8601 parse that convertDate_ISO uses.
            date = ISODateTimeFormat.dateTimeNoMillis().parseDateTime(date_time_String);
        } catch (final Exception e) {
            dtf = null;
            // Chooses a fallback format by separator: "-" means a date only, "/" means US date and
            // time. Null or unreadable text gives the current time, as convertDate_ISO does.
            if (date_time_String != null) {
                if (date_time_String.contains("-")) {
                    dtf = isoDateFormat;
                } else if (date_time_String.contains("/")) {
                    dtf = usDateTimeFormat;
                }
            }
            if (dtf != null) {
                try {
                    date = dtf.parseDateTime(date_time_String);
                } catch (final Exception e2) {
                }
            }
            // Reached when neither separator was found or the fallback parse also failed.
            if (date == null) {
                date = new DateTime();
            }
        }

        return date;
    }

}
