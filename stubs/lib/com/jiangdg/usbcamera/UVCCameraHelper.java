// Stand-in for the UVCCamera helper library (com.jiangdg.usbcamera): reports the USB devices the system lists, but has no UVC driver, so no camera ever opens.
package com.jiangdg.usbcamera;

import android.app.Activity;
import android.hardware.usb.UsbDevice;

import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.common.AbstractUVCCameraHandler;
import com.serenegiant.usb.encoder.RecordParams;
import com.serenegiant.usb.widget.CameraViewInterface;

import java.util.List;

public class UVCCameraHelper {

    public interface OnMyDevConnectListener {
        void onAttachDev(UsbDevice device);

        void onDettachDev(UsbDevice device);

        void onConnectDev(UsbDevice device, boolean isConnected);

        void onDisConnectDev(UsbDevice device);
    }

    private static UVCCameraHelper instance;

    private int width;
    private int height;
    private int bitrate;
    private int frameFormat;
    private USBMonitor usbMonitor;
    private CameraViewInterface cameraView;
    private OnMyDevConnectListener devListener;
    private AbstractUVCCameraHandler.OnPreViewResultListener previewListener;

    /** One helper is shared; each call stores the capture size and bitrate it is given. */
    public static synchronized UVCCameraHelper getInstance(int width, int height, int bitrate) {
        if (instance == null) {
            instance = new UVCCameraHelper();
        }
        instance.width = width;
        instance.height = height;
        instance.bitrate = bitrate;
        return instance;
    }

    public void setDefaultFrameFormat(int format) {
        frameFormat = format;
    }

    public void initUSBMonitor(Activity activity, CameraViewInterface view, OnMyDevConnectListener listener) {
        usbMonitor = new USBMonitor(activity);
        cameraView = view;
        devListener = listener;
    }

    public void setOnPreviewFrameListener(AbstractUVCCameraHandler.OnPreViewResultListener listener) {
        previewListener = listener;
    }

    public USBMonitor getUSBMonitor() {
        return usbMonitor;
    }

    /** Reports every listed device as attached. */
    public void registerUSB() {
        if (devListener == null) {
            return;
        }
        for (UsbDevice device : getUsbDeviceList()) {
            devListener.onAttachDev(device);
        }
    }

    public void unregisterUSB() {
    }

    public List<UsbDevice> getUsbDeviceList() {
        return usbMonitor == null ? new java.util.ArrayList<UsbDevice>() : usbMonitor.getDeviceList();
    }

    public int getUsbDeviceCount() {
        return getUsbDeviceList().size();
    }

    /** Without a UVC driver the device cannot be opened, so the connect attempt is reported as failed. */
    public void requestPermission(int index) {
        List<UsbDevice> devices = getUsbDeviceList();
        if (devListener != null && index >= 0 && index < devices.size()) {
            devListener.onConnectDev(devices.get(index), false);
        }
    }

    public boolean isCameraOpened() {
        return false;
    }

    public boolean isPushing() {
        return false;
    }

    /** No camera is open, so there is nothing to encode and the listener is never called. */
    public void startPusher(RecordParams params, AbstractUVCCameraHandler.OnEncodeResultListener listener) {
    }

    public void stopPusher() {
    }

    public void startPreview(CameraViewInterface view) {
        cameraView = view;
    }

    public void stopPreview() {
    }

    public void closeCamera() {
    }

    public void release() {
        usbMonitor = null;
        devListener = null;
        previewListener = null;
        synchronized (UVCCameraHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
