/*
 * Shows one redeemed reward: its image, a barcode built from the offer's article number, a
 * countdown to the reward's expiry and an optional next button. The offer comes from the arguments
 * set by newInstance, and the barcode bitmap is generated once in the background, then kept across
 * recreation through the saved state. onResume computes the time left and either starts a
 * one-second countdown or, if none remains, asks RewardManager for the flat rewards again; onPause
 * cancels the countdown. Next taps and expiry go to the host activity through the interfaces
 * captured in onAttach and dropped in onDetach.
 */
package com.gallania.android.app.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallania.android.app.R;
import com.gallania.android.app.RewardManager;
import com.gallania.android.app.models.OfferModel;
import com.gallania.android.app.tasks.GenerateBarcodeTask;
import com.gallania.android.app.utils.ImageUtil;
import com.gallania.android.app.utils.WawaUiUtil;

import org.joda.time.DateTime;

public class OrderRedeemedRewardFragment extends Fragment {

    private static final String TAG = OrderRedeemedRewardFragment.class.getCanonicalName();

    public static final String OFFER_MODEL = "offer_model";
    public static final String BARCODE_BITMAP = "barcode_bitmap";

    @Bind(R.id.image) ImageView imageView;
    @Bind(R.id.barcode) ImageView barcodeImageView;
    @Bind(R.id.timer) TextView timerTextView;
    @Bind(R.id.nextButton) Button nextButton;

    private OfferModel offerModel;
    private CountDownTimer countDownTimer;
    /**
     * Null until the barcode is generated or restored; a non-null value lets onCreateView skip
     * encoding it again.
     */
    private Bitmap barcodeBitmap = null;

    private FragmentCallbackInterface fragmentCallback;
    private RewardManager.CallbackInterface rewardCallback;

    public static OrderRedeemedRewardFragment newInstance(final OfferModel offerModel, final boolean showNextButton) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(OFFER_MODEL, offerModel);
        bundle.putBoolean("show_next_button", showNextButton);

        OrderRedeemedRewardFragment fragment = new OrderRedeemedRewardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        offerModel = (OfferModel) getArguments().getSerializable(OFFER_MODEL);
        // Saved state wins over the arguments, so a barcode from an earlier instance is reused; if
        // both lookups give null, onCreateView generates it.
        barcodeBitmap = savedInstanceState != null
                ? (Bitmap) savedInstanceState.getParcelable(BARCODE_BITMAP)
                : (Bitmap) getArguments().getParcelable(BARCODE_BITMAP);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(BARCODE_BITMAP, barcodeBitmap);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_order_redeemed_reward, container, false);
        ButterKnife.bind(this, rootView);

        final boolean showNextButton = getArguments().getBoolean("show_next_button");
        nextButton.setVisibility(showNextButton ? View.VISIBLE : View.GONE);

        WawaUiUtil.overrideFonts(getContext(), rootView);

        ImageUtil.loadImage(getContext(), imageView, offerModel.thumbnailUrl);

        // Without a kept bitmap, the barcode is encoded from the offer's article number in a
        // background task.
        if (barcodeBitmap == null) {
            final GenerateBarcodeTask task = new GenerateBarcodeTask(barcodeImageView) {
                @Override
                protected void onPostExecute(Bitmap result) {
                    // Keeping the result lets onSaveInstanceState store it and a later
                    // onCreateView show it without encoding again.
                    OrderRedeemedRewardFragment.this.barcodeBitmap = result;
                    barcodeImageView.setImageBitmap(result);
                }
            };
            task.execute(offerModel.offerArticleNumber);
        }
        else {
            barcodeImageView.setImageBitmap(barcodeBitmap);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stays 0 when the offer has no activation time, which makes timeLeft negative and treats
        // the reward as expired.
        long expTime = 0;

        // first get expiration time
        if (offerModel.offerActivationTime != null) {
            DateTime expirationTime = offerModel.offerActivationTime.plusMinutes(OfferModel.DEFAULT_EXPIRATION_MINUTES);
            expTime = expirationTime.getMillis();
        }

        // then check to see if it's already expired
        long thisMoment = new DateTime().getMillis();
        // Example: if activation plus the default minutes lies 90 seconds ahead, timeLeft is 90000
        // ms and the countdown runs for 90 seconds.
        long timeLeft = expTime - thisMoment;

        if (timeLeft <= 0) {
            // There is no time left, which means it's already expired, so we'll request the list of flat
            // rewards again
            RewardManager.getInstance().getFlatRewards(true, rewardCallback);
        }
        else {
            // Rebuilt on each resume from the recomputed time left, so time spent paused still
            // counts toward expiry.
            countDownTimer = new CountDownTimer(timeLeft, 1000) {
                // 1000ms=1s is the interval. this means the timer will fire every 1s
                @Override
                public void onTick(long millisUntilFinished) {
                    // Example: 125400 ms left gives 125 seconds, then 2 minutes and 5 seconds,
                    // shown as 2:05 because %02d pads the seconds.
                    long seconds = millisUntilFinished / 1000;
                    long minutes = seconds / 60;
                    seconds = seconds % 60;
                    timerTextView.setVisibility(View.VISIBLE);
                    timerTextView.setText(minutes + ":" + String.format("%02d", seconds));
                }

                @Override
                public void onFinish() {
                    // The callback is null when the host lacks the interface or the fragment is
                    // detached, and expiry then goes unreported.
                    if (fragmentCallback != null) {
                        fragmentCallback.onRewardExpired(offerModel);
                    }
                }
            };

            countDownTimer.start();
        }
    }

    @Override
    public void onPause() {
        // Cancelling stops ticks from touching views while paused and keeps onResume from leaving
        // two timers running.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onPause();
    }

    @OnClick(R.id.nextButton)
    public void onNextClick(View view) {
        if (fragmentCallback != null) {
            fragmentCallback.onNextRewardTapped();
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Each callback is kept only if the host activity implements its interface; otherwise it
        // stays null.
        if (context instanceof FragmentCallbackInterface) {
            fragmentCallback = (FragmentCallbackInterface) context;
        }
        if (context instanceof RewardManager.CallbackInterface) {
            rewardCallback = (RewardManager.CallbackInterface) context;
        }
    }

    @Override
    public void onDetach() {
        fragmentCallback = null;
        rewardCallback = null;
        super.onDetach();
    }

    public interface FragmentCallbackInterface {
        void onNextRewardTapped();
        void onRewardExpired(final OfferModel offerModel);
    }
}
