/*
 * Per-element timing data: creation and last access times, time to live and maximum life in
 * seconds.
 */
package com.zaldelix.common.cache.engine.behavior;

import java.io.Serializable;

public interface IElementAttributes extends Serializable {
    IElementAttributes copy();

    long getCreateTime();

    long getLastAccessTime();

    long getMaxLifeSeconds();

    long getTimeToLiveSeconds();

    void setLastAccessTimeNow();

    void setMaxLifeSeconds(long j);
}
