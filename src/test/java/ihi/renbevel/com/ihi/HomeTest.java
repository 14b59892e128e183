package ihi.renbevel.com.ihi;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;

import com.renbevel.iHi.jni.iHiApiJNI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.fragment.HomeFragment;
import ihi.renbevel.com.ihi.fragment.HomeMeFragment;
import ihi.renbevel.com.ihi.fragment.HomeMeetingFragment;
import ihi.renbevel.com.ihi.fragment.HomeSettingFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void endProcess() {
        AppFlow.endProcess();
    }

    @Test
    public void fourTabsAndMeTabShowsTheEngineUser() {
        HomeActivity home = AppFlow.login("alice", "alice123");
        FragmentPagerAdapter pages = (FragmentPagerAdapter) home.mViewPager.getAdapter();
        assertEquals(4, pages.getCount());
        Class<?>[] tabs = {HomeMeetingFragment.class, HomeFragment.class, HomeSettingFragment.class, HomeMeFragment.class};
        for (int i = 0; i < 4; i++) {
            assertTrue(tabs[i].isInstance(pages.getItem(i)));
        }
        home.findViewById(R.id.nav_my_tv).performClick();
        AppFlow.idle();
        assertEquals(3, home.mViewPager.getCurrentItem());
        assertEquals(home.getString(R.string.user_account) + "：alice", text(home, R.id.user_account_tv));
        assertEquals(home.getString(R.string.user_name) + "：Alice", text(home, R.id.user_name_tv));
        assertEquals(home.getString(R.string.user_group) + "：Gold", text(home, R.id.user_group_tv));
    }

    @Test
    public void logoutReturnsToLoginWithoutSavedLogin() {
        HomeActivity home = AppFlow.login("alice", "alice123");
        home.findViewById(R.id.nav_my_tv).performClick();
        AppFlow.idle();
        home.findViewById(R.id.logout_tv).performClick();
        AppFlow.next(LoginActivity.class);
        assertTrue(home.isFinishing());
        assertFalse(IHiApplication.getInstance().getIsSavedLogin());
        assertTrue(iHiApiJNI.get().getLocalUser().contains("\"ret\":3"));
    }

    @Test
    public void doubleBackLogsOutAndQuits() {
        HomeActivity home = AppFlow.login("alice", "alice123");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(back);
        assertEquals(home.getString(R.string.click_exit_alert), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(back);
        AppFlow.idle();
        assertTrue(home.isFinishing());
        assertTrue(IHiApplication.getInstance().isExitApp());
        assertTrue(iHiApiJNI.get().getLocalUser().contains("\"ret\":3"));
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
