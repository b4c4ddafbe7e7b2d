/*
 * Fetches a store's ordering menu. loadDataFromNetwork formats the last-updated time it was given
 * with the pattern from the ordering images request. It sends that string with the current
 * customer id, store number and menu type. isNullResponse lets callers test whether a result is
 * usable.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.models.MobileStoreMenu;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class WawaGetOrderingMenuRequest extends AppDefaultRetrofitSpiceRequest<MobileStoreMenu,WawaMobileGatewayService> {
    public static final String LAST_UPDATE_KEY =     "lastupdatedatetime";
    String storeNumber;
    DateTime lastUpdated;
    String menuType;

    public WawaGetOrderingMenuRequest(String storeNumber,DateTime lastUpdated,String menuType) {
        super(MobileStoreMenu.class, WawaMobileGatewayService.class);
        this.storeNumber = storeNumber;
        this.lastUpdated = lastUpdated;
        this.menuType = menuType;
    }

    @Override
    public MobileStoreMenu loadDataFromNetwork() {

        // A null lastUpdated is sent as null; otherwise it becomes a string in that pattern.
        String dateTimeString = lastUpdated != null ? lastUpdated.toString(DateTimeFormat.forPattern(WawaGetOrderingImagesRequest.DATE_TIME_FORMAT)) : null;
        return getService().getOrderingMenu(getAuthToken(), AppInstanceStates.getAppInstanceStates().getPfObject().customerID,storeNumber,dateTimeString,menuType);
    }

    @Override
    public boolean isUserAccessTokenRequired() {
        return true;
    }

    @Override
    public boolean isGuestAccessTokenRequired() {
        return false;
    }

    @Override
    public boolean isDeviceIdRequired() {
        return false;
    }

    /**
     * Returns true when the menu itself is null or when any of its id, JSON menu, last-updated
     * date or store number is null. Only a menu with all four set counts as usable.
     */
    public static boolean isNullResponse(MobileStoreMenu menu) {
        return menu==null         ||
                menu.getId()==null     ||
                menu.getJsonMenu()==null  ||
                menu.getLastUpdatedDate()==null ||
                menu.getStoreNumber()==null;
    }
}
