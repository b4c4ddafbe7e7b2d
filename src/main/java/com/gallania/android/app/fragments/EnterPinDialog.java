/*
 * Takes the plain dialog from the DialogFragment base, removes its title bar, ignores outside
 * taps, and fills it with the pin_dialog layout in onCreateView. Confirm runs checkPin, which
 * compares the field's text with the stored PIN. The cancel button goes through Dialog.cancel, so
 * it shares onCancel with back and reports failure. The host is kept in onAttach only when it
 * implements Callbacks and is dropped in onDetach. The index travels in the arguments bundle, so
 * getIndex can still read it after the fragment is recreated.
 */
package com.gallania.android.app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.crittercism.app.Crittercism;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.WawaUiUtil;

/**
 * Asks for the user's PIN before a card barcode, a reload at the register or a reward activation.
 * The entry is checked against the PIN stored on the device (AppInstanceStates.getUserPin). A match
 * closes the dialog and calls Callbacks.onPinSuccess; a wrong PIN shows an error and keeps the
 * dialog open; cancelling calls Callbacks.onPinFailure. Both callbacks get back the index given to
 * newInstance.
 */
public class EnterPinDialog extends DialogFragment {

    public static final String TAG = EnterPinDialog.class.getCanonicalName();

    private static final String ARG_INDEX = "arg_index";

    /**
     * Implemented by the activity that shows the dialog.
     */
    public interface Callbacks {
        void onPinSuccess(int index);

        void onPinFailure(int index);
    }

    private Callbacks callbacks;
    private EditText pinField;

    /**
     * index is handed back unchanged through the callbacks, e.g. the card's position, or -1.
     */
    public static EnterPinDialog newInstance(int index) {
        Bundle args = new Bundle();
        // Read back by getIndex, which falls back to -1 when it is absent.
        args.putInt(ARG_INDEX, index);
        EnterPinDialog dialog = new EnterPinDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Other hosts hear nothing on success or failure.
        if (context instanceof Callbacks) {
            callbacks = (Callbacks) context;
        }
    }

    @Override
    public void onDetach() {
        callbacks = null;
        super.onDetach();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is set, which is why this runs here,
        // before the view from onCreateView is attached.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps no longer cancel, but back still does and reaches onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pin_dialog, container, false);
        WawaUiUtil.overrideFonts(getActivity(), view.findViewById(R.id.parent));

        pinField = (EditText) view.findViewById(R.id.pinField);
        pinField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Clears an earlier "incorrect PIN" error once the field gets focus again.
                    pinField.setError(null);
                }
            }
        });

        Button confirmButton = (Button) view.findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crittercism.leaveBreadcrumb("Confirm Button Pressed");
                checkPin();
            }
        });

        Button cancelButton = (Button) view.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crittercism.leaveBreadcrumb("Cancel Button Pressed");
                // cancel(), unlike dismiss(), triggers onCancel, so the host gets onPinFailure.
                getDialog().cancel();
            }
        });

        pinField.requestFocus();
        // Together with the focus request above, this makes the keyboard open with the dialog.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return view;
    }

    private void checkPin() {
        String storedPin = AppInstanceStates.getAppInstanceStates().getUserPin();
        String enteredPin = pinField.getText().toString();
        // An empty or missing stored PIN matches nothing, so with no saved PIN every entry fails.
        // With stored "1234", entering "1234" succeeds, and entering "" or "123" shows the error.
        if (!TextUtils.isEmpty(storedPin) && storedPin.equals(enteredPin)) {
            // The keyboard is hidden while the field still has its window token, before dismiss
            // tears the window down.
            hideKeyboard();
            // dismiss() does not call onCancel, so a success never also reports onPinFailure.
            dismiss();
            if (callbacks != null) {
                callbacks.onPinSuccess(getIndex());
            }
        } else {
            Drawable errorIcon = Utils.getErrorIcon(getActivity(), pinField);
            // The dialog stays open, so the user can try again.
            pinField.setError(getString(R.string.incorrect_pin), errorIcon);
        }
    }

    /**
     * Back, or the cancel button: the PIN was not confirmed.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        hideKeyboard();
        if (callbacks != null) {
            callbacks.onPinFailure(getIndex());
        }
    }

    private int getIndex() {
        // -1 when there are no arguments or no stored index.
        return getArguments() != null ? getArguments().getInt(ARG_INDEX, -1) : -1;
    }

    private void hideKeyboard() {
        // Guards against running after detach, or before onCreateView has set pinField.
        if (getActivity() != null && pinField != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(pinField.getWindowToken(), 0);
        }
    }
}
