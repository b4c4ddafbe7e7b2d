/*
 * Shows a non-cancelable dialog for a user's first order and records in shared preferences that it
 * was seen as soon as its view is created. Its button dismisses it, and the dialog's title bar and
 * window background are removed so only the inflated layout shows.
 */
package com.gallania.android.app.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.utils.CoachMarksUtil;
import com.gallania.android.app.utils.WawaUiUtil;

public class FirstOrderDialogFragment extends DialogFragment {
    public static final String TAG = FirstOrderDialogFragment.class.getCanonicalName();

    public static FirstOrderDialogFragment newInstance(){
        FirstOrderDialogFragment frag = new FirstOrderDialogFragment();
        // Back presses and outside taps cannot close it, so the start-order button is the way out.
        frag.setCancelable(false);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The seen flag is set to true each time the view is created, before the user taps
        // anything.
        CoachMarksUtil.setUserViewedViewedFirstOrderDialog(getActivity(),
                AppInstanceStates.getAppInstanceStates().getWawaDefaultSharedPreferences(), true);
        View v = inflater.inflate(R.layout.dialog_first_order, container);
        WawaUiUtil.overrideFonts(getActivity(), v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Drops the title bar and makes the background transparent, so the layout's own shape
        // forms the visible dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View startOrderBtn = getView().findViewById(R.id.btn_start_order);
        startOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
