/*
 * Launch screen that reads room parameters from the starting intent's URI, sets up a web bridge
 * and an event subscription, then immediately hands the room data to VideoCallActivity and
 * finishes. While it is alive it relays bridge events to the web page and switches to
 * VideoCallActivity on a successful accept event. It exits on two back presses and checks camera,
 * audio, phone-state and storage permissions on each resume.
 */
package ihi.renbevel.com.ihi;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.renbevel.ihi.comm.jsbridge.Callback;
import com.renbevel.ihi.comm.jsbridge.JsManager;
import com.renbevel.ihi.comm.meeting.IHiMeeting;
import com.renbevel.ihi.comm.meeting.constant.CommonValue;
import com.renbevel.ihi.comm.meeting.model.ResJson;
import com.renbevel.ihi.comm.meeting.model.UrlMeetingParam;
import ihi.renbevel.com.ihi.utils.PermissionsChecker;
import com.renbevel.ihi.comm.utils.ToastUtil;
import com.renbevel.sdk.hdihi.BridgeImpl;
import com.renbevel.sdk.hdihi.IEventListener;

public class MainActivity extends BaseActivity implements IEventListener {
    private JsManager jsManager;
    private WebView wv;
    private String TAG = "main";
    private PermissionsChecker mChecker;
    /**
     * Requested together under one request code; onRequestPermissionsResult looks only at results
     * for that code.
     */
    private String[] mPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private final int PERMISSION_REQUEST_CODE = 0;
    private boolean inUrlMeeting = false;

    private String roomId;
    private String roomPwd;
    private String vspAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mChecker = new PermissionsChecker(this);
        wv = (WebView)findViewById(R.id.wv);
        // Must run before goActivity, which copies these fields into the call parameters.
        getParam();
        jsManager = new JsManager(this, wv,null);
        BridgeImpl.addIEventListener(this); //add listener
        jsManager.loadWeb(CommonValue.SIGN_IN_URI);
        // Runs at the end of onCreate, so this screen finishes right after the sign-in page starts
        // loading; with no URI the room fields are still null when passed on.
        goActivity();
    }

    private void goActivity() {
        UrlMeetingParam param = new UrlMeetingParam();
        param.setRoomId(roomId);
        param.setRoomPwd(roomPwd);
        param.setVspAccount(vspAccount);
        VideoCallActivity.start(this,param);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inUrlMeeting = false;
        if(jsManager!=null){
            BridgeImpl.removeIEventListener(this); //remove listener
            jsManager.release();
            jsManager = null;
        }
        mChecker =  null;
        wv = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        inUrlMeeting = true;
        checkPermissions(mPermissions);
    }

    @Override
    protected void onPause() {
        super.onPause();
        inUrlMeeting = false;
    }


    /**
     * Releases the meeting engine and the web bridge before finishing.
     */
    private void exitApp() {
        IHiMeeting.getInstance().releaseAll();
        if (jsManager != null) {
            jsManager.release();
        }
        finish();
        quit();
    }

    /**
     * Only roomid and roompwd are stored; uid and mid are read for the log line alone, and the
     * password is logged as *** or null. vspAccount gets its fixed value only when a URI is
     * present.
     */
    private void getParam(){
        Uri uri = getIntent().getData();
        if(uri!=null) {
            String roomid = uri.getQueryParameter("roomid");
            roomId = roomid;
            String roompwd = uri.getQueryParameter("roompwd");
            roomPwd = roompwd;
            String userid = uri.getQueryParameter("uid");
            String mid = uri.getQueryParameter("mid");
            vspAccount = "nmvsp";
            Log.i(TAG, "urlmeeting,roomid:" + roomid + ",pwd " + (roompwd == null ? "null" : "***") + ",vspacc " + vspAccount + "," + userid + ",mid:" + mid);
        }
        else {
            Log.i(TAG, "urlmeeting,uri is null");
        }
    }

    /**
     * A non-zero ret sends the raw event to the page and skips the accept handling, so a failed
     * accept never opens VideoCallActivity. Events with no func are dropped.
     */
    @Override
    public void onEvent(String callbackInfo){
        ResJson r = JSON.parseObject(callbackInfo, ResJson.class);
        if(r!=null && r.getFunc()!=null){
            if ( r!=null && r.getRet()!=null && r.getRet() != 0 ) {
                jsManager.callJS( MainActivity.this,callbackInfo, new Callback(wv, null) );
                return;
            }
            // A successful accept opens VideoCallActivity without the room parameters, closes this
            // screen and is not passed to the page.
            if ( r.getFunc().equals( "accept" ) ) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this,VideoCallActivity.class);
                startActivity(intent);
                finish();
            } else {
                jsManager.callJS( MainActivity.this,callbackInfo, new Callback(wv,null) );
            }
        }
    }
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two back presses less than 2000 ms apart exit: a press at 10000 ms shows the hint
            // and stores 10000, one at 11500 ms gives 1500 and calls exitApp, while one at 12500
            // ms gives 2500 and only shows the hint again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showToast(getApplicationContext(),getString(R.string.click_exit_alert));
                exitTime = System.currentTimeMillis();
            } else {
                exitApp();
            }
            return true ;
        }
        // Key code 139 closes this screen without the release steps in exitApp.
        if(keyCode == 139 && event.getAction() == KeyEvent.ACTION_DOWN){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Below API level M nothing is requested. The lack check uses mPermissions while the request
     * uses the argument; the only caller passes mPermissions, so both use the same list.
     */
    private void checkPermissions(String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        if(mChecker.lacksPermissions(mPermissions)){
           ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        // Stops at the first denied permission. The settings dialog appears only when the system
        // will no longer show a rationale for it, as after the user chose not to be asked again;
        // otherwise the next onResume asks again.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    boolean showRequestPermission = shouldShowRequestPermissionRationale(permission);
                    if (!showRequestPermission) {
                        showMissingPermissionDialog();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Not cancelable, so the user must choose: cancel finishes the activity and OK opens this
     * app's system settings page.
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);

        builder.setMessage("This app needs camera and audio permissions");

        // 拒绝, 退出应用
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The package scheme with this app's package name targets its own details page in system
     * settings.
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

}
