/*
 * Fetches the details of one menu item, or of a saved favorite item, for a store and ordering
 * menu. Four convenience constructors fill in defaults and funnel into the six-argument one, which
 * stores every field. loadDataFromNetwork then picks the call by favoriteId: a non-null value uses
 * getFavoriteItemDetails, and null uses getMenuItemDetails with the item number and includeDetails
 * flag.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.models.MobileMongoMenuItem;

public class WawaGetMenuItemDetailsRequest extends AppDefaultRetrofitSpiceRequest<MobileMongoMenuItem, WawaMobileGatewayService> {
    String storeNumber;
    String orderingMenuID;
    String customerID;
    String menuItemNumber;
    /**
     * Stays null unless a caller passes it; null is forwarded as is to getMenuItemDetails.
     */
    Boolean includeDetails = null;
    String favoriteId;

    public WawaGetMenuItemDetailsRequest(String storeNumber, String orderingMenuId, String menuItemNumber) {
        // Takes the customer id from the app-wide state at construction time.
        this(storeNumber, orderingMenuId, AppInstanceStates.getAppInstanceStates().getPfObject().customerID, menuItemNumber);
    }
    public WawaGetMenuItemDetailsRequest(String storeNumber, String orderingMenuId, String menuItemNumber, Boolean includeDetails) {
        this(storeNumber, orderingMenuId, AppInstanceStates.getAppInstanceStates().getPfObject().customerID, menuItemNumber,includeDetails,null);
    }
    public WawaGetMenuItemDetailsRequest(String storeNumber, String orderingMenuId, String customerId, String menuItemNumber) {
        this(storeNumber, orderingMenuId, customerId, menuItemNumber,null,null);
    }

    public WawaGetMenuItemDetailsRequest(String storeNumber, String orderingMenuId, String menuItemNumber,String favoriteId,boolean isRecent) {
        // With isRecent true, e.g. (s, m, "12", "f9", true), the item number becomes null and
        // favoriteId "f9" is kept, so the favorite endpoint is used. With false, the item number
        // is kept and favoriteId is dropped, so the plain item endpoint runs.
        this(storeNumber, orderingMenuId, AppInstanceStates.getAppInstanceStates().getPfObject().customerID, isRecent ? null : menuItemNumber,null,isRecent ? favoriteId:null);
    }
    public WawaGetMenuItemDetailsRequest(String storeNumber, String orderingMenuId, String customerId, String menuItemNumber, Boolean includeDetails, String favoriteId) {

        super(MobileMongoMenuItem.class, WawaMobileGatewayService.class);
        this.storeNumber = storeNumber;
        this.orderingMenuID = orderingMenuId;
        this.customerID = customerId;
        this.menuItemNumber = menuItemNumber;
        this.includeDetails = includeDetails;
        this.favoriteId = favoriteId;
    }

    @Override
    public MobileMongoMenuItem loadDataFromNetwork() {

        return (favoriteId != null) ? getService().getFavoriteItemDetails(getAuthToken(), storeNumber, orderingMenuID, customerID, favoriteId): getService().getMenuItemDetails(getAuthToken(), storeNumber, orderingMenuID, customerID, menuItemNumber,includeDetails);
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
}
