/*
 * Adds an action bar search that hands a query to MenuListActivity as the search_term extra. A
 * query is sent on submit, or as soon as the typed text reaches three characters, but only once
 * menu data is loaded; otherwise a retry toast shows. After sending, the field is cleared and
 * collapsed, so the search starts empty again on return.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;

public class NavigationWithSearchBarActivity extends BaseMenuActivity
{
	protected SearchView searchView;
	protected MenuItem menuSearch;
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.actionbar_search, menu);
		menuSearch = menu.findItem(R.id.search);
		// menuSearch and searchView are set only once the options menu is created, and both
		// listeners below depend on them.
		searchView = (SearchView) menu.findItem(R.id.search).getActionView();
		searchView.setQueryHint(getString(R.string.find_a_menu_item));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{
			@Override
			public boolean onQueryTextSubmit(String s)
			{

				if(AppInstanceStates.getAppInstanceStates().menuData != null && AppInstanceStates.getAppInstanceStates().menuData.getJsonMenu() != null) {
					Intent intent = new Intent(NavigationWithSearchBarActivity.this, MenuListActivity.class);
					intent.putExtra("search_term", s);
					startActivity(intent);

					//clear the text
					searchView.setQuery("", false);
					searchView.clearFocus();
					menuSearch.collapseActionView();
				} else {
					Toast.makeText(NavigationWithSearchBarActivity.this, R.string.please_try_again_in_a_moment, Toast.LENGTH_SHORT).show();
				}
				// Returning false leaves the SearchView's default submit handling in place.
				return false;
			}


			@Override
			public boolean onQueryTextChange(String s)
			{
				// Typing three letters launches the search on the third keystroke, while one or
				// two letters do nothing; clearing the query afterwards passes an empty string,
				// which stays under the limit.
				if(s.length()>= 3) {
					if(AppInstanceStates.getAppInstanceStates().menuData != null && AppInstanceStates.getAppInstanceStates().menuData.getJsonMenu() != null) {

						Intent intent = new Intent(NavigationWithSearchBarActivity.this, MenuListActivity.class);
						intent.putExtra("search_term", s);
						startActivity(intent);

						//clear the text
						searchView.setQuery("", false);
						searchView.clearFocus();
						menuSearch.collapseActionView();
					} else {
						Toast.makeText(NavigationWithSearchBarActivity.this, R.string.please_try_again_in_a_moment, Toast.LENGTH_SHORT).show();
					}
				}
				return false;
			}
		});

		return true;
	}
}
