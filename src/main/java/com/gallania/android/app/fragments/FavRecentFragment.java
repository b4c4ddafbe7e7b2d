/*
 * Shows a customer's favorite and recent menu items in one swipeable list and uses a custom toggle
 * to switch between the two sets. The host activity supplies data through setData, which keeps the
 * wrapper and its two lists in fields. Each switch or data change rebuilds the adapter, the
 * empty-view text and the footer through refreshList. Row taps and swipe-menu buttons look up the
 * matching wrapper, collect its unavailable condiments and pass both to the host, which must
 * implement OnFragmentInteractionListener. getListView returns null outside the span between
 * onViewCreated and onDestroyView, so list work belongs in that window.
 */
package com.gallania.android.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.melrino.csp.wawa.OrderAction;
import com.melrino.csp.wawa.OrderActionAttribute;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.activities.BaseActivity;
import com.gallania.android.app.activities.FavoritesRecentActivity;
import com.gallania.android.app.activities.ManageFavoritesActivity;
import com.gallania.android.app.activities.OrderListActivity;
import com.gallania.android.app.adapters.RecentFavoritesAdapter;
import com.gallania.android.app.adapters.RecentFavoritesAdapter.AdapterItemDataInterface;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.custom.swipemenulistview.SwipeMenu;
import com.gallania.android.app.custom.swipemenulistview.SwipeMenuCreator;
import com.gallania.android.app.custom.swipemenulistview.SwipeMenuItem;
import com.gallania.android.app.custom.swipemenulistview.SwipeMenuListView;
import com.gallania.android.app.custom.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.gallania.android.app.custom.swipemenulistview.SwipeMenuView;
import com.gallania.android.app.models.GeneralMenuItem;
import com.gallania.android.app.models.GetOrderingSummaryResponse;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.ui.CustomSwitchController;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.wawa_commons.wrappers.order.FavoriteMenuItemWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.FavoriteMenuListWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderMenuItemDetailWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderMenuItemMappingWrapper;

import java.util.ArrayList;
import java.util.List;

public class FavRecentFragment extends ListFragment {
	public static final String TAG = FavRecentFragment.class.getCanonicalName();
	
	/**
	 * Lists the adapter shows. onCreate creates them empty, and setData replaces them with the
	 * wrapper's own lists, or with fresh empty lists where the wrapper returns null.
	 */
	private List<OrderMenuItemMappingWrapper> recents;
	private List<FavoriteMenuItemWrapper> 	  favorites;	
	/**
	 * Last wrapper passed to setData. onFavorite and the favorites limit read it directly rather
	 * than the two lists above.
	 */
	private FavoriteMenuListWrapper  menuListWrapper;
	private CustomSwitchController switchController;
    private View emptyView;
	/**
	 * True only between onViewCreated and onDestroyView; getListView uses it to return null when
	 * the view hierarchy is gone.
	 */
	private boolean listReady;
    
    private OnFragmentInteractionListener listener;   
	private RelativeLayout switchWrapper;
	/**
	 * Starts on favorites and is flipped by the switch click handler. It selects the adapter mode,
	 * the empty text, the footer label, the more-info visibility and the tap behavior.
	 */
	private boolean showingFavorites = true;
	
	/**
	 * Footer views are set once per list view by initFooterIfNeeded and stay null until then,
	 * which is why refreshList checks them.
	 */
	Button footerButton;
	View footerView;
    View footerMoreInfoView;
    View disclaimerView; 
    
	/**
	 * The host activity must implement this, because onAttach casts the context to it and throws
	 * if it does not. It receives every row tap, and the resolved item with its unavailable
	 * condiments whenever something is added to the order.
	 */
	public interface OnFragmentInteractionListener {

