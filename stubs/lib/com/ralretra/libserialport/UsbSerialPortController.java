// Stand-in for the ralretra USB serial library: has no serial drivers, so it finds no ports and every open fails through the listener.
package com.ralretra.libserialport;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.ralretra.libserialport.usbdriver.UsbSerialPort;
import com.ralretra.libserialport.usbdriver.UsbSerialRuntimeException;

import java.util.ArrayList;
import java.util.List;

public class UsbSerialPortController {

    public interface OnUsbSerialListener {
        void onUsbDeviceStateChange(int state, UsbDevice usbDevice);

        void onSerialOpenSuccess();

        void onSerialOpenException(Exception e);

        void onReceivedData(byte[] data);

        void onSendException(Exception e);
    }

    private final Context context;
    private OnUsbSerialListener listener;

    public UsbSerialPortController(Context context) {
        this.context = context;
    }

    public void setUsbSerialConnectListener(OnUsbSerialListener listener) {
        this.listener = listener;
    }

    /** No driver is built in, so no attached device is recognised as a serial port. */
    public List<UsbSerialPort> getAllSerialPort() {
        return new ArrayList<UsbSerialPort>();
    }

    public void openSerialPort(UsbSerialPort port, UsbSerialPortParameters parameters) {
        if (listener != null) {
            listener.onSerialOpenException(new UsbSerialRuntimeException("no serial driver for this port"));
        }
    }

    /** Opening always fails here, so no port is ever open. */
    public boolean isOpened() {
        return false;
    }

    public void closeSerialPort() {
    }

    public boolean sendSerialPort(byte[] data) {
        if (listener != null) {
            listener.onSendException(new UsbSerialRuntimeException("serial port is not open"));
        }
        return false;
    }
}
