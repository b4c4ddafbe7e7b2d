/*
 * Adds a bottom bar to the navigation activity: a more button with a panel of shortcuts, and a
 * change-store link beside the current store's address. Views are bound on resume rather than in
 * onCreate. Shortcut taps leave a Crittercism breadcrumb and then open the matching screen or
 * dialog. MoreButtonListener owns the panel's open state, and the back key checks it to close the
 * panel before leaving. The change-store link can first load a logged-in user's favorite stores
 * and then opens the store finder.
 */
package com.gallania.android.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.UserState;
import com.gallania.android.app.interfaces.UpdateFavCallback;
import com.gallania.android.app.models.CompositeResponseObject;
import com.gallania.android.app.models.LocationModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaFavoriteRetrieveRequest;
import com.gallania.android.app.utils.CoachMarksUtil;

public class NavigationWithBottomBarActivity extends NavigationActivity
{

	@Bind(R.id.changeStoreLink) protected View linkChangeStore;

	@Bind(R.id.button_more) protected View btnMore;

	@Bind(R.id.button_more_search) protected View btnSearch;

	@Bind(R.id.button_more_favorites) protected View btnFavoriteRecent;

	@Bind(R.id.button_more_full_menu) protected View btnFullMenu;

	@Bind(R.id.button_more_help) protected View btnHelp;

	@Bind(R.id.button_more_home) protected View btnHome;

	/**
	 * While null, isMoreMenuOpen reports false and back presses go straight to the superclass.
	 */
	protected MoreButtonListener mMoreButtonListener;

	boolean viewsBound;
	/**
	 * Passed to the store finder as the extra_go_to_menu extra; setChangeStoreShouldGoToMenu
	 * changes it.
	 */
	boolean changeStoreGoesToMenu = false;

	@Override
	protected void onResume() {
		super.onResume();

		// Binding here relies on the content view already being set; when viewsBound is true, a
		// resume refreshes the address text instead.
		if(!viewsBound) {
			ButterKnife.bind(this);
		}else {
			updateStoreInfo();
		}
	}