		void onFragmentInteraction(AdapterItemDataInterface viewHolderData);
		void onAddItemToOrder ( @NonNull OrderMenuItemMappingWrapper orderMenuItemMappingWrapper, @NonNull List<OrderMenuItemDetailWrapper> unavailableCondiments);
		void onAddFavoriteItemToOrder ( @NonNull FavoriteMenuItemWrapper favoriteMenuItemWrapper, @NonNull List<GeneralMenuItem> unavailableCondiments);
		void onViewFull();
		
	}
	
	public FavRecentFragment() {
	}

	public static FavRecentFragment newInstance() {
		FavRecentFragment fragment = new FavRecentFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recents = new ArrayList<OrderMenuItemMappingWrapper>();
		favorites = new ArrayList<FavoriteMenuItemWrapper>();
		listReady = false;
	}
	
	@Override
	public SwipeMenuListView getListView() {
		if(getActivity() == null || !listReady){
			return null;
		}
		
		return (SwipeMenuListView) super.getListView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false, because the fragment machinery attaches the returned
		// view itself.
		View v = inflater.inflate(R.layout.fav_recent_frag_layout, container, false);
		
				
		// Favorites is on the left and recent on the right, so the switch position must stay in
		// step with showingFavorites. The click handler keeps them together by calling toggle()
		// and flipping the flag in the same step.
		switchWrapper = (RelativeLayout) v.findViewById(R.id.custom_switch_wrapper);
		switchController = new CustomSwitchController(getActivity(), 
                                                      (TextView) switchWrapper.findViewById(R.id.custom_switch_text_left), 
                                                      (TextView) switchWrapper.findViewById(R.id.custom_switch_text_right), 
                                                      (ImageView) switchWrapper.findViewById(R.id.custom_switch_thumb), 
                                                      (ImageView) switchWrapper.findViewById(R.id.custom_switch_background), false);
		
		switchController.setmTextRight("RECENT");
		switchController.setTextLeft("FAVORITES");
		switchController.setAlternateColors(true);
		
		switchWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(switchController != null) {
					switchController.toggle();
					showingFavorites = !showingFavorites;
					Crittercism.leaveBreadcrumb("Switching View to " + (showingFavorites?"Favorites":"Recent Items"));					
					// Redraws for the newly chosen set; this needs the list view, so it works only
					// once the view exists.
					refreshList();
				}				
			};
		});	
		
		Button viewFullBtn = (Button) v.findViewById(R.id.view_full_btn);
		viewFullBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Both the callback and the analytics event run only while a listener is attached.
				if(listener != null) {
					listener.onViewFull();
                    AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
                        @NonNull
                        @Override
                        public WawaCSPEvent makeMessage() {
                            WawaCSPEvent ae = new WawaCSPEvent(OrderAction.class);
                            ae.setAttribute(OrderActionAttribute.ctx_screen_name, "Favorite & Recents");
                            ae.setAttribute(OrderActionAttribute.ctx_category, "Ordering");
                            ae.setAttribute(OrderActionAttribute.ctx_label, "View Full Menu");
                            return ae;
                        }
                    });
				}
			}
		});
		
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
        AnalyticsUtil.shipScreenView("Favorite & Recents", "Ordering");
    }

    /**
     * Moves the switch to the tab the activity asks for. When showingFavorites equals
     * getDefaultRecentTab(), for example both true, the wrong tab is showing, so a simulated click
     * toggles the switch and refreshes the list. The host must be a FavoritesRecentActivity, or
     * the cast fails.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(this.showingFavorites == ((FavoritesRecentActivity)getActivity()).getDefaultRecentTab()){
            switchWrapper.callOnClick();
        }

        AppInstanceStates appInstanceStates = AppInstanceStates.getAppInstanceStates();
        appInstanceStates.sendScreenView("Order Favorites");
    }

    /**
     * Stores the wrapper and swaps in its lists, using empty lists in place of null ones so the
     * adapter never receives null. A null wrapper keeps the previous lists. It then redraws
     * through refreshList, which dereferences getListView() without a null check, so it must be
     * called while the list view exists.
     */
    public void setData(FavoriteMenuListWrapper menuListWrapper){
		this.menuListWrapper = menuListWrapper;
		final List<FavoriteMenuItemWrapper> emptyFavorites = new ArrayList<>();
		final List<OrderMenuItemMappingWrapper> emptyRecents = new ArrayList<>();
		
		if(this.menuListWrapper != null){
			favorites = this.menuListWrapper.getFavorites()!=null? this.menuListWrapper.getFavorites() : emptyFavorites;
			if(this.menuListWrapper.getRecents() != null && this.menuListWrapper.getRecents().isEmpty()) {
			}
			recents = this.menuListWrapper.getRecents()!=null? this.menuListWrapper.getRecents() : emptyRecents;
		}
		refreshList();
	}	
	
	/**
	 * Builds a new adapter on every call from both lists and the current mode. The empty view is
	 * attached only when it differs from the current one, and its text, its favorites indicator
	 * and the footer label all follow the mode. emptyView is set in onViewCreated, so this method
	 * also needs the view to exist.
	 */
	private void refreshList() {
		getListView().setAdapter(new RecentFavoritesAdapter(getActivity(), favorites, recents, showingFavorites));
        if(getListView().getEmptyView() != emptyView){
            getListView().setEmptyView(emptyView);
        }
        TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_list_text);
        View favIndicator = emptyView.findViewById(R.id.empty_list_fav_indicator);
        emptyText.setText((showingFavorites ? R.string.list_empty_favorites : R.string.list_empty_recent));
        favIndicator.setVisibility(showingFavorites ? View.VISIBLE : View.GONE);
		// Footers are built before their label is set, so the button already exists on the first
		// refresh.
		initFooterIfNeeded();
		if(footerButton != null)
			footerButton.setText(showingFavorites ? R.string.manage_favorites : R.string.title_order_history);
		
		if(footerMoreInfoView != null) {
			footerMoreInfoView.setVisibility(showingFavorites ? View.VISIBLE : View.GONE);
		}		
	}

	/**
	 * Adds the disclaimer and button footers once per list view, using the footer count as the
	 * guard. A recreated view has a new list with no footers, so they are built again. Returns
	 * quietly when there is no list view.
	 */
	protected void initFooterIfNeeded() {
		if(getListView() == null){
			return;
		}
		if (getListView().getFooterViewsCount() == 0) {
			footerView = View.inflate(getActivity(), R.layout.footer_with_button, null);

            disclaimerView = View.inflate(getActivity(), R.layout.layout_calories_disclaimer, null);
            WawaUiUtil.overrideFonts(getContext(), footerView);
            WawaUiUtil.overrideFonts(getContext(), disclaimerView);
            TextView mFooterTextView = (TextView) disclaimerView.findViewById(R.id.calories_disclaimer);
            TextView mFooterTextView2 = (TextView) disclaimerView.findViewById(R.id.calories_disclaimer_2);
            mFooterTextView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
            mFooterTextView2.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));

            // Disclaimer texts come from the cached ordering summary. Without a summary, or when
            // the first text is empty, the layout's own text stays, and the second line keeps its
            // layout visibility.
            final GetOrderingSummaryResponse summaryResponse = OrderingManager.getInstance().getCachedOrderingSummary();
            if(summaryResponse != null) {
                String disclamer = summaryResponse.getNutritionDisclaimer();
                String disclamer2 = summaryResponse.getNutritionalAvailablity();
                if(!TextUtils.isEmpty(disclamer)){
                    mFooterTextView.setText(disclamer);
                }
                if(!TextUtils.isEmpty(disclamer2)){
                    mFooterTextView2.setText(disclamer2);
                    mFooterTextView2.setVisibility(View.VISIBLE);
                }else{
                    mFooterTextView2.setVisibility(View.GONE);
                }
            }

			// The disclaimer is added first and as non-selectable, so it sits above the button
			// footer and does not react to list taps.
			getListView().addFooterView(disclaimerView,null,false);
			getListView().addFooterView(footerView);
			footerButton = (Button) footerView.findViewById(R.id.btn_footer);
			footerMoreInfoView = footerView.findViewById(R.id.btn_footer_more_info);
			footerButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onFooterButtonClicked();

				}
			});

			footerMoreInfoView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onFooterButtonMoreInfoClicked();
				}

			});
		}
	}

	/**
	 * The favorites tab opens favorites management; the recent tab opens the order list.
	 */
	protected void onFooterButtonClicked() {
		Intent nextActivity = null;
		if(showingFavorites){
			Crittercism.leaveBreadcrumb("Manage favorites button pressed");
			nextActivity = new Intent(getActivity(), ManageFavoritesActivity.class);
		}else{
			nextActivity = new Intent(getActivity(), OrderListActivity.class);
		}
		startActivity(nextActivity);
	}
	

	/**
	 * Shows the instructions only on the favorites tab and only when the host extends
	 * BaseActivity; refreshList also hides this view on the recent tab.
	 */
	protected void onFooterButtonMoreInfoClicked() {
		Activity activity = getActivity();
		if(activity instanceof BaseActivity && showingFavorites){
	    ((BaseActivity) activity).showErrorDialog(R.string.favorites,
	    		R.string.favorites_instructions, true, null,
					R.string.ok,
					null, 0, null, 0, null);
		}
	}
	


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listReady = true;
        emptyView = view.findViewById(R.id.empty_list);
		
		// Swipe menu for list view
		SwipeMenuCreator creator = new SwipeMenuCreator() {
		    @Override
			public void create(SwipeMenu menu) {
                // The view type comes from the adapter. Type 0 gets Favorite followed by Add, type
                // 1 gets Add only, and any other type gets no buttons, so the meaning of a button
                // index depends on the row type.
                int viewType = menu.getViewType();
                switch(viewType){
                case 0: //favorite and add menu
                    SwipeMenuItem favoriteMenuItem = new SwipeMenuItem(
                            getActivity().getApplicationContext());
                    favoriteMenuItem.setBackground(new ColorDrawable(Color.rgb(232, 232, 232)));
                    // Each button is 90 dp wide, converted to pixels for the current screen.
                    favoriteMenuItem.setWidth(WawaUiUtil.dpToPx(getActivity(), 90));
                    favoriteMenuItem.setIcon(R.drawable.list_btn_favorite);
                    favoriteMenuItem.setTitle("Favorite");
                    favoriteMenuItem.setTitleSize(18);
                    favoriteMenuItem.setTitleColor(Color.BLACK);
                    favoriteMenuItem.setMultiIcon(false);
                    menu.addMenuItem(favoriteMenuItem);

                    SwipeMenuItem addMenuItem = new SwipeMenuItem(
                            getActivity().getApplicationContext());
                    addMenuItem.setBackground(new ColorDrawable(Color.rgb(232, 232, 232)));
                    addMenuItem.setWidth(WawaUiUtil.dpToPx(getActivity(), 90));
                    addMenuItem.setIcon(R.drawable.btn_add);
                    addMenuItem.setTitle("Add");
                    addMenuItem.setTitleSize(18);
                    addMenuItem.setTitleColor(Color.BLACK);
                    addMenuItem.setMultiIcon(false);
                    menu.addMenuItem(addMenuItem);
                    break;
                case 1: //add menu only
                    addMenuItem = new SwipeMenuItem(
                            getActivity().getApplicationContext());
                    addMenuItem.setBackground(new ColorDrawable(Color.rgb(232, 232, 232)));
                    addMenuItem.setWidth(WawaUiUtil.dpToPx(getActivity(), 90));
                    addMenuItem.setIcon(R.drawable.btn_add);
                    addMenuItem.setTitle("Add");
                    addMenuItem.setTitleSize(18);
                    addMenuItem.setTitleColor(Color.BLACK);
                    addMenuItem.setMultiIcon(false);
                    menu.addMenuItem(addMenuItem);

                    break;
                }
            }
		};
		
		getListView().setMenuCreator(creator);
		getListView().setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                // Resolves the row's adapter item, then acts on the button index. In a type 1 menu
                // the only button, index 0, is Add, and isFavorite is true for type 1. That button
                // adds the item as a favorite when the item has a positive favorite id, and as a
                // recent item otherwise. In a type 0 menu, index 0 is Favorite and index 1 is Add.
                int position = view.getPosition();
                AdapterItemDataInterface itemDAO = (AdapterItemDataInterface) getListView().getAdapter()
                        .getItem(position);

                int viewType = menu.getViewType();
                boolean isFavorite = viewType == 1? true:false;
				switch (index) {
				
				case 0: //favorite itemClicked
                    if(isFavorite){
                        if(itemDAO.getFavoriteItemId() > 0){
                            onAddFavoriteItemToOrder(position, itemDAO.getMenuItemId(), itemDAO.getFavoriteItemId());
                        }else{
                            onAddItemToOrder(position, itemDAO.getMenuItemId(), itemDAO.getOrderMenuItemId());
                        }
                    } else{
                        // Favoriting is refused once the wrapper holds 10 or more favorites. For
                        // example, with 10 favorites this shows the limit dialog instead of the
                        // add-to-favorites dialog.
                        if( (menuListWrapper != null && menuListWrapper.getFavorites()!=null && menuListWrapper.getFavorites().size() >= 10) ){
                            OrderingManager.getInstance().getAddFavErrorDialog(getActivity(),
                                    getActivity().getResources().getString(R.string.max_favorite_reached_title),
                                    getActivity().getResources().getString(R.string.max_favorite_reached_message)
                            );
                        }else{
                            onFavorite(view.getPosition());
                        }
                    }
					break;
				case 1: //Add to order
					onAddItemToOrder(position, itemDAO.getMenuItemId(), itemDAO.getOrderMenuItemId());
					break;
				default:
					break;
				}
				return false;
			}
		});

		refreshList();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		listReady = false;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// When the cast fails it is rethrown with the context's description, so the message
			// names the host that lacks the interface.
			listener = (OnFragmentInteractionListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that callbacks arriving after detach are skipped by the null checks.
		listener = null;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		AdapterItemDataInterface itemDAO = (AdapterItemDataInterface) getListView().getAdapter().getItem(position);
		String logDetects = String.format("User tapped Position:%d, Id:%d on %s", position, id, (showingFavorites?"Favorite Tab":"Recent Tab"));
		
		if(listener != null){
			listener.onFragmentInteraction(itemDAO);
		}
		
		if(itemDAO != null && itemDAO.isItemAvailable() ){
			if(showingFavorites){
				onAddFavoriteItemToOrder(position, itemDAO.getMenuItemId(), itemDAO.getFavoriteItemId());	
			}else{
				onAddItemToOrder(position, itemDAO.getMenuItemId(), itemDAO.getOrderMenuItemId());
			}
		}else{
			logDetects = "User tapped on null or unavailable item: " + (itemDAO == null ? "Null Item" : "Unavailable Item");
		}
	}

	
	/**
	 * Looks the favorite up by position first and accepts it only when both ids match; otherwise
	 * it scans for the first entry with the same menu id and favorite id. Position 0 and positions
	 * past the list end go straight to the scan. An item whose availability is null counts as
	 * available. Only condiments explicitly marked unavailable are collected. Nothing happens if
	 * the user cannot place an order or no match is found.
	 */
	protected void onAddFavoriteItemToOrder(int position, long menuItemId, long favoriteId) {
		if(!OrderingManager.getInstance().canUserPlaceOrder(getActivity())){
			return;
		}
		FavoriteMenuItemWrapper selectedItem = null;
		
		if(favorites == null){
			return;
		}else if( position < favorites.size() && position>0 && 
				(favorites.get(position).getFavoriteId() == favoriteId) && 
				(favorites.get(position).getMenuItemId() == menuItemId)){
			selectedItem = favorites.get(position);
		}else{
			for(FavoriteMenuItemWrapper favoriteItem: favorites){
				if((menuItemId == favoriteItem.getMenuItemId()) && (favoriteId == favoriteItem.getFavoriteId())){
					selectedItem = favoriteItem;
					break; 
				}
			}
		}		
		
		if(selectedItem != null && (selectedItem.getIsAvailable() == null || selectedItem.getIsAvailable() == true) ){
			//lets find out unavailable condiments within this item
			List<GeneralMenuItem> unavailableCondiments = new ArrayList<GeneralMenuItem>();
			if(selectedItem.getCondiments()!=null && !selectedItem.getCondiments().isEmpty()){
				for(GeneralMenuItem condiment: selectedItem.getCondiments()){
					if(condiment.isAvailable()!=null && !condiment.isAvailable()){
						unavailableCondiments.add(condiment);
					}
				}
			}
				
			if(listener != null){
				listener.onAddFavoriteItemToOrder(selectedItem, unavailableCondiments);
			}
		}
		
	}

	/**
	 * Works like onAddFavoriteItemToOrder but for recents. It matches on menu item id and order
	 * menu item id, and collects the menu item details explicitly marked unavailable.
	 */
	protected void onAddItemToOrder(int position, long menuItemId, long orderMenuItemId) {
		if(!OrderingManager.getInstance().canUserPlaceOrder(getActivity())){
			return;
		}
		OrderMenuItemMappingWrapper recentItem = null;
		
		if(recents == null){
			return;
		}else if( position < recents.size() && position>0 && 
				(recents.get(position).getOrderMenuItemId() == orderMenuItemId) && 
				(recents.get(position).getMenuItemId() == menuItemId)){
			recentItem = recents.get(position);
		}else{
			for(OrderMenuItemMappingWrapper recentEntityItem: recents){
				if((menuItemId == recentEntityItem.getMenuItemId()) && (orderMenuItemId == recentEntityItem.getOrderMenuItemId())){
					recentItem = recentEntityItem;
					break; 
				}
			}
		}		
		
		if(recentItem != null && (recentItem.getIsAvailable() == null || recentItem.getIsAvailable() == true) ){
			//lets find out unavailable condiments within this item
			List<OrderMenuItemDetailWrapper> unavailableCondiments = new ArrayList<OrderMenuItemDetailWrapper>();
			if(recentItem.getMenuItemDetails()!=null && !recentItem.getMenuItemDetails().isEmpty() ){
				for(OrderMenuItemDetailWrapper condiment: recentItem.getMenuItemDetails()){
					if(condiment.getIsAvailable() != null && !condiment.getIsAvailable()){
						unavailableCondiments.add(condiment);
					}
				}
			}
			
			if(listener != null){
				listener.onAddItemToOrder(recentItem, unavailableCondiments);
			}	
		}
	}
	
	/**
	 * Opens the add-to-favorites dialog for the recent item at pos. It does nothing on the
	 * favorites tab, when there is no wrapper or no recents, or when pos is outside 0 to size
	 * minus 1.
	 */
	protected void onFavorite(int pos) {
		if(getActivity() == null){
			return;
		}
		
		if(this.showingFavorites || menuListWrapper == null|| menuListWrapper.getRecents() == null){
			return;
		}
		List<OrderMenuItemMappingWrapper> recents = menuListWrapper.getRecents();
		if(!(pos >= 0 && pos < recents.size())){
			return;
		}
		OrderMenuItemMappingWrapper mItemMappingWrapper = recents.get(pos);

		OrderingManager.getInstance().getAddToFavoritesDialog(getActivity(),
				AppInstanceStates.getAppInstanceStates().mgOrderingSpiceManager, mItemMappingWrapper, null).show();
	}



}
