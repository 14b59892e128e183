package ihi.renbevel.com.ihi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.zaldelix.common.constant.DeviceConstants;

import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.host.ShadowIHiApiJNI;
import ihi.renbevel.com.ihi.ihiinterface.IHiEventHandler;
import ihi.renbevel.com.ihi.tools.IHITools;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user would: runs the main looper and follows the screens it opens. */
public final class AppFlow {

    private AppFlow() {
    }

    /**
     * Each test is one app process: at its end this drops the process-wide state it leaves, so the next test's
     * Application starts clean: the meeting engine stand-in's state, the device's constants (its id among them), the
     * engine bridge (it keeps its Application and save path), the screens, event listeners and flags, the meeting limits
     * and FileProvider's path cache.
     */
    public static void endProcess() {
        ShadowIHiApiJNI.reset();
        ReflectionHelpers.setStaticField(DeviceConstants.class, "mInstance", null);
        ReflectionHelpers.setStaticField(IHiComm.class, "iHiComm", null);
        ((List<?>) ReflectionHelpers.getStaticField(IHiEventHandler.class, "mIEventListeners")).clear();
        ReflectionHelpers.setStaticField(IHiEventHandler.class, "actionInterface", null);
        BaseActivity.mActivities.clear();
        EnterMeetingActivity.isInEnterMeeting = false;
        UrlMeetingActivity.inUrlMeeting = false;
        Ct.MAX_VIDEO = 4;
        Ct.MAX_AUDIO = 10;
        Ct.MAX_IN = -1;
        Ct.ONLYONE = "off";
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the app's other threads work, until done holds; fails after ms milliseconds. */
    public static void waitFor(Callable<Boolean> done, long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    /** The last started activity of the given type, created and resumed; fails when the app started none. */
    public static <T extends Activity> T next(Class<T> type) {
        return started(type).get();
    }

    /** Like {@link #next}, but hands back the activity's controller, to pause and resume it. */
    public static <T extends Activity> ActivityController<T> started(Class<T> type) {
        ActivityController<T> activity = Robolectric.buildActivity(type, startedIntent(type)).setup();
        idle();
        return activity;
    }

    /** The intent of the next activity of the given type the app started, skipping others; fails when it started none. */
    public static Intent startedIntent(Class<? extends Activity> type) {
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()))) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no " + type.getSimpleName() + " was started", intent);
        return intent;
    }

    /** Logs in from the login screen (agreement already accepted) and returns the home screen. */
    public static HomeActivity login(String account, String password) {
        return loginHome(account, password).get();
    }

    public static ActivityController<HomeActivity> loginHome(String account, String password) {
        IHITools.setProtocalShow(1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account_et)).setText(account);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.login_tv).performClick();
        return started(HomeActivity.class);
    }
}
