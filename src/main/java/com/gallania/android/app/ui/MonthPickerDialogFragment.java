/*
 * Lets the user pick a month from Constants.MONTHS_WITH_BLANK, using the shared comm_pref_dialog
 * layout with a month title. newInstance passes pickerId and selectedIndex through the base
 * class's buildArguments. The base-class selectedIndex field preselects the wheel, and a negative
 * index falls back to value 1. Pressing Set overwrites the field and passes it with the matching
 * label to onUpdated before dismissing; Cancel only dismisses.
 */
package com.gallania.android.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gallania.android.app.R;
import com.gallania.android.app.utils.Constants;
import com.gallania.android.app.utils.WawaUiUtil;

public class MonthPickerDialogFragment extends GenericPickerDialogFragment {


    /**
     * Held as a field so the Set click handler can read the wheel's current value.
     */
    private NumberPicker monthPicker;


    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //   PUBLIC
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public static MonthPickerDialogFragment newInstance(int pickerId, int selectedIndex) {
        Bundle args = buildArguments(pickerId, selectedIndex);

        MonthPickerDialogFragment f = new MonthPickerDialogFragment();
        // Values given through setArguments are kept by the framework if the fragment is
        // recreated.
        f.setArguments(args);

        return f;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //   OVERRIDES
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog mDialog = new Dialog(getActivity());
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        mDialog.setContentView(R.layout.comm_pref_dialog);

        TextView title = (TextView) mDialog.findViewById(R.id.title);
        title.setText("Select Month");

        monthPicker = (NumberPicker) mDialog.findViewById(R.id.commPicker);

        monthPicker.setMinValue(0);
        // Wheel values 0..length-1 map directly onto the array entries, so getValue() indexes it
        // without conversion.
        monthPicker.setMaxValue(Constants.MONTHS_WITH_BLANK.length - 1);
        monthPicker.setDisplayedValues(Constants.MONTHS_WITH_BLANK);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // A stored index of 0 is applied as is; only negative values use the fallback.
        if(this.selectedIndex >= 0) {
            monthPicker.setValue(this.selectedIndex);
        } else {
            monthPicker.setValue(1);    // set January by default
        }
        monthPicker.setWrapSelectorWheel(false);

        Button mSetButton = (Button) mDialog.findViewById(R.id.setButton);
        mSetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Written back before reporting, so the fragment keeps the latest choice. Example:
                // value 3 sends onUpdated(3, MONTHS_WITH_BLANK[3]).
                selectedIndex = monthPicker.getValue();
                onUpdated(selectedIndex, Constants.MONTHS_WITH_BLANK[selectedIndex]);

                dismiss();
            }
        });

        Button mCancelButton = (Button) mDialog.findViewById(R.id.cancelButton);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Dismisses without calling onUpdated, so the previous selection stays in effect.
                dismiss();
            }
        });

        mDialog.show();

        WawaUiUtil.overrideFonts(getActivity(), mDialog.getWindow().getDecorView());

        return mDialog;
    }
}
