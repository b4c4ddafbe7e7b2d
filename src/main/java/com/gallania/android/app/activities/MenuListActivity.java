/*
 * Shows every menu item from the cached menu as one searchable list and opens an item's details
 * when it is tapped. onCreate flattens the nested categories from AppInstanceStates into a single
 * list, records each visited category by id and stamps each leaf item with its category id, then
 * hands both to FilterableMenuListAdapter. If no menu is cached, the activity finishes. The
 * action-bar SearchView feeds its text to the adapter's filter, and an optional search term from
 * the launch intent is submitted once the options menu is built.
 */
package com.gallania.android.app.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.adapters.FilterableMenuListAdapter;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.CategoryHelper;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.MenuItemHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuListActivity extends BaseMenuActivity implements AdapterView.OnItemClickListener {

	/**
	 * Optional intent extra holding an initial search query; searchQuery stays null without it.
	 */
	public static final String SEARCH_TERM = "search_term";
	FilterableMenuListAdapter adapter;
	List<MenuItemHelper> menuItems;
	Map<Long, CategoryHelper> categoryHelpersById;
	ListView listView;
	String searchQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShouldShowCartIcon(false);
		setContentView(R.layout.activity_menu_list_top);
		configureNavDrawer();
		setUpEnabled(true);
		setNavEnabled(false);
		categoryHelpersById = new HashMap<>();

		if (getIntent().getExtras() != null && getIntent().getExtras().getString(SEARCH_TERM) != null) {
			searchQuery = getIntent().getExtras().getString(SEARCH_TERM);
		}
		// The menu must already be cached in the app state; this screen does not load it and
		// closes when it is absent.
		if (AppInstanceStates.getAppInstanceStates().menuData != null
				&& AppInstanceStates.getAppInstanceStates().menuData.getJsonMenu() != null) {
			menuItems=	flattenCategories(AppInstanceStates.getAppInstanceStates().menuData.getJsonMenu().getCategories());
			listView = (ListView) findViewById(R.id.menu_list);
			adapter = new FilterableMenuListAdapter(this, menuItems, categoryHelpersById);
			// The category map is filled during flattenCategories, so it is complete before the
			// adapter receives it.
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			// The empty-search view is shown while the adapter has no rows, for example after a
			// filter that matches nothing.
			listView.setEmptyView(findViewById(R.id.emptySearchView));
		} else {
			finish();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_search, menu);
		if (menu != null) {
			MenuItem searchItem = menu.findItem(R.id.search);
			SearchView searchView =
					(SearchView)menu.findItem(R.id.search).getActionView();
			if (searchView != null) {
				searchView.setQueryHint(getString(R.string.find_a_menu_item));
				searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
					@Override
					public boolean onQueryTextSubmit(String query) {
						if (query.length() > 0) {
							adapter.getFilter().filter(query);
						} else {
							adapter.getFilter().filter(null);
						}
						return false;
					}

					@Override
					public boolean onQueryTextChange(String newText) {
						// Typing filters only from the third character on. For example, "ch"
						// clears the filter and "chi" filters.
						if (newText.length() > 2) {
							adapter.getFilter().filter(newText);
						} else {
							adapter.getFilter().filter(null);
						}
						return false;
					}
				});
				searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(final View view, boolean hasFocus) {
						// The keyboard is requested right away and again after 200 ms on whichever
						// child of the search view holds focus.
						if (hasFocus) {
							ActivityUtil.showKeyboard(MenuListActivity.this, view);
							view.postDelayed(new Runnable() {
								@Override
								public void run() {
									// show the soft keyboard for the focused child of the search view
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.showSoftInput(view.findFocus(), 0);
								}
							}, 200);
						}
					}
				});
				// The search field opens expanded, and the intent's query is submitted, which runs
				// onQueryTextSubmit.
				searchItem.expandActionView();
				searchView.setQuery(searchQuery, true);
			}
		}
		return true;
	}

	/**
	 * Recursive. A category with subcategories contributes only its subcategories' items, and its
	 * own items are skipped. For example, A containing B with items x and y yields [x, y], both
	 * stamped with B's id, and the map gains A and B. A repeated category id overwrites the
	 * earlier map entry.
	 */
	private List<MenuItemHelper> flattenCategories(List<CategoryHelper> categoryHelpers){
		ArrayList<MenuItemHelper> allMenuItems = new ArrayList<>();
		if(categoryHelpers != null && categoryHelpers.size() > 0) {
			for(CategoryHelper category : categoryHelpers) {
				categoryHelpersById.put(category.getCategoryId(), category);
				long parentCategoryId = category.getCategoryId();
				if(category.getSubCategories() != null && category.getSubCategories().size() > 0) {
					allMenuItems.addAll(flattenCategories(category.getSubCategories()));
				} else if(category.getMenuItems() != null && category.getMenuItems().size() > 0){
					assignParentCategoryId(parentCategoryId, category.getMenuItems());
					allMenuItems.addAll(category.getMenuItems());
				}
			}
		}
		return allMenuItems;
	}


	/**
	 * Mutates the given items in place, so they carry the leaf category's id from then on.
	 */
	private static void assignParentCategoryId(long parentCategoryId, List<MenuItemHelper> menuItems){
		if(menuItems != null && menuItems.size() > 0) {
			for(MenuItemHelper menuItem : menuItems) {
				menuItem.setParentCategoryId(parentCategoryId);
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the item through the list's adapter at the tapped position, then passes the base
		// class's callback so the fetched details are handled there.
		MenuItemHelper item = (MenuItemHelper)parent.getAdapter().getItem(position);
		OrderingManager.getInstance().fetchItemDetails(MenuListActivity.this,
					item, null, orderingManagerCallbackInterface);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Hides the keyboard before any option, including up navigation, is handled by the base
		// class.
		ActivityUtil.hideKeyboard(this);
		return super.onOptionsItemSelected(item);
	}
}
