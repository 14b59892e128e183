/*
 * Settings for a cache region: its name, implementing class name and object limit, plus a copy
 * method.
 */
package com.zaldelix.common.cache.engine.behavior;

import java.io.Serializable;

public interface ICacheAttributes extends Serializable {
    ICacheAttributes copy();

    String getCacheClassName();

    String getCacheName();

    int getMaxObjects();

    String setCacheClassName(String str);

    void setCacheName(String str);

    void setMaxObjects(int i);
}
