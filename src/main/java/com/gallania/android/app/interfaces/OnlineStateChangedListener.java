/*
 * Base class for listeners notified when the online state changes. Identity rests on the listener
 * id, so hash-based collections keep at most one listener per id.
 */
package com.gallania.android.app.interfaces;

public abstract class OnlineStateChangedListener {

    public abstract String getOnlineStateChangedListenerId();

    public abstract void onOnlineStateUpdated();

    @Override
    public int hashCode() {
        return getOnlineStateChangedListenerId() != null ? getOnlineStateChangedListenerId().hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Two listeners whose ids are both null also count as equal, which matches hashCode
        // returning 0 for a null id.
        return this == obj || obj instanceof OnlineStateChangedListener
                && (getOnlineStateChangedListenerId() != null ? getOnlineStateChangedListenerId().equals(((OnlineStateChangedListener) obj).getOnlineStateChangedListenerId()) : ((OnlineStateChangedListener) obj).getOnlineStateChangedListenerId() == null);
    }
}
