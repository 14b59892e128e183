package com.zaldelix.widget;

/**
 * Direction of a scroll gesture, reported through ObservableScrollViewCallbacks.
 */
public enum ScrollState {
    /** Not scrolling. */
    STOP,
    /** The content moves up (the user scrolls down the list). */
    UP,
    /** The content moves down. */
    DOWN
}
