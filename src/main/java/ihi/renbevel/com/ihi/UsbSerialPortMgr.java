/*
 * Finds a USB serial port whose product name contains "USB-WIFI", opens it with fixed parameters,
 * and reports its open state to the engine as a JSON "onBluetoothState" request. initData creates
 * the controller on its first call, registers this object as its listener, then scans the ports.
 * Open results arrive through onSerialOpenSuccess and onSerialOpenException, which set the open
 * flag that sendHexData checks. On a device change the manager either reports closure or rescans
 * and reopens; received data and send failures are only logged.
 */
package ihi.renbevel.com.ihi;

import android.hardware.usb.UsbDevice;
import android.util.Log;
import android.widget.Toast;

import com.ralretra.libserialport.UsbSerialPortController;
import com.ralretra.libserialport.UsbSerialPortParameters;
import com.ralretra.libserialport.usbdriver.HexDump;
import com.ralretra.libserialport.usbdriver.UsbSerialPort;

import ihi.renbevel.com.ihi.application.IHiApplication;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UsbSerialPortMgr implements UsbSerialPortController.OnUsbSerialListener{
    private UsbSerialPortController mUsbSerialPortController;
    private List<UsbSerialPort> mUsbSerialPortList;
    private UsbSerialPort mUsbSerialPort;
    /**
     * Shared instance, created on the first getInstance call and never cleared.
     */
    private static UsbSerialPortMgr mUsbSerialPortMgr = null;
    private final String TAG = "UsbSerialPort";
    /**
     * Set true only in onSerialOpenSuccess; cleared by initData, unInit, an open failure and a
     * device state of 2.
     */
    private boolean mUsbSerialPortIsOpen = false;

    public static UsbSerialPortMgr getInstance() {
        if (mUsbSerialPortMgr == null) {
            mUsbSerialPortMgr = new UsbSerialPortMgr();
        }
        return mUsbSerialPortMgr;
    }


    /**
     * Must run before connectSerialPort or onUsbDeviceStateChange can work, since it creates the
     * controller they use; later calls reuse that controller and only rescan.
     */
    public void initData() {
        if (mUsbSerialPortController == null) {
            mUsbSerialPortController = new UsbSerialPortController(IHiApplication.getInstance().getApplicationContext());
            mUsbSerialPortController.setUsbSerialConnectListener(this);
        }
        // Opening is confirmed only by callback, so the flag stays false until onSerialOpenSuccess
        // runs.
        mUsbSerialPortIsOpen = false;
        mUsbSerialPortList = mUsbSerialPortController.getAllSerialPort();
        Log.d(TAG, "initData: ");
        for (UsbSerialPort userSerialPort : mUsbSerialPortList) {
            Log.d(TAG, "initData: userSerialPort name" + userSerialPort.getDriver().getDevice().getProductName());
            // getProductName can return null, so it is checked before contains; the break means
            // only the first matching port is opened. With no match nothing opens and
            // mUsbSerialPort keeps its earlier value.
            if(userSerialPort.getDriver().getDevice().getProductName() != null && userSerialPort.getDriver().getDevice().getProductName().contains("USB-WIFI")){
                mUsbSerialPort = userSerialPort;
                connectSerialPort(mUsbSerialPort);
                break;
            }
        }

    }

    /**
     * The flag is cleared first so sendHexData refuses at once; the close step does nothing
     * without a controller or an open port.
     */
    public void unInit(){
        mUsbSerialPortIsOpen = false;
        disConnectSerialPort();
    }

    public boolean ismUsbSerialPortIsOpen() {
        return mUsbSerialPortIsOpen;
    }

    /**
     * The result comes through the listener callbacks, not from this call.
     */
    public void connectSerialPort(UsbSerialPort port) {
        //板子               9600 8  1  0
        mUsbSerialPortController.openSerialPort(port, new UsbSerialPortParameters(9600, 8, 1, 0));

    }

    public void disConnectSerialPort() {
        if (mUsbSerialPortController == null) {
            return;
        }
        if (mUsbSerialPortController.isOpened()) {
            mUsbSerialPortController.closeSerialPort();
        }
    }



    //对串口发送16进制数据
    public boolean sendHexData(String hexData) {
        if (!mUsbSerialPortIsOpen) {
            Log.d(TAG, "sendHexData: 串口未打开");
            return false;
        }
        // Spaces are dropped before conversion, so "AA 01 FF" becomes "AA01FF", which gives 3
        // bytes.
        hexData = hexData.replace(" ", "");
        Log.d(TAG, "sendHexData: " + hexData);
        byte[] dataHex = null;
        try {
            // Any exception from the conversion makes the send return false instead of throwing.
            dataHex = HexDump.hexStringToByteArray(hexData);
        } catch (Exception e) {
            Log.e(TAG, "sendHexData: 不是16进制数");
            return false;
        }

        // An empty byte array is never sent; otherwise the controller's own send result is
        // returned.
        if (dataHex.length > 0) {
            return mUsbSerialPortController.sendSerialPort(dataHex);
        } else {
            return false;
        }
    }

    @Override
    public void onUsbDeviceStateChange(int state, UsbDevice usbDevice) {
        Log.d(TAG, "onUsbDeviceStateChange: " + state + " " + usbDevice.getProductName());
        Log.e(TAG, "onUsbDeviceStateChange: " + state + " " + usbDevice.getProductName());
        // Changes on devices without "USB-WIFI" in their product name are ignored.
        if(usbDevice.getProductName() != null && usbDevice.getProductName().contains("USB-WIFI")) {
            // State 2 clears the flag and reports a false state, then returns without touching the
            // port.
            if (state == 2) {
                mUsbSerialPortIsOpen = false;
                JSONObject json = new JSONObject();
                JSONObject data = new JSONObject();
                try {
                    json.put("type","request");
                    json.put("func","onBluetoothState");
                    data.put("bluetoothState",mUsbSerialPortIsOpen);
                    json.put("data",data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String jsonStr = json.toString();
                com.renbevel.sdk.hdihi.ihiEngine.getInstance().request(jsonStr);
                return;
            }

            // For any other state the port list is refreshed, since the set of attached devices
            // may have changed.
            mUsbSerialPortList = mUsbSerialPortController.getAllSerialPort();

            // A port is reopened only when the controller is not already open, so an open
            // connection is left alone.
            if (!mUsbSerialPortController.isOpened()){
                for (UsbSerialPort userSerialPort : mUsbSerialPortList) {
                    if(userSerialPort.getDriver().getDevice().getProductName() != null && userSerialPort.getDriver().getDevice().getProductName().contains("USB-WIFI")){
                        Log.e(TAG, "onUsbDeviceStateChange: " + userSerialPort.getDriver().getDevice().getDeviceName() + " " + userSerialPort.getDriver().getDevice().getProductName());
                        mUsbSerialPort = userSerialPort;
                        connectSerialPort(mUsbSerialPort);
                        break;
                    }
                }
            }

        }
    }

    @Override
    public void onSerialOpenSuccess() {
        Toast.makeText(IHiApplication.getInstance().getApplicationContext(), "串口打开成功", Toast.LENGTH_SHORT).show();
        Log.e(TAG, "onSerialOpenSuccess: 打开串口成功");
        // The flag is set before the JSON is built, so the payload carries "bluetoothState": true.
        mUsbSerialPortIsOpen = true;
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            json.put("type","request");
            json.put("func","onBluetoothState");
            data.put("bluetoothState",mUsbSerialPortIsOpen);
            json.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = json.toString();
        com.renbevel.sdk.hdihi.ihiEngine.getInstance().request(jsonStr);
    }

    @Override
    public void onSerialOpenException(Exception e) {
        Toast.makeText(IHiApplication.getInstance().getApplicationContext(), "串口打开失败", Toast.LENGTH_SHORT).show();
        Log.e(TAG, "onSerialOpenException: 打开串口失败");
        // No JSON is sent here, unlike the success and state-2 paths.
        mUsbSerialPortIsOpen = false;
    }

    @Override
    public void onReceivedData(byte[] data) {
        Log.d(TAG, "onReceivedData: " + HexDump.toHexString(data));
    }

    @Override
    public void onSendException(Exception e) {
        Log.e(TAG, "onSendException: 写入失败");
    }





}
