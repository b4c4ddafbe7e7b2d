/*
 * Shows a wheel of the fuel choices held by the shared AppInstanceStates singleton and preselects
 * the stored default grade. Pressing Set writes the chosen entry back as the new default grade.
 * The host activity is kept as listener in onAttach only when it implements the nested interface,
 * and it is notified after that write so it can read the new default; onDetach drops the
 * reference. Cancel, back or a tap outside only dismiss, so the stored default stays unchanged.
 */
package com.gallania.android.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.Arrays;

public class GasPickerDialogFragment extends DialogFragment {

    /**
     * Null when the host activity does not implement the interface or after onDetach, which is why
     * the Set handler checks it before calling.
     */
    private GasPickerDialogFragmentInterface fuelTypeListener;
    public interface GasPickerDialogFragmentInterface {
        public void onFuelTypeSelected();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if(activity instanceof GasPickerDialogFragmentInterface) {
            this.fuelTypeListener = (GasPickerDialogFragmentInterface) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        this.fuelTypeListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog mDialog = new Dialog(getActivity());
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        mDialog.setContentView(R.layout.gas_picker_dialog);

        final AppInstanceStates mStates = AppInstanceStates.getAppInstanceStates();

        final NumberPicker fuelPicker = (NumberPicker) mDialog.findViewById(R.id.gasPicker);

        fuelPicker.setMinValue(0);
        // Wheel indexes map one-to-one onto the choices array, e.g. four choices give values 0..3,
        // so getValue() can index the array directly in the Set handler.
        fuelPicker.setMaxValue(mStates.getFuelChoices().length - 1);
        fuelPicker.setDisplayedValues(mStates.getFuelChoices());
        fuelPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        fuelPicker.setWrapSelectorWheel(false);
        // Stays 0 when no default is stored; indexOf gives -1 when the stored grade is not among
        // the current choices.
        int s = 0;
        if (!TextUtils.isEmpty(mStates.getDefaultFuelGrade())) {
            s = Arrays.asList(mStates.getFuelChoices()).indexOf(mStates.getDefaultFuelGrade());
        }

        // Only a positive index moves the wheel; 0 and -1 both leave the first entry selected.
        // Example: choices A, B, C with default C give index 2, so the wheel opens on C.
        if(s > 0) {
            fuelPicker.setValue(Arrays.asList(mStates.getFuelChoices()).indexOf(mStates.getDefaultFuelGrade()));
        }

        Button mSetButton = (Button) mDialog.findViewById(R.id.setButton);
        mSetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Stores the string at the picked index, so the default grade is always one of the
                // choice strings.
                AppInstanceStates.getAppInstanceStates().setDefaultFuelGrade(
                        AppInstanceStates.getAppInstanceStates().getFuelChoices()[fuelPicker.getValue()]);

                // trigger whoever displays fuel type
                if (fuelTypeListener != null) {
                    fuelTypeListener.onFuelTypeSelected();
                }

                dismiss();
            }
        });

        Button mCancelButton = (Button) mDialog.findViewById(R.id.cancelButton);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });

        mDialog.show();

        // Fonts are overridden across the dialog's whole decor view after the layout is set and
        // the dialog shown.
        WawaUiUtil.overrideFonts(getActivity(), mDialog.getWindow().getDecorView());

        return mDialog;
    }
}
