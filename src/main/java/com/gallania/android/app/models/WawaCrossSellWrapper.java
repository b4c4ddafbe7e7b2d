/*
 * Adapts the inherited cross-sell menu item data to the adapter's item interface. Each method
 * returns the matching CrossSellWrapper getter unchanged.
 */
package com.gallania.android.app.models;

import com.gallania.android.app.adapters.CrossSellAdapter;
import com.gallania.android.app.wawa_commons.wrappers.menu.CrossSellWrapper;

public class WawaCrossSellWrapper extends CrossSellWrapper implements CrossSellAdapter.CrossSellItemInterface{

    @Override
    public String getCrossSellItemText() {
        return getCrossSellMenuItemName();
    }

    @Override
    public String getCrossSellItemIconName() {
        return getCrossSellMenuItemImageName();
    }

    @Override
    public long getCrossSellItemId() {
        return getCrossSellMenuItemId();
    }
}
