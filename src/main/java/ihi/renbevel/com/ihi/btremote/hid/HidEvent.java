package ihi.renbevel.com.ihi.btremote.hid;

/**
 * A change of the HID connection with the host, handed to BlueToothKM.handleEvent.
 */
public class HidEvent {
    public enum tcpType {
        onConnected, onDisConnected
    }

    public tcpType mtcpType;

    public HidEvent(tcpType type) {
        mtcpType = type;
    }
}
