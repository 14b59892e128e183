package com.zaldelix.common.eventbus;

/**
 * An event posted through EventBusUtils: a BusContact type code and optional data.
 */
public class BusEvent {
    public final int type;
    public final Object data;

    public BusEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
