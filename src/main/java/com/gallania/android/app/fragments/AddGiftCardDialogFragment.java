package com.gallania.android.app.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.activities.CardLookupActivity;
import com.gallania.android.app.activities.VirtualGiftCardActivity;

/**
 * Shown instead of the ordering screens while the account may not order: ordering needs a gift
 * card to pay with, so the dialog offers to add one. At the virtual-card limit it leads to adding
 * a physical card.
 */
public class AddGiftCardDialogFragment extends DialogFragment {

    public static final String TAG = AddGiftCardDialogFragment.class.getCanonicalName();

    public static AddGiftCardDialogFragment newInstance() {
        return new AddGiftCardDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.wawa_add_a_gc)
                .setMessage(R.string.add_gift_card_to_order_message)
                .setPositiveButton(R.string.add_a_card, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Class<?> destination = AppInstanceStates.getAppInstanceStates().hasMaxVirtualGiftCards()
                                ? CardLookupActivity.class : VirtualGiftCardActivity.class;
                        startActivity(new Intent(getActivity(), destination));
                    }
                })
                .setNegativeButton(R.string.no_thanks, null)
                .create();
    }
}
