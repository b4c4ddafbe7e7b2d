package com.gallania.android.app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.models.OrderSubmitErrorStatusModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaSubmitOrderRequest;
import com.gallania.android.app.utils.Utils;

import java.util.ArrayList;

/**
 * Dialog to prompt user to either continue order or to gather missing ingredient(s)
 *
 * Primary use is to execute a submit order request again with forceMissingIngredients == true
 * before resubmitting, updating view with missing ingredients strings if user is to gather ingredients,
 * and dismissing itself after user has decided to gather the missing ingredients
 */
public class MissingIngredientsDialogFragment extends DialogFragment {

    public static final String TAG = MissingIngredientsDialogFragment.class.getCanonicalName();

    public static final String ARG_MISSING_INGREDIENTS_TEXT = "arg_missing_ingredients_text";
    public static final String ARG_CAN_AUTO_RESOLVE = "arg_can_auto_resolve";

    /**
     * Filled from the arguments by initViews each time it runs, so updateArgs can change what is
     * shown.
     */
    String missingIngredientsText;
    boolean canAutoResolve;
    /**
     * Never reset by initViews, so a choice made in auto-resolve mode stays in effect if
     * updateArgs later switches to the non-resolvable layout.
     */
    boolean completeWithoutIngredients = false;

    private TextView missingIngredientsTextView = null;
    private RadioGroup optionsRadioGroup = null;
    private Button continueButton = null;

    Callbacks callbacks;

