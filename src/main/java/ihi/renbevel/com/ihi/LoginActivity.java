/*
 * Logs in to the meeting server through IHiComm. On devices that are not in box mode it checks
 * runtime permissions each time the activity starts and shows the protocol dialog unless its
 * stored state is 1. submit first sets the server URL, then checks the account and password and
 * calls do_AI_login. A non-zero return posts LOGFAILED to mHandler after 500 ms; otherwise the
 * result arrives as an IHI_API_EVENT_SENDLOGIN event in onEvent. On success onEvent opens
 * HomeActivity, and the login_success flag stops a late failure message from showing.
 */
package ihi.renbevel.com.ihi;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldelix.common.tools.AppVersionHelper;
import com.zaldelix.common.tools.StringUtils;
import com.zaldelix.common.tools.ToastUtils;
import com.renbevel.iHi.jni.iHiApiJNI;

import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.constant.URLFactory;
import ihi.renbevel.com.ihi.ihiinterface.IEventListener;
import ihi.renbevel.com.ihi.ihiinterface.IHiEventHandler;
import ihi.renbevel.com.ihi.tools.IHITools;
import com.renbevel.ihi.comm.utils.CheckUtil;
import ihi.renbevel.com.ihi.utils.PermissionsChecker;
import ihi.renbevel.com.ihi.view.ProtocalDialog;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements IEventListener {
    private EditText account_et;
    private EditText password_et;
    private EditText sotpurl_et;
    private PermissionsChecker mChecker; // 权限检测器
    /**
     * Checked and requested as one group on every onStart.
     */
    private String[] mPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set by onEvent and read by mHandler, so a delayed failure message is dropped once a login
     * has succeeded.
     */
    private boolean login_success;
    private final int PERMISSION_REQUEST_CODE = 0;
	private final int LOGFAILED = 9;
	private final int UNINIT = 8;

	protected TextView login_protocol;
	protected TextView login_privacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        IHiEventHandler.addIEventListener(this);
        // Box mode skips both the permission prompts and the protocol dialog.
        if (!IHiApplication.isBox) {
			mChecker = new PermissionsChecker(this);
			showPortocalDialog();
		}
    }

    @Override
    public void onStart() {
        super.onStart();
		if (!IHiApplication.isBox) {
			// Run in onStart, so permissions are checked again after the user comes back from the
			// settings screen.
			checkPermissions(mPermissions);
		}
    }

	private void showPortocalDialog() {
		int state = IHITools.getProtocalShow();
		if (state == 1) {
			return;	
		}
		Dialog dialog = new ProtocalDialog(this);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		dialog.show();
	}


	private void checkPermissions(String... permissions) {
		// Runtime permissions exist only from API 23 (M); older versions grant them at install
		// time.
		if(Build.VERSION.SDK_INT< Build.VERSION_CODES.M)return;
		// 如果权限全部申请了，那就直接跳过，或者跳转到其他页面
		if (mChecker.lacksPermissions(mPermissions)) {
			ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(Build.VERSION.SDK_INT< Build.VERSION_CODES.M)return;
		if (requestCode != PERMISSION_REQUEST_CODE) {
			return;
		}
		// Stops at the first denied permission. A denial that may still be asked about again shows
		// no dialog, and the next onStart requests it again.
		for (int index = 0; index < permissions.length; index++) {
			String per = permissions[index];
			if(grantResults[index]==PackageManager.PERMISSION_DENIED){
				if(!shouldShowRequestPermissionRationale(per)){//勾选了对话框中”Don’t ask again”的选项, 返回false
					showMissingPermissionDialog();
				}
				break;
			}
		}
	}


	private void showMissingPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setMessage("This app needs camera and audio permissions");
		// 拒绝, 退出应用
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startAppSettings();
					}
				});
		// Not cancelable, so the user must either open settings or close the screen.
		builder.setCancelable(false);
		builder.show();
	}

	// 启动应用的设置
	private void startAppSettings() {
		Intent intent = new Intent(
				Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package URI opens this app's own details page in system settings.
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		IHiEventHandler.removeIEventListener(this);
		// Pending messages are removed and the handler is nulled, so no LOGFAILED or UNINIT runs
		// after destroy.
		if (mHandler!= null)
			mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		mChecker = null;
		mPermissions = null;
	}

    private void initView() {
        sotpurl_et = (EditText) findViewById(R.id.sotpurl_et);
        account_et = (EditText) findViewById(R.id.account_et);
        password_et = (EditText) findViewById(R.id.password_et);

        TextView login_tv = (TextView) findViewById(R.id.login_tv);
        TextView about_version = (TextView) findViewById(R.id.about_version);
        login_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        about_version.setText("V"+AppVersionHelper.getVersionName(LoginActivity.this));
        IHiApplication application = (IHiApplication) getApplication();
        // Index 0 fills the account and index 2 the server address; index 1 is not used here.
        String[] info = application.getUserNamePassword();
        account_et.setText(info[0]);
        sotpurl_et.setText(info[2]);

		login_protocol = (TextView) findViewById(R.id.login_protocol);
		login_privacy = (TextView) findViewById(R.id.login_privacy);

		login_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		login_protocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProtocolActivity.start(LoginActivity.this);
			}
		});

		login_privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		login_privacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    PrivacyActivity.start(LoginActivity.this);
			}
		});
    }

    private void submit() {
        String account = account_et.getText().toString().trim();

		String sopturl = sotpurl_et.getText().toString().trim();
		if (CheckUtil.isIPAddress(sopturl)) {
		    sopturl = "http://" + sotpurl_et.getText().toString().trim();
		}
		if (!TextUtils.isEmpty(sopturl) && sopturl.contains("http")) {
		    URLFactory.SOPT_URL = sopturl;
		}

        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, R.string.please_input_account, Toast.LENGTH_SHORT).show();
            return;
        }
        String password = password_et.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.please_input_password, Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress dialog is closed by onEvent on a server reply or by loginFailed on an
        // immediate error.
        showPregrossDialog(getResources().getString(R.string.login_loading));
        loginWithSdk(account, password);
    }

	private void loginFailed(String errorMsg) {
		dismissPregross();
		String msg = getString(R.string.failed_login);
		if (!StringUtils.isEmpty(errorMsg))
			msg = errorMsg;
		ToastUtils.showToast(getApplicationContext(), msg);
		// Clears the saved login data after a failure.
		IHiApplication.getInstance().clearAutoSave();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGFAILED:
				// Removes any other queued LOGFAILED, so a burst of failures shows a single toast.
				mHandler.removeMessages(LOGFAILED);
				String errorMsg = msg.getData().getString("msg");
				// Skipped if a successful login event arrived during the 500 ms delay.
				if (!login_success)
					loginFailed(errorMsg);
				break;
			case UNINIT:
				mHandler.removeMessages(UNINIT);
				LoginActivity.this.finish();
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, WelcomeActivity.class);
                startActivity(intent);
				break;
			default:
				break;
			}
		}
		
	};


	private long exitTime=0;

    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }

    private void loginWithSdk(String account, String password) {
        // A return of 0 only means the request was sent; the result comes later through onEvent.
        int ret = IHiComm.getInstance().do_AI_login(account, password);
        if (ret != 0) {
            String msg = IHiComm.getInstance().getErrorMsg(ret);
            Message message = Message.obtain();
            message.what = LOGFAILED;
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            message.setData(bundle);
            mHandler.sendMessageDelayed(message, 500);
        }

    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Key code 139 is handled only on key down in box mode: the login screen closes and
	    // BarCodeActivity opens.
	    if (keyCode == 139
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& IHiApplication.isBox) {
	        finish();
	        BarCodeActivity.start(IHiApplication.getInstance());
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK
				&&event.getAction()==KeyEvent.ACTION_DOWN
				&&!IHiApplication.isBox){//双击返回退出
			// Back must be pressed twice within 2000 ms. For example, a press at 0 ms shows the
			// hint, a press at 1500 ms logs out and closes, and a press at 2500 ms would show the
			// hint again.
			if((System.currentTimeMillis()-exitTime)>2000){
				ToastUtils.showToast(getApplicationContext(), getString(R.string.click_exit_alert));
				exitTime = System.currentTimeMillis();
			}else{
				iHiApiJNI.get().ihiApiLogout();
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void onEvent(int statuscode, int cmdType, String content) {
        // Login events are ignored while a URL meeting is in progress.
        if (UrlMeetingActivity.inUrlMeeting)
            return;
		switch (cmdType) {
		case iHiApiJNI.IHI_API_EVENT_SENDLOGIN:
		    dismissPregross();
			if (statuscode == 0) {
				login_success = true;
                // Tells IHiComm the login succeeded before opening HomeActivity without a
                // transition animation.
                IHiComm.getInstance().do_AI_Login_Success();
                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                overridePendingTransition(0,0);
                finish();
			} else {
				String msg = getString(R.string.failed_login);
				Log.d("Login","ret "+content);
				try {
					// If the content is JSON with a "msg" field, that text is added to the
					// message; if parsing fails, the plain failure text is shown.
					JSONObject obj = new JSONObject(content);
					msg += (": "+obj.getString("msg"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				ToastUtils.showToast(getApplicationContext(), msg);
				login_success = false;
				IHiApplication.getInstance().clearAutoSave();
			}
			break;
        case iHiApiJNI.IHI_API_EVENT_DISCONNECTED:
            // Disconnects that mention appVersion are ignored; any other disconnect shows a
            // network error and then falls through to the default break.
            if (content.contains("appVersion"))
                return;
            ToastUtils.showToast(getApplicationContext(), getString(R.string.neterror));
		default:
			break;
		}
    }
}
