package ihi.renbevel.com.ihi;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @After
    public void endProcess() {
        AppFlow.endProcess();
    }

    @Test
    public void choosingChineseReopensHomeInChinese() {
        HomeActivity home = AppFlow.login("alice", "alice123");
        assertEquals("Settings", ((TextView) home.findViewById(R.id.nav_setting_tv)).getText().toString());
        home.findViewById(R.id.nav_setting_tv).performClick();
        AppFlow.idle();
        home.findViewById(R.id.language_layout).performClick();
        LanguageSetActivity language = AppFlow.next(LanguageSetActivity.class);
        language.findViewById(R.id.chinese_layout).performClick();

        assertTrue(home.isFinishing());
        assertTrue(language.isFinishing());
        HomeActivity again = AppFlow.next(HomeActivity.class);
        assertEquals("设置", ((TextView) again.findViewById(R.id.nav_setting_tv)).getText().toString());
    }
}
