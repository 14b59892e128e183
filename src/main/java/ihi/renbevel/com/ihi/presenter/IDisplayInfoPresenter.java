/*
 * Declares decoding of a raw frame buffer with its size, format and timestamp, plus a map of
 * display info keyed by string, a per-conferee lookup and release.
 */
package ihi.renbevel.com.ihi.presenter;

import ihi.renbevel.com.ihi.bean.Conferees;
import ihi.renbevel.com.ihi.utils.DisplayInfo;

import java.util.Map;

/**
 * 图形绘制
 */

public interface IDisplayInfoPresenter {
    void decodeFrame(byte[] data, int height, int width, int format, int size, long timestamp);

    Map<String, DisplayInfo> getDisplayMap();

    DisplayInfo getDisplayInfo(Conferees conferees);

    void release(boolean mode);
}
