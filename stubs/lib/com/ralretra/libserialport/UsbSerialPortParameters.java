// Stand-in for the ralretra USB serial library: the line settings for opening a port.
package com.ralretra.libserialport;

public class UsbSerialPortParameters {
    private final int baudRate;
    private final int dataBits;
    private final int stopBits;
    private final int parity;

    public UsbSerialPortParameters(int baudRate, int dataBits, int stopBits, int parity) {
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
    }
}