    /**
     * Sets dialog argument(s), which include missingIngredientsString, and flag as whether user can resolve their error to add missing extra(s) or not
     */
    public static MissingIngredientsDialogFragment newInstance(@Nullable String missingIngredientsString, boolean canAutoResolve) {
        Bundle args = new Bundle();
        args.putString(ARG_MISSING_INGREDIENTS_TEXT, missingIngredientsString);
        args.putBoolean(ARG_CAN_AUTO_RESOLVE, canAutoResolve);

        MissingIngredientsDialogFragment fragment = new MissingIngredientsDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Updates the text that will be displayed with updated ingredients text, and view visibility changes accordingly
     * @param missingIngredientsString missing ingredients to be displayed
     */
    public void updateArgs(@Nullable String missingIngredientsString, boolean canAutoResolve) {
        getArguments().putString(ARG_MISSING_INGREDIENTS_TEXT, missingIngredientsString);
        getArguments().putBoolean(ARG_CAN_AUTO_RESOLVE, canAutoResolve);
        initViews();
    }

    /**
     * Helper Interface for callbacks when calling activity is of correct type
     */
    public interface Callbacks {
        /**
         * Called when dialog fragment is canceled
         */
        void onDialogCanceled();

        /**
         * Called when user taps the continue button
         * @param forceSubmit whether the user chose to complete the order without the missing ingredient(s)
         */
        void onContinueTapped(boolean forceSubmit);
    }

    /**
     * Verifies and initializes callbacks if the activity implements this interface
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Callbacks are optional. If the host does not implement them, continue and cancel just
        // close the dialog.
        if(context instanceof Callbacks) {
            callbacks = (Callbacks) context;
        }
    }

    @Override
    public void onDetach() {
        // Dropped on detach so the dialog never calls into, or holds, an activity it has left.
        callbacks = null;
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must be requested here, before the dialog's content is set. Android throws if a window
        // feature is requested after setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment places the returned view into the dialog
        // itself.
        return inflater.inflate(R.layout.dialog_missing_ingredients, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * If callbacks are implemented, will run protocol onDialogCanceled
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if(callbacks != null) {
            callbacks.onDialogCanceled();
        }
    }

    protected void initViews() {
        if(getView() != null) {
            Bundle args = getArguments();
            if(args != null) {
                missingIngredientsText = args.getString(ARG_MISSING_INGREDIENTS_TEXT, null);
                canAutoResolve = args.getBoolean(ARG_CAN_AUTO_RESOLVE, false);
            }

            String.format("Missing Ingredients String: %s, Can Auto Resolve? %s", String.valueOf(missingIngredientsText), String.valueOf(canAutoResolve));

            missingIngredientsTextView = (TextView) getView().findViewById(R.id.dialog_missing_ingredients_text);
            optionsRadioGroup = (RadioGroup) getView().findViewById(R.id.dialog_radio_group);
            continueButton = (Button) getView().findViewById(R.id.dialog_btn_continue);

            // With no auto-resolve, the text is shown and continue is enabled at once. It reports
            // whatever completeWithoutIngredients holds, which is false unless a radio choice was
            // made earlier.
            if(!canAutoResolve) {
                missingIngredientsTextView.setText(missingIngredientsText);
                missingIngredientsTextView.setVisibility(View.VISIBLE);

                optionsRadioGroup.setVisibility(View.GONE);
                continueButton.setEnabled(true); // enable continue button, no need for radio button selection

            } else {
                missingIngredientsTextView.setVisibility(View.GONE);

                optionsRadioGroup.setVisibility(View.VISIBLE);
                optionsRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                        // on check, button must be either true or false
                        completeWithoutIngredients = (R.id.radio_complete_without_ingredients == checkedId);
                        // NO_ID, for example after clearCheck, disables continue again. The
                        // enabled state before any selection comes from the layout.
                        continueButton.setEnabled(RadioGroup.NO_ID != checkedId);
                    }
                });
            }

            // The callback fires before dismiss while the host is still attached. dismiss() does
            // not trigger onCancel, so onDialogCanceled is not also called.
            getView().findViewById(R.id.dialog_btn_continue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callbacks != null) {
                        callbacks.onContinueTapped(completeWithoutIngredients);
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * Extendable Helper Class to Handle forcing an order to be submitted
     *
     * Relies on the Spice Manager stored in the app state
     */
    public static class ForceSubmit {
        public static final String TAG = ForceSubmit.class.getCanonicalName();

        private ForceSubmitListener listener;
        private Context context;

        public ForceSubmit(@NonNull Context context, ForceSubmitListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Resubmits the order with the force flag set. It starts the shared spice manager first if
         * needed, because a request sent to a stopped manager is not processed.
         */
        public void execute(long orderId) {

            // no checks made here, directly executing request applicable to all implementations
            AppInstanceStates app = AppInstanceStates.getAppInstanceStates();

            // create request object type
            WawaSubmitOrderRequest request = new WawaSubmitOrderRequest(String.valueOf(orderId),
                    OrderingManager.getStoreNumber(),
                    true);// yes, we want to force submit

            // grab the robo spice manager from app state
            SpiceManager spiceManager = app.mgOrderingSpiceManager;
            if(!spiceManager.isStarted()) {
                spiceManager.start(context);
            }

            // No cache key is given, so each call sends a fresh request.
            spiceManager.execute(request, null, -1L,
                    new AppDefaultRequestListener(context) {
                        @Override
                        public void onRequestSuccess(Object o) {
                            // The success payload is treated as a String. The listener may be
                            // null, in which case results are dropped.
                            String obj = (String) o;

                            if(listener != null) {
                                listener.onSuccess(obj);
                            }
                        }

                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            if(listener != null) {
                                listener.onFailure(spiceException);
                            }
                        }
                    });
        }


        public interface ForceSubmitListener {
            void onSuccess(String response);
            void onFailure(SpiceException spiceException);
            void showMissingIngredientsDialog(boolean canAutoResolve, @Nullable String missingIngredientsString);
        }

        /**
         * Extendable Helper Class Instance of Interface ForceSubmitListener which will show the MissingIngredientsDialog onFailure
         */
        public static abstract class ReDisplayOnFailureForceSubmitListener implements ForceSubmitListener {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                // Failures without a parseable server error body produce a null model and are
                // ignored.
                OrderSubmitErrorStatusModel orderSubmitErrorStatusModel = Utils.extractServerError(spiceException, OrderSubmitErrorStatusModel.class);

                if (orderSubmitErrorStatusModel != null) {
                    new StringBuilder("Submit error returned code: ").append(orderSubmitErrorStatusModel.getError());

                    // build up missing ingredients details string
                    String missingIngredientsString = null;

                    ArrayList<OrderSubmitErrorStatusModel.Detail> details = orderSubmitErrorStatusModel.getDetail();
                    if (details != null && !details.isEmpty()) {
                        // need to grab the missing ingredients for all products
                        int size = details.size();

                        // Joins non-empty display names with ", ". For example, ["Lettuce", "",
                        // "Tomato"] gives "Lettuce, Tomato". A single detail skips the loop and
                        // yields just its name. If every name is empty the result is "", not null.
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < size - 1; i++) {
                            OrderSubmitErrorStatusModel.Detail detail = details.get(i);

                            if (!TextUtils.isEmpty(detail.getDisplayName())) {
                                sb.append(detail.getDisplayName()).append(", ");
                            }
                        }

                        // make sure last detail is non empty string
                        // (missing details object test done in previous block)
                        if (!TextUtils.isEmpty(details.get(size - 1).getDisplayName())) {
                            sb.append(details.get(size - 1).getDisplayName());
                        } else if (sb.length() > 0) {
                            sb.setLength(sb.length() - 2);
                        }
                        missingIngredientsString = sb.toString();
                    }

                    // OAE000 opens the dialog in auto-resolve mode, OAE010 and OAE009 open it
                    // without it, and any other code shows nothing.
                    switch (orderSubmitErrorStatusModel.getError()) {
                        case "OAE000":
                            showMissingIngredientsDialog(true, missingIngredientsString);
                            break;

                        case "OAE010":
                        case "OAE009":
                            showMissingIngredientsDialog(false, missingIngredientsString);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
