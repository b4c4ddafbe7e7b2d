package com.gallania.android.app.fragments;

import android.support.annotation.NonNull;

import com.melrino.csp.wawa.OrderAction;
import com.melrino.csp.wawa.OrderActionAttribute;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.ui.AnalyticsUtil;

/**
 * Builds the analytics event for the Select Location screen in the Ordering category. The screen
 * name and label are both "Select Location", and every call returns a new event.
 */
final class WawaStoreListFragment$StoreArrayAdapter$11 implements AnalyticsUtil.MessageBuilder {
    final /* synthetic */ WawaStoreListFragment.StoreArrayAdapter adapter;

    WawaStoreListFragment$StoreArrayAdapter$11(final WawaStoreListFragment.StoreArrayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    @NonNull
    public WawaCSPEvent makeMessage() {
        WawaCSPEvent event = new WawaCSPEvent(OrderAction.class);
        event.setAttribute(OrderActionAttribute.ctx_screen_name, "Select Location");
        event.setAttribute(OrderActionAttribute.ctx_category, "Ordering");
        event.setAttribute(OrderActionAttribute.ctx_label, "Select Location");
        return event;
    }
}
