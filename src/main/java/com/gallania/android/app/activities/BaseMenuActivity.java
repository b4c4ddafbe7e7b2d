/*
 * Fetches the store's ordering menu, keeps it in the shared app-instance state and turns it into
 * the category and promotion lists that menu screens use. It also maps ordering errors to a
 * dialog. getCategories sends the menu request using the cached menu's id and fetch time; on
 * success onMenuUpdated stores or keeps the menu, stamps the fetch time, refreshes promotions,
 * preloads category images and rebuilds currentCatList. Errors from the menu fetch, from
 * item-detail fetches and adds (through orderingManagerCallbackInterface) and from the recipe-card
 * result are mapped through ErrorMapping. Store-unavailable codes show a dialog whose button
 * starts a store change through onChangeStore. Shared state lives in appInstanceStates and the
 * spice managers inherited from NavigationActivity.
 */
package com.gallania.android.app.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.UserState;
import com.gallania.android.app.interfaces.UpdateFavCallback;
import com.gallania.android.app.models.ErrorStatusModel;
import com.gallania.android.app.models.LocationModel;
import com.gallania.android.app.models.MobileMenuPromotionWrapper;
import com.gallania.android.app.models.MobileMongoMenuItem;
import com.gallania.android.app.models.MobileStoreMenu;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.RetrofitJacksonSpiceService;
import com.gallania.android.app.server.WawaFavoriteRetrieveRequest;
import com.gallania.android.app.server.WawaGetOrderingMenuRequest;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.wawa_commons.helpers.error.ErrorMapping;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.CategoryHelper;

import java.util.List;

import org.joda.time.DateTime;

//probably put menu specific stuff like fetching or manipulating the menu data in here
public class BaseMenuActivity extends NavigationActivity {
	
	/**
	 * Categories of the cached menu's JSON menu, set by onMenuUpdated only when that menu has a
	 * JSON menu; null until then.
	 */
	protected List<CategoryHelper> currentCatList;
	/**
	 * May be null or empty; hasMenuPromotions treats both the same way.
	 */
	protected List<MobileMenuPromotionWrapper> menuPromotions; //going to keep track of the current active promos

	/**
	 * Defaults to false and is read and written only through the public getter and setter at the
	 * end of the class.
	 */
	private boolean changeStoreShouldGoToMenu = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies to every menu screen; what the flag enforces is decided by the parent's setter.
		setOrderingAccessRequired(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only recipe-card results are handled here; other request codes are left to the parent
		// call above.
		if (requestCode == OrderingManager.RC_RECIPE_CARD) {
			switch (resultCode) {
				// A successful add from the recipe card goes through the same completion path as a
				// direct add, with no exception, so handleOrderError consumes nothing.
				case MenuItemDetailsActivity.RESULT_SUCCESS:
					onAddItemToOrderFinished(true, null);
					break;
				case MenuItemDetailsActivity.RESULT_FAILED:
					String errorCode = null;
					String description = null;
					// The error extras are optional; with no intent both values stay null, so
					// handleOrderError finds no mapping and shows nothing.
					if (data != null) {
						errorCode = data.getStringExtra("result_data_error_code");
						description = data.getStringExtra("result_data_error_description");
					}

					String.format("Item failed to be added directly to order from recipe card! %s , %s", errorCode, description);
					handleOrderError(false, errorCode, description);
					break;
				// OK and canceled results need no follow-up here.
				case Activity.RESULT_OK:
					break;
				case Activity.RESULT_CANCELED:
					break;
			}
		}
	}

	/**
	 * Opens the store finder in store-select mode and passes the caller's flag under
	 * extra_go_to_menu for the finder to read.
	 */
	protected void launchChangeStoreActivity(boolean setGoToMenuValue) {
		Intent intent = new Intent(this, WawaStoreFinder.class);
		intent.putExtra("storeselect", true);
		intent.putExtra("extra_go_to_menu", setGoToMenuValue);
		startActivity(intent);
	}
	
