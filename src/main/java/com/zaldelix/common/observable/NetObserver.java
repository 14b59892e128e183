package com.zaldelix.common.observable;

import java.util.Observer;

/**
 * An observer of NetObserverImpl; the data it is updated with is a NetAction.
 */
public abstract class NetObserver implements Observer {

    /** Network state: connected at all, connected by Wi-Fi, and free of mobile data charges. */
    public static class NetAction {
        public final boolean isAvailable;
        public final boolean isWifi;
        public final boolean isUnmetered;

        public NetAction(boolean isAvailable, boolean isWifi, boolean isUnmetered) {
            this.isAvailable = isAvailable;
            this.isWifi = isWifi;
            this.isUnmetered = isUnmetered;
        }
    }
}
