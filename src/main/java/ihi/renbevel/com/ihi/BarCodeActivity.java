/*
 * Shows a QR code and greeting, waits for an XML configuration to arrive over a websocket, and
 * logs the device in with the account it carries. After that, native SDK events reach onEvent,
 * which either acts directly or hands bundles to a main-thread Handler that opens call, live or
 * video screens. Remote-control sync text is parsed into video, audio, meeting and upgrade
 * commands. Two upgrade paths exist: an HTTP version check that downloads and installs the
 * package, and a native version check whose app-version event offers the install. Flags such as
 * isMeeting, serverStop, rcUpdate and startUpgrade carry state between these callbacks.
 */
package ihi.renbevel.com.ihi;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zaldelix.common.DataListener;
import com.zaldelix.common.DataProvider;
import com.zaldelix.common.tools.AppVersionHelper;
import com.zaldelix.common.tools.DialogTools;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.StringUtils;
import com.zaldelix.common.tools.ToastUtils;
import com.zaldelix.config.MyConfig;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.renbevel.iHi.jni.iHiApiJNI;

import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.constant.URLFactory;
import ihi.renbevel.com.ihi.ihiinterface.IEventListener;
import ihi.renbevel.com.ihi.ihiinterface.IHiEventHandler;
import ihi.renbevel.com.ihi.parse.InitInfo;
import ihi.renbevel.com.ihi.parse.User;
import ihi.renbevel.com.ihi.service.WebSocketManager;
import ihi.renbevel.com.ihi.tools.IHITools;
import ihi.renbevel.com.ihi.tools.UserTools;
import ihi.renbevel.com.ihi.upgrade.InstallUtils;
import ihi.renbevel.com.ihi.upgrade.utils.PermissionUtils;
import ihi.renbevel.com.ihi.utils.PermissionsChecker;
import ihi.renbevel.com.ihi.utils.QrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements IEventListener so that native callbacks reach onEvent while the instance is
 * registered between onCreate and onDestroy.
 */
