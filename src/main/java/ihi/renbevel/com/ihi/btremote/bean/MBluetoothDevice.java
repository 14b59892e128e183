package ihi.renbevel.com.ihi.btremote.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth device found by BlueToothKM; type 1 when bonded, 0 otherwise. Bonded devices sort
 * first, then by name.
 */
public class MBluetoothDevice implements Comparable<MBluetoothDevice> {
    public BluetoothDevice mBluetoothDevice;
    public int type;

    @Override
    public int compareTo(MBluetoothDevice other) {
        if (type != other.type) {
            return other.type - type;
        }
        String name = mBluetoothDevice.getName();
        String otherName = other.mBluetoothDevice.getName();
        return String.valueOf(name).compareToIgnoreCase(String.valueOf(otherName));
    }
}
