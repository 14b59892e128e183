/*
 * Runs the main screen: four tabs over the inherited view pager, native SDK event handling, and
 * two ways to upgrade the app. The activity registers itself as an IEventListener, so SDK events
 * arrive in onEvent. Invites and live URLs are packed into Messages and handled by the handler
 * field, which opens InCallScreenActivity. A disconnect schedules a relogin message that a
 * reconnect cancels. When NEWUPGRADE is "off", the update URL is polled and the APK is downloaded
 * with a progress dialog. Otherwise an app-version event offers a ready package. Both paths end in
 * updateApp, then installApk, then exitApp.
 */
package ihi.renbevel.com.ihi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldelix.common.DataListener;
import com.zaldelix.common.DataProvider;
import com.zaldelix.common.tools.AppVersionHelper;
import com.zaldelix.common.tools.DialogTools;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.ToastUtils;
import com.zaldelix.config.MyConfig;
import com.renbevel.iHi.jni.iHiApiJNI;
import com.renbevel.iHi.jni.iHiAudio;

import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.constant.URLFactory;
import ihi.renbevel.com.ihi.fragment.HomeFragment;
import ihi.renbevel.com.ihi.fragment.HomeMeFragment;
import ihi.renbevel.com.ihi.fragment.HomeMeetingFragment;
import ihi.renbevel.com.ihi.fragment.HomeSettingFragment;
import ihi.renbevel.com.ihi.ihiinterface.IEventListener;
import ihi.renbevel.com.ihi.ihiinterface.IHiEventHandler;
import ihi.renbevel.com.ihi.parse.User;
import ihi.renbevel.com.ihi.tools.VersionUtil;
import ihi.renbevel.com.ihi.upgrade.InstallUtils;
import ihi.renbevel.com.ihi.upgrade.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * desc ： 主页，支持两种升级方式
 */
public class HomeActivity extends BaseFragmentActivity implements IEventListener {

    private int disconnectCount = 0;

    /** 退出应用的时间控制 */
    private long exitTime = 0;

    /** 查看/切换按钮 */
    private List<View> mTabViews;
    /** 上一个查看/切换按钮 */
    private View mLastTabView;
    /** 标题 */
    private TextView home_title_tv;

    /**
     * Becomes true on a disconnect event (non-box only) and false on reconnect; while true the
     * loopback tab shows a network error instead of starting a call.
     */
    private boolean serverStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        // The window pixel format is set before super.onCreate and setContentView, so it applies
        // before any content is attached.
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        initView();
        initViewPager(R.id.home_viewpager, 10);
        onPageSelected(0);
        // Paired with removeIEventListener in onDestroy; onEvent is live between the two.
        IHiEventHandler.addIEventListener(this);
        // The URL-polling upgrade runs only when UPGRADE is "on", UPDATE is true, the device is
        // not a box, and NEWUPGRADE is "off". The event-driven path in onEvent runs only when
        // NEWUPGRADE is not "off", so the two paths never both run.
        if (Ct.UPGRADE.equals("on")) {
            if (Ct.UPDATE && !IHiApplication.isBox) {
                if (Ct.NEWUPGRADE.equals("off")) {
                    checkUpdate();
                    // The download callback is built here but is only read once the user taps
                    // update in the dialog, so its creation after checkUpdate is in time.
                    initCallBack();
                }
            }
        }

