package ihi.renbevel.com.ihi;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.tools.IHITools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void endProcess() {
        AppFlow.endProcess();
    }

    @Test
    public void launcherWithoutSavedLoginOpensLoginForm() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof IHiApplication);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.account_et) instanceof EditText);
        assertTrue(login.findViewById(R.id.password_et) instanceof EditText);
        assertTrue(login.findViewById(R.id.sotpurl_et) instanceof EditText);
        assertNotNull(login.findViewById(R.id.login_tv));
    }

    @Test
    public void agreeingToTheAgreementIsRemembered() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.protocal_agree_bt).performClick();
        assertEquals(1, IHITools.getProtocalShow());
        login.finish();
        org.robolectric.shadows.ShadowDialog.reset();
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