	protected void onChangeStore(View v) {
		// Favorites are fetched first only for a logged-in user whose favorites are not loaded
		// yet; in every other case the finder opens at once.
		if (appInstanceStates.getUserState() == UserState.LOGGEDIN && !appInstanceStates.haveUserFavs) {
			//lets fetch users favs if this is the case!
			showNetworkLoadingDialog();
			WawaFavoriteRetrieveRequest req = new WawaFavoriteRetrieveRequest(appInstanceStates.getPfObject().customerID);
			// Both outcomes notify every favorite listener and open the store finder, so a failed
			// fetch never blocks the store change. Only success sets haveUserFavs, so a later call
			// tries again.
			wawaSpiceManager.execute(req, null, -1L, new AppDefaultRequestListener<LocationModel.Container>(this) {
				@Override
				public void onRequestSuccess(LocationModel.Container result) {
					appInstanceStates.setUserFavorites(result);
					appInstanceStates.haveUserFavs = true;
					hideNetworkLoadingDialog();
					
					//updating any UI elements that show fav icons...
					for (UpdateFavCallback ufc : appInstanceStates.favUpdateListeners) {
						ufc.updatedFavCallback();
					}
					
					//go change store activity
					launchChangeStoreActivity(false);
					
				}
				
				@Override
				public void onRequestFailure(SpiceException spiceException) {
					hideNetworkLoadingDialog();
					
					//updating any UI elements that show fav icons...
					for (UpdateFavCallback ufc : appInstanceStates.favUpdateListeners) {
						ufc.updatedFavCallback();
					}

					//go change store activity
					launchChangeStoreActivity(false);
				}
			});
		} else {
			launchChangeStoreActivity(false);
		}
	}
			 
	
	/**
	 * File names that preloadCategoryImageCache appends to the menu's base image URL.
	 */
	protected String[] CATEGORY_IMAGES_TO_PRELOAD = {
			"LevelImage_Breads.png",
			"LevelImage_Cheese.png",
			"LevelImage_Spreads.png",
			"LevelImage_Toppings.png",
			"Gazpacho.png",
			"BeverageSize.png",
			"LevelImage_Milk.png",
			"LevelImage_DeliMeats.png" };
	
