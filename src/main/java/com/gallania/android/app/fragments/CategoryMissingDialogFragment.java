/*
 * newInstance puts the missing category names in the arguments bundle, and onCreateDialog adds
 * them, one per line, below a fixed message. The OK button and onCancel both go through
 * notifyDismissed, so the host hears about either way of closing. The host is kept in onAttach
 * only when it implements Callback and is dropped in onDetach, so any other host gets no notice.
 */
package com.gallania.android.app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.gallania.android.app.R;

import java.util.ArrayList;

/**
 * Tells the user which required choices of an item are still missing. Closing it, by OK or back,
 * calls Callback.onCategoryMissingDialogDismissed on the host activity.
 */
public class CategoryMissingDialogFragment extends DialogFragment {

    public static final String TAG = CategoryMissingDialogFragment.class.getCanonicalName();

    private static final String ARG_MISSING_CATEGORIES = "arg_missing_categories";

    public interface Callback {
        void onCategoryMissingDialogDismissed();
    }

    private Callback callback;

    /**
     * missingCategories are the display names of the required categories with nothing chosen.
     */
    public static CategoryMissingDialogFragment newInstance(ArrayList<String> missingCategories) {
        Bundle args = new Bundle();
        // Fragment arguments are kept by the framework when it recreates the fragment, so the list
        // is still there for onCreateDialog after a rotation.
        args.putStringArrayList(ARG_MISSING_CATEGORIES, missingCategories);
        CategoryMissingDialogFragment fragment = new CategoryMissingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            callback = (Callback) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared so a detached activity is no longer called or held.
        callback = null;
        super.onDetach();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments or a missing key give null, and the plain message is shown.
        ArrayList<String> missingCategories = getArguments() != null
                ? getArguments().getStringArrayList(ARG_MISSING_CATEGORIES) : null;
        String message = getString(R.string.category_missing_message);
        // For ["Bread", "Size"] the message becomes the base text, a blank line, then "Bread" and
        // "Size" on their own lines. An empty list adds nothing, so no blank lines trail.
        if (missingCategories != null && !missingCategories.isEmpty()) {
            message = message + "\n\n" + TextUtils.join("\n", missingCategories);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.category_missing_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyDismissed();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // onCancel runs for back or an outside tap, and the OK button only dismisses, so each way
        // of closing reports once.
        notifyDismissed();
    }

    private void notifyDismissed() {
        // Null when the host lacks Callback or after onDetach.
        if (callback != null) {
            callback.onCategoryMissingDialogDismissed();
        }
    }
}
