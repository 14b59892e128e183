/*
 * Converts cached values to and from a serialized form; both methods may throw IOException.
 */
package com.zaldelix.common.cache.engine.behavior;

import java.io.IOException;
import java.io.Serializable;

public interface IElementSerializer {
    Object deSerialize(Object obj) throws IOException;

    boolean serialize(Serializable serializable, Object obj) throws IOException;
}
