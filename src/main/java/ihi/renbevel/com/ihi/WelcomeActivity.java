/*
 * Decides at launch whether the device is treated as a box, then logs in with saved credentials or
 * routes to the login or barcode screen. A saved login's result arrives as a SENDLOGIN event in
 * onEvent. Success opens HomeActivity or BarCodeActivity. Failure shows the error, clears the
 * saved login and relaunches the app through its launch intent. The listener is added in onCreate
 * and removed in onDestroy.
 */
package ihi.renbevel.com.ihi;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.renbevel.iHi.jni.iHiApiJNI;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.ToastUtils;

import ihi.renbevel.com.ihi.application.IHiApplication;
import com.renbevel.ihi.comm.meeting.model.AppCommonInfo;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.constant.URLFactory;
import ihi.renbevel.com.ihi.ihiinterface.IEventListener;
import ihi.renbevel.com.ihi.ihiinterface.IHiEventHandler;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements IEventListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher start into a task that already has other activities finishes at once, leaving
        // the existing stack unchanged.
        if (!isTaskRoot() && getIntent() != null) {
            String action = getIntent().getAction();
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_welcome);
        IHiEventHandler.addIEventListener(this);
        enter();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IHiEventHandler.removeIEventListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    private void enter() {
        UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        AppCommonInfo info = IHiComm.getInstance().buildAppInfo();
        // isBox is rechecked only when it starts true. It stays true if the device name contains
        // "box" or "TV", the UI mode is television, or the network is "Ethernet". A SIM card then
        // forces it false, so a device named "Pixel TV" with a SIM is not a box.
        if (IHiApplication.isBox) {
            if (info.getDeviceName().contains("box") || info.getDeviceName().contains("TV") || uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION || IHiComm.getInstance().getNetworkType().equals("Ethernet"))
                IHiApplication.isBox = true;
            else
                IHiApplication.isBox = false;
            if (info.isFindSimCard())
                IHiApplication.isBox = false;
        }

        LogManager.d("vvv","isbox "+IHiApplication.isBox);

        if (IHiApplication.getInstance().getIsSavedLogin()) {
            autoLogin();
        } else {
            enterNext();
        }
    }

    private void enterNext() {
        if (IHiApplication.isBox) {
            boxEnter();
        } else {
            loginEnter();
        }
    }

    private void loginEnter() {
        Intent intent = new Intent();
        intent.setClass(WelcomeActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void boxEnter() {
        BarCodeActivity.start(IHiApplication.getInstance());
        finish();
    }

    private void homeEnter() {
        Toast.makeText(WelcomeActivity.this, R.string.sucess_login, Toast.LENGTH_SHORT).show();
        HomeActivity.start(IHiApplication.getInstance());
        finish();
    }

    public void autoLogin() {
        if (!IHiApplication.getInstance().getIsSavedLogin()) {
            enterNext();
            return;
        }
        // Indexes 0, 1 and 2 are read as name, password and service URL.
        String infoSaved[] = IHiApplication.getInstance().getUserNamePassword();
        URLFactory.SOPT_URL = infoSaved[2];//load url before login.
        loginWithSdk(infoSaved[0], infoSaved[1]);
    }


    private void loginWithSdk(String nickname, String pwd) {
        // A nonzero return is an immediate failure: the saved login is cleared and routing falls
        // back to enterNext. A zero return means the outcome comes later as a SENDLOGIN event.
        if (IHiComm.getInstance().do_AI_login(nickname, pwd) != 0) {
            IHiApplication.getInstance().clearAutoSave();
            enterNext();
        }
    }

    public static void reStart(Context context) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK allows the start from a non-activity context such as the application, and
        // CLEAR_TOP brings the launcher activity back to the top.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * 监听SDK UI事件
     *
     */
    @Override
    public void onEvent(int result, int eventId, String content) {

        if (eventId == iHiApiJNI.IHI_API_EVENT_SENDLOGIN) {
            dismissPregross();
            if (result == 0) {
                IHiComm.getInstance().do_AI_Login_Success();
                if (!IHiApplication.isBox) {
                    homeEnter();
                } else {
                    boxEnter();
                }
            } else {
                String errContent = getString(R.string.failed_login);
                try {
                    // If content is not JSON or has no msg field, the exception is caught and only
                    // the generic failure text is shown.
                    JSONObject json = new JSONObject(content);
                    errContent += (": " + json.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.showToast(getApplicationContext(), errContent);
                IHiApplication.getInstance().clearAutoSave();
                quit();
                // The launcher activity is started through the application context, since this
                // activity is quitting.
                reStart(IHiApplication.getInstance());
            }
        } else if (eventId == iHiApiJNI.IHI_API_EVENT_DISCONNECTED) {
            if (content.contains("appVersion")) {
            }


        }
    }
}
