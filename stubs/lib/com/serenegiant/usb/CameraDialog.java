// Stand-in for the UVCCamera library (com.serenegiant.usb): only the interface a camera-choosing dialog talks to.
package com.serenegiant.usb;

public class CameraDialog {

    public interface CameraDialogParent {
        USBMonitor getUSBMonitor();

        void onDialogResult(boolean canceled);
    }
}
