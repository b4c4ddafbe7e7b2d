/*
 * Extends the store menu with a client-side time of the last fetch, which @JsonIgnore keeps out of
 * JSON binding.
 */
package com.gallania.android.app.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.gallania.android.app.wawa_commons.domain.menu.mongo.StoreMenu;

import org.joda.time.DateTime;

public class MobileStoreMenu extends StoreMenu {
    @JsonIgnore
    private DateTime lastFetchedTimestamp;

    public DateTime getLastFetchedTimestamp() {
        return lastFetchedTimestamp;
    }

    public void setLastFetchedTimestamp(DateTime lastFetchedTimestamp) {
        this.lastFetchedTimestamp = lastFetchedTimestamp;
    }

}
