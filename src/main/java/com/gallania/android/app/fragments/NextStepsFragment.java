/*
 * Shows where to go for a placed order: the store's address, when the order was placed, and a map
 * centred on the store with a marker. Taps on two views are forwarded to the host. newInstance
 * stores the order as JSON and a favorite flag in the arguments. onCreateView binds views, wires
 * the listeners and decodes those arguments into order and favorite, and onViewCreated then fills
 * the text and asks the child map fragment for its map. The map's onMapReady reads that same
 * order. The host gets taps only if it implements FragmentCallbackInterface, captured in onAttach
 * and cleared in onDetach.
 */
package com.gallania.android.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.gallania.android.app.R;
import com.gallania.android.app.utils.MapUtil;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NextStepsFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Month and day unpadded, two-digit year, a literal "at", then a 12-hour time with an AM/PM
     * marker.
     */
    public static final String ORDER_DATE_PARSE_STRING = "M/d/yy 'at' h:mm a";

    @Bind(R.id.map_holder)
    protected FrameLayout mapHolder;

    @Bind(R.id.btn_go_there)
    protected Button btnGoThere;

    @Bind(R.id.txt_address)
    protected TextView txtAddress;

    @Bind(R.id.txt_order_date)
    protected TextView txtOrderDate;

    @Bind(R.id.click_area)
    protected FrameLayout showStoreDetails;

    /**
     * Decoded in onCreateView; onViewCreated and onMapReady both read it, so they rely on
     * onCreateView having run first.
     */
    private OrderWrapper order;
    /**
     * Chooses the marker style in onMapReady through MapUtil.getMarker.
     */
    private boolean favorite;

    /**
     * Set in onAttach only when the context implements the interface, and reset to null in
     * onDetach.
     */
    private FragmentCallbackInterface callback;

    @Override
    public void onMapReady(GoogleMap map) {
        // Centres the camera on the store at zoom 15, then adds the marker MapUtil builds from the
        // favorite flag.
        LatLng latLng = new LatLng(order.getStore().getLatitude(), order.getStore().getLongitude());
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        MarkerOptions options = MapUtil.getMarker(favorite, latLng);
        map.addMarker(options);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Address line, a comma with no following space, then city and state joined by a single
        // space.
        txtAddress.setText(order.getStore().getAddressLine1()  + "," +
                order.getStore().getCity() + " " +
                order.getStore().getState());

        // Locale.US keeps the AM/PM marker in English whatever the device language is.
        String orderDate = new SimpleDateFormat(ORDER_DATE_PARSE_STRING, Locale.US).format(order.getOrderDate() );
        txtOrderDate.setText(getString(R.string.order_placed, orderDate));

        // Expects a SupportMapFragment inside the map_holder container; getMapAsync later calls
        // onMapReady on the main thread.
        SupportMapFragment smf = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_holder);
        smf.getMapAsync(this);
    }

    /**
     * The "order" and "favorite" keys must match the reads in onCreateView.
     */
    public static NextStepsFragment newInstance(String jsonOrder, boolean isFavorite) {
        NextStepsFragment f = new NextStepsFragment();
        Bundle args = new Bundle();
        args.putString("order", jsonOrder);
        args.putBoolean("favorite", isFavorite);
        f.setArguments(args);
        return f;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_next_steps, container, false);
        WawaUiUtil.overrideFonts(getActivity(), view);
        // Fills the @Bind fields through the generated ViewBinder; the listeners below need
        // btnGoThere and showStoreDetails already set.
        ButterKnife.bind(this, view);

        btnGoThere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.btnGoThereTapped();
            }
        });

        showStoreDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.viewStoreDetailsTapped();
            }
        });

        // Gson rebuilds the OrderWrapper from the JSON argument each time the view is created.
        order = new Gson().fromJson(getArguments().getString("order"), OrderWrapper.class);
        favorite = getArguments().getBoolean("favorite");
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves callback null.
        if (context instanceof FragmentCallbackInterface) {
            callback = (FragmentCallbackInterface) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    /**
     * Implemented by the hosting activity to receive the two tap events.
     */
    public interface FragmentCallbackInterface {
        void btnGoThereTapped();
        void viewStoreDetailsTapped();
    }
}
