/*
 * Unchecked, so methods that throw it need no throws clause; each of the four constructors passes
 * its message and cause unchanged to RuntimeException.
 */
package com.ralretra.libserialport.usbdriver;

/**
 * {@link UsbSerialDriver}实现的运行时异常。
 */
public class UsbSerialRuntimeException extends RuntimeException {

    public UsbSerialRuntimeException() {
        super();
    }

    public UsbSerialRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public UsbSerialRuntimeException(String message) {
        super(message);
    }

    public UsbSerialRuntimeException(Throwable cause) {
        super(cause);
    }

}
