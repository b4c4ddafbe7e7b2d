package com.gallania.android.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.gallania.android.app.R;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.Calendar;

/**
 * Show a Dialog to the user, allowing them to select the Year of Birth from a range
 * starting with the current year minus MINIMUM_AGE and working backwards.
 * Also includes a blank value as the 1st index, for unset.
 */
public class BirthYearPickerDialogFragment extends GenericPickerDialogFragment {
    // how old a user has to be.
    public static final int MINIMUM_AGE = 13;
    // We don't track values older than this.
    public static final int MINIMUM_YEAR = 1905;
    // number of years in the default age range.
    public static final int DISPLAY_YEARS = 98;

    private int displayCount;
    private String[] yearNames;
    private android.widget.NumberPicker yearPicker;

    public static BirthYearPickerDialogFragment newInstance(int requestCode, int startingIndex) {
        BirthYearPickerDialogFragment fragment = new BirthYearPickerDialogFragment();
        fragment.setArguments(GenericPickerDialogFragment.buildArguments(requestCode, startingIndex));
        return fragment;
    }

    /**
     * The count includes the blank slot, so the years run from MINIMUM_YEAR + 1 to maxYear. For
     * maxYear 2010 this gives 2010 - 1905 + 1 = 106 entries.
     */
    public static int getDisplayNamesCount(int maxYear) {
        /* so zero indexed means we have to go min to max, plus one more.*/
        return maxYear - MINIMUM_YEAR + 1;
    }
    /**
     * Build a list of years, starting with a blank entry, followed by years
     * counting back from maxYear.
     */
    public static String[] generateYearsList(int maxYear) {
        /* add blank + dynamic years */
        int displayCount = getDisplayNamesCount(maxYear);
        String[] names = new String[displayCount];

        // Index 0 is a single space that stands for an unset year.
        names[0] = " ";
        int start = maxYear;
        // The array is filled from the end, so the years ascend. For maxYear 2010, index 1 is 1906
        // and the last index, 105, is 2010.
        for(int i = names.length - 1; i > 0; i--) {
            names[i] = String.valueOf(start--);
        }

        return names;
    }

    /**
     * Create the dialog, and setup the listeners for user selection.
     * @param savedInstanceState managed by parent.
     * @return dialog to manage.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.comm_pref_dialog);

        ((TextView) dialog.findViewById(R.id.title)).setText("Select Year");

        // The list is rebuilt from today's date each time the dialog opens, so the year at a given
        // index moves up by one each calendar year.
        int maxYearToDisplay = Calendar.getInstance().get(Calendar.YEAR) - MINIMUM_AGE;

        displayCount = getDisplayNamesCount(maxYearToDisplay);
        yearNames = generateYearsList(maxYearToDisplay);

        yearPicker = (android.widget.NumberPicker) dialog.findViewById(R.id.commPicker);
        yearPicker.setMinValue(0);
        yearPicker.setMaxValue(yearNames.length - 1);
        yearPicker.setDisplayedValues(yearNames);
        // keep the keyboard from popping up over the picker.
        yearPicker.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Index 0 is the blank entry, so it is treated the same as no selection.
        if (selectedIndex > 0) {
            yearPicker.setValue(selectedIndex);
        }
        else {
            // nothing selected yet: default to the most recent year.
            yearPicker.setValue(yearNames.length - 1);
        }

        Button setButton = (Button) dialog.findViewById(R.id.setButton);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker range matches the array bounds, so this lookup stays in range.
                // Picking index 0 reports the blank entry.
                selectedIndex = yearPicker.getValue();
                onUpdated(selectedIndex, yearNames[selectedIndex]);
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
