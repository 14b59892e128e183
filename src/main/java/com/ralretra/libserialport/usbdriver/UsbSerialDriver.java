package com.ralretra.libserialport.usbdriver;

import android.hardware.usb.UsbDevice;

import java.util.List;

/**
 * 串口设备——
 * <p>
 * 一个USB设备可能有多个串口。每个串口由{@link UsbSerialPort}表示
 */
public interface UsbSerialDriver {

    /**
     * 返回设备描述
     *
     * @return 设备
     */
    public UsbDevice getDevice();

    /**
     * 返回串口
     *
     * @return USB串口集合
     */
    public List<UsbSerialPort> getPorts();

}
