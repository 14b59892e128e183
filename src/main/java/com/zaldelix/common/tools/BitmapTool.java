package com.zaldelix.common.tools;

/**
 * The same helpers as BitmapTools under the name DataProvider uses.
 */
public class BitmapTool extends BitmapTools {
}
