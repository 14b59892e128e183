/*
 * A cached entry: its key, value, owning cache name and element attributes, plus a check for
 * expiry.
 */
package com.zaldelix.common.cache.engine.behavior;

import java.io.Serializable;

public interface ICacheElement extends Serializable {
    String getCacheName();

    IElementAttributes getElementAttributes();

    Serializable getKey();

    Serializable getVal();

    boolean isExpired();

    void setElementAttributes(IElementAttributes iElementAttributes);
}
