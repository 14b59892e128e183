/*
 * Obtains screen-capture consent and hands it to a foreground recording service, then brings up a
 * floating window. onStart reads the channel id from the launching intent and opens the system
 * consent screen. onActivityResult packs the consent data, a fixed 1280x720 size, a 1200000
 * bitrate and the channel id into a MediaRecordService intent. A static reference to the live
 * instance lets finishActivity close it from elsewhere, and getChId serves the static channel id.
 */
package ihi.renbevel.com.ihi;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ihi.renbevel.com.ihi.service.FloatingWindowService;
import ihi.renbevel.com.ihi.service.MediaRecordService;

import java.util.List;

public class MediaRecordActivity extends AppCompatActivity {

    /**
     * Ties the consent request made in onStart to its result in onActivityResult; results carrying
     * any other code are ignored.
     */
    private  static final int REQUEST_CODE = 1000;
    private Surface surface;

    /**
     * Static so getChId can return it without an instance; 0 until onStart reads the channelId
     * extra, which also defaults to 0.
     */
    private static int m_channelId;
    private static MediaRecordActivity mMediaRecordActivity;
    private IHiCoreSdk mSdk;
    /**
     * Set once the service has been started, so a repeated consent result on this instance does
     * not start it again.
     */
    boolean m_shareScreen;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE){
            return;
        }

        if (resultCode!= Activity.RESULT_OK){
            return;
        }

        Intent intent = new Intent(this, MediaRecordService.class);
        intent.putExtra("data",data);
        intent.putExtra("resultCode",resultCode);
        intent.putExtra("width",1280);
        intent.putExtra("height",720);
        intent.putExtra("bitrate",1200000);
        intent.putExtra("chId",m_channelId);

        // Checked after the intent is built but before the service starts, so a second result
        // returns with nothing started.
        if(m_shareScreen){
            return;
        }

        boolean isFloating = true;
        m_shareScreen = true;

        startForegroundService(intent);


        // On Android 8.0 and later, missing overlay permission shows a long toast and closes the
        // activity; the service start above is not undone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(!Settings.canDrawOverlays(getApplicationContext())){
                Log.d("hcccccccc", "onActivityResult: ");
                Toast.makeText(getApplicationContext() ,"悬浮窗权限未开启", Toast.LENGTH_LONG).show();
                finish();
                return;
            }

        }

        if(isFloating ) {
            // getRunningServices returns at most 30 entries. The floating window is started only
            // if one of them has a class name containing the FloatingWindowService suffix. An
            // empty list returns without finishing the activity.
            List<ActivityManager.RunningServiceInfo> serviceList
                    = ((ActivityManager) getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(30);
            if (serviceList.size() <= 0) {
                return;
            }
            String ServiceName = ".service.FloatingWindowService";
            Log.e("OnlineService：", ServiceName);
            //遍历服务
            boolean isWork = false;
            for (int i = 0; i < serviceList.size(); i++) {
                Log.e("serviceName：",serviceList.get(i).service.getClassName());

                if (serviceList.get(i).service.getClassName().contains(ServiceName)) {
                    isWork = true;
                    break;
                }
            }
            if (isWork) {
                FloatingWindowService.startFloating();
            }

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mMediaRecordActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_record);
        // Reset for each new instance; onStart then overwrites the channel id from the intent.
        m_channelId =0;
        m_shareScreen = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        m_channelId = intent.getIntExtra("channelId",0);

        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        Intent permissionIntent = mediaProjectionManager.createScreenCaptureIntent();
        // Runs on every onStart and launches the consent screen through the static instance
        // reference.
        mMediaRecordActivity.startActivityForResult(permissionIntent, REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so a newer instance that
        // already replaced it stays reachable.
        if (mMediaRecordActivity == this) {
            mMediaRecordActivity = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    public static int getChId() {
        return m_channelId;
    }

    /**
     * Lets other code close the current instance; with no live instance this is a no-op.
     */
    public static void finishActivity(){
        if(mMediaRecordActivity!=null){
            mMediaRecordActivity.finish();
            mMediaRecordActivity = null;
        }
    }
}
