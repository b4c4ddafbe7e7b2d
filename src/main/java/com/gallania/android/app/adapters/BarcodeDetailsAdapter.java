/*
 * Pages through orders, one fragment per order, each showing the order's time, date, display
 * number, a store greeting and a barcode. The adapter uses its own list only to size the pager.
 * Each page fragment receives just its position through its arguments and reads the order from the
 * hosting activity through HostInterface. A page waits for its first layout pass before drawing
 * the barcode, so the page width is known, and it reports taps back to the host with its position.
 * If the host has no orders, the page closes the activity instead of building a view.
 */
package com.gallania.android.app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallania.android.app.R;
import com.gallania.android.app.utils.BarcodeUtil;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BarcodeDetailsAdapter extends FragmentPagerAdapter {

    //region Constructors
    public BarcodeDetailsAdapter(FragmentManager fm, List<OrderWrapper> orders) {
        super(fm);
        this.orders = orders;
    }
    //endregion


    //region Public Methods
    @Override
    public int getCount() {
        // A null list yields zero pages, so no fragments are requested.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no stored fragment for the position. A
        // new page is built from just its index, and the order is looked up later in onCreateView.
        return BarcodeDetailsAdapterPageFragment.newInstance(position);
    }
    //endregion


    //region Properties - Private
    private List<OrderWrapper> orders;
    //endregion


    //region Nested Classes
    public static class BarcodeDetailsAdapterPageFragment extends Fragment {

        //region Constructors
        public BarcodeDetailsAdapterPageFragment() {
            // required empty public constructor
        }
        //endregion


        //region Overrides - Public

        static BarcodeDetailsAdapterPageFragment newInstance(int position) {
            // create a new fragment instance
            BarcodeDetailsAdapterPageFragment fragment = new BarcodeDetailsAdapterPageFragment();

            // pass in our args
            Bundle args = new Bundle();
            // The position travels in the arguments Bundle, which the framework restores when it
            // recreates the fragment through the empty constructor; a plain field would be lost.
            args.putInt(ARG_PAGE_NUMBER, position);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // hang onto our arguments
            pageNumber = getArguments().getInt(ARG_PAGE_NUMBER);

            // create our date/time formatters
            timeFormat = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, Locale.getDefault());
            // Both formatters use the short style of the device's default locale, fixed when the
            // fragment is created.
            dateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, Locale.getDefault());
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            // get our host
            if (context instanceof HostInterface) {
                // A host that does not implement HostInterface leaves host null.
                this.host = (HostInterface) context;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // get our wrapper
            View pageView = null;
            // Pages read orders from the host, not from the adapter, so the host's list must hold
            // the same orders in the same order as the adapter's list, or pageNumber points at a
            // different or missing order.
            List<OrderWrapper> wrappers = this.host.getOrders();
            if ((wrappers != null) && (!wrappers.isEmpty())) {

                // inflate the layout
                pageView = inflater
                        .inflate(R.layout.order_barcode_page_layout, container, false);
                WawaUiUtil.overrideFonts(getActivity(), pageView);

                // set the values in our text views
                final OrderWrapper order = wrappers.get(this.pageNumber);
                Date date = order.getOrderDate();
                // An order without a date shows the current time and date instead.
                if (date == null) {
                    date = new Date();
                }
                String time = this.timeFormat.format(date);
                String day = this.dateFormat.format(date);
                ((TextView) pageView.findViewById(R.id.order_time)).setText(time);
                ((TextView) pageView.findViewById(R.id.order_date)).setText(day);
                ((TextView) pageView.findViewById(R.id.order_number))
                        .setText(order.getTransactionIdToDisplay());

                // The store number is appended as is: store 42 gives "Welcome to Example Market
                // #42".
                String storeMessage = "Welcome to Example Market #" + order.getStoreNumber();
                ((TextView) pageView.findViewById(R.id.welcome_header)).setText(storeMessage);

                // load the image on an event
                final ImageView barcodeImage = (ImageView) pageView.findViewById(R.id.barcodeImage1);
                final View barcodePage = pageView;
                // Before its first layout the page is 0 wide, so the barcode is drawn from a
                // global layout callback once the view has been measured.
                ViewTreeObserver treeObserver = barcodeImage.getViewTreeObserver();
                treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // remove the layout listener
                        barcodeImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // load the bar code
                        int width = barcodePage.getWidth();
                        // Runs once, because the listener has already removed itself. The barcode
                        // is sized to the whole page's width and encodes getTransactionId, not the
                        // display id shown in the text.
                        BarcodeUtil.loadBarcode(
                                getActivity(),
                                barcodeImage,
                                width,
                                order.getTransactionId());
                    }
                });

                // handle our onclicks
                pageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Taps are dropped when no host is attached; otherwise the host gets this
                        // page's position.
                        if (BarcodeDetailsAdapterPageFragment.this.host != null) {
                            BarcodeDetailsAdapterPageFragment.this.host
                                    .onPageTapped(BarcodeDetailsAdapterPageFragment.this.pageNumber);
                        }
                    }
                });
            } else {

                // With no orders there is nothing to show, so the activity is closed and a null
                // view is returned. getActivity is null when the fragment is not attached.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            return pageView;
        }
        //endregion


        //region Properties - Private
        private static final String ARG_PAGE_NUMBER = "arg_page_number";
        /**
         * Index of this page's order in the host's list, read from the arguments in onCreate.
         */
        private int pageNumber;
        private DateFormat timeFormat;
        private DateFormat dateFormat;
        /**
         * Set in onAttach when the context implements HostInterface; otherwise null.
         */
        private BarcodeDetailsAdapterPageFragment.HostInterface host;
        //endregion


        //region Nested Interfaces
        public interface HostInterface {

            /**
             * Receives the position of the tapped page.
             */
            void onPageTapped(int pageNumber);

            /**
             * Supplies the orders the pages display; a null or empty result makes a page close the
             * activity.
             */
            List<OrderWrapper> getOrders();
        }
        //endregion
    }
    //endregion
}
