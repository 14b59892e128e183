/*
 * Shows the app's about screen: app and SDK versions, a logo loaded from the current user's
 * avatar, links to the protocol and privacy pages, and an update button. The update button takes
 * one of two paths, chosen by Ct.NEWUPGRADE when it is clicked. With "on", checkNewVersion asks
 * IHiComm to check, and the answer arrives later through onEvent. onEvent either reports that the
 * app is newest or, once the reported download percentage exceeds 100, offers the package in
 * showUpdateDialog. Otherwise checkVersion fetches an XML version record, and if it is newer,
 * startUpgrade downloads the APK through InstallUtils while downloadCallBack drives a progress
 * dialog. Both paths end in updateApp, which gets install permission, installs, and then logs out
 * and quits.
 */
package ihi.renbevel.com.ihi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevel.iHi.jni.iHiApiJNI;
import com.zaldelix.common.DataListener;
import com.zaldelix.common.DataProvider;
import com.zaldelix.common.tools.AppVersionHelper;
import com.zaldelix.common.tools.DialogTools;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.ToastUtils;

import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.constant.URLFactory;
import ihi.renbevel.com.ihi.ihiinterface.IEventListener;
import ihi.renbevel.com.ihi.ihiinterface.IHiEventHandler;
import ihi.renbevel.com.ihi.tools.UserTools;
import ihi.renbevel.com.ihi.upgrade.InstallUtils;
import ihi.renbevel.com.ihi.upgrade.utils.PermissionUtils;

public class AboutActivity extends BaseActivity implements IEventListener{

