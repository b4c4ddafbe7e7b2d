/*
 * The fragment owns a StoreArrayAdapter created in onCreate, and the host feeds it stores through
 * updateList, which copies them and sorts them by distance. At most one row is expanded. The
 * adapter tracks it by store number, so it follows the store through re-sorts, and onListItemClick
 * also reports it to a WawaStoreFinder host. Favorite changes pass the fragment to LocationModel's
 * favorite calls. The callback from getFavoriteUpdatedCallback hides the loading dialog and
 * refreshes the host or the list. Choosing a store writes it into the home object's ordering
 * details and asks OrderingManager to switch menus; when that request answers, the three public
 * flags decide how the activity closes.
 */
package com.gallania.android.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.melrino.csp.wawa.OrderAction;
import com.melrino.csp.wawa.OrderActionAttribute;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.UserState;
import com.gallania.android.app.activities.BaseActivity;
import com.gallania.android.app.activities.MenuCategoryActivity;
import com.gallania.android.app.activities.NavigationActivity;
import com.gallania.android.app.activities.WawaStoreDetailActivity;
import com.gallania.android.app.activities.WawaStoreFinder;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.interfaces.StatusCodeCallback;
import com.gallania.android.app.models.AddressModel;
import com.gallania.android.app.models.CompositeResponseObject;
import com.gallania.android.app.models.FuelTypeModel;
import com.gallania.android.app.models.LocationModel;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.utils.LocationUtilities;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The store list of the store finder. A tap on a store opens its actions: show it on the map, see
 * its details and, when the finder was opened to pick a store (selectStore), choose it for
 * ordering. Signed-in users can star a store as a favorite, and the fuel price opens the fuel grade
 * picker of the host.
 */
public class WawaStoreListFragment extends ListFragment {

    /**
     * Told when the user's favorite stores have been fetched again.
     */
    public interface FavoriteDataUpdatedCallback {
        void onFavoriteDataUpdated();
    }

    /**
     * Implemented by the host to let the user choose which fuel grade's price the list shows.
     */
    public interface OnFuelInteractionListener {
        void onShowFuelPicker();

        void onFuelTypeSelected(int which);
    }

    /**
     * The list is in store selection mode: a store can be chosen.
     */
    public boolean selectStore = false;
    /**
     * The chosen store is handed back to the caller as the activity result.
     */
    public boolean shouldReturnResult = false;
    /**
     * The menu opens once a store is chosen.
     */
    public boolean goToMenuAfterStoreSelect = false;