	/**
	 * The cached menu's timestamp and id are sent only when it has both; otherwise both go as
	 * null. The store number comes from the home object's ordering details, which must already
	 * hold a store.
	 */
	protected void getCategories() {
		
		MobileStoreMenu appMenu = AppInstanceStates.getAppInstanceStates().menuData;
		DateTime lastFetchedTimestamp = null;
		String menuId = null;
		if (appMenu != null && appMenu.getLastFetchedTimestamp() != null && appMenu.getMenuId() != null) {
			lastFetchedTimestamp = appMenu.getLastFetchedTimestamp();
			menuId = String.valueOf(appMenu.getMenuId());
		}
		WawaGetOrderingMenuRequest req = new WawaGetOrderingMenuRequest(appInstanceStates.getHomeObject().orderingDetails.store.getStoreNumber(), lastFetchedTimestamp, menuId);
		// The ordering spice manager is started on demand, because RoboSpice requests cannot run
		// on a manager that has not been started.
		if (!mgOrderingSpiceManager.isStarted()) {
			mgOrderingSpiceManager.start(this); 
		}
		// Captured before the request, so the stamp records when the fetch began rather than when
		// the answer arrived.
		final DateTime fetchTime = DateTime.now();
		mgOrderingSpiceManager.execute(req, null, -1L, new AppDefaultRequestListener<MobileStoreMenu>(this) {
			
			@Override
			public void onRequestSuccess(MobileStoreMenu result) {
				onMenuUpdated(result, fetchTime);
			}
			
			@Override
			public void onRequestFailure(SpiceException spiceException) {
				final ErrorStatusModel error = Utils.extractServerError(spiceException);
				
				hideNetworkLoadingDialog();
				ErrorMapping errorMapping = null;
				
				// The mapping is looked up only for a non-empty code. No code, an unknown code or
				// any mapping other than the two store-down cases falls through to the no-menu
				// dialog.
				if (error != null && !TextUtils.isEmpty(error.getError())) {
					errorMapping = ErrorMapping.getFromCode(error.getError());
				}
				
				if (errorMapping != null) {
					switch (errorMapping) {
					case STORE_ORDERING_NOT_AVAILABLE:
					case ORDER_STORE_NOT_AVAILABLE:
						String.format("Got Store down error response! %s", errorMapping.getErrorCode());
						// Uses the server's description when present and the generic
						// store-unavailable text otherwise; OK starts a store change.
						showErrorDialog(getString(R.string.title_we_are_sorry), TextUtils.isEmpty(error.description) ? getString(R.string.mobile_ordering_is_unavailable_at_store) : error.description, false, null,
								getString(R.string.ok), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onChangeStore(null);
								dialog.dismiss();
							}
						}, null, null, null, null);
						// Returning here skips showNoMenuDialog, so only one dialog appears.
						return;
					default:
						break;
					}
				}
				
				showNoMenuDialog();
			}
		});
	}

	/**
	 * Shows at most one dialog: it is skipped while activeAlertDialog is set, and the OK button
	 * clears the field again.
	 */
	protected void showNoMenuDialog() {
		if (activeAlertDialog == null) {
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle("No Menu Found");
			builder1.setMessage("There is no menu available for the selected location.");
			builder1.setCancelable(false);
			builder1.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// ok, reset store back to original store if it exists.
					if (appInstanceStates.lastValidStore != null) {
						// Puts the last valid store back into the ordering details and points the
						// cached menu at that store's number, if a menu is cached.
						appInstanceStates.getHomeObject().orderingDetails.store = appInstanceStates.lastValidStore;
						if (appInstanceStates.menuData != null) {
							appInstanceStates.menuData.setStoreNumber(appInstanceStates.lastValidStore.getStoreNumber());
						}
					} else {
						// With no earlier valid store, both the selected store and the cached menu
						// are cleared.
						appInstanceStates.getHomeObject().orderingDetails.store = null;
						appInstanceStates.menuData = null;
					}
					dialog.dismiss();
					activeAlertDialog = null;
					// The activity closes after the reset, because it has no menu to show.
					finish();
				}
			});
			activeAlertDialog = builder1.show();
		}
	}
	
	protected void preloadCategoryImageCache() {
		
		// Without a base URL there is nothing to build image addresses from, and a finishing
		// activity should not start image loads.
		if (isFinishing() || appInstanceStates == null || appInstanceStates.menuData == null || appInstanceStates.menuData.getBaseMenuImagesUrl() == null)
			return;
		
		// Each name is appended to the base URL, for example base + "LevelImage_Breads.png".
		// SOURCE caching keeps the downloaded original on disk, and preload fetches it without
		// showing it.
		for (String imageToLoad : CATEGORY_IMAGES_TO_PRELOAD) {
			//we want to cache this offline!
			Glide.with(this).load(appInstanceStates.menuData.getBaseMenuImagesUrl() + imageToLoad).dontTransform().diskCacheStrategy(DiskCacheStrategy.SOURCE).preload();
		}
	}
	
	/**
	 * True only for a non-null list with at least one entry.
	 */
	protected boolean hasMenuPromotions() {
		return menuPromotions != null && menuPromotions.size() != 0;
	}

    /**
     * Only swaps the reference; subclasses can override it to react to new promotions.
     */
    protected void onPromotionsUpdated(List<MobileMenuPromotionWrapper> promotions) {
        this.menuPromotions = promotions; //grab the menu promotions
    }

    protected void onMenuUpdated(MobileStoreMenu result, DateTime timeOfFetch) {
		AppInstanceStates appInstance = AppInstanceStates.getAppInstanceStates();
		
		//we only want to act on situations where it is okay to naively assume we got a good response
		//or if we have identified we have a proper null response (i.e menu is still the same)
		//in the case of 204 we may or may not want to create an error message
		//because the user may or may not have wanted to update the menu
	
		boolean statusCodeIndicatesAlreadyFresh = false;
		// The status code is read from a static getter on the spice service, not from this result.
		// A 204 or a null-type response means the cached menu is still current, so it is kept; any
		// other answer replaces it.
		if (RetrofitJacksonSpiceService.getStatusCode() != 204
				&& !WawaGetOrderingMenuRequest.isNullResponse(result)) {
			appInstance.menuData = result;
		} else {
			statusCodeIndicatesAlreadyFresh = true;
		}
		// If the server reported the menu current but nothing was cached, no step below runs.
		if (appInstance.menuData != null) {
			// The stamp is set even for a kept menu, so the next getCategories call sends the
			// newer fetch time.
			appInstance.menuData.setLastFetchedTimestamp(timeOfFetch);
			onPromotionsUpdated(appInstance.menuData.getMenuPromotions());
			preloadCategoryImageCache();
			if (appInstanceStates.menuData.getJsonMenu() != null) {
				// Parent ids are filled in only for a menu received in this response; a kept menu
				// is not processed again.
				if (!statusCodeIndicatesAlreadyFresh) {
					appInstance.menuData.getJsonMenu().updateCategoriesWithParentIds();
				}
				currentCatList = appInstanceStates.menuData.getJsonMenu().getCategories();
			}
		}
	}
	
	/**
	 * Forwards OrderingManager callbacks to this activity's overridable methods, so subclasses
	 * change behavior by overriding those methods rather than replacing this object.
	 */
	protected OrderingManager.OrderingManagerCallbackInterface orderingManagerCallbackInterface = new OrderingManager.OrderingManagerCallbackInterface() {
		
		@Override
		public boolean onFetchItemDetailsCompleted(Activity activity, MobileMongoMenuItem menuItem, SpiceException exception, boolean fullDetailFetchDone, boolean itemAddedDirectly, boolean chooseModeEnabled, boolean recipeFinderModeEnabled, List<Long> cardIds) {
			return BaseMenuActivity.this.onFetchItemDetailsCompleted(activity, menuItem, exception, fullDetailFetchDone, itemAddedDirectly, chooseModeEnabled, recipeFinderModeEnabled, cardIds);
		}

		@Override
		public boolean onAddItemToOrderFinished(boolean success, @Nullable SpiceException spiceException) {
			return BaseMenuActivity.this.onAddItemToOrderFinished(success, spiceException);
		}
	};

	/**
	 * Turns the exception into a code and description; a null exception, or one that yields no
	 * server error, leaves both null, and then no dialog is shown.
	 */
	protected boolean onAddItemToOrderFinished(boolean success, @Nullable SpiceException spiceException) {
		
		String errorCode = null;
		String errorDescription = null;
		if (spiceException != null) {
			ErrorStatusModel error = Utils.extractServerError(spiceException);
			if (error != null) {
				errorCode = error.getError();
				errorDescription = error.description;
			}
		}
		return handleOrderError(success, errorCode, errorDescription);
	}
	
	/**
	 * Returns true when a store-down dialog was shown or the activity is finishing; false leaves
	 * the error to the caller.
	 */
	private boolean handleOrderError(boolean success, @Nullable String errorCode, @Nullable String errorDescription) {
		
		boolean errorConsumed = false;
		
		if (!isFinishing()) {

			ErrorMapping errorMapping = null;
			// On success any code is ignored and false is returned.
			if (!success && errorCode != null) {
				// The null check above does not catch an empty code, so isEmpty keeps it out of
				// the lookup.
				if (!TextUtils.isEmpty(errorCode)) {
					errorMapping = ErrorMapping.getFromCode(errorCode);
				}
				
				if (errorMapping != null) {
					switch (errorMapping) {
					case STORE_ORDERING_NOT_AVAILABLE:
					case ORDER_STORE_NOT_AVAILABLE:
						String.format("Got Store down error response! %s", errorMapping.getErrorCode());
						hideNetworkLoadingDialog();
						showErrorDialog(getString(R.string.title_we_are_sorry), TextUtils.isEmpty(errorDescription) ? getString(R.string.mobile_ordering_is_unavailable_at_store) : errorDescription, false, null,
								getString(R.string.ok), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onChangeStore(null);
								dialog.dismiss();
							}
						}, null, null, null, null);
						errorConsumed = true;
						break;
					default:
						break;
					}
				}
			}
		}else {
			//activity is finishing, treat the error as handled
			errorConsumed = true;
		}
		return errorConsumed;
	}
	
	/**
	 * A null item with no exception also counts as failure, but with no server error it finds no
	 * mapping and returns false.
	 */
	protected boolean onFetchItemDetailsCompleted(Activity activity, MobileMongoMenuItem menuItem, SpiceException exception, boolean fullDetailFetchDone, boolean itemAddedDirectly, boolean chooseModeEnabled, boolean recipeFinderModeEnabled, List<Long> cardIds) {
		boolean errorConsumed = false;
		if (!isFinishing()) {
			if (exception != null || menuItem == null) {
				final ErrorStatusModel error = exception == null ? null : Utils.extractServerError(exception);
				ErrorMapping errorMapping = null;
				
				if (error != null && !TextUtils.isEmpty(error.getError())) {
					errorMapping = ErrorMapping.getFromCode(error.getError());
				}
				
				if (errorMapping != null) {
					switch (errorMapping) {
					case STORE_ORDERING_NOT_AVAILABLE:
					case ORDER_STORE_NOT_AVAILABLE:
						String.format("Got Store down error response! %s", errorMapping.getErrorCode());
						errorConsumed = true;
						hideNetworkLoadingDialog();
						showErrorDialog(getString(R.string.title_we_are_sorry), TextUtils.isEmpty(error.description) ? getString(R.string.mobile_ordering_is_unavailable_at_store) : error.description, false, null,
								getString(R.string.ok), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onChangeStore(null);
								dialog.dismiss();
							}
						}, null, null, null, null);
						// Returns true right away, since the dialog has taken over the error.
						return errorConsumed;
					default:
						break;
					}
				}
			}
		}else {
			//activity is finishing, treat the error as handled
			errorConsumed = true;
		}
		return errorConsumed;
	}

	@Override
	public String getLogTag() {
		// Uses the runtime class, so each subclass logs under its own name.
		return this.getClass().getCanonicalName();
	}

	/**
	 * Read by callers only; nothing in this class acts on the value.
	 */
	public boolean isChangeStoreShouldGoToMenu() {
		return changeStoreShouldGoToMenu;
	}

	public void setChangeStoreShouldGoToMenu(boolean changeStoreShouldGoToMenu) {
		this.changeStoreShouldGoToMenu = changeStoreShouldGoToMenu;
	}
}
