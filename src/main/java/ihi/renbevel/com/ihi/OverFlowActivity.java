/*
 * Plays a live video stream full screen and closes when the user presses back or the exit icon
 * twice within two seconds, or when the event handler reports the receive-over event. onCreate
 * sets the window flags before the layout, registers this activity as an event listener, reads the
 * OverFlowParam from the "param" extra, then starts playback from its live address or a built-in
 * default. Playback follows the lifecycle: it starts in onResume, pauses in onStop and stops in
 * onDestroy, where the listener is also removed.
 */
package ihi.renbevel.com.ihi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.renbevel.iHi.jni.iHiApiJNI;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.StringUtils;
import com.zaldelix.common.tools.ToastUtils;

import ihi.renbevel.com.ihi.bean.OverFlowParam;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.ihiinterface.IEventListener;
import ihi.renbevel.com.ihi.ihiinterface.IHiEventHandler;

import java.io.Serializable;

public class OverFlowActivity extends BaseActivity implements IEventListener {

    private VideoView videoView;
    private OverFlowParam overFlowParam;
    private ImageView overflowExitIv;
    private TextView overflowTitleTv;
    private RelativeLayout overflowTopParent;
    private RelativeLayout overlay;

    /**
     * Holds the time of the last warning press; its starting value of 0 means the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this step runs first.
        initWindow();
        setContentView(R.layout.activity_overflow);

        videoView = (VideoView) findViewById(R.id.video_view);

        overflowExitIv = (ImageView) findViewById(R.id.overflow_exit_iv);
        overflowTitleTv = (TextView) findViewById(R.id.overflow_title_tv);
        overflowTopParent = (RelativeLayout)findViewById(R.id.overflow_top_parent);
        overlay = findViewById(R.id.overlay);

        //注册监听接收消息
        IHiEventHandler.addIEventListener(this);

        // init must run before play, because it loads the overFlowParam that play uses to pick the
        // stream address.
        init();
        play();
    }

    private void initWindow() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕一直亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    private void play() {
        String url = "http://devimages.apple.com/iphone/samples/bipbop/bipbopall.m3u8";

        // The default address is kept when no parameter arrived or when the parameter has no live
        // address.
        if (overFlowParam != null && overFlowParam.getLiveUrl() != null) {
            url = overFlowParam.getLiveUrl();
        }
        LogManager.d("vvv", "overflow..." + url);
        videoPlay(url);
    }

    private void init() {
        getParamFromIntent();

        if (overFlowParam != null) {
            overflowTitleTv.setText(StringUtils.isNotEmpty(overFlowParam.getTopic()) ?
                    overFlowParam.getTopic() : getString(R.string.app_name));
        }

        overflowExitIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
            }
        });

        // Tapping the overlay toggles the top bar between visible and invisible; INVISIBLE still
        // keeps its space in the layout.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (overflowTopParent.getVisibility() == View.VISIBLE) {
                    overflowTopParent.setVisibility(View.INVISIBLE);
                } else {
                    overflowTopParent.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void exit() {
        // Exiting takes two presses. For example, a first press at 10000 ms shows the toast and
        // stores 10000, and a second press at 11500 ms comes 1500 ms later, which is within 2000,
        // so the screen finishes. A press more than 2000 ms after the last warning just shows the
        // toast again and restarts the wait.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.click_exit_alert));
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        videoView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //取消注册
        IHiEventHandler.removeIEventListener(this);

        // Playback stops after the listener is removed, and the reference is dropped once the view
        // is no longer needed.
        videoView.stopPlayback();
        videoView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and sent through the double-press exit, so it does not close the
        // screen at once.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getParamFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("param");
            if (serializable != null) {
                // The extra is cast without a type check; it is expected to be the object that
                // start put under the same key.
                overFlowParam = (OverFlowParam) serializable;
            }
        }
    }

    public static void start(Context context, OverFlowParam param) {
        Intent intent = new Intent();
        intent.setClass(context, OverFlowActivity.class);
        intent.putExtra("param", param);
        context.startActivity(intent);
    }

    /**
     * 播放指定地址的视频流
     *
     * @param path
     */
    private void videoPlay(String path) {
        Uri uri = Uri.parse(path);
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogManager.d("vvv", "onError " + what + "," + extra);
                // Returning false leaves the error to VideoView's default handling.
                return false;
            }
        });

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                LogManager.d("vvv", "onInfo " + what + "," + extra);
                return false;
            }
        });
    }

    @Override
    public void onEvent(int i, int type, String s) {
        // On the receive-over event the screen answers with a bye through the shared connection
        // before closing; all other event types are ignored.
        if (type == iHiApiJNI.IHI_API_EVENT_RECVOVER) {
            //收到退出事件，回应后关闭
            IHiComm.getInstance().do_AI_SendBye();

            finish();
        }
    }
}
