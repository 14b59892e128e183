/*
 * Runs as a started service that keeps Bluetooth discovery going and connects, through HidUitls,
 * to a device whose name matches a saved preference. onCreate reads that name from ihiEngine with
 * a blocking JSON call, enables the adapter and registers a receiver. On Android P and later it
 * also registers the HID app. onStartCommand publishes the instance through getMService, rebuilds
 * the device lists from the bonded set and starts a scan. Each scan that finishes schedules
 * another one five seconds later, so scanning repeats until the service is destroyed. Callers use
 * getDeviceList to read the bonded and discovered lists as JSON, and connectDevice to choose a new
 * device by name.
 */
package ihi.renbevel.com.ihi;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.renbevel.sdk.hdihi.ihiEngine;

import ihi.renbevel.com.ihi.btremote.bean.MBluetoothDevice;
import ihi.renbevel.com.ihi.btremote.hid.HidConsts;
import ihi.renbevel.com.ihi.btremote.hid.HidEvent;
import ihi.renbevel.com.ihi.btremote.hid.HidUitls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlueToothKM extends Service {
    private final String TAG = "BlueToothKM";
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Every known device, each address held once, kept sorted by addDevice. Type 1 marks a bonded
     * device and 0 an unbonded one.
     */
    private List<MBluetoothDevice> mBluetoothDevices = new ArrayList<MBluetoothDevice>();
    private BluetoothDevice mBluetoothDevice;
    private static BlueToothKM mService;
    /**
     * Bonded devices seeded in onStartCommand and on adapter STATE_ON. Reported as "bondList" by
     * getDeviceList.
     */
    private List<BluetoothDevice> bluetoothBondDevices = new ArrayList<>();
    /**
     * Discovered devices not yet in mBluetoothDevices when found. Reported as "devList".
     */
    private List<BluetoothDevice> bluetoothNoBondDevices = new ArrayList<>();
    /**
     * Name of the device to connect to automatically; set from the engine in onCreate and from
     * connectDevice.
     */
    private String defaultBluetooth = "";

    public BlueToothKM() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; other code reaches the running instance through getMService
        // instead.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        // The request is sent as
        // {"type":"blockingCall","func":"getParam","data":{"key":"bluetooth"}}. A reply whose
        // retCode is 0 supplies data.bluetooth.
        JSONObject reqJ = new JSONObject();
        JSONObject reqV = new JSONObject();
        try {
            reqJ.put("type", "blockingCall");
            reqJ.put("func", "getParam");
            reqV.put("key", "bluetooth");
            reqJ.put("data", reqV);

            String response = ihiEngine.getInstance().blockingCall(reqJ.toString());
            JSONObject resJ = new JSONObject(response);
            Log.d(TAG, "onCreate: resJ" + resJ.toString());
            if (resJ.getInt("retCode") == 0) {
                JSONObject data = resJ.getJSONObject("data");
                defaultBluetooth = data.getString("bluetooth");
                Log.d(TAG, "onCreate: defaultBluetooth " + defaultBluetooth);
            }

        } catch (JSONException e) {
            // A reply that is not JSON or lacks a field ends up here, leaving defaultBluetooth
            // unchanged.
            e.printStackTrace();
        }
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "onCreate: 不支持蓝牙");
        } else {
            if (!mBluetoothAdapter.isEnabled())
                mBluetoothAdapter.enable();

            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            // HID host connection state action (not public in the SDK)
            filter.addAction("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED");
            registerReceiver(mBroadcastReceiver, filter);
            super.onCreate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Log.d("bluetoothhc", "initConfig: registApp");
                HidUitls.RegistApp(getApplicationContext());
                HidConsts.reporttrans();
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand: start blue service");
        // The static reference is set here, not in onCreate, so getMService returns null until the
        // first start command.
        mService = this;
        // Each start clears all three lists and refills them from the current bonded set, so
        // repeated starts do not pile up entries.
        mBluetoothDevices.clear();
        bluetoothBondDevices.clear();
        bluetoothNoBondDevices.clear();
        if (mBluetoothAdapter == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        List<BluetoothDevice> bondDeviceList = Arrays.asList(mBluetoothAdapter.getBondedDevices().toArray(new BluetoothDevice[0])); // 获取已绑定设备
        for (BluetoothDevice bluetoothDevice : bondDeviceList) {
            MBluetoothDevice mBluetoothDevice = new MBluetoothDevice();
            mBluetoothDevice.mBluetoothDevice = bluetoothDevice;
            mBluetoothDevice.type = 1;
            addDevice(mBluetoothDevice);
            bluetoothBondDevices.add(bluetoothDevice);
        }
        startDiscovery();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered only when an adapter existed, so it is unregistered under
        // the same condition.
        if (mBluetoothAdapter != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        // The static reference is cleared only if it still points at this instance.
        if (mService == this) {
            mService = null;
        }
        cancelDiscovery();
        // Removing the pending runnable stops the five-second restart loop from firing after
        // destruction.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }


    private Handler handler = new Handler();
    /**
     * Posted 5000 ms after each ACTION_DISCOVERY_FINISHED. A scan ending at time t restarts at
     * t+5s.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "run: handler start discovery");
            startDiscovery();
        }
    };
    private Handler handler2 = new Handler();
    private Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Only logs HID connected and disconnected events.
     */
    public void handleEvent(HidEvent Event) {
        if (Event.mtcpType == HidEvent.tcpType.onConnected) {
            Log.d(TAG, "handleEvent: 连接成功");
        } else if (Event.mtcpType == HidEvent.tcpType.onDisConnected) {
            Log.d(TAG, "handleEvent: 连接失败");
        }
    }


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive: action " + action);
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                final BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Devices reported without a name are ignored entirely, matching addDevice.
                if (bluetoothDevice == null || bluetoothDevice.getName() == null) {
                    return;
                }
                Log.d(TAG, "onReceive: find bluetooth device" + bluetoothDevice.getName());
                MBluetoothDevice mBluetoothDevice = new MBluetoothDevice();
                mBluetoothDevice.mBluetoothDevice = bluetoothDevice;
                if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    mBluetoothDevice.type = 1;
                } else {
                    mBluetoothDevice.type = 0;
                }

                boolean isBond = false;

                // This address check must run before addDevice below; after it, the device would
                // always be found in the list and never reach bluetoothNoBondDevices.
                for (MBluetoothDevice device : mBluetoothDevices) {
                    if (device.mBluetoothDevice.getAddress().equals(mBluetoothDevice.mBluetoothDevice.getAddress()))
                        isBond = true;
                }

                if (!isBond) {
                    bluetoothNoBondDevices.add(bluetoothDevice);
                }

                addDevice(mBluetoothDevice);
                // With a saved name, every found device whose name equals it starts a connect. One
                // device found twice in a scan therefore connects twice.
                if (defaultBluetooth != "") {
                    if (mBluetoothDevice.mBluetoothDevice.getName().equals(defaultBluetooth)) {
                        Log.d(TAG, "onReceive: begin connect");
                        BlueToothKM.this.mBluetoothDevice = bluetoothDevice;
                        connect(bluetoothDevice);
                    }
                }


            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                Log.d(TAG, "onReceive: find bluetooth finished");
                // Schedules the next scan. startDiscovery removes any pending copy first, so
                // repeated finish broadcasts leave at most one queued.
                handler.postDelayed(runnable, 5000);
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                    // When the adapter turns on, bonded devices not yet in bluetoothBondDevices
                    // are added, then a new scan begins.
                    for (BluetoothDevice bondDevice : mBluetoothAdapter.getBondedDevices()) {
                        if (bluetoothBondDevices.contains(bondDevice)) continue;
                        MBluetoothDevice bondItem = new MBluetoothDevice();
                        bondItem.mBluetoothDevice = bondDevice;
                        bondItem.type = 1;
                        addDevice(bondItem);
                        bluetoothBondDevices.add(bondDevice);
                    }
                    startDiscovery();
                }
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bond state changes are only logged.
                if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDING) {
                    Log.e(TAG, "onReceive: 正在配对");
                } else if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    Log.e(TAG, "onReceive: 完成配对");
                } else if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                    Log.e(TAG, "onReceive: 取消配对");

                }
            }
        }
    };

    private void startDiscovery() {
        // A manual start cancels the scheduled restart so two scans are not queued.
        handler.removeCallbacks(runnable);
        if (mBluetoothAdapter == null) {
            Log.d(TAG, "startDiscovery:  mBluetoothAdapter is null");
            return;
        }
        // A scan already in progress is left running rather than restarted.
        if (mBluetoothAdapter.isDiscovering()) {
            Log.d(TAG, "startDiscovery:  is discovering");
            return;
        }
        Log.d(TAG, "startDiscovery: start discovery");
        mBluetoothAdapter.startDiscovery();
    }

    private void cancelDiscovery() {
        handler.removeCallbacks(runnable);
        if (mBluetoothAdapter == null) return;
        if (!mBluetoothAdapter.isDiscovering()) return;
        mBluetoothAdapter.cancelDiscovery();
    }

    private void connect(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) return;
        String address = bluetoothDevice.getAddress();
        Log.d(TAG, "connect: device address" + address);
        if (!TextUtils.isEmpty(address)) {
            // The address is stored in HidUitls.SelectedDeviceMac first. HidUitls.connect runs
            // only when HidUitls.Pair returns true.
            HidUitls.SelectedDeviceMac = address;
            if (HidUitls.Pair(address))
                HidUitls.connect(address);
        } else {
            if (HidUitls.Pair(address)) {
                Log.d(TAG, "connect: hid connect");
                HidUitls.connect(bluetoothDevice);
            }
        }
    }

    private void addDevice(MBluetoothDevice bluetoothDevice) {
        // Entries without a name are dropped. Addresses are deduplicated, and the list is
        // re-sorted in MBluetoothDevice's natural order only when a new entry is added.
        if (bluetoothDevice == null || bluetoothDevice.mBluetoothDevice.getName() == null) {
            return;
        } else {
            boolean isBond = false;
            for (MBluetoothDevice device : mBluetoothDevices) {
                if (device.mBluetoothDevice.getAddress().equals(bluetoothDevice.mBluetoothDevice.getAddress()))
                    isBond = true;
            }
            if (!isBond) {
                mBluetoothDevices.add(bluetoothDevice);
                Collections.sort(mBluetoothDevices);
            }
            Log.e(TAG, "addDevice: " + bluetoothDevice.mBluetoothDevice.getName());

        }
    }


    /**
     * The result has the form {"bondList":[{"name":...,"type":...}],"devList":[...]}, where type
     * is the value of BluetoothDevice.getType(). A JSONException is printed, and whatever was
     * built so far is returned.
     */
    public JSONObject getDeviceList() {

        JSONObject deviceList = new JSONObject();
        JSONArray bondDeviceList = new JSONArray();
        JSONArray NobondDeviceList = new JSONArray();
        try {
            // 已配对过
            for (BluetoothDevice blueTDevice : bluetoothBondDevices) {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", blueTDevice.getName());
                jsonObject.put("type", blueTDevice.getType());
                bondDeviceList.put(jsonObject);
            }

            for (BluetoothDevice blueTDevice : bluetoothNoBondDevices) {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", blueTDevice.getName());
                jsonObject.put("type", blueTDevice.getType());
                NobondDeviceList.put(jsonObject);
            }

            deviceList.put("bondList", bondDeviceList);
            // 未配对过
            deviceList.put("devList", NobondDeviceList);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return deviceList;

    }

    /**
     * Stores the name with setParam and flag "user", and makes it the auto-connect name for later
     * ACTION_FOUND events. It then connects to every known device with that name, and the last
     * match stays in mBluetoothDevice.
     */
    public void connectDevice(String deviceName) {
        JSONObject req = new JSONObject();
        JSONObject reqV = new JSONObject();
        try {
            req.put("type", "blockingCall");
            req.put("func", "setParam");
            reqV.put("bluetooth", deviceName);
            reqV.put("flag", "user");
            req.put("data", reqV);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ihiEngine.getInstance().blockingCall(req.toString());
        defaultBluetooth = deviceName;

        for (MBluetoothDevice device : mBluetoothDevices) {
            if (device.mBluetoothDevice.getName().equals(deviceName)) {
                mBluetoothDevice = device.mBluetoothDevice;
                connect(mBluetoothDevice);
            }
        }

    }

    /**
     * Returns null before the first onStartCommand and after onDestroy.
     */
    public static BlueToothKM getMService() {
        return mService;
    }
}
