/*
 * Shows a number-picker dialog over the entries of PreferenceModel.commTypes and reports the
 * chosen entry through the inherited onUpdated. newInstance packs the request code and starting
 * index into arguments with buildArguments; onCreateDialog then builds the views from the
 * inherited selectedIndex, wires the Set and Cancel buttons and shows the dialog. Only Set writes
 * selectedIndex back and calls onUpdated; Cancel, back or a touch outside just dismiss.
 */
package com.gallania.android.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.gallania.android.app.R;
import com.gallania.android.app.models.PreferenceModel;
import com.gallania.android.app.utils.WawaUiUtil;

public class CommunicationPickerDialogFragment extends GenericPickerDialogFragment {
    private android.widget.NumberPicker picker;

    public static CommunicationPickerDialogFragment newInstance(int requestCode, int startingIndex) {
        CommunicationPickerDialogFragment fragment = new CommunicationPickerDialogFragment();
        fragment.setArguments(GenericPickerDialogFragment.buildArguments(requestCode, startingIndex));
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        // Window features must be requested before setContentView, so this line has to stay above
        // it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle("Set Communication Preferences");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.comm_pref_dialog);

        picker = (android.widget.NumberPicker) dialog.findViewById(R.id.commPicker);
        picker.setMinValue(0);
        // Picker values are indexes into commTypes shown as their strings; with three types the
        // values run 0 to 2.
        picker.setMaxValue(PreferenceModel.commTypes.length - 1);
        picker.setDisplayedValues(PreferenceModel.commTypes);
        // keep the keyboard from popping up over the picker.
        picker.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Wrapping is switched off after the value is set, so the wheel stops at the first and
        // last type.
        picker.setValue(selectedIndex);
        picker.setWrapSelectorWheel(false);

        Button setButton = (Button) dialog.findViewById(R.id.setButton);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker value is the commTypes index, so the same number goes to onUpdated
                // along with its label.
                selectedIndex = picker.getValue();
                onUpdated(selectedIndex, PreferenceModel.commTypes[selectedIndex]);
                dismiss();
            }
        });

        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dismiss();
          }
        });

        dialog.show();
        WawaUiUtil.overrideFonts(getActivity(), dialog.getWindow().getDecorView());
        return dialog;
    }
}