public class BarCodeActivity extends BaseActivity implements IEventListener{
	private final static String TAG = "qr";
	/**
	 * Shared websocket singleton; its listener is set in connectSocket and it is released in
	 * onDestroy.
	 */
	private WebSocketManager ws;
	private ImageView bar_code;
	private TextView bar_tv;
	private RelativeLayout bar_layout_bg;
	/**
	 * Cleared at the top of every onEvent call and set by the disconnect branch before a relogin
	 * is scheduled.
	 */
	private boolean serverStop;
	/**
	 * Set when a meeting or call screen is launched and cleared in onResume; checkUpdate reads it
	 * to hold back an automatic remote upgrade while a call is under way.
	 */
	private boolean isMeeting;
	/**
	 * Set by an "upgrade" sync command so that checkUpdate starts the download once without
	 * asking; checkUpdate clears it after use.
	 */
	private boolean rcUpdate;
	/**
	 * Latches after the first finished-package app-version event so that later ones do not open
	 * the install dialog again.
	 */
	private boolean startUpgrade;
	/**
	 * Built by checkUpdate as the update APK base URL plus the remote version string, then read by
	 * startUpgrade.
	 */
	private String apkDownloadPath;
	/**
	 * Created by initCallBack only on the HTTP upgrade path and reattached in onResume while a
	 * download is still running.
	 */
	private InstallUtils.DownloadCallBack downloadCallBack;
	private ProgressDialog dialog;
	private PermissionsChecker mChecker; // 权限检测器
	/**
	 * Requested on box devices each time the activity starts; the checker tests the whole array.
	 */
	private String[] mPermissions = {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	private final int PERMISSION_REQUEST_CODE = 11; // 系统权限管理页面的参数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_barcode);
		
		findViews();

		// The checker is created only on box devices, which matches the isBox guard in onStart,
		// the only caller of checkPermissions.
		if(IHiApplication.isBox){
			mChecker = new PermissionsChecker(this);
		}

		// Registers for native events; onDestroy removes the registration before the handler is
		// cleared.
		IHiEventHandler.addIEventListener(this);

		// Installs the websocket listener; an XML message received later triggers sdkLogin.
		connectSocket();

		// The HTTP update check runs only when UPGRADE is "on", UPDATE is true, the device is a
		// box and the native upgrade path (NEWUPGRADE) is "off".
		if(Ct.UPGRADE.equals("on") &&Ct.UPDATE&&IHiApplication.isBox&&Ct.NEWUPGRADE.equals("off")){
			//检查更新
			checkUpdate();
			//更新回调
			initCallBack();
		}
	}


	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so returning from the settings page checks the permissions again.
		if(IHiApplication.isBox){
			// 缺少权限时, 进入权限配置页面
			checkPermissions(mPermissions);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the foreground means no meeting screen is on top, so the flag is reset
		// and the QR, greeting and background are refreshed.
		isMeeting = false;
		updateQr();

		//如果继续升级
		if(InstallUtils.isDownloading()){
			InstallUtils.setDownloadCallBack(downloadCallBack);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters first so no event reaches the handler once it is cleared; removing callbacks
		// also cancels a pending relogin message.
		IHiEventHandler.removeIEventListener(this);
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		ws.release();
		// On box devices the whole process ends together with this screen.
		if(IHiApplication.isBox) System.exit(0);
	}

	/**
	 * Fetches the update descriptor, takes the text between the version tags and compares it with
	 * the installed versionName. A positive comparison means a newer build exists. A remote
	 * "upgrade" command outside a meeting starts the download at once; otherwise a modal dialog
	 * offers update or quit, and quit logs out and finishes. Any exception, including a missing or
	 * misordered tag, is routed to onNoData(-1), which does nothing.
	 */
	private void checkUpdate(){
		String url = URLFactory.getUpdate(Ct.APPNAME);
		LogManager.d(TAG,".checkUpdate."+url);
		DataProvider.getInstance().getData(url,false, new DataListener() {
			@Override
			public void onDataReady(Object obj) {
				try {
					LogManager.d(TAG,".checkUpdate."+obj.toString());
					// For a response containing "<version>2.1.0</version>" this yields "2.1.0";
					// when either tag is absent it yields "".
					String version = getInsideString(obj.toString(),"<version>","</version>");
					int compare = AppVersionHelper.compareVersion(AppVersionHelper.matchVersion(version),AppVersionHelper.getVersionName(getApplication()));
					if(compare>0){
						apkDownloadPath = URLFactory.getUpdateAPK(Ct.APPNAME)+version;
						if(rcUpdate&&!isMeeting){
							// Cleared before starting so that one remote command causes only one
							// automatic download.
							rcUpdate = false;
							ToastUtils.showToast(BarCodeActivity.this, R.string.rcupdate);
							startUpgrade(version);
						}else {
							new AlertDialog.Builder(BarCodeActivity.this).setMessage(R.string.has_new_version).setCancelable(false).setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startUpgrade(version);
								}
							}).setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									IHiComm.getInstance().do_AI_Logout();
									finish();
								}
							}).show();
						}
					}
				}catch (Exception e){
					onNoData(-1);
				}
			}

			@Override
			public void onNoData(int err) {

			}
		});
	}

	private void checkNewVersion(){
		IHiComm.getInstance().do_AI_ihiApiCheckNewVersion();
	}

	/**
	 * The download URL comes from the apkDownloadPath field rather than the argument. Without
	 * SD-card read permission it only requests it with code 100, which onRequestPermissionsResult
	 * leaves to its default branch, so nothing is downloaded on this call.
	 */
	private void startUpgrade(String apk) {
		if (!PermissionUtils.isGrantSDCardReadPermission(this)) {
			PermissionUtils.requestSDCardReadPermission(this, 100);
		} else {
			InstallUtils.with(this)
					.setApkUrl(apkDownloadPath)
					.setCallBack(downloadCallBack)
					.startDownload();
			// The progress dialog is created after the download starts; every callback except
			// onStart checks it for null.
			dialog = DialogTools.getProgressDialog(BarCodeActivity.this,getResources().getString(R.string.downloading),getResources().getString(R.string.download_per));
			dialog.show();
		}
	}

	/**
	 * Maps download events onto the progress dialog; on completion the dialog is dismissed and the
	 * file goes to updateApp for the install permission check.
	 */
	private void initCallBack() {
		downloadCallBack = new InstallUtils.DownloadCallBack() {

			@Override
			public void onStart() {
				dialog.setProgress(0);
			}

			@Override
			public void onComplete(final String path) {
				if(dialog != null) {
					dialog.setProgress(100);
					dialog.setMessage(getResources().getString(R.string.download_sucess));
					dialog.dismiss();
				}
				updateApp(path);
			}

			@Override
			public void onLoading(long total, long current) {
				// The product is taken as a long before dividing, so 512 of 2048 bytes gives 51200
				// / 2048 = 25 percent.
				int percent = (int) (current * 100 / total);
				if(dialog != null) {
					dialog.setProgress(percent);
				}
			}

			@Override
			public void onFail(Exception e) {
				if(dialog != null) {
					// The dialog stays open on failure, and the exception text is appended to the
					// failure message.
					dialog.setMessage(getResources().getString(R.string.install_failed) + e.toString());
				}
			}

			@Override
			public void cancle() {
				if(dialog != null) {
					dialog.setMessage(getResources().getString(R.string.cancel_dialog));
				}
			}
		};
	}

	/**
	 * 显示更新对话框
	 * @param path  更新文件路径
	 */
	private void showUpdateDialog(final String path){
		// Used by the native upgrade path once the package file is reported finished; quitting
		// logs out through exitApp instead of installing.
		new AlertDialog.Builder(BarCodeActivity.this)
				.setMessage(R.string.has_new_version)
				.setCancelable(false)
				.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateApp(path);
					}
				}).setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitApp();
			}
		}).show();
	}

	/**
	 * 退出应用
	 */
	private void exitApp(){
		// Logs out of the communication layer before quit closes the app.
		IHiComm.getInstance().do_Logout();
		quit();
	}
	/**
	 * Installs at once when install permission is granted. Otherwise it shows a dialog that leads
	 * to the system setting; if permission is still denied there, a toast is shown and the app
	 * exits. Cancelling that dialog leaves the app running without installing.
	 */
	private void updateApp(final String path) {
		//检查安装权限,已授权则直接安装
		InstallUtils.checkInstallPermission(this, new InstallUtils.InstallPermissionCallBack() {
			@Override
			public void onGranted() {
				installApk(path);
			}
			@Override
			public void onDenied() {
				//弹出弹框提醒用户手动打开
				AlertDialog alertDialog = new AlertDialog.Builder(BarCodeActivity.this)
						.setTitle("温馨提示")
						.setMessage("必须授权才能安装APK，请设置允许安装")
						.setNegativeButton(getResources().getString(R.string.cancel), null)
						.setPositiveButton(getResources().getString(R.string.title_setting), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//打开设置页面
								InstallUtils.openInstallPermissionSetting(BarCodeActivity.this, new InstallUtils.InstallPermissionCallBack() {
									@Override
									public void onGranted() {
										installApk(path);
									}

									@Override
									public void onDenied() {
										Toast.makeText(BarCodeActivity.this,getResources().getString(R.string.exit_loading),Toast.LENGTH_SHORT).show();
										exitApp();
									}
								});
							}
						}).create();
				alertDialog.show();
			}
		});
	}

	/**
	 * Both outcomes end in exitApp, so the app closes whether or not the install succeeds.
	 */
	private void installApk(String path){
		LogManager.d(TAG,".installApk."+path);
		InstallUtils.installAPK(BarCodeActivity.this, path, new InstallUtils.InstallCallBack() {
			@Override
			public void onSuccess() {
				Toast.makeText(BarCodeActivity.this,getResources().getString(R.string.install),Toast.LENGTH_SHORT).show();
				exitApp();
			}

			@Override
			public void onFail(Exception e) {
				Toast.makeText(BarCodeActivity.this,getResources().getString(R.string.install_failed),Toast.LENGTH_SHORT).show();
				exitApp();
			}
		});
	}
	/**
	 * Uses the first occurrence of each marker and returns "" when either is missing. If the first
	 * tail starts before the end of the first head, substring throws; the caller's catch absorbs
	 * this.
	 */
	public String getInsideString(String str, String head,String tail) {
		if(str.indexOf(head) < 0) return "";
		if(str.indexOf(tail) < 0) return "";
		return str.substring(str.indexOf(head)+head.length(),str.indexOf(tail));
	}
	/**
	 * True when at least one activity accepts a browsable VIEW intent for an http URI; a null
	 * result counts as zero matches.
	 */
	private boolean hasBrowser(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.BROWSABLE");
		Uri uri = Uri.parse("http://");
		intent.setData(uri);
		List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		int size = infos == null ? 0 : infos.size();
		return size > 0;
	}

	/**
	 * The QR image and default greeting are always refreshed. Personal content follows only for a
	 * saved login on a screen that is not finishing: a non-empty greeting replaces the default
	 * text, and a background URL is loaded as a bitmap scaled to the real screen size. A failed
	 * load leaves the current background unchanged, and without a URL the bundled drawable is
	 * used.
	 */
	private void updateQr(){

		QrUtil.showQr(bar_code,BarCodeActivity.this);
		bar_tv.setText(getResources().getString(R.string.greet));

		if(!IHiApplication.getInstance().getIsSavedLogin()) return;
		if(isFinishing()) return;
		String greeting = UserTools.getGreeting();
		if(!StringUtils.isEmpty(greeting)){
			bar_tv.setText(greeting);
		}
		String bg = UserTools.getBg();
		if(!StringUtils.isEmpty(bg)){
			DataProvider.getInstance().getBitmap(bg, 2,false, IHiApplication.mRealWidth,IHiApplication.mRealHeight,
				new DataListener() {
					@Override
					public void onDataReady(Object obj) {
						if (obj != null) {
							Bitmap bitmap = (Bitmap) obj;
							BitmapDrawable bd = new BitmapDrawable(getResources(),bitmap);
							bar_layout_bg.setBackground(bd);
						}
					}
					@Override
					public void onNoData(int errCode){
					}
				});
		}else{
			bar_layout_bg.setBackgroundResource(R.drawable.bg);
		}
	}
	private void findViews() {
		bar_layout_bg = (RelativeLayout) findViewById(R.id.bar_layout_bg);
		bar_code = (ImageView) findViewById(R.id.bar_code);
		bar_tv = (TextView) findViewById(R.id.bar_tv);
	}
	/*************************************************************************/
	/*
	 * 监听WebSocket消息,收到XML配置后登录
	 */
	private void connectSocket() {
		ws = WebSocketManager.getInstance();
		ws.setWebSocketListener(new WebSocketManager.WebSocketListener() {
			@Override
			public void onConnected(Map<String, List<String>> headers) {
				LogManager.d(TAG,"onConnected...."+headers);
				toastOnUiThread(R.string.netconnect);
			}

			@Override
			public void onTextMessage(String text) {
				// Only messages containing an XML declaration are handled; any other text is
				// ignored.
				if(StringUtils.isEmpty(text)) return;
				if(text.indexOf("<?xml")>-1){
					// An existing saved login is logged out first so that the account in the new
					// configuration replaces it.
					if(IHiApplication.getInstance().getIsSavedLogin()){
						IHiComm.getInstance().do_AI_Logout();
					}
					InitInfo info = UserTools.getInitInfo(text);
					LogManager.d(TAG,"InitInfo...."+info);
					// A configuration that cannot be parsed gives null, and no login is attempted.
					if(info!=null){
						sdkLogin(info.getUser().getUser_account(), info.getUser_password());
					}
				}
			}

			@Override
			public void onConnectError(WebSocketException e) {
				LogManager.d(TAG,"onConnectError...."+e);
				toastOnUiThread(R.string.neterror);
			}

			@Override
			public void onDisconnected(WebSocketFrame closeFrame, WebSocketFrame serverCloseFrame,
									   boolean closedByServer) {
				LogManager.d(TAG,"onDisconnected...."+closeFrame+","+serverCloseFrame+","+closedByServer);
				toastOnUiThread(R.string.neterror);
			}
		});
	}
	// The websocket listener runs on the library's thread, where a Toast can't be made.
	private void toastOnUiThread(final int resId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BarCodeActivity.this, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/*************************************************************************/
	private void sdkLogin(String name, String pwd) {
		// A non-zero return clears the saved auto-login and shows a failure toast on the UI
		// thread; a zero return leaves any further steps to the SENDLOGIN branch of onEvent.
		int ret = IHiComm.getInstance().do_AI_login(name, pwd);
		if(ret != 0){
			IHiApplication.getInstance().clearAutoSave();
			toastOnUiThread(R.string.failed_login);
		}
	}
	private long exitTime = 0;// 用于双击退出;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back needs two presses within 2000 ms to log out natively and finish. Because exitTime
		// starts at 0, the first press always shows the hint and records the time; a second press
		// 1500 ms later exits, while one 2500 ms later shows the hint again.
		if (keyCode == KeyEvent.KEYCODE_BACK/* 4 */ && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtils.showToast(getApplicationContext(), getString(R.string.click_exit_alert));
				exitTime = System.currentTimeMillis();
			} else {
				iHiApiJNI.get().ihiApiLogout();
				finish();
				
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_F9 && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(((IHiApplication)getApplication()).getIsSavedLogin()){
				HomeActivity.start(IHiApplication.getInstance());
			}else{
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Created as a field during construction, so its messages run on the main thread, where
	 * starting activities from event data is done.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IHiComm.COMM_MSG_RELOGIN: {
				// Drops any other queued relogin before logging out and restarting from the
				// welcome screen.
				handler.removeMessages(IHiComm.COMM_MSG_RELOGIN);
				IHiComm.getInstance().do_Logout();
				quit();
				WelcomeActivity.reStart(IHiApplication.getInstance());
			}
				break;
			case IHiComm.COMM_ERROR_MEETING_INVITE: {
				LogManager.d(getTag(), msg.getData());
				String meeting_info = msg.getData().getString("meeting_info");
				String meeting_id = msg.getData().getString("meeting_id");
				int meeting_mode = msg.getData().getInt("meeting_mode");
				String mr_short_id = msg.getData().getString("mr_short_id");
				String mr_passwd = msg.getData().getString("mr_passwd");
				String name = msg.getData().getString("name");
				MeetingInfo info = (MeetingInfo) msg.getData().getSerializable("meeting_info_key");
				// When the enter-meeting screen is active, the invite is dropped and isMeeting
				// stays unchanged.
				if(!EnterMeetingActivity.isInEnterMeeting){
					isMeeting = true;

					Intent intent = new Intent(BarCodeActivity.this, InCallScreenActivity.class);
					intent.putExtra("meeting_info", meeting_info);
					intent.putExtra("meeting_id", meeting_id);
					intent.putExtra("meeting_mode", meeting_mode);
					intent.putExtra("meeting_info_key", info);
					intent.putExtra("mr_short_id", mr_short_id);
					intent.putExtra("mr_passwd", mr_passwd);
					intent.putExtra("name", name);
					startActivity(intent);
				}
			}
			break;
			case IHiComm.COMM_MEETING_INVITE_LIVE: {
				String mtId = msg.getData().getString("mtId");
				String topic = msg.getData().getString("topic");
				String liveUrl = msg.getData().getString("liveUrl");
				if(!EnterMeetingActivity.isInEnterMeeting){
					isMeeting = true;

					Intent intent = new Intent(BarCodeActivity.this, InCallScreenActivity.class);
					intent.putExtra("topic", topic);
					intent.putExtra("mtId", mtId);
					intent.putExtra("liveUrl", liveUrl);
					startActivity(intent);
				}
			}
			break;
			}
		}
	};
	@Override
	public void onEvent(int eRet, int iCallbackID, String pData) {
		serverStop = false;
		switch (iCallbackID) {
		case iHiApiJNI.IHI_API_EVENT_SENDLOGIN:
			// On success the login is confirmed to the communication layer and the QR screen is
			// refreshed with the user's greeting and background. On failure a repeat-login toast
			// is shown and the session is logged out.
			if(eRet==0){
				IHiComm.getInstance().do_AI_Login_Success();
				updateQr();
			}else{
				ToastUtils.showToast(getApplicationContext(), getString(R.string.repeat_login));
				IHiComm.getInstance().do_AI_Logout();
			}
			break;
		case iHiApiJNI.IHI_API_EVENT_RECVCREATE:
			// Ignores failed results, meetings the app is already creating itself, and payloads
			// without a "meeting" object.
			if(eRet!=0 || IHiApplication.getInstance().isInCreate()) return;
			if(StringUtils.isEmpty(pData)||JSON.parseObject(pData).getJSONObject("meeting")==null) return;
			MeetingInfo info = new MeetingInfo();
			int mode = JSON.parseObject(pData).getJSONObject("meeting").getIntValue("mode");
			info.setMr_passwd(JSON.parseObject(pData).getString("mr_passwd"));
			info.setMr_short_id(JSON.parseObject(pData).getString("mr_short_id"));
			info.setName(JSON.parseObject(pData).getString("name"));
			info.setMeetingId(JSON.parseObject(pData).getJSONObject("meeting").getString("id"));
			info.setMode(mode);
			info.setLrIp(JSON.parseObject(pData).getJSONObject("meeting").getString("lrIp"));
			info.setLrPort(JSON.parseObject(pData).getJSONObject("meeting").getString("lrPort"));
			info.setIs_open(true);
			LogManager.d("vvv", iCallbackID+" ***********create..short_id."+info.getMr_short_id()+",mr_passwd:"+info.getMr_passwd()+",mr_id:"+info.getMeetingId());
			// Mode 0 opens a lookback meeting for the local user alone; any other mode opens a
			// video call, but only when a short room id is present and the activity is not
			// finishing.
			if(mode==0&&!serverStop){
				isMeeting = true;
				goLookbackMeeting();
			}else {
				if(info.getMr_short_id() != null && !isFinishing()&&!serverStop){
					isMeeting = true;
					MeetingParam meetingInfo = new MeetingParam(info);
					meetingInfo.setFrom("create");
					VideoCallActivity.start(this, meetingInfo);
				}
			}
			break;
		case iHiApiJNI.IHI_API_EVENT_RECVINVITE:
			// Payloads without a "meeting" object are ignored before eRet is checked.
			if(StringUtils.isEmpty(pData)||JSON.parseObject(pData).getJSONObject("meeting")==null) return;
			LogManager.d(TAG, pData);
			if(eRet==0){
				JSONArray array = JSON.parseObject(pData).getJSONArray("conferees");
				String id = JSON.parseObject(pData).getJSONObject("meeting").getString("id");
				int mode_ = JSON.parseObject(pData).getJSONObject("meeting").getIntValue("mode");
				String name_ = JSON.parseObject(pData).getJSONObject("meeting").getString("name");
				String mr_short_id_ = JSON.parseObject(pData).getString("mr_short_id");
				String mr_passwd_ = JSON.parseObject(pData).getString("mr_passwd");
				String mr_id = JSON.parseObject(pData).getString("mr_id");
				int num = array.size();
				// With two conferees named A and B, the text is the answer_invite string, " 2",
				// the answer_num string and a newline, followed by "A\n" and "B\n".
				String meeting_info_message = getResources().getString(R.string.answer_invite) + " " + num
						+ getResources().getString(R.string.answer_num) + "\n";
				List<User> cl = new ArrayList<User>();
				for (int i = 0; i < array.size(); i++) {
					meeting_info_message += array.getJSONObject(i).getString("name") + "\n";
					User user = new User();
					user.setName(array.getJSONObject(i).getString("name"));
					user.setId(array.getJSONObject(i).getString("id"));
					cl.add(user);
				}

				MeetingInfo info_ = new MeetingInfo();
				info_.setMeetingId(id);
				info_.setMr_id(mr_id);
				info_.setMode(mode_);
				info_.setName(name_);
				info_.setConferree(cl);
				info_.setMr_short_id(mr_short_id_);
				info_.setMr_passwd(mr_passwd_);

				Message msg = Message.obtain();
				msg.what = IHiComm.COMM_ERROR_MEETING_INVITE;
				Bundle bundle = new Bundle();
				bundle.putString("meeting_info", meeting_info_message);
				bundle.putSerializable("meeting_info_key", info_);
				bundle.putString("meeting_id", id);
				bundle.putString("name", name_);
				bundle.putString("mr_short_id", mr_short_id_);
				bundle.putString("mr_passwd", mr_passwd_);
				bundle.putInt("meeting_mode", mode_);
				msg.setData(bundle);
				// The bundle goes to the handler, which decides whether to open the incoming-call
				// screen.
				handler.sendMessage(msg);
			}
			
			break;
		case iHiApiJNI.IHI_API_EVENT_DISCONNECTED:
			// A disconnect whose payload mentions appVersion is ignored. Any other disconnect
			// closes the websocket and schedules a full relogin 59000 ms (59 s) later.
			if(pData.contains("appVersion")){
				
			}else{
				ToastUtils.showToast(getApplicationContext(), getString(R.string.neterror));
				ws.disconnect();
				serverStop = true;
				handler.sendEmptyMessageDelayed(IHiComm.COMM_MSG_RELOGIN, 59000);
			}
			break;
		case iHiApiJNI.IHI_API_EVENT_CONNECTED:
			if(false){
				ToastUtils.showToast(getApplicationContext(), getString(R.string.netconnect));
				ws.reconnect();
				serverStop = false;
				handler.removeMessages(IHiComm.COMM_MSG_RELOGIN);
			}
			break;
		case iHiApiJNI.IHI_API_EVENT_RECV_LIVEURL:
		{
			// The live invite is passed to the handler, which opens the call screen with the topic
			// and URL unless the enter-meeting screen is active.
			String meetingId = JSON.parseObject(pData).getString("mtId");
			String topic = JSON.parseObject(pData).getString("topic");
			String liveUrl = JSON.parseObject(pData).getString("liveUrl");
			
			Message msg = Message.obtain();
			msg.what = IHiComm.COMM_MEETING_INVITE_LIVE;
			Bundle bundle = new Bundle();
			bundle.putString("topic", topic);
			bundle.putString("mtId", meetingId);
			bundle.putString("liveUrl", liveUrl);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
			break;
		case iHiApiJNI.IHI_API_EVENT_RECVSYNC:
		{
			// The "text" field carries a remote-control command as a JSON string.
			if(StringUtils.isEmpty(pData)) return;
			String text = JSON.parseObject(pData).getString("text");
			if(text!=null){
				parseAction(text);
			}
		}
		break;
		case iHiApiJNI.IHI_API_EVENT_RECV_APPVERSION: {
			// Handled only on the native upgrade path, for successful events, and until a package
			// has been offered.
			if (Ct.NEWUPGRADE.equals("off") || eRet != 0||startUpgrade) return;
			int downloadStatus = JSON.parseObject(pData).getIntValue("downloadPercentage");
			// Only a downloadPercentage above 100 opens the install dialog; for example 101 does
			// and 100 does not.
			if(downloadStatus>100) {
				startUpgrade = true;
				showUpdateDialog(JSON.parseObject(pData).getString("packageFilename"));
			}
		}
		break;
		default:
			break;
		}
	}
	/**
	 * Routes by substring in a fixed order, upgrade, then video, then meeting, then audio, and the
	 * first match wins. Text containing both "video" and "audio" is therefore handled only as a
	 * video command, and meeting sub-keys are tested in the same first-match way.
	 */
	private void parseAction(String text){
		if(text.indexOf("upgrade")>-1){
			// Set even when upgrades are disabled, in which case checkUpdate is not called.
			rcUpdate = true;
			if(Ct.UPGRADE.equals("on") &&Ct.UPDATE&&IHiApplication.isBox){
				if(Ct.NEWUPGRADE.equals("on")){
					checkNewVersion();
				}else {
					checkUpdate();
				}
			}
		}else if(text.indexOf("video")>-1){
			String bitrate = JSON.parseObject(text).getString("bitrate");
			String on_off = JSON.parseObject(text).getString("on-off");
			String resolution = JSON.parseObject(text).getString("resolution");
			String framerate = JSON.parseObject(text).getString("framerate");
			String ratectrl = JSON.parseObject(text).getString("ratectrl");
			if(!StringUtils.isEmpty(on_off)){
				// Both the stored and the temporary enable flags are set to the same value.
				IHITools.setVideoEnable(on_off.equals("on"));
				IHITools.setVideoEnableTemp(on_off.equals("on"));
			}
			if(!StringUtils.isEmpty(bitrate)){
				rcSetBitrate(bitrate);
			}
			if(!StringUtils.isEmpty(resolution)){
				rcSetResolution(resolution);
			}
			if(!StringUtils.isEmpty(framerate)){
				rcSetFrame(framerate);
			}
			if(StringUtils.isNotEmpty(ratectrl)){
				rcSetRate(ratectrl);
			}
			
		}else if(text.indexOf("meeting")>-1){
			if(text.indexOf("autoAccept")>-1){
				boolean autoEnter = JSON.parseObject(text).getBoolean("autoAccept");
				IHITools.setAutoEnter(autoEnter);
			}else if(text.indexOf("enableLive")>-1){
				boolean enableLive = JSON.parseObject(text).getBoolean("enableLive");
				// The boolean is sent in the broadcast as 1 or 0.
				int value = enableLive ? 1 : 0;
				Intent intent = new Intent(Ct.BROADCAST_RC_ENABLELIVE);
				intent.putExtra("enableLive", value);
				sendBroadcast(intent);
			}else if(text.indexOf("enableVod")>-1){
				boolean enableVod = JSON.parseObject(text).getBoolean("enableVod");
				int value = enableVod ? 1 : 0;
				Intent intent = new Intent(Ct.BROADCAST_RC_ENABLEVOD);
				intent.putExtra("enableVod", value);
				sendBroadcast(intent);
			}else if(text.indexOf("quit")>-1){
				IHiComm.getInstance().do_AI_SendBye();
			}
		}else if(text.indexOf("audio")>-1){
			String on_off = JSON.parseObject(text).getString("on-off");
			if(!StringUtils.isEmpty(on_off)){
				IHITools.setAudioEnable(on_off.equals("on"));
				IHITools.setAudioEnableTemp(on_off.equals("on"));
			}
		}
	}
	/**
	 * Any value containing "vbr" selects mode 1; every other non-empty value selects mode 2.
	 */
	private void rcSetRate(String rate){
		if(StringUtils.isEmpty(rate)) return;
		if(rate.contains("vbr")){
			MyConfig.setNormalValue("bitrate_mode", 1);
		}else{
			MyConfig.setNormalValue("bitrate_mode", 2);
		}
	}
	private void rcSetFrame(String frame){
		if(StringUtils.isEmpty(frame)) return;
		// A value that is not an integer makes parseInt throw NumberFormatException.
		int f = Integer.parseInt(frame);
		MyConfig.setNormalValue("framerat_text", f);
	}
	private void rcSetResolution(String resolution){
		if(StringUtils.isEmpty(resolution)) return;
		// 720p is tested before 1080p; any other value leaves the stored resolution unchanged.
		if(resolution.contains("720p")){
			MyConfig.setNormalString("resolution_list", getString(R.string.def_720p));
		}else if(resolution.contains("1080p")){
			MyConfig.setNormalString("resolution_list", getString(R.string.def_1080p));
		}
	}
	private void rcSetBitrate(String bitrate){
		// Rounds down to one of four buckets, each multiplied by 1024: 4000 and above gives
		// 4096000, "2500" gives 2048000, 1000–1999 gives 1024000, and anything lower gives 512000.
		int b = Integer.parseInt(bitrate);
		if(b>=4000){
			MyConfig.setNormalValue("bitrate_text", 1024*4000);
		}else if(b>=2000&& b<4000){
			MyConfig.setNormalValue("bitrate_text", 1024*2000);
		}else if(b>=1000&& b<2000){
			MyConfig.setNormalValue("bitrate_text", 1024*1000);
		}else if(b<1000){
			MyConfig.setNormalValue("bitrate_text", 1024*500);
		}
	}
	private void goLookbackMeeting() {
		// Each native getter returns JSON whose "data" object holds the field, and the three
		// values make up a one-person user list.
		String user_id = JSON.parseObject(iHiApiJNI.get().getLocalUserId()).getJSONObject("data").getString("userId");
		String user_name = JSON.parseObject(iHiApiJNI.get().getLocalUserName()).getJSONObject("data").getString("userName");
		String user_account = JSON.parseObject(iHiApiJNI.get().getLocalUserAccount()).getJSONObject("data").getString("userAccount");

		String title = UserTools.getDefaultMeetingTitle();

		MeetingParam meeting = new MeetingParam();
		meeting.setFrom("lookback_rc");
		meeting.setMode(0);
		meeting.setMeetingTitle(title);
		meeting.userListJson = "[{\"id\":\""+user_id+"\", \"name\":\""+user_name+"\", \"account\":\""+user_account+"\"}]";
		VideoCallActivity.start(this, meeting);
	}

	/*************************************************************************/
	/**
	 * 检查权限
	 * @param permissions
	 */
	private void checkPermissions(String... permissions) {
		// Requests the given permissions on API 23 and above when any of mPermissions is missing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mChecker.lacksPermissions(mPermissions)) {
			// 请求权限
			ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
		}
	}
	/**
	 * 系统请求权限回调
	 *
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		switch (requestCode) {
		case PERMISSION_REQUEST_CODE: {
			// Only the first denied permission is examined. If the system will not show a
			// rationale for it, the dialog pointing to the app settings is shown.
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					boolean b = this.shouldShowRequestPermissionRationale(permissions[i]);
					if (!b) {
						// 提示用户去应用设置界面手动开启权限
						showMissingPermissionDialog();
					}
					break;
				}
			}
		}
		break;
		default:
			break;
		}
	}
	// 提示缺失权限对话框
	private void showMissingPermissionDialog() {
		// The dialog cannot be cancelled; choosing cancel finishes the activity, and choosing OK
		// opens the settings page, after which onStart checks again.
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
		// 启动应用设置
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startAppSettings();
					}
				});
		builder.setCancelable(false);
		builder.show();
	}
	// 启动应用的设置
	private void startAppSettings() {
		Intent intent = new Intent(
				Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// A package URI opens the details page of this app.
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		startActivity(intent);
	}

	/*************************************************************************/

	public static void start(Context context) {
		Intent intent = new Intent(context, BarCodeActivity.class);
		// An application context has no task of its own, so NEW_TASK is added, together with
		// CLEAR_TOP; other contexts start the activity without flags.
		if(context instanceof IHiApplication){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		context.startActivity(intent);
	}
}
