/*
 * Shows one order's pay slip within a sequence of orders: order number, transaction number, time
 * placed and a barcode of the transaction number. A next-order button appears when more pages
 * follow. newInstance copies the order data and page count into the arguments, and onCreate reads
 * them along with any saved barcode bitmap. onCreateView fills the views, reusing that bitmap or
 * generating it in a background task, and onSaveInstanceState keeps it across recreation. The
 * next-order tap reaches the host only when it implements FragmentCallbackInterface, captured in
 * onAttach and cleared in onDetach.
 */
package com.gallania.android.app.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gallania.android.app.R;
import com.gallania.android.app.tasks.GenerateBarcodeTask;
import com.gallania.android.app.utils.WawaUiUtil;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class OrderPaySlipFragment extends Fragment {
    public static final String ARG_ORDER_PAGE_COUNT = "ARG_ORDER_PAGE_COUNT";
    public static final String ARG_ORDER_INDEX = "ARG_ORDER_INDEX";
    public static final String ARG_ORDER_NUMBER = "ARG_ORDER_NUMBER";
    public static final String ARG_ORDER_TRX_NUMBER = "ARG_ORDER_TRX_NUMBER";
    public static final String ARG_ORDER_TIMESTAMP = "ARG_ORDER_TIMESTAMP";
    public static final String ARG_ORDER_BARCODE_IMAGE = "ARG_ORDER_BARCODE_IMAGE";

    /**
     * Total slips in the sequence; together with orderIndex it decides whether the next-order
     * button shows.
     */
    private int pageCount;
    /**
     * Compared against pageCount - 1, so positions run from 0 and the last page is pageCount - 1.
     */
    private int orderIndex;

    private String orderNumber;
    private String transactionNumber;
    /**
     * Passed through the arguments as a Serializable Joda DateTime.
     */
    private DateTime timestamp;

    @Bind(R.id.order_number) protected TextView orderNumberView;
    @Bind(R.id.order_transaction_number) protected TextView orderTransactionNumberView;
    @Bind(R.id.order_timestamp) protected TextView orderTimestampView;
    @Bind(R.id.order_transaction_barcode) protected ImageView orderBarcode;
    @Bind(R.id.btn_next_order) protected Button nextOrderButton;

    /**
     * Cached barcode; it stays null when generation returned nothing, and that case hides the
     * barcode view.
     */
    private Bitmap barcodeImage;
    private FragmentCallbackInterface callback;

    /**
     * A callback interface through which the fragment notifies its host of significant events
     */
    public interface FragmentCallbackInterface {
        void onNextOrderButtonTapped();
    }

    /**
     * Provides data for this fragment
     */
    public interface FragmentDataInterface {
        int getOrderIndex();
        String getOrderNumber();
        String getOrderTransactionNumber();
        DateTime getOrderTimestamp();
    }

    public static OrderPaySlipFragment newInstance(FragmentDataInterface dataSource, int pageCount) {
        Bundle args = new Bundle();
        args.putInt(ARG_ORDER_INDEX, dataSource.getOrderIndex());
        args.putInt(ARG_ORDER_PAGE_COUNT, pageCount);
        args.putString(ARG_ORDER_NUMBER, dataSource.getOrderNumber());
        args.putString(ARG_ORDER_TRX_NUMBER, dataSource.getOrderTransactionNumber());
        // Stored with putSerializable and cast back to DateTime in onCreate.
        args.putSerializable(ARG_ORDER_TIMESTAMP, dataSource.getOrderTimestamp());

        OrderPaySlipFragment instance = new OrderPaySlipFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentCallbackInterface) {
            this.callback = (FragmentCallbackInterface) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageCount = getArguments().getInt(ARG_ORDER_PAGE_COUNT);
        orderIndex = getArguments().getInt(ARG_ORDER_INDEX);

        orderNumber = getArguments().getString(ARG_ORDER_NUMBER);
        transactionNumber = getArguments().getString(ARG_ORDER_TRX_NUMBER);
        timestamp = (DateTime) getArguments().getSerializable(ARG_ORDER_TIMESTAMP);

        // we may have an already generated barcode image lying around, skip generating another one if that's the case
        if (barcodeImage == null && savedInstanceState != null) {
            barcodeImage = savedInstanceState.getParcelable(ARG_ORDER_BARCODE_IMAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // we may have an already generated barcode image lying around, skip generating another one if that's the case
        if (barcodeImage == null && savedInstanceState != null) {
            barcodeImage = savedInstanceState.getParcelable(ARG_ORDER_BARCODE_IMAGE);
        }

        View view = inflater.inflate(R.layout.fragment_order_pay_slip, container, false);
        ButterKnife.bind(this, view);
        WawaUiUtil.overrideFonts(view.getContext(), view);

        orderNumberView.setText(orderNumber);
        orderTransactionNumberView.setText(transactionNumber);
        // Uses Joda's medium date-time style, which follows the default locale.
        orderTimestampView.setText(getString(R.string.format_checkout_order_placed_timestamp, timestamp.toString(DateTimeFormat.mediumDateTime())));

        if (barcodeImage == null) {
            GenerateBarcodeTask barcodeTask = new GenerateBarcodeTask(orderBarcode) {
                @Override
                protected void onPostExecute(Bitmap barcodeImage) {
                    // Runs the base handling first, then caches the bitmap so onSaveInstanceState
                    // can keep it.
                    super.onPostExecute(barcodeImage);
                    OrderPaySlipFragment.this.barcodeImage = barcodeImage;
                    // Null once onDestroyView has unbound, so a late result only updates the
                    // cache.
                    if (OrderPaySlipFragment.this.orderBarcode != null) {
                        // no barcode could be generated, so just hide it
                        if (barcodeImage == null) {
                            OrderPaySlipFragment.this.orderBarcode.setVisibility(View.GONE);
                        } else {
                            OrderPaySlipFragment.this.orderBarcode.setImageBitmap(OrderPaySlipFragment.this.barcodeImage);
                            OrderPaySlipFragment.this.orderBarcode.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
            // The barcode encodes the transaction number, not the order number.
            barcodeTask.execute(transactionNumber);
        } else {
            orderBarcode.setImageBitmap(barcodeImage);
        }

        // With pageCount 3, indexes 0 and 1 show the button and index 2 hides it; a host without
        // the callback hides it on every page.
        boolean hasMoreOrders = callback != null && orderIndex < pageCount - 1;
        nextOrderButton.setVisibility(hasMoreOrders ? View.VISIBLE : View.GONE);

        if (hasMoreOrders) {
            nextOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again because the fragment can be detached between showing the
                    // button and the tap.
                    if (callback != null) {
                        callback.onNextOrderButtonTapped();
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, which the barcode callback's null check depends on.
        ButterKnife.unbind(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null bitmap is not saved, so a failed or unfinished generation runs again after
        // recreation.
        if (barcodeImage != null) {
            outState.putParcelable(ARG_ORDER_BARCODE_IMAGE, barcodeImage);
        }
    }
}
