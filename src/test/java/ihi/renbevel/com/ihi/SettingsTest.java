package ihi.renbevel.com.ihi;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.renbevel.ihi.comm.meeting.model.AdvancedSettings;
import com.renbevel.ihi.comm.meeting.utils.IHITools;

import ihi.renbevel.com.ihi.fragment.HomeSettingFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void endProcess() {
        AppFlow.endProcess();
    }

    private static View settingsTab() {
        return settingsTab(AppFlow.login("alice", "alice123"));
    }

    private static View settingsTab(HomeActivity home) {
        home.findViewById(R.id.nav_setting_tv).performClick();
        AppFlow.idle();
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeSettingFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no settings tab");
    }

    @Test
    public void meetingSettingsAreKeptAndReachTheMeetingCode() {
        View tab = settingsTab();
        int[] boxes = {R.id.close_voice_cb, R.id.close_video_cb, R.id.close_abw_cb, R.id.auto_enter_meeting_cb, R.id.aec_on, R.id.preview};
        for (int id : boxes) {
            tab.findViewById(id).performClick();
        }
        ((RadioGroup) tab.findViewById(R.id.image_quality_radio_group)).check(R.id.FD_cb);
        ((RadioGroup) tab.findViewById(R.id.bitrate_mode_group)).check(R.id.bitrate_cbr);
        AppFlow.idle();

        View again = settingsTab();
        for (int id : boxes) {
            assertTrue(((CheckBox) again.findViewById(id)).isChecked());
        }
        assertEquals(R.id.FD_cb, ((RadioGroup) again.findViewById(R.id.image_quality_radio_group)).getCheckedRadioButtonId());
        assertEquals(R.id.bitrate_cbr, ((RadioGroup) again.findViewById(R.id.bitrate_mode_group)).getCheckedRadioButtonId());

        assertFalse(IHITools.getAudioEnable());
        assertFalse(IHITools.getVideoEnable());
        assertFalse(IHITools.getAbwEnable());
        assertTrue(IHITools.getAutoEnter());
        assertTrue(IHITools.getAecEnable());
        assertEquals(2, IHITools.getBitrateMode());
        AdvancedSettings av = IHITools.getAdvancedSettings();
        assertEquals(256000, av.getBitrate());
        assertEquals(10, av.getFrameRate());
        assertEquals(640, av.getWidth());
        assertEquals(360, av.getHeight());
    }

    @Test
    public void qualityScreenShowsAndStoresTheChosenValues() {
        ActivityController<HomeActivity> home = AppFlow.loginHome("alice", "alice123");
        View tab = settingsTab(home.get());
        ((RadioGroup) tab.findViewById(R.id.image_quality_radio_group)).check(R.id.FD_cb);
        tab.findViewById(R.id.image_quality_set_layout).performClick();
        home.pause();
        QualitySetActivity quality = AppFlow.next(QualitySetActivity.class);
        assertEquals("256 Kbps", ((Spinner) quality.findViewById(R.id.spinner_bitrate)).getSelectedItem());
        assertEquals("640x360", ((Spinner) quality.findViewById(R.id.spinner_resolution)).getSelectedItem());
        assertEquals("10 fps", ((Spinner) quality.findViewById(R.id.spinner_framerate)).getSelectedItem());
        assertEquals("32 kHz", ((Spinner) quality.findViewById(R.id.spinner_hz)).getSelectedItem());
        assertEquals("12", ((Spinner) quality.findViewById(R.id.spinner_aec)).getSelectedItem());

        ((Spinner) quality.findViewById(R.id.spinner_bitrate)).setSelection(4, true);
        ((Spinner) quality.findViewById(R.id.spinner_resolution)).setSelection(3, true);
        ((Spinner) quality.findViewById(R.id.spinner_framerate)).setSelection(4, true);
        ((Spinner) quality.findViewById(R.id.spinner_hz)).setSelection(3, true);
        ((Spinner) quality.findViewById(R.id.spinner_aec)).setSelection(5, true);
        ((RadioGroup) quality.findViewById(R.id.lq_radio_group)).check(R.id.lq_100_cb);
        AppFlow.idle();
        quality.finish();
        home.resume();
        AppFlow.idle();
        assertEquals(R.id.QT_cb, ((RadioGroup) tab.findViewById(R.id.image_quality_radio_group)).getCheckedRadioButtonId());

        View newHome = settingsTab();
        assertEquals(R.id.QT_cb, ((RadioGroup) newHome.findViewById(R.id.image_quality_radio_group)).getCheckedRadioButtonId());
        AdvancedSettings av = IHITools.getAdvancedSettings();
        assertEquals(2048000, av.getBitrate());
        assertEquals(30, av.getFrameRate());
        assertEquals(1920, av.getWidth());
        assertEquals(48, av.getAudioSampleRate());
        assertEquals(5, av.getAECDelay());
        QualitySetActivity again = org.robolectric.Robolectric.buildActivity(QualitySetActivity.class).setup().get();
        assertEquals("2 Mbps", ((Spinner) again.findViewById(R.id.spinner_bitrate)).getSelectedItem());
        assertEquals("1920x1080", ((Spinner) again.findViewById(R.id.spinner_resolution)).getSelectedItem());
        assertEquals(R.id.lq_100_cb, ((RadioGroup) again.findViewById(R.id.lq_radio_group)).getCheckedRadioButtonId());
    }
}