        // Paired with setInHome(false) in onDestroy.
        IHiApplication.getInstance().setInHome(true);
    }

    // 通过更新地址检查版本
    private void checkUpdate() {
        String checkUpdateURL = URLFactory.getUpdate(Ct.APPNAME);
        DataProvider.getInstance().getData(checkUpdateURL, false, new DataListener() {
            @Override
            public void onDataReady(Object data) {
                try {
                    // Takes the text between the version tags of the response; getInsideString
                    // returns an empty string if either tag is missing.
                    String verRet = getInsideString(data.toString(), "<version>", "</version>");
                    // A positive comparison of the server version against the installed version
                    // name is what triggers the prompt; a zero or negative result does nothing.
                    if (AppVersionHelper.compareVersion(VersionUtil.matchVersion(verRet),
                            AppVersionHelper.getVersionName(getApplication())) > 0) {
                        // The download URL uses the raw tag text verRet, not the matched form used
                        // in the comparison.
                        apkDownloadPath = URLFactory.getUpdateAPK(Ct.APPNAME) + verRet;
                        LogManager.d("vvv", apkDownloadPath);
                        // The dialog is not cancelable, so the user must either update or quit the
                        // app.
                        new AlertDialog.Builder(HomeActivity.this).setMessage(R.string.has_new_version).setCancelable(false)
                                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startUpgrade();
                                    }
                                }).setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        exitApp();
                                    }
                                }).show();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNoData(int code) {
            }
        });
    }

    private String apkDownloadPath;

    private ProgressDialog dialog;

    private void startUpgrade() {
        // Without SD card read permission, the permission is requested with request code 100 and
        // no download starts in this call.
        boolean writeRead = PermissionUtils.isGrantSDCardReadPermission(this);
        if (!writeRead) {
            PermissionUtils.requestSDCardReadPermission(this, 100);
        } else {
            // The download starts before the dialog is created, so callbacks that arrive early can
            // find dialog still null; each callback checks for that.
            InstallUtils.with(this).setApkUrl(apkDownloadPath).setCallBack(downloadCallBack).startDownload();
            dialog = DialogTools.getProgressDialog(HomeActivity.this, getResources().getString(R.string.downloading), getResources()
                    .getString(R.string.download_per));
            dialog.show();
        }
    }

    /**
     * Latches true the first time an app-version event offers a package. Nothing in this class
     * resets it, so the event-driven prompt appears at most once per activity instance.
     */
    private boolean startUpgrade;

    /**
     * Only created when the URL-polling upgrade path runs; otherwise it stays null, including when
     * onResume hands it back to InstallUtils.
     */
    private InstallUtils.DownloadCallBack downloadCallBack;

    private void initCallBack() {
        downloadCallBack = new InstallUtils.DownloadCallBack() {
            @Override
            public void onStart() {
                if (dialog != null) {
                    dialog.setProgress(0);
                }
            }

            @Override
            public void onComplete(String path) {
                if (dialog != null) {
                    dialog.setProgress(100);
                    dialog.setMessage(getResources().getString(R.string.download_sucess));
                    dialog.dismiss();
                }
                updateApp(path);
            }

            @Override
            public void onLoading(long total, long current) {
                // Percent uses long arithmetic before the int cast. For example, total 2,000,000
                // and current 500,000 gives 50. A total of 0 throws ArithmeticException.
                int mProgress = (int) (current * 100 / total);
                if (dialog != null) {
                    dialog.setProgress(mProgress);
                }
            }

            @Override
            public void onFail(Exception e) {
                if (dialog != null) {
                    // On failure the dialog stays open showing the error text; nothing retries the
                    // download.
                    dialog.setMessage(getResources().getString(R.string.install_failed) + e.toString());
                }
            }

            @Override
            public void cancle() {
                if (dialog != null) {
                    dialog.setMessage(getResources().getString(R.string.cancel_dialog));
                }
            }
        };
    }

    private void updateApp(final String path) {
        // Used by both upgrade paths. If install permission is denied, the user is sent to
        // settings, and a second denial there exits the app.
        InstallUtils.checkInstallPermission(HomeActivity.this, new InstallUtils.InstallPermissionCallBack() {
            @Override
            public void onGranted() {
                installApk(path);
            }

            @Override
            public void onDenied() {
                // The cancel button has no listener, so it only closes this prompt and leaves the
                // app running without installing.
                new AlertDialog.Builder(HomeActivity.this).setTitle("温馨提示").setMessage("必须授权才能安装APK，请设置允许安装")
                        .setNegativeButton(getResources().getString(R.string.cancel), null)
                        .setPositiveButton(getResources().getString(R.string.title_setting), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                InstallUtils.openInstallPermissionSetting(HomeActivity.this, new InstallUtils.InstallPermissionCallBack() {
                                    @Override
                                    public void onGranted() {
                                        installApk(path);
                                    }

                                    @Override
                                    public void onDenied() {
                                        Toast.makeText(HomeActivity.this, getResources().getString(R.string.exit_loading), Toast.LENGTH_SHORT)
                                                .show();
                                        exitApp();
                                    }
                                });
                            }
                        }).create().show();
            }
        });
    }

    private void installApk(final String path) {
        LogManager.d("vvv", "installApk " + path);
        // The app exits after both success and failure of the install.
        InstallUtils.installAPK(HomeActivity.this, path, new InstallUtils.InstallCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(HomeActivity.this, getResources().getString(R.string.install), Toast.LENGTH_SHORT).show();
                exitApp();
            }
            @Override
            public void onFail(Exception e) {
                Toast.makeText(HomeActivity.this, getResources().getString(R.string.install_failed), Toast.LENGTH_SHORT).show();
                exitApp();
            }
        });
    }

    /**
     * Uses the first occurrence of each marker and returns an empty string if either is absent.
     * For example, "<a>x</a>" with "<a>" and "</a>" gives start 0+3=3 and end 4, so the result is
     * "x". If end occurs before start plus its length, substring throws.
     */
    public String getInsideString(String str, String start, String end) {
        String ret = "";
        if (str.indexOf(start) < 0) {
            return ret;
        }
        if (str.indexOf(end) < 0) {
            return ret;
        }

        ret = str.substring(str.indexOf(start) + start.length(), str.indexOf(end));

        return ret;
    }

    /**
     * 主动退出应用
     */
    private void exitApp() {
        // Setting the exit flag makes onDestroy end the process with System.exit on non-box
        // devices.
        IHiComm.getInstance().do_Logout();
        IHiApplication.getInstance().setExitApp(true);
        quit();
    }

    /**
     * 主动退出应用
     */
    private void clearAndExitApp() {
        // Same exit flag as exitApp, but uses the AI logout call and finish instead of quit.
        IHiComm.getInstance().do_AI_Logout();
        IHiApplication.getInstance().setExitApp(true);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On non-box devices, back must be pressed twice within 2000 ms to exit. A press at 10,000
        // ms shows the toast and stores that time. A press at 11,500 exits (1,500 ≤ 2,000); a
        // press at 12,500 would toast again. On a box, back falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!IHiApplication.isBox) {
                if (System.currentTimeMillis() - exitTime > 2000) {
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.click_exit_alert));
                    exitTime = System.currentTimeMillis();
                } else {
                    exitApp();
                }
                return true;
            }

        } else if (keyCode == KeyEvent.KEYCODE_F9 && event.getAction() == KeyEvent.ACTION_DOWN) {
            // F9 is only intercepted on a box, where it swaps this screen for the barcode screen.
            if (IHiApplication.isBox) {
                BarCodeActivity.start(IHiApplication.getInstance());
                finish();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True between onPause and onResume.
     */
    private boolean isPause;

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        // A room id left in the application map is consumed once. The meeting is entered with the
        // stored password, then both keys are removed so later resumes do not re-enter it.
        if ((IHiApplication.getInstance().map.get(Ct.URL_ROOMID) != null)) {
            IHiComm.getInstance().do_AI_EnterMeeting(IHiApplication.getInstance().map.get(Ct.URL_ROOMID),
                    IHiApplication.getInstance().map.get(Ct.URL_ROOMPWD));
            IHiApplication.getInstance().map.remove(Ct.URL_ROOMID);
            IHiApplication.getInstance().map.remove(Ct.URL_ROOMPWD);
        }
        // Hands the current callback back to a download still in progress, so progress keeps
        // reaching this activity's dialog.
        if (InstallUtils.isDownloading()) {
            InstallUtils.setDownloadCallBack(downloadCallBack);
        }

        // The echo delay is re-read from config on every resume, with 12 when no value is stored,
        // so a changed setting applies on return to this screen.
        int delay = MyConfig.getNormalValue("aec_delay", 12);
        iHiAudio.getInstance().setmEchoDelay(delay);
        LogManager.d("vvv", "set aec " + delay);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        isPause = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IHiApplication.getInstance().setInHome(false);

        // The listener is removed before handler is nulled, so later SDK events cannot reach
        // onEvent's handler calls.
        IHiEventHandler.removeIEventListener(this);
        mTabViews = null;
        mLastTabView = null;
        if (handler != null) {
            // Clears every pending message, including a scheduled relogin and any queued invite or
            // live request.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;

        // The process is only killed when an exit was requested. The relogin path clears the flag
        // first, so WelcomeActivity can still start.
        if (!IHiApplication.isBox) {
            if (IHiApplication.getInstance().isExitApp()) {
                System.exit(0);
            }
        }
    }

    @Override
    protected void onPageSelected(int position) {
        setTabView(mTabViews.get(position));
    }

    @Override
    protected ArrayList<Fragment> getFragmentList() {
        // Order must match mTabViews. Page 1 is never reached by tapping its tab, because tab 1
        // starts a loopback call instead.
        mFragments.add(new HomeMeetingFragment());//预约会议
        mFragments.add(new HomeFragment());//回环测试
        mFragments.add(new HomeSettingFragment());//设置
        mFragments.add(new HomeMeFragment());//个人中心
        return mFragments;
    }

    private void initView() {
        mTabViews = new ArrayList<>();
        mTabViews.add(findViewById(R.id.nav_meeting_tv));
        mTabViews.add(findViewById(R.id.nav_loopback_tv));
        mTabViews.add(findViewById(R.id.nav_setting_tv));
        mTabViews.add(findViewById(R.id.nav_my_tv));


        for (int i = 0; i < mTabViews.size(); i++) {
            mTabViews.get(i).setOnClickListener(new TabOnClickListener(i));
        }
        // Must be assigned before setTabView below, which writes the selected tab's text into this
        // title.
        home_title_tv = findViewById(R.id.home_title_tv);

        setTabView(mTabViews.get(0));
    }

    private class TabOnClickListener implements View.OnClickListener {

        private int index;

        public TabOnClickListener(int index) {
            this.index = index;
        }

        public void onClick(View v) {
            // The loopback tab (index 1) does not change pages. It shows a network error while the
            // server is marked stopped, and otherwise starts a self-call.
            if (index == 1) {
                if (serverStop) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HomeActivity.this, getString(R.string.neterror), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    goMeeting();
                }
            } else {
                mViewPager.setCurrentItem(index, false);
            }
        }
    }

    /**
     * Each SDK getter returns a JSON string whose "data" object holds userId, userName or
     * userAccount. These are spliced into a one-entry user list. For example, id "u1", name
     * "Demo", account "demo" gives [{"id":"u1", "name":"Demo", "account":"demo"}]. The call starts
     * with mode 0 and the "lookback" origin.
     */
    private void goMeeting() {
        String myid = "";
        String uid = iHiApiJNI.get().getLocalUserId();
        JSONObject jsObj = JSON.parseObject(uid);
        myid = jsObj.getJSONObject("data").getString("userId");

        String myname = "";
        String uname = iHiApiJNI.get().getLocalUserName();
        JSONObject jsObj2 = JSON.parseObject(uname);
        myname = jsObj2.getJSONObject("data").getString("userName");

        String myaccount = "";
        String nameAccount = iHiApiJNI.get().getLocalUserAccount();
        JSONObject jsObjAccount = JSON.parseObject(nameAccount);
        myaccount = jsObjAccount.getJSONObject("data").getString("userAccount");

        MeetingParam param = new MeetingParam();
        param.setFrom("lookback");
        param.setMode(0);
        param.userListJson = "[{\"id\":\"" + myid + "\", \"name\":\"" + myname + "\", \"account\":\"" + myaccount + "\"}]";
        VideoCallActivity.start(this, param);
    }

    /**
     * 切换界面
     */
    private void setTabView(View tabView) {
        if (mLastTabView != null) {
            mLastTabView.setSelected(false);
        }
        tabView.setSelected(true);
        mLastTabView = tabView;
        // Each tab view is cast to TextView, and its label becomes the page title.
        home_title_tv.setText(((TextView) tabView).getText().toString());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onEvent(int ret, final int eventType, final String callbackData) {
        switch (eventType) {
            case iHiApiJNI.IHI_API_EVENT_DISCONNECTED:
                // A disconnect whose payload mentions appVersion is ignored entirely: no toast and
                // no relogin timer.
                if (callbackData.contains("appVersion")) {
                    return;
                }
                ToastUtils.showToast(getApplicationContext(), getString(R.string.neterror));
                if (!IHiApplication.isBox) {
                    serverStop = true;
                    // 断网持续一段时间后退出到欢迎页
                    handler.sendEmptyMessageDelayed(IHiComm.COMM_MSG_RELOGIN, 59 * 1000);
                }
                break;
            case iHiApiJNI.IHI_API_EVENT_CONNECTED:
                ToastUtils.showToast(getApplicationContext(), getString(R.string.netconnect));
                if (!IHiApplication.isBox) {
                    if (serverStop) {
                        serverStop = false;
                        // removeMessages drops every queued relogin, so several disconnects before
                        // one reconnect are all cancelled.
                        handler.removeMessages(IHiComm.COMM_MSG_RELOGIN);
                    }
                }
                break;
            case iHiApiJNI.IHI_API_EVENT_RECVINVITE: { // 会议邀请
                LogManager.d(getTag(), callbackData);
                // Only a zero result is treated as an invite; other results are ignored.
                if (ret == 0) { // 收到会议邀请通知
                    JSONArray users = JSON.parseObject(callbackData).getJSONArray("conferees");
                    String meetingId = JSON.parseObject(callbackData).getJSONObject("meeting").getString("id");
                    int mode = JSON.parseObject(callbackData).getJSONObject("meeting").getIntValue("mode");
                    String name = JSON.parseObject(callbackData).getJSONObject("meeting").getString("name");
                    String mr_short_id = JSON.parseObject(callbackData).getString("mr_short_id");
                    String mr_passwd = JSON.parseObject(callbackData).getString("mr_passwd");
                    String mr_id = JSON.parseObject(callbackData).getString("mr_id");

                    int size = users.size();
                    // Builds the prompt text: the invite label, a space, the conferee count and
                    // the count label, then one name per line. Two conferees A and B give label+"
                    // 2"+label+"\nA\nB\n".
                    String str = getResources().getString(R.string.answer_invite) + " " + size + getResources().getString(R.string.answer_num)
                            + "\n";
                    List<User> conferree = new ArrayList<>();
                    for (int i = 0; i < users.size(); i++) {
                        str += users.getJSONObject(i).getString("name") + "\n";
                        User user = new User();
                        user.setName(users.getJSONObject(i).getString("name"));
                        user.setId(users.getJSONObject(i).getString("id"));
                        conferree.add(user);
                    }

                    MeetingInfo meetinginfo = new MeetingInfo();
                    meetinginfo.setMeetingId(meetingId);
                    meetinginfo.setMr_id(mr_id);
                    meetinginfo.setMode(mode);
                    meetinginfo.setName(name);
                    meetinginfo.setConferree(conferree);
                    meetinginfo.setMr_short_id(mr_short_id);
                    meetinginfo.setMr_passwd(mr_passwd);

                    Message msg4 = Message.obtain();
                    msg4.what = IHiComm.COMM_ERROR_MEETING_INVITE;
                    Bundle data4 = new Bundle();
                    data4.putString("meeting_info", str);
                    data4.putSerializable("meeting_info_key", meetinginfo);
                    data4.putString("name", name);
                    data4.putString("meeting_id", meetingId);
                    data4.putString("mr_short_id", mr_short_id);
                    data4.putString("mr_passwd", mr_passwd);
                    data4.putInt("meeting_mode", mode);
                    msg4.setData(data4);
                    // The parsed invite is passed to handler rather than acted on here, so the
                    // screen is started from handler's thread.
                    handler.sendMessage(msg4);
                }
                break;
            }
            case iHiApiJNI.IHI_API_EVENT_RECV_LIVEURL: { // 直播
                // Live events are forwarded without checking ret; the fields come from the
                // liveInfo object.
                String mtId = JSON.parseObject(callbackData).getJSONObject("liveInfo").getString("mtId");
                String topic = JSON.parseObject(callbackData).getJSONObject("liveInfo").getString("topic");
                String liveUrl = JSON.parseObject(callbackData).getJSONObject("liveInfo").getString("liveUrl");

                Message msg = Message.obtain();
                msg.what = IHiComm.COMM_MEETING_INVITE_LIVE;
                Bundle data = new Bundle();
                data.putString("topic", topic);
                data.putString("mtId", mtId);
                data.putString("liveUrl", liveUrl);
                msg.setData(data);
                handler.sendMessage(msg);
                break;
            }
            case iHiApiJNI.IHI_API_EVENT_RECV_APPVERSION:
                if (ret == 0) {
                    if (Ct.NEWUPGRADE.equals("off")) {
                        break;
                    }
                    if (!startUpgrade) {
                        int downloadPer = JSON.parseObject(callbackData).getIntValue("downloadPercentage");
                        LogManager.d("vvv", " per " + downloadPer);
                        // Only a percentage strictly above 100 prompts the user; exactly 100 does
                        // not.
                        if (downloadPer > 100) {
                            startUpgrade = true;
                            String apkfilname = JSON.parseObject(callbackData).getString("packageFilename");
                            LogManager.d("vvv", "APPVERSIONfilname..." + apkfilname);
                            // packageFilename is passed straight to updateApp as the install path.
                            showUpdateDialog(apkfilname);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    // 升级包就绪后提示升级
    private void showUpdateDialog(final String apkfilname) {
        new AlertDialog.Builder(HomeActivity.this).setMessage(R.string.has_new_version).setCancelable(false)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateApp(apkfilname);
                    }
                }).setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitApp();
                    }
                }).show();
    }

    /**
     * Created by the no-argument Handler constructor during activity construction, so it is bound
     * to the main thread's looper, and every case below runs there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case IHiComm.COMM_MSG_RELOGIN: // 断网超时，重新登录
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.neterro_exit_alert));
                    // Drops any further queued relogin messages so the logout and restart happen
                    // once.
                    handler.removeMessages(IHiComm.COMM_MSG_RELOGIN);
                    IHiComm.getInstance().do_Logout();
                    // The exit flag is cleared so onDestroy does not kill the process before
                    // WelcomeActivity starts.
                    IHiApplication.getInstance().setExitApp(false);
                    HomeActivity.this.finish();
                    WelcomeActivity.reStart(IHiApplication.getInstance());
                    break;
                case IHiComm.COMM_MEETING_INVITE_LIVE: // 播放直播
                    // Live and invite requests are dropped, not retried, while a meeting-entry or
                    // URL-meeting screen is open or on a box.
                    if (EnterMeetingActivity.isInEnterMeeting || IHiApplication.isBox || UrlMeetingActivity.inUrlMeeting) {
                        return;
                    }
                    String mtId = msg.getData().getString("mtId");
                    String topic = msg.getData().getString("topic");
                    String liveUrl = msg.getData().getString("liveUrl");

                    Intent intentLive = new Intent(HomeActivity.this, InCallScreenActivity.class);
                    intentLive.putExtra("topic", topic);
                    intentLive.putExtra("mtId", mtId);
                    intentLive.putExtra("liveUrl", liveUrl);
                    startActivity(intentLive);
                    break;

                case IHiComm.COMM_ERROR_MEETING_INVITE: // 开始会议
                    LogManager.d(getTag(), msg.getData());
                    if (EnterMeetingActivity.isInEnterMeeting || IHiApplication.isBox || UrlMeetingActivity.inUrlMeeting) {
                        return;
                    }
                    String meetinginfo = msg.getData().getString("meeting_info");
                    String meeting_id = msg.getData().getString("meeting_id");
                    int meeting_mode = msg.getData().getInt("meeting_mode");
                    String mr_short_id = msg.getData().getString("mr_short_id");
                    String mr_passwd = msg.getData().getString("mr_passwd");
                    String name = msg.getData().getString("name");

                    // The MeetingInfo built in onEvent travels in the bundle as a Serializable and
                    // is passed on in the intent the same way.
                    MeetingInfo meetingInfo = (MeetingInfo) msg.getData().getSerializable("meeting_info_key");
                    Intent intent4 = new Intent(HomeActivity.this, InCallScreenActivity.class);
                    intent4.putExtra("meeting_info", meetinginfo);
                    intent4.putExtra("meeting_id", meeting_id);
                    intent4.putExtra("meeting_mode", meeting_mode);
                    intent4.putExtra("meeting_info_key", meetingInfo);
                    intent4.putExtra("mr_short_id", mr_short_id);
                    intent4.putExtra("mr_passwd", mr_passwd);
                    intent4.putExtra("name", name);
                    startActivity(intent4);

                    break;
                default:
                    break;
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // Starting from the application context needs NEW_TASK. CLEAR_TASK also removes the
        // activities already in that task, leaving this screen as the root.
        if (context instanceof IHiApplication) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

}
