package ihi.renbevel.com.ihi;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.renbevel.iHi.jni.iHiApiJNI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.constant.URLFactory;
import ihi.renbevel.com.ihi.tools.IHITools;
import ihi.renbevel.com.ihi.tools.UserTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @After
    public void endProcess() {
        AppFlow.endProcess();
    }

    private static LoginActivity form(String server, String account, String password) {
        IHITools.setProtocalShow(1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.sotpurl_et)).setText(server);
        ((EditText) login.findViewById(R.id.account_et)).setText(account);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.login_tv).performClick();
        AppFlow.idle();
        return login;
    }

    @Test
    public void listedAccountReachesHome() {
        LoginActivity login = form("127.0.0.1", "alice", "alice123");
        AppFlow.next(HomeActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("http://127.0.0.1", URLFactory.SOPT_URL);
        String[] saved = IHiApplication.getInstance().getUserNamePassword();
        assertEquals("alice|alice123|http://127.0.0.1", saved[0] + "|" + saved[1] + "|" + saved[2]);
        assertEquals("http://127.0.0.1/rc/", URLFactory.RC_URL);
        assertEquals("ws://127.0.0.1:18081/", URLFactory.SOCKET_SERVER);
        assertEquals("alice", UserTools.getInitUrl().getUser().getVsp_account());
        assertEquals("Bob", UserTools.getContactList().get("8_1002_bob").getName());
    }

    @Test
    public void emptyAccountOrPasswordStopsWithItsMessage() {
        LoginActivity login = form("", "", "alice123");
        assertEquals(login.getString(R.string.please_input_account), ShadowToast.getTextOfLatestToast());
        form("", "alice", "");
        assertEquals(login.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverThatIsNoAddressKeepsTheServer() {
        String before = URLFactory.SOPT_URL;
        form("127..0.1", "", "alice123");
        form("127.0.0.1.", "", "alice123");
        assertEquals(before, URLFactory.SOPT_URL);
    }

    @Test
    public void wrongPasswordShowsEngineMessageAndStays() {
        LoginActivity login = form("", "alice", "nope");
        assertEquals(login.getString(R.string.failed_login) + ": wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(IHiApplication.getInstance().getIsSavedLogin());
    }

    @Test
    public void savedLoginLogsInAtStart() {
        IHiApplication.getInstance().setLogin("bob", "bob123", "http://127.0.0.1:18080/");
        long started = System.currentTimeMillis();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue("the welcome screen blocks its thread", System.currentTimeMillis() - started < 3000);
        HomeActivity home = AppFlow.next(HomeActivity.class);
        assertFalse(home.isFinishing());
        assertTrue(iHiApiJNI.get().getLocalUser().contains("\"account\":\"bob\""));
    }

    @Test
    public void failedAutoLoginClearsSavedLoginAndRestarts() {
        IHiApplication.getInstance().setLogin("bob", "changed", "http://127.0.0.1:18080/");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppFlow.idle();
        assertFalse(IHiApplication.getInstance().getIsSavedLogin());
        assertTrue(welcome.isFinishing());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
    }
}