    /**
     * Hides the dialog shown by showLoading. A host implementing this interface is left to refresh
     * itself, and the list is redrawn here only when the host does not.
     */
    private final FavoriteDataUpdatedCallback favoriteUpdatedCallback = new FavoriteDataUpdatedCallback() {
        @Override
        public void onFavoriteDataUpdated() {
            Activity activity = getActivity();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).hideNetworkLoadingDialog();
            }
            if (activity instanceof FavoriteDataUpdatedCallback) {
                ((FavoriteDataUpdatedCallback) activity).onFavoriteDataUpdated();
            } else if (getListAdapter() != null) {
                ((StoreArrayAdapter) getListAdapter()).notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before any updateList. updateList, onListItemClick
        // and the favorite callback all cast getListAdapter to StoreArrayAdapter, so another
        // adapter type here would break them.
        setListAdapter(new StoreArrayAdapter(this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ListFragment shows this while the adapter is empty, for example before the first
        // updateList or after one with a null or empty list.
        setEmptyText(getString(R.string.store_list_empty));
    }

    /**
     * Passed with favorite changes so the list and the host refresh once the favorites are back.
     */
    public FavoriteDataUpdatedCallback getFavoriteUpdatedCallback() {
        return favoriteUpdatedCallback;
    }

    /**
     * Shows the stores, nearest first. searched: distances are measured from the searched place
     * instead of the user's location.
     */
    public void updateList(List<LocationModel> locations, boolean searched) {
        // A call before onCreate has set the adapter is ignored.
        if (getListAdapter() != null) {
            ((StoreArrayAdapter) getListAdapter()).updateList(locations, searched);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        StoreArrayAdapter adapter = (StoreArrayAdapter) getListAdapter();
        // The toggle comes first, so the isExpanded check below sees the new state.
        adapter.toggleExpanded(position);
        LocationModel model = adapter.getItem(position);
        // The finder remembers the open row so the list can come back to it from the map.
        if (getActivity() instanceof WawaStoreFinder) {
            WawaStoreFinder finder = (WawaStoreFinder) getActivity();
            if (adapter.isExpanded(model)) {
                finder.setExpandedStoreNumber(model.getStoreNumber());
                finder.scrollExpandedStoreTop(position);
            } else {
                // An empty number tells the finder that no row is open.
                finder.setExpandedStoreNumber("");
            }
        }
    }

    /**
     * One row per store. The expanded row shows the store's action buttons.
     */
    public static class StoreArrayAdapter extends BaseAdapter {

        /**
         * Package-visible so the click callbacks can read the fragment's flags and activity at tap
         * time.
         */
        final WawaStoreListFragment fragment;
        /**
         * The adapter's own copy, so sorting never reorders the caller's list.
         */
        private final List<LocationModel> locations = new ArrayList<LocationModel>();
        private boolean searched = false;
        /**
         * The expanded row is stored by store number rather than position, so it stays on the same
         * store after a re-sort. Null means no row is expanded, so a store whose number is null
         * cannot expand.
         */
        private String expandedStoreNumber;

        StoreArrayAdapter(WawaStoreListFragment fragment) {
            this.fragment = fragment;
        }

        public void updateList(List<LocationModel> newLocations, boolean searched) {
            this.searched = searched;
            // A null list leaves the adapter empty.
            locations.clear();
            if (newLocations != null) {
                locations.addAll(newLocations);
            }
            // The comparator follows the same searched flag that getView uses to pick which
            // distance to show, so the order matches the numbers displayed.
            Collections.sort(locations, searched
                    ? new LocationModel.DistanceFromSearchedComparator()
                    : new LocationModel.DistanceFromHereComparator());
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return locations.size();
        }

        @Override
        public LocationModel getItem(int position) {
            return locations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they do not stay stable across re-sorts.
            return position;
        }

        void toggleExpanded(int position) {
            LocationModel model = getItem(position);
            // Tapping the open row closes it, and tapping another row moves the expansion there,
            // so at most one row is open.
            expandedStoreNumber = isExpanded(model) ? null : model.getStoreNumber();
            notifyDataSetChanged();
        }

        boolean isExpanded(LocationModel model) {
            return expandedStoreNumber != null && expandedStoreNumber.equals(model.getStoreNumber());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every bind below sets or clears each view, including the else
            // branches, or a row would keep the old store's text.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_list_item, parent, false);
                WawaUiUtil.overrideFonts(parent.getContext(), convertView);
            }
            final LocationModel model = getItem(position);
            AppInstanceStates states = AppInstanceStates.getAppInstanceStates();
            AddressModel address = model.getFreindlyAddress();

            TextView nameView = (TextView) convertView.findViewById(R.id.store_list_item_name);
            // An alias replaces the store name only for favorites that have one.
            String name = model.isFavorite && !TextUtils.isEmpty(model.alias) ? model.alias : model.storeName;
            if (states.shouldShowStoreNumbers()) {
                // For friendly number "123" and name "Main St" this gives "Store # 123 Main St";
                // with no name it gives "Store # 123". The name view hides only when the name is
                // empty and numbers are off.
                name = "Store # " + model.getFriendlyStoreNumber() + (TextUtils.isEmpty(name) ? "" : " " + name);
            }
            nameView.setText(name);
            nameView.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);

            TextView addressView = (TextView) convertView.findViewById(R.id.store_list_item_address);
            TextView distanceView = (TextView) convertView.findViewById(R.id.store_list_item_distance);
            if (address != null) {
                addressView.setText(address.getAddress() + "\n" + address.getCity() + ", " + address.getState() + " " + address.getZip());
                // Uses the same distance the list was sorted by.
                double meters = searched ? address.distanceFromSearchedLocation : address.distanceFromCurrentLocation;
                // 0 means the distance is not known.
                distanceView.setText(meters != 0
                        ? String.format(Locale.US, "%.2f %s", meters * LocationUtilities.MILES_PER_METER,
                        parent.getContext().getString(R.string.miles_abbreviation))
                        : "");
            } else {
                // Reset so a recycled row shows no stale address.
                addressView.setText("");
                distanceView.setText("");
            }

            bindFuelPrice(convertView, model);
            bindFavorite(convertView, model);
            bindActions(convertView, model);
            return convertView;
        }

        /**
         * The price of the user's fuel grade, when the store sells fuel and has a price for it.
         */
        private void bindFuelPrice(View row, LocationModel model) {
            TextView fuelView = (TextView) row.findViewById(R.id.store_list_item_fuel_price);
            // The stored grade and each store's fuel description both pass through
            // getConvertedFuelName and are compared ignoring case, so the two sides are compared
            // in the same form.
            String grade = AppInstanceStates.getConvertedFuelName(AppInstanceStates.getAppInstanceStates().getDefaultFuelGrade());
            FuelTypeModel price = null;
            // No price is looked up unless there is a grade, the store has fuel among its
            // amenities, and it lists fuel types.
            if (grade != null && model.amenities != null && model.amenities.fuel && model.fuelTypes != null) {
                for (FuelTypeModel fuelType : model.fuelTypes) {
                    if (grade.equalsIgnoreCase(AppInstanceStates.getConvertedFuelName(fuelType.description))) {
                        price = fuelType;
                        // The first matching fuel type wins.
                        break;
                    }
                }
            }
            if (price == null) {
                fuelView.setVisibility(View.GONE);
                // Cleared so a recycled row does not keep the previous store's tap handler.
                fuelView.setOnClickListener(null);
                return;
            }
            fuelView.setVisibility(View.VISIBLE);
            // For grade "Regular" and price 3.459 this shows "Regular $3.46".
            fuelView.setText(String.format(Locale.US, "%s $%.2f", grade, price.price));
            fuelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A host without the listener ignores the tap. This path only opens the picker
                    // and never calls onFuelTypeSelected.
                    if (fragment.getActivity() instanceof OnFuelInteractionListener) {
                        ((OnFuelInteractionListener) fragment.getActivity()).onShowFuelPicker();
                    }
                }
            });
        }

        /**
         * The favorite star, for signed-in users only. At most 10 stores can be favorites.
         */
        private void bindFavorite(View row, final LocationModel model) {
            final CheckBox favoriteView = (CheckBox) row.findViewById(R.id.store_list_item_favorite);
            final AppInstanceStates states = AppInstanceStates.getAppInstanceStates();
            // Not signed in: the star is only hidden, and its old listener is left in place.
            if (states.getUserState() != UserState.LOGGEDIN) {
                favoriteView.setVisibility(View.GONE);
                return;
            }
            favoriteView.setVisibility(View.VISIBLE);
            // A click listener is used, so this setChecked during binding starts no favorite
            // request.
            favoriteView.setChecked(model.isFavorite);
            favoriteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = fragment.getActivity();
                    if (activity == null) {
                        return;
                    }
                    // By the time onClick runs the box has already toggled, so isChecked is the
                    // state the user asked for.
                    if (favoriteView.isChecked()) {
                        // The limit is counted from the saved favorite list. With 10 favorites,
                        // checking an 11th unchecks it again and shows the limit dialog, and no
                        // request is sent.
                        if (states.getUserFavoriteLocations().locations.size() >= 10) {
                            favoriteView.setChecked(false);
                            Utils.showFavoritesMaxDialog(activity);
                            return;
                        }
                        // Only a BaseActivity host shows the loading dialog.
                        showLoading(activity);
                        model.makeFavorite(states.wawaSpiceManager, states.getPfObject().tokenType,
                                states.getPfObject().accessToken, states.getPfObject().customerID, fragment);
                    } else {
                        showLoading(activity);
                        model.unmakeFavorite(states.wawaSpiceManager, states.getPfObject().tokenType,
                                states.getPfObject().accessToken, states.getPfObject().customerID, fragment);
                    }
                }
            });
        }

        private void bindActions(View row, final LocationModel model) {
            View actionsView = row.findViewById(R.id.store_list_item_actions);
            // Only the expanded row shows its action buttons.
            actionsView.setVisibility(isExpanded(model) ? View.VISIBLE : View.GONE);

            View mapButton = row.findViewById(R.id.store_list_item_map);
            final AddressModel position = model.getLatLongAddress();
            // Hidden when the store has no coordinates or the host is not a store finder. The
            // listener checks the host again at tap time.
            mapButton.setVisibility(position != null && fragment.getActivity() instanceof WawaStoreFinder ? View.VISIBLE : View.GONE);
            mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment.getActivity() instanceof WawaStoreFinder) {
                        ((WawaStoreFinder) fragment.getActivity()).toggleMap(position.latitude, position.longitude);
                    }
                }
            });

            row.findViewById(R.id.store_list_item_details).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment.getActivity() != null) {
                        Intent intent = new Intent(fragment.getActivity(), WawaStoreDetailActivity.class);
                        // The details screen gets both the location id and the whole model.
                        intent.putExtra(WawaStoreDetailActivity.LOCATION_INDEX, model.locationID);
                        intent.putExtra(WawaStoreDetailActivity.LOCATION_MODEL, model);
                        fragment.startActivity(intent);
                    }
                }
            });

            View selectButton = row.findViewById(R.id.store_list_item_select);
            // The select button appears only in store selection mode.
            selectButton.setVisibility(fragment.selectStore ? View.VISIBLE : View.GONE);
            selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectStore(model);
                }
            });
        }

        /**
         * Makes model the store the user orders from and fetches its menu. When the fetch is done
         * the activity closes, handing the store back and/or opening the menu.
         */
        void selectStore(final LocationModel model) {
            // Nothing happens, not even analytics, once the fragment is detached.
            final Activity activity = fragment.getActivity();
            if (activity == null) {
                return;
            }
            final StoreArrayAdapter adapter = this;

            /*
             * Builds the analytics event for the Select Location screen in the Ordering category. The screen
             * name and label are both "Select Location", and every call returns a new event.
             */
            AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
                @Override
                @NonNull
                public WawaCSPEvent makeMessage() {
                    WawaCSPEvent event = new WawaCSPEvent(OrderAction.class);
                    event.setAttribute(OrderActionAttribute.ctx_screen_name, "Select Location");
                    event.setAttribute(OrderActionAttribute.ctx_category, "Ordering");
                    event.setAttribute(OrderActionAttribute.ctx_label, "Select Location");
                    return event;
                }
            });

            // An empty store number falls back to locationID; a store with number "" and
            // locationID "8123" is sent as "8123".
            String storeNumber = !TextUtils.isEmpty(model.getStoreNumber()) ? model.getStoreNumber() : model.locationID;
            AppInstanceStates states = AppInstanceStates.getAppInstanceStates();
            CompositeResponseObject homeObject = states.getHomeObject();
            // The home object is changed in place before the request, so it already names the
            // chosen store whatever the outcome. With no home object this step is skipped.
            if (homeObject != null) {
                if (homeObject.orderingDetails == null) {
                    homeObject.orderingDetails = new CompositeResponseObject.OrderingDetails();
                }
                homeObject.orderingDetails.store = toStoreInfo(model, storeNumber);
            }

            showLoading(activity);
            // Built now, but started only after the response and only when
            // goToMenuAfterStoreSelect is set.
            final Intent launchIntent = new Intent(activity, MenuCategoryActivity.class);
            OrderingManager.getInstance().changeSelectedStoreMenu(activity, states.mgOrderingSpiceManager, storeNumber,
                    null, model.storeName,
                    /*
                     * Runs when the store-selection request completes. It hides the loading dialog, can hand the
                     * chosen store back to the caller, and then closes the activity.
                     */
                    new StatusCodeCallback() {
                        @Override
                        public void callback(final int statusCode, final String errorCode, final String errorDescription) {
                            // Read again at response time, since the fragment may have been
                            // detached or moved to another activity while the request ran.
                            final Activity activity = adapter.fragment.getActivity();

                            // The dialog is hidden whatever the status code is, so failed requests dismiss it too.
                            if(activity instanceof NavigationActivity) {
                               ((NavigationActivity) adapter.fragment.getActivity()).hideNetworkLoadingDialog();
                            } else if (activity instanceof BaseActivity) {
                                ((BaseActivity) adapter.fragment.getActivity()).hideNetworkLoadingDialog();
                            }


                            // A null activity means the fragment is detached, and nothing further is done.
                            if (activity != null) {
                                // The result is always RESULT_OK. The caller has to read the status and error extras
                                // to tell success from failure.
                                if (adapter.fragment.shouldReturnResult) {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("result_extra_status_code",
                                            statusCode);

                                    returnIntent.putExtra("result_extra_error_code", errorCode);

                                    returnIntent.putExtra("result_extra_error_description",
                                            errorDescription);

                                    // This extra carries model.locationID, not the storeNumber
                                    // sent with the request.
                                    returnIntent.putExtra("result_extra_store_number", model.locationID);
                                    returnIntent.putExtra("result_extra_location_model", model);
                                    activity.setResult(Activity.RESULT_OK, returnIntent);
                                }

                                // finish() does not tear the activity down at once, so the fragment can still start
                                // the menu activity just after.
                                activity.finish();

                                // Checked after finish(), so the menu opens even though the list's
                                // activity is closing.
                                if (adapter.fragment.goToMenuAfterStoreSelect) {
                                    adapter.fragment.startActivity(launchIntent);
                                }
                            }
                        }
                    });
        }

        /**
         * Copies the store into the ordering details' form. Address fields are set only when a
         * friendly address exists, and coordinates only when the lat-long address exists; anything
         * else is left unset.
         */
        private static CompositeResponseObject.OrderingDetails.StoreInfo toStoreInfo(LocationModel model, String storeNumber) {
            CompositeResponseObject.OrderingDetails.StoreInfo storeInfo = new CompositeResponseObject.OrderingDetails.StoreInfo();
            storeInfo.setStoreNumber(storeNumber);
            storeInfo.setName(model.storeName);
            AddressModel address = model.getFreindlyAddress();
            if (address != null) {
                storeInfo.setAddressLine1(address.getAddress());
                storeInfo.setCity(address.getCity());
                storeInfo.setState(address.getState());
                storeInfo.setZipCode(address.getZip());
            }
            AddressModel position = model.getLatLongAddress();
            if (position != null) {
                storeInfo.setLatitude(position.latitude);
                storeInfo.setLongitude(position.longitude);
            }
            return storeInfo;
        }

        /**
         * A host that is not a BaseActivity gets no loading dialog, which matches the BaseActivity
         * checks where the dialog is hidden.
         */
        private static void showLoading(Activity activity) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showNetworkLoadingDialog();
            }
        }
    }
}
