package ihi.renbevel.com.ihi;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renbevel.iHi.jni.iHiApiJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.constant.URLFactory;
import ihi.renbevel.com.ihi.host.BoxSocketServer;
import ihi.renbevel.com.ihi.host.ShadowIHiApiJNI;
import ihi.renbevel.com.ihi.host.UpdateServer;
import ihi.renbevel.com.ihi.service.WebSocketManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app on a TV: a wide screen in TV mode without a SIM card, so the app's own checks make it a meeting box. The app's
 * process starts once the test has given the box its serial number, which the app takes as the device id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BoxModeTest {
    private static final String GREETING = "Welcome to Demo Service";
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        BoxSocketServer.start(BoxSocketServer.PORT);
    }

    @After
    public void tearDown() throws Exception {
        // The flag outlives the test; a box's QR screen would also end the process when destroyed.
        IHiApplication.isBox = false;
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        BoxSocketServer.stop();
        UpdateServer.stop();
        AppFlow.endProcess();
    }

    @Test
    public void qrScreenShowsTheDeviceCode() throws Exception {
        BarCodeActivity bar = start();
        assertEquals("http://127.0.0.1:18080/rc/?devid=box-0001", qr(bar.findViewById(R.id.bar_code)));
        assertEquals(bar.getString(R.string.greet), greeting(bar));
        waitFor(() -> bar.getString(R.string.netconnect).equals(ShadowToast.getTextOfLatestToast()));
        BoxSocketServer.stop();
        waitFor(() -> bar.getString(R.string.neterror).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void boundBoxLogsInWithTheAccountTheServerPushes() throws Exception {
        BarCodeActivity bar = loggedIn();
        assertEquals("http://127.0.0.1:18080/rc/?devid=box-0001&account=box1", qr(bar.findViewById(R.id.bar_code)));
        assertEquals("box1", IHiApplication.getInstance().getUserNamePassword()[0]);
        assertEquals("ws://127.0.0.1:18081/", URLFactory.SOCKET_SERVER);
    }

    @Test
    public void otherServerMessagesAreIgnored() throws Exception {
        BarCodeActivity bar = start();
        waitFor(() -> WebSocketManager.getInstance().getConnectStatus() == WebSocketManager.ConnectStatus.CONNECT_SUCCESS);
        BoxSocketServer.send("{\"dev_id\":\"box-0001\",\"user_account\":\"box1\",\"user_password\":\"box1pass\"}");
        pump(500);
        assertFalse(IHiApplication.getInstance().getIsSavedLogin());
        assertEquals(bar.getString(R.string.greet), greeting(bar));
    }

    @Test
    public void unboundBoxKeepsShowingItsCode() throws Exception {
        BarCodeActivity bar = start("box-0099");
        pump(4500);
        assertFalse(IHiApplication.getInstance().getIsSavedLogin());
        assertEquals("http://127.0.0.1:18080/rc/?devid=box-0099", qr(bar.findViewById(R.id.bar_code)));
    }

    @Test
    public void remoteControlSetsAutoAnswerAndLive() throws Exception {
        loggedIn();
        ShadowIHiApiJNI.remoteCommand("{\"cmd\":\"meeting\",\"autoAccept\":true}");
        AppFlow.idle();
        ShadowIHiApiJNI.inviteFrom("alice");
        open(InCallScreenActivity.class);
        open(VideoCallActivity.class);
        ShadowIHiApiJNI.remoteCommand("{\"cmd\":\"meeting\",\"enableLive\":true}");
        waitFor(() -> JSON.parseObject(iHiApiJNI.get().getTransStatus()).getJSONObject("data").getBooleanValue("live"));
    }

    @Test
    public void invitationsLivePushAndRemoteCreateOpenTheirScreens() throws Exception {
        loggedIn();
        ShadowIHiApiJNI.inviteFrom("alice");
        InCallScreenActivity invite = open(InCallScreenActivity.class);
        assertTrue(((TextView) invite.findViewById(R.id.text_info)).getText().toString().contains("Alice"));
        invite.findViewById(R.id.answer_image).performClick();
        closed(invite);
        assertEquals(MeetingParam.FROM_ANSWER, param(open(VideoCallActivity.class)).getFrom());

        ShadowIHiApiJNI.pushLiveUrl("Town hall", "http://127.0.0.1:18080/live/1");
        assertEquals("Town hall", ((TextView) open(InCallScreenActivity.class).findViewById(R.id.text_info)).getText());

        ShadowIHiApiJNI.remoteCreate("Room meeting", iHiApiJNI.IHI_API_MEETING_PEER);
        assertEquals(MeetingParam.FROM_CREATE, param(open(VideoCallActivity.class)).getFrom());
    }

    @Test
    public void lostNetworkLogsInAgainAfterTheWait() throws Exception {
        BarCodeActivity bar = loggedIn();
        ShadowIHiApiJNI.disconnect();
        AppFlow.idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(bar.isFinishing());
        open(WelcomeActivity.class);
        AppFlow.startedIntent(BarCodeActivity.class);
        assertTrue(iHiApiJNI.get().getLocalUser().contains("\"account\":\"box1\""));
    }

    @Test
    public void boxUpdatesFromTheUpdateServer() throws Exception {
        UpdateServer.start(UpdateServer.PORT, new File(UpdateServer.class.getResource("update").toURI()));
        start();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> next(Intent.ACTION_VIEW) != null);
    }

    @Test
    public void versionTheEngineAnnouncesIsInstalledOnRequest() throws Exception {
        Ct.NEWUPGRADE = "on";
        try {
            loggedIn();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
            ShadowIHiApiJNI.remoteCommand("{\"cmd\":\"upgrade\"}");
            AppFlow.idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppFlow.idle();
            assertTrue(next(Intent.ACTION_VIEW).getData().getPath().endsWith("update-9.0.0.apk"));
        } finally {
            Ct.NEWUPGRADE = "off";
        }
    }

    @Test
    public void keysSwitchScreensAndDoubleBackExits() throws Exception {
        BarCodeActivity bar = start();
        press(bar, KeyEvent.KEYCODE_F9);
        LoginActivity login = open(LoginActivity.class);
        press(login, 139);
        closed(login);
        AppFlow.startedIntent(BarCodeActivity.class);
        loggedIn(bar);
        press(bar, KeyEvent.KEYCODE_F9);
        AppFlow.startedIntent(HomeActivity.class);
        press(bar, KeyEvent.KEYCODE_BACK);
        assertEquals(bar.getString(R.string.click_exit_alert), ShadowToast.getTextOfLatestToast());
        press(bar, KeyEvent.KEYCODE_BACK);
        assertTrue(bar.isFinishing());
    }

    /** Starts the app on the box bound to an account and returns the QR screen it opens. */
    private BarCodeActivity start() {
        return start("box-0001");
    }

    /** Starts the app from its launcher screen on a box with this serial number and returns the QR screen it opens. */
    private BarCodeActivity start(String serial) {
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", serial);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        show(Robolectric.buildActivity(WelcomeActivity.class));
        return open(BarCodeActivity.class);
    }

    /** Starts the app and waits until the box has logged in with the account the socket server pushes. */
    private BarCodeActivity loggedIn() throws Exception {
        return loggedIn(start());
    }

    private static BarCodeActivity loggedIn(BarCodeActivity bar) throws Exception {
        waitFor(() -> GREETING.equals(greeting(bar)));
        return bar;
    }

    /** Creates and shows the screen the app started last of this type. */
    private <T extends Activity> T open(Class<T> type) {
        return show(Robolectric.buildActivity(type, AppFlow.startedIntent(type)));
    }

    /** Shows a screen until the test ends; one that finishes at once is destroyed, as the system does. */
    private <T extends Activity> T show(ActivityController<T> c) {
        screens.add(c.setup());
        AppFlow.idle();
        if (c.get().isFinishing()) {
            closed(c.get());
        }
        return c.get();
    }

    /** A screen that finished is destroyed, as the system does. */
    private void closed(Activity activity) {
        assertTrue(activity.isFinishing());
        for (ActivityController<? extends Activity> c : screens) {
            if (c.get() == activity) {
                screens.remove(c);
                c.pause().stop().destroy();
                return;
            }
        }
    }

    private static void press(Activity activity, int key) {
        activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        AppFlow.idle();
    }

    private static Intent next(String action) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !action.equals(intent.getAction())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    private static MeetingParam param(Activity call) {
        return (MeetingParam) call.getIntent().getSerializableExtra("param");
    }

    private static String greeting(Activity bar) {
        return ((TextView) bar.findViewById(R.id.bar_tv)).getText().toString();
    }

    /** The text of the QR code shown (its clear modules show the white view behind them). */
    private static String qr(ImageView view) throws Exception {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        for (int i = 0; i < px.length; i++) {
            px[i] = px[i] == 0 ? 0xffffffff : px[i];
        }
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /** Runs the main looper for a while, as the device would, while the socket and servers answer. */
    private static void pump(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            AppFlow.idle();
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        AppFlow.waitFor(done, 10000);
    }
}
