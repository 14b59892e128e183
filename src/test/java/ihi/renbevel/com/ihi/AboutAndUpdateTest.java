package ihi.renbevel.com.ihi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.host.UpdateServer;
import ihi.renbevel.com.ihi.tools.IHITools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutAndUpdateTest {

    @After
    public void endProcess() {
        AppFlow.endProcess();
    }

    @After
    public void stopServer() {
        UpdateServer.stop();
        UpdateServer.setVersion(null);
        Ct.NEWUPGRADE = "off";
    }

    private static void serve(String tag) throws Exception {
        UpdateServer.start(UpdateServer.PORT, new File(UpdateServer.class.getResource("update").toURI()));
        UpdateServer.setVersion(tag);
    }

    /** Runs the main looper until the background answer has arrived: this toast, or with null the update dialog. */
    private static void waitFor(String toast) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            AppFlow.idle();
            if (toast == null ? updateDialog() != null : toast.equals(ShadowToast.getTextOfLatestToast())) {
                return;
            }
            Thread.sleep(50);
        }
    }

    private static AlertDialog updateDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        boolean update = dialog != null && "A new version is available. Update now?".equals(
                String.valueOf(shadowOf(dialog).getMessage()));
        return update ? dialog : null;
    }

    private static AboutActivity openAbout(HomeActivity home) {
        home.findViewById(R.id.nav_my_tv).performClick();
        AppFlow.idle();
        home.findViewById(R.id.about_layout).performClick();
        return AppFlow.next(AboutActivity.class);
    }

    private static Intent installerIntent() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            AppFlow.idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void agreementPagesFollowTheLanguage() throws Exception {
        IHITools.setProtocalShow(1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_protocol).performClick();
        WebView page = AppFlow.next(ProtocolActivity.class).findViewById(R.id.agreement_webView);
        assertEquals("file:///android_asset/protocolnew.html", shadowOf(page).getLastLoadedUrl());
        com.renbevel.ihi.comm.utils.LanguageUtil.saveSelectLanguage(login, 2);
        login.findViewById(R.id.login_privacy).performClick();
        page = AppFlow.next(PrivacyActivity.class).findViewById(R.id.agreement_webView);
        assertEquals("file:///android_asset/privacypolicyen.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(login.getAssets().open("privacypolicyen.html").read() > 0);
    }

    @Test
    public void aboutShowsVersionsAndOpensTheAgreement() {
        AboutActivity about = openAbout(AppFlow.login("alice", "alice123"));
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertEquals("SDK V1.0.0", ((TextView) about.findViewById(R.id.sdk_version)).getText().toString());
        assertEquals("Technical support", ((TextView) about.findViewById(R.id.about_support)).getText().toString());
        about.findViewById(R.id.about_protocol).performClick();
        AppFlow.next(ProtocolActivity.class);
    }

    @Test
    public void newerVersionOnStartAsksAndInstallsTheDownload() throws Exception {
        serve("meeting_v2.0.0.apk");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        AppFlow.login("alice", "alice123");
        waitFor(null);
        AlertDialog dialog = updateDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = installerIntent();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void versionNotNewerShowsNoDialogAndAboutSaysSo() throws Exception {
        serve("meeting_v1.0.0.apk");
        AboutActivity about = openAbout(AppFlow.login("alice", "alice123"));
        about.findViewById(R.id.about_update).performClick();
        waitFor("You have the latest version");
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
        assertNull(updateDialog());
    }

    @Test
    public void unreachableUpdateServerLeavesTheScreenUsable() throws Exception {
        HomeActivity home = AppFlow.login("alice", "alice123");
        AboutActivity about = openAbout(home);
        about.findViewById(R.id.about_update).performClick();
        waitFor("Network error");
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        assertNull(updateDialog());
        home.findViewById(R.id.nav_setting_tv).performClick();
        assertEquals("Settings", ((TextView) home.findViewById(R.id.home_title_tv)).getText().toString());
    }

    @Test
    public void engineCheckFromAboutInstallsTheReadyPackage() throws Exception {
        Ct.NEWUPGRADE = "on";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        AboutActivity about = openAbout(AppFlow.login("alice", "alice123"));
        about.findViewById(R.id.about_update).performClick();
        waitFor(null);
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = installerIntent();
        assertNotNull(install);
        assertTrue(install.getData().toString().endsWith("update-9.0.0.apk"));
    }
}
