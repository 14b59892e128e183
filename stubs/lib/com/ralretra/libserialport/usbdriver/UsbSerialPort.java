// Stand-in for the ralretra USB serial library: one serial port of a USB serial device.
package com.ralretra.libserialport.usbdriver;

public interface UsbSerialPort {
    UsbSerialDriver getDriver();
}
