package ihi.renbevel.com.ihi.btremote.hid;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidDevice;
import android.bluetooth.BluetoothHidDeviceAppSdpSettings;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import ihi.renbevel.com.ihi.BlueToothKM;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs this device as a Bluetooth HID device (Android 9 and later): registers the HID app,
 * pairs with and connects to the host, and sends input reports to it.
 */
public class HidUitls {
    /** MAC address of the host last chosen for connecting. */
    public static String SelectedDeviceMac = "";
    private static BluetoothHidDevice sHidDevice;
    private static BluetoothDevice sHost;
    private static final Executor sCallbackExecutor = Executors.newSingleThreadExecutor();

    @TargetApi(Build.VERSION_CODES.P)
    public static void RegistApp(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                sHidDevice = (BluetoothHidDevice) proxy;
                BluetoothHidDeviceAppSdpSettings sdp = new BluetoothHidDeviceAppSdpSettings(HidConsts.NAME,
                        HidConsts.DESCRIPTION, HidConsts.PROVIDER, BluetoothHidDevice.SUBCLASS1_COMBO,
                        HidConsts.DESCRIPTOR);
                sHidDevice.registerApp(sdp, null, null, sCallbackExecutor, new BluetoothHidDevice.Callback() {
                    @Override
                    public void onConnectionStateChanged(BluetoothDevice device, int state) {
                        if (state == BluetoothProfile.STATE_CONNECTED) {
                            sHost = device;
                            postEvent(HidEvent.tcpType.onConnected);
                        } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                            sHost = null;
                            postEvent(HidEvent.tcpType.onDisConnected);
                        }
                    }
                });
            }

            @Override
            public void onServiceDisconnected(int profile) {
                sHidDevice = null;
                sHost = null;
            }
        }, BluetoothProfile.HID_DEVICE);
    }

    /**
     * True when the device is already bonded; otherwise bonding is started and false returned.
     */
    public static boolean Pair(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return false;
        }
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            return true;
        }
        device.createBond();
        return false;
    }

    public static boolean connect(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && BluetoothAdapter.checkBluetoothAddress(mac) && connect(adapter.getRemoteDevice(mac));
    }

    @TargetApi(Build.VERSION_CODES.P)
    public static boolean connect(BluetoothDevice device) {
        return sHidDevice != null && device != null && sHidDevice.connect(device);
    }

    @TargetApi(Build.VERSION_CODES.P)
    static boolean sendReport(int id, byte[] data) {
        return sHidDevice != null && sHost != null && sHidDevice.sendReport(sHost, id, data);
    }

    private static void postEvent(HidEvent.tcpType type) {
        BlueToothKM service = BlueToothKM.getMService();
        if (service != null) {
            service.handleEvent(new HidEvent(type));
        }
    }
}
