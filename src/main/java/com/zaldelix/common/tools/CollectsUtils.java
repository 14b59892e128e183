package com.zaldelix.common.tools;

import java.util.List;

/**
 * Null-safe collection helpers.
 */
public class CollectsUtils {
    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
