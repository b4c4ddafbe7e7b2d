/*
 * Lets the user pick a gender from the fixed ProfileModel.genders array, using the shared
 * comm_pref_dialog layout with its own title and wheel. newInstance passes pickerId and
 * selectedIndex through the base class's buildArguments. selectedIndex is a base-class field that
 * preselects the wheel here. Pressing Set overwrites that field and passes it with the matching
 * label to the base class's onUpdated before dismissing. Cancel, back or a tap outside dismiss
 * without reporting anything.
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
import com.gallania.android.app.models.ProfileModel;
import com.gallania.android.app.utils.WawaUiUtil;

public class GenderPickerDialogFragment extends GenericPickerDialogFragment {


    /**
     * Held as a field so the Set click handler can read the wheel's value when it fires.
     */
    private NumberPicker genderPicker;

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //   PUBLIC
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public static GenderPickerDialogFragment newInstance(int pickerId, int selectedIndex) {
        Bundle args = buildArguments(pickerId, selectedIndex);

        GenderPickerDialogFragment f = new GenderPickerDialogFragment();
        // Values passed through setArguments are kept by the framework if the fragment is
        // recreated, which is why callers go through newInstance.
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

        mDialog.setTitle("Select Gender");

        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        mDialog.setContentView(R.layout.comm_pref_dialog);

        TextView title = (TextView) mDialog.findViewById(R.id.title);
        // The visible heading comes from the layout's TextView, because the window title bar was
        // removed above.
        title.setText("Select Gender");

        genderPicker = (NumberPicker) mDialog.findViewById(R.id.commPicker);

        genderPicker.setMinValue(0);
        // Wheel values 0..length-1 map directly onto genders entries, so getValue() later indexes
        // the array without conversion.
        genderPicker.setMaxValue(ProfileModel.genders.length - 1);
        genderPicker.setDisplayedValues(ProfileModel.genders);
        genderPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Preselects the index given to newInstance, as held in the base-class field.
        genderPicker.setValue(selectedIndex);

        genderPicker.setWrapSelectorWheel(false);

        Button mSetButton = (Button) mDialog.findViewById(R.id.setButton);
        mSetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Written back to the field before reporting, so the fragment keeps the latest
                // choice. Example: the user stops on value 1, and onUpdated receives 1 and
                // genders[1].
                selectedIndex = genderPicker.getValue();
                onUpdated(selectedIndex, ProfileModel.genders[selectedIndex]);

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

        WawaUiUtil.overrideFonts(getActivity(), mDialog.getWindow().getDecorView());

        return mDialog;
    }
}
