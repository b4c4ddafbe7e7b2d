/*
 * Shows a dialog with a NumberPicker over a range of years and reports the entry the user picks.
 * newInstance builds the selected index and target tag with
 * GenericPickerDialogFragment.buildArguments, then adds the two year bounds. onCreateDialog reads
 * those values back, builds the year strings with generateYearsList and loads them into the
 * picker. The Set button stores the picker's index in selectedIndex and passes it, with its year
 * text, to onUpdated before dismissing; Cancel only dismisses.
 */
package com.gallania.android.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gallania.android.app.R;
import com.gallania.android.app.utils.WawaUiUtil;

public class YearPickerDialogFragment extends GenericPickerDialogFragment {

    public static final String ARG_MIN_YEAR = "arg_min_year";
    public static final String ARG_MAX_YEAR = "arg_max_year";

    private NumberPicker yearPicker;
    private int yearCount;
    private String[] displayedYears;

    /**
     * The earliest and latest years are stored under ARG_MIN_YEAR and ARG_MAX_YEAR. onCreateDialog
     * treats -1 in either key as a missing bound.
     */
    public static YearPickerDialogFragment newInstance(int selectedIndex,
                                                            int updatedFragmentTag,
                                                            int earliestYear,
                                                            int latestYear) {
        Bundle args = GenericPickerDialogFragment.buildArguments(selectedIndex, updatedFragmentTag);
        args.putInt(ARG_MIN_YEAR, earliestYear);
        args.putInt(ARG_MAX_YEAR, latestYear);

        YearPickerDialogFragment fragment = new YearPickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills one slot per year, counting upward from minYear. For 2000 and 2003 the count is 4 and
     * the result is "2000", "2001", "2002", "2003".
     */
    public static String[] generateYearsList(int minYear, int maxYear) {
        int yearCount = getDisplayNamesCount(minYear, maxYear);
        String[] displayedValues = new String[yearCount];

        displayedValues[0] =  " ";

        for (int i = 0; i < yearCount; i++) {
            displayedValues[i] = String.valueOf(minYear++);
        }

        return displayedValues;
    }

    public static int getDisplayNamesCount(int minYear, int maxYear) {
        // Number of years in the range, both ends included
        return Math.abs(maxYear - minYear) + 1;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.comm_pref_dialog);


        TextView titleTextView = (TextView) dialog.findViewById(R.id.title);
        titleTextView.setText("Select Year");
        Bundle args = getArguments();

        // An absent bound is read back as -1, the default given here.
        int latestYear = args.getInt(ARG_MAX_YEAR, -1);
        int earliestYear = args.getInt(ARG_MIN_YEAR, -1);

        boolean failsValidation = -1 == latestYear || -1 == earliestYear;

        if (failsValidation) {
            dismiss();
        }

        yearCount = getDisplayNamesCount(earliestYear, latestYear);
        displayedYears = generateYearsList(earliestYear, latestYear);


        yearPicker = (NumberPicker) dialog.findViewById(R.id.commPicker);
        // The picker's values are array indexes into displayedYears. For years 2000 to 2003 they
        // run from 0 to 3, and each index shows its matching year string.
        yearPicker.setMinValue(0);
        yearPicker.setMaxValue(displayedYears.length - 1);
        yearPicker.setDisplayedValues(displayedYears);
        // Keep the picker's input field from taking focus
        yearPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Preselect the saved index, otherwise the last year
        if (selectedIndex > 0) {
            yearPicker.setValue(selectedIndex);
        } else {
            yearPicker.setValue(displayedYears.length - 1);
        }

        Button setBtn = (Button) dialog.findViewById(R.id.setButton);
        setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker value maps straight back into displayedYears. For example, value 2
                // with years starting at 2000 gives "2002".
                selectedIndex = yearPicker.getValue();
                onUpdated(selectedIndex, displayedYears[selectedIndex]);
                dismiss();
            }
        });

        Button setCancelBtn = (Button) dialog.findViewById(R.id.cancelButton);
        setCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        dialog.show();
        // Applies the app's font override to the whole view tree of the dialog's window once the
        // dialog is shown.
        WawaUiUtil.overrideFonts(getActivity(), dialog.getWindow().getDecorView());
        return dialog;
    }
}
