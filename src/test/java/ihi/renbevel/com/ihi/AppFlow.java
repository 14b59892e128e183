package ihi.renbevel.com.ihi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.ihiinterface.IHiEventHandler;
import ihi.renbevel.com.ihi.tools.IHITools;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user would: runs the main looper and follows the screens it opens. */
public final class AppFlow {

    private AppFlow() {
    }

    /**
     * Each test is a new app process: drops the process-wide engine bridge (it keeps the first test's save path),
     * the screens and event listeners that earlier tests left behind, and the file roots of their data folders.
     */
    public static void newProcess() throws Exception {
        Field comm = IHiComm.class.getDeclaredField("iHiComm");
        comm.setAccessible(true);
        comm.set(null, null);
        Field listeners = IHiEventHandler.class.getDeclaredField("mIEventListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
        BaseActivity.mActivities.clear();
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last started activity of the given type, created and resumed; fails when the app started none. */
    public static <T extends Activity> T next(Class<T> type) {
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no " + type.getSimpleName() + " was started", intent);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Logs in from the login screen (agreement already accepted) and returns the home screen. */
    public static HomeActivity login(String account, String password) {
        IHITools.setProtocalShow(1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account_et)).setText(account);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.login_tv).performClick();
        return next(HomeActivity.class);
    }
}