	@OnClick({R.id.button_more_search, R.id.button_more_favorites, R.id.button_more_full_menu, R.id.button_more_help})
	public void onMoreMenuButtonClicked(View view) {

		switch(view.getId()) {
			case R.id.button_more_help:
				Crittercism.leaveBreadcrumb("Bottom Menu Bar Help Pressed");
				// Simulates a tap on the more button, so whatever click listener it has runs
				// before the dialog appears.
				btnMore.performClick();
				// The positive button clears the coach mark flags; the negative button is given a
				// null listener.
				showErrorDialog(R.string.coach_reset_title,
						R.string.coach_reset_body,
						true,
						null,
						R.string.less_excited_yes_please,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								onClearCoachMarksFlags();
							}
						}, R.string.no_thanks_2, null, 0, null);
				break;
			case R.id.button_more_full_menu:
				Crittercism.leaveBreadcrumb("Bottom Menu Bar Full Menu Pressed");
				Intent fullMenu = new Intent(this, MenuCategoryActivity.class);
				// SINGLE_TOP together with CLEAR_TOP reuses a menu category screen already in the
				// back stack and removes the screens above it, instead of stacking a new one.
				fullMenu.putExtra("show_main_menu", true);
				fullMenu.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				fullMenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(fullMenu);
				break;
			case R.id.button_more_favorites:
				Crittercism.leaveBreadcrumb("Bottom Menu Bar Manage Favorites Pressed");
				startActivity(new Intent(this, FavoritesRecentActivity.class));
				break;
			case R.id.button_more_home:
				Crittercism.leaveBreadcrumb("Bottom Menu Bar Home Pressed");
				startActivity(new Intent(this, WawaHomeActivity.class));
				break;
			case R.id.button_more_search:
				Crittercism.leaveBreadcrumb("Bottom Menu Bar Search Menu Pressed");
				// Search needs the menu data already loaded; without it the user is asked to try
				// again shortly.
				if(AppInstanceStates.getAppInstanceStates().menuData != null && AppInstanceStates.getAppInstanceStates().menuData.getJsonMenu() != null) {
					Intent menuIntent = new Intent(this, MenuListActivity.class);
					startActivity(menuIntent);
				} else {
					Toast.makeText(this, R.string.please_try_again_in_a_moment, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Clears the coach mark flags kept in the app's default shared preferences; subclasses can
	 * override this to reset more.
	 */
	protected void onClearCoachMarksFlags() {
		String className = this.getClass().getCanonicalName();

		CoachMarksUtil.clearCoachMarkFlags(this,
				AppInstanceStates.getAppInstanceStates().getWawaDefaultSharedPreferences());

	}

	protected void updateStoreInfo ()
	{
		// Does nothing unless the home object carries ordering details with a store; line two is
		// built as city, comma, state, space, zip code.
		if(appInstanceStates.getHomeObject().orderingDetails != null && appInstanceStates.getHomeObject().orderingDetails.store != null)
		{
			CompositeResponseObject.OrderingDetails.StoreInfo storeInfo = appInstanceStates.getHomeObject().orderingDetails.store;
			TextView addrLine1 = (TextView) findViewById(R.id.addrLine1);
			TextView addrLine2 = (TextView) findViewById(R.id.addrLine2);
			addrLine1.setText(storeInfo.getAddressLine1());
			addrLine2.setText(storeInfo.getCity() + ", " + storeInfo.getState() + " " + storeInfo.getZipCode());
		}
	}

	protected void setChangeStoreShouldGoToMenu(boolean goToMenu) {
		changeStoreGoesToMenu = goToMenu;
	}

	protected void launchChangeStoreActivity(){
		Intent intent = new Intent(this, WawaStoreFinder.class);
		intent.putExtra("storeselect", true);
		intent.putExtra("extra_go_to_menu", changeStoreGoesToMenu);
		startActivity(intent);
	}

	@OnClick(R.id.changeStoreLink)
	protected void onChangeStoreLinkTapped(View changeStoreTapped) {

		// Favorites are fetched only for a logged-in user whose favorites are not loaded yet;
		// everyone else goes straight to the store finder.
		boolean isLoggedInNoFavs = appInstanceStates.getUserState() == UserState.LOGGEDIN && !appInstanceStates.haveUserFavs;

		if(isLoggedInNoFavs) {

			showNetworkLoadingDialog();
			WawaFavoriteRetrieveRequest request = new WawaFavoriteRetrieveRequest((appInstanceStates.getPfObject().customerID));
			wawaSpiceManager.execute(request, null, -1L, new  AppDefaultRequestListener(this)
			{
				@Override
				public void onRequestSuccess(Object result)
				{
					LocationModel.Container state = (LocationModel.Container) result;

					// Setting haveUserFavs stops the next tap from fetching again; listeners are
					// notified before the finder opens.
					appInstanceStates.setUserFavorites(state);
					appInstanceStates.haveUserFavs = true;

					hideNetworkLoadingDialog();
					for (UpdateFavCallback listener : appInstanceStates.favUpdateListeners)
						listener.updatedFavCallback();

					launchChangeStoreActivity();
				}


				@Override
				public void onRequestFailure(SpiceException spiceException)
				{
					// On failure the base listener's error handling runs and the finder is not
					// opened, but the favorite listeners are still notified.
					hideNetworkLoadingDialog();
					super.onRequestFailure(spiceException);

					for (UpdateFavCallback listener : appInstanceStates.favUpdateListeners)
						listener.updatedFavCallback();
				}
			});
		}else {
			launchChangeStoreActivity();
		}
	}


	protected void resetBottomBar() {}

	protected boolean isMoreMenuOpen() {
		return mMoreButtonListener != null && mMoreButtonListener.isOpen;
	}

	@Override
	public void onBackPressed() {
		if(isMoreMenuOpen()) {
			mMoreButtonListener.toggle();
		}else {
			super.onBackPressed();
		}
	}

	/**
	 * Shows or hides the more panel: each toggle flips isOpen, tints the background grey when open
	 * and transparent when closed, and sets the panel and the optional extra view to visible or
	 * gone.
	 */
	final class MoreButtonListener implements View.OnClickListener {

		private View backgroundView;
		private View panelView;
		private View extraView;
		boolean isOpen = false;

		MoreButtonListener(View backgroundView, View panelView, View extraView) {
			this.backgroundView = backgroundView;
			this.panelView = panelView;
			this.extraView = extraView;
		}

		@Override
		public void onClick(View v)
		{
			toggle();
		}

		/**
		 * Returns the new state, so true means the panel has just opened.
		 */
		public boolean toggle() {
			isOpen = !isOpen;

			backgroundView.setBackgroundColor(ContextCompat.getColor(backgroundView.getContext(), isOpen ? R.color.grey_33 :
					android.R.color.transparent));
			panelView.setVisibility(isOpen ? View.VISIBLE : View.GONE);

			if(extraView != null) {
				extraView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
			}

			return isOpen;
		}
	}


}
