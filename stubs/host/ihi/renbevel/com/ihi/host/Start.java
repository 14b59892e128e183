// Starts the app in its host here (Robolectric): the manifest's Application and launcher activity, then follows each
// screen that opens and prints what it shows. With the environment variables ACCOUNT and PASSWORD it also taps Agree on
// the agreement dialog when it shows and logs in from the login screen; with SERVERS=1 the update and box set-up server
// stand-ins run beside it.
package ihi.renbevel.com.ihi.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ihi.renbevel.com.ihi.R;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        boolean servers = System.getenv("SERVERS") != null;
        if (servers) {
            UpdateServer.main(new String[0]);
            BoxSocketServer.start(BoxSocketServer.PORT);
        }
        try {
            run();
        } finally {
            if (servers) {
                UpdateServer.stop();
                BoxSocketServer.stop();
            }
        }
    }

    private void run() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(launcherClass(launch), launch).setup().get();
        screen = follow(screen);
        String account = System.getenv("ACCOUNT");
        if (account != null && screen.findViewById(R.id.account_et) != null) {
            Dialog agreement = ShadowDialog.getLatestDialog();
            View agree = agreement != null && agreement.isShowing() ? agreement.findViewById(R.id.protocal_agree_bt) : null;
            if (agree != null) {
                agree.performClick(); // as a user must, before logging in
                print(screen);
            }
            ((EditText) screen.findViewById(R.id.account_et)).setText(account);
            ((EditText) screen.findViewById(R.id.password_et)).setText(System.getenv("PASSWORD") == null ? "" : System.getenv("PASSWORD"));
            screen.findViewById(R.id.login_tv).performClick();
            screen = follow(screen);
        }
    }

    /** Runs the main looper, prints the screen, then opens and prints each activity it starts. */
    static Activity follow(Activity screen) {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            print(screen);
            if (screen.isFinishing()) { // as the system does: a finished screen is destroyed (and stops listening)
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                return screen;
            }
            screen = Robolectric.buildActivity(launcherClass(next), next).setup().get();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finishing)" : ""));
        printView(screen.getWindow().getDecorView(), screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            printView(dialog.getWindow().getDecorView(), screen);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void printView(View view, Activity screen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                    ? screen.getResources().getResourceEntryName(view.getId()) : "";
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (shown.length() > 0 || view instanceof EditText) {
                System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printView(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