    protected TextView sdk_version;
    protected TextView about_privacy;
    protected TextView about_protocol;
    protected ImageView about_logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        // Paired with the removal in onDestroy, so this screen stops receiving version events once
        // it is destroyed.
        IHiEventHandler.addIEventListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IHiEventHandler.removeIEventListener(this);
    }

    /**
     * Opens this screen with an intent that carries no extras.
     */
    public static void start(Context sContext) {
        Intent mIntent = new Intent(sContext, AboutActivity.class);
        sContext.startActivity(mIntent);
    }

    private void initView() {
        TextView about_version = (TextView) findViewById(R.id.about_version);
        sdk_version = findViewById(R.id.sdk_version);
        about_logo = findViewById(R.id.about_logo);
        TextView about_update = (TextView) findViewById(R.id.about_update);

        // The logo image is the current user's avatar, fetched by DataProvider straight into
        // about_logo.
        DataProvider.getInstance().getImage(UserTools.getCurrentUser().getVspAvator(),about_logo);
        about_version.setText("V" + AppVersionHelper.getVersionName(this));
        sdk_version.setText("SDK V"+IHiComm.getInstance().do_AI_ihiApiGetVersion());
        TextView about_support = (TextView) findViewById(R.id.about_support);
        TextView about_company = (TextView) findViewById(R.id.about_company);
        about_protocol = (TextView) findViewById(R.id.about_protocol);
        // ORing in UNDERLINE_TEXT_FLAG adds an underline while keeping the paint's existing flags,
        // so the text reads as a link.
        about_protocol.getPaint().setFlags(about_protocol.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        about_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolActivity.start(AboutActivity.this);
            }
        });
        about_privacy = (TextView) findViewById(R.id.about_privacy);
        about_privacy.getPaint().setFlags(about_privacy.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        about_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyActivity.start(AboutActivity.this);
            }
        });
        // The update button appears only when Ct.UPGRADE is "on" and Ct.UPDATE is true. The
        // download callback is prepared only for the XML path (NEWUPGRADE "off"), because the
        // other path reports progress through onEvent instead.
        if(Ct.UPGRADE.equals("on") && Ct.UPDATE){
            about_update.setVisibility(View.VISIBLE);
            if (Ct.NEWUPGRADE.equals("off")) {
                initCallBack();
            }
        }else{
            about_update.setVisibility(View.INVISIBLE);
        }
        about_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Ct.NEWUPGRADE.equals("on")) {
                    checkNewVersion();
                } else {
                    checkVersion();
                }
            }
        });
        // For the "rsk" app name, the support, company, protocol and privacy texts are removed
        // from the layout entirely (GONE), not just hidden.
        if(Ct.APPNAME.equals("rsk")){
            about_support.setVisibility(View.GONE);
            about_company.setVisibility(View.GONE);
            about_protocol.setVisibility(View.GONE);
            about_privacy.setVisibility(View.GONE);
        }
    }

    //获取xml中某节点的值
    public String getInsideString(String str, String start, String end) {
        // Uses the first occurrence of each marker. For "<a><version>1.2.3</version></a>" with
        // "<version>" and "</version>", startIndex is 3 + 9 = 12 and endIndex is 17, giving
        // "1.2.3". A null input or a missing marker returns the empty string.
        String a = "";
        if (str != null) {
            int startIndex = 0;
            int endIndex = 0;
            if (str.contains(start) && str.contains(end)) {
                startIndex = str.indexOf(start) + start.length();
                endIndex = str.indexOf(end);
                a = str.substring(startIndex, endIndex);
            }
        }
        return a;
    }

    /**
     * Progress dialog for the XML download path. startUpgrade creates it only after starting the
     * download, so the callbacks null-check it because they may run before it exists.
     */
    private ProgressDialog dialog;
    /**
     * Full APK URL built in checkVersion; onRequestPermissionsResult also reads it as the sign
     * that a download is waiting for permission.
     */
    private String apkDownloadPath;

    /**
     * Storage read permission comes first. Without it, this asks with request code 100 and
     * returns, and onRequestPermissionsResult calls back in once the permission is granted. With
     * it, this starts the download and shows the progress dialog that downloadCallBack updates.
     */
    private void startUpgrade() {
        if (!PermissionUtils.isGrantSDCardReadPermission(this)) {
            PermissionUtils.requestSDCardReadPermission(this, 100);
        } else {
            InstallUtils.with(this)
                    .setApkUrl(apkDownloadPath)
                    .setCallBack(downloadCallBack)
                    .startDownload();
            dialog = DialogTools.getProgressDialog(this, getResources().getString(R.string.downloading), getResources().getString(R.string.download_per));
            dialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries only for this screen's request code 100, only when checkVersion has set a
        // download URL, and only if the permission is now actually granted.
        if (requestCode == 100 && apkDownloadPath != null && PermissionUtils.isGrantSDCardReadPermission(this)) {
            startUpgrade();
        }
    }

    /**
     * Stays null unless initCallBack ran, which happens only on the XML upgrade path.
     */
    private InstallUtils.DownloadCallBack downloadCallBack;

    private void initCallBack(){
        downloadCallBack = new InstallUtils.DownloadCallBack() {
            @Override
            public void onStart() {
                if (dialog != null) dialog.setProgress(0);
            }

            @Override
            public void onComplete(String path) {
                if (dialog != null) {
                    dialog.setProgress(100);
                    dialog.setMessage(getResources().getString(R.string.download_sucess));
                    dialog.dismiss();
                }
                // Installation proceeds even if the progress dialog was never shown.
                updateApp(path);
            }

            @Override
            public void onLoading(long total, long current) {
                // Stays in long arithmetic and divides last. For example, 500 of 2000 gives 500 *
                // 100 / 2000 = 25, rather than 0 from dividing 500 / 2000 first.
                int per = (int) (current * 100 / total);
                if (dialog != null) dialog.setProgress(per);
            }

            @Override
            public void onFail(Exception e) {
                // Failure and cancellation only change the dialog message; the dialog stays open.
                if (dialog != null) dialog.setMessage(getResources().getString(R.string.install_failed) + e.toString());
            }

            @Override
            public void cancle() {
                if (dialog != null) dialog.setMessage(getResources().getString(R.string.cancel_dialog));
            }
        };
    }

    /**
     * Reads the <version> value from the reply and builds the APK URL as the update base plus that
     * version text. It then compares the matched versions: a positive result (server newer) starts
     * the download, and otherwise a toast says this is the newest version. Any exception while
     * parsing or comparing, and any no-data reply, shows the network error toast.
     */
    private void checkVersion() {
        String url = URLFactory.getUpdate(Ct.APPNAME);
        DataProvider.getInstance().getData(url, false, new DataListener() {
            @Override
            public void onDataReady(Object msg) {
                try {
                    String temp = getInsideString(msg.toString(), "<version>", "</version>");
                    String version = AppVersionHelper.getVersionName(getApplication());
                    // Set before the comparison so that a later permission grant can resume the
                    // download with it.
                    apkDownloadPath = URLFactory.getUpdateAPK(Ct.APPNAME) + temp;
                    int ret = AppVersionHelper.compareVersion(AppVersionHelper.matchVersion(temp), AppVersionHelper.matchVersion(version));
                    if (ret > 0) {
                        startUpgrade();
                    } else {
                        ToastUtils.showToast(getApplicationContext(), R.string.is_newest_version);
                    }
                } catch (Exception e) {
                    ToastUtils.showToast(IHiApplication.getInstance(), R.string.net_error);
                }
            }

            @Override
            public void onNoData(int status) {
                ToastUtils.showToast(IHiApplication.getInstance(), R.string.net_error);
            }
        });
    }

    /**
     * Only asks IHiComm to check; the update itself is driven by later events. A return of 0 marks
     * the check as requested by the user, so onEvent can answer with a "newest version" toast.
     */
    private void checkNewVersion() {
        int ret = IHiComm.getInstance().do_AI_ihiApiCheckNewVersion();
        LogManager.d("vvv", "checkVersion " + ret);
        if (ret == 0) {
            versionChecked = true;
        }
    }

    /**
     * Not cancelable: the user must either update with the given package file or quit the app.
     */
    private void showUpdateDialog(final String original){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.has_new_version)
                .setCancelable(false)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        updateApp(original);
                    }
                })
                .setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        exitApp();
                    }
                })
                .show();
    }

    /**
     * Install permission gate. When permission is denied, a dialog lets the user cancel or open
     * the system setting. If the setting is still denied afterwards, the app shows a toast and
     * exits.
     */
    private void updateApp(String path) {
        InstallUtils.checkInstallPermission(this, new InstallUtils.InstallPermissionCallBack() {
            @Override
            public void onGranted() {
                installApk(path);
            }
            @Override
            public void onDenied() {
                AlertDialog dialog = new AlertDialog.Builder(AboutActivity.this)
                        .setTitle("温馨提示")
                        .setMessage("必须授权才能安装APK，请设置允许安装")
                        .setNegativeButton(AboutActivity.this.getResources().getString(R.string.cancel), null)
                        .setPositiveButton(AboutActivity.this.getResources().getString(R.string.title_setting), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                InstallUtils.openInstallPermissionSetting(AboutActivity.this, new InstallUtils.InstallPermissionCallBack() {
                                    @Override
                                    public void onGranted() {
                                        installApk(path);
                                    }

                                    @Override
                                    public void onDenied() {
                                        Toast.makeText(AboutActivity.this,
                                                AboutActivity.this.getResources().getString(R.string.exit_loading), Toast.LENGTH_SHORT).show();
                                        exitApp();
                                    }
                                });
                            }
                        }).create();
                dialog.show();
            }
        });
    }

    /**
     * Installation success and failure both show a toast and then end with exitApp.
     */
    private void installApk(String path) {
        LogManager.d("vvv", "installApk path " + path);
        InstallUtils.installAPK(this, path, new InstallUtils.InstallCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(AboutActivity.this,
                        AboutActivity.this.getResources().getString(R.string.install), Toast.LENGTH_SHORT).show();
                exitApp();
            }

            @Override
            public void onFail(Exception e) {
                Toast.makeText(AboutActivity.this,
                        AboutActivity.this.getResources().getString(R.string.install_failed), Toast.LENGTH_SHORT).show();
                exitApp();
            }
        });
    }

    /**
     * Logs out through IHiComm before quit(), so the session ends before the app leaves.
     */
    private void exitApp() {
        IHiComm.getInstance().do_Logout();
        quit();
    }

    /**
     * Set when the user starts a check on the new path and cleared after the "newest version"
     * toast. This makes the toast appear once per click and not for version events the user did
     * not request.
     */
    private boolean versionChecked;

    /**
     * Latches true once the update dialog is shown, so later progress events do not open it again
     * while this screen lives.
     */
    private boolean startUpgrade;

    /**
     * Handles only app-version events. With NEWUPGRADE "off", any event other than a requested
     * "newest" reply is ignored. Otherwise, for an event with errorCode 0 before any dialog has
     * opened, the update dialog opens only when downloadPercentage exceeds 100: 101 opens it,
     * while 100 does not.
     */
    @Override
    public void onEvent(final int errorCode, final int msgType, final String object) {
        if (msgType == iHiApiJNI.IHI_API_EVENT_RECV_APPVERSION) {
            // ret 1 with a pending user check means no newer version. ret 1 without a pending
            // check falls through to the download branch.
            if (JSON.parseObject(object).getIntValue("ret") == 1 && versionChecked) {
                ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.is_newest_version));
                versionChecked = false;
            } else {
                if (Ct.NEWUPGRADE.equals("off")) {
                    return;
                }
                if (errorCode == 0 && !startUpgrade){
                    int per = JSON.parseObject(object).getIntValue("downloadPercentage");
                    LogManager.d("vvv", " per " + per);
                    if (per > 100) {
                        startUpgrade = true;
                        showUpdateDialog(JSON.parseObject(object).getString("packageFilename"));
                    }
                }
            }
        }
    }
}
