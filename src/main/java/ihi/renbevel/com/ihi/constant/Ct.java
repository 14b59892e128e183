package ihi.renbevel.com.ihi.constant;

import com.zaldelix.common.tools.PropertiesHelper;

import ihi.renbevel.com.ihi.bean.MeetingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide constants and switches. The switches come from the app properties (trimmed) with the
 * defaults below; the meeting limits are changed at run time by the meeting mode and the engine's
 * accept event.
 */
public class Ct {
    /** UI variant and update channel ("class", "bd", "rsk"); the server's h5uiType replaces it. */
    public static String APPNAME = PropertiesHelper.getAppValue("appname", "class").trim();
    /** "on": updating is allowed at all. */
    public static String UPGRADE = PropertiesHelper.getAppValue("upgrade", "on").trim();
    /** Whether the app looks for a newer version on this device type. */
    public static boolean UPDATE = "on".equals(PropertiesHelper.getAppValue("update", "on").trim());
    /** "on": the engine checks and downloads the update (event 54); "off": the app asks the update server. */
    public static String NEWUPGRADE = PropertiesHelper.getAppValue("newupgrade", "off").trim();
    /** "on": meeting info shows live and vod addresses; "off": it shows the join address. */
    public static String VMSPORTAL = PropertiesHelper.getAppValue("vmsportal", "on").trim();
    /** "on": the quality screen shows the test rows (sample rate, AEC). */
    public static String TEST = PropertiesHelper.getAppValue("test", "off").trim();
    /** Default audio sample rate in kHz: "32", anything else gives "48". */
    public static String AUDIO_HZ = "32".equals(PropertiesHelper.getAppValue("default_audio", "32").trim()) ? "32" : "48";
    public static final int AUDIO_BITRATE_32 = 32 * 1000;

    // Meeting limits: videos, audios and members (-1 for no member limit); ONLYONE "on" when only
    // one video is allowed.
    public static int MAX_VIDEO = 4;
    public static int MAX_AUDIO = 10;
    public static int MAX_IN = -1;
    public static String ONLYONE = "off";

    public static final String RESERVE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Invitations received while another screen was open, shown on the home meeting page. */
    public static List<MeetingInfo> mCurrentMeetings = new ArrayList<>();

    // Keys of the room number and password of a meeting link, kept in IHiApplication.map.
    public static final String URL_ROOMID = "url_roomid";
    public static final String URL_ROOMPWD = "url_roompwd";

    public static final String BROADCAST_EXIT_MEETING = "exit_meeting";
    public static final String BROADCAST_EXITED_MEETING = "exited_meeting";
    public static final String BROADCAST_RC_ENABLELIVE = "rc_enablelive";
    public static final String BROADCAST_RC_ENABLEVOD = "rc_enablevod";

    // Preference keys (MyConfig)
    public static final String KEY_VIDEO_ENABLE = "KEY_VIDEO_ENABLE";
    public static final String KEY_VIDEO_ENABLE_TEMP = "KEY_VIDEO_ENABLE_TEMP";
    public static final String KEY_AUDIO_ENABLE = "KEY_AUDIO_ENABLE";
    public static final String KEY_AUDIO_ENABLE_TEMP = "KEY_AUDIO_ENABLE_TEMP";
    public static final String KEY_ABW_ENABLE = "KEY_ABW_ENABLE";
    public static final String KEY_AUTO_MEETING = "KEY_AUTO_MEETING";
    public static final String KEY_PREVIEW = "KEY_PREVIEW";
    public static final String KEY_VOD_ENABLE = "KEY_VOD_ENABLE";
    public static final String KEY_VOD_ENABLE_TEMP = "KEY_VOD_ENABLE_TEMP";
    public static final String KEY_LIVE_ENABLE = "KEY_LIVE_ENABLE";
    public static final String KEY_LIVE_ENABLE_TEMP = "KEY_LIVE_ENABLE_TEMP";
    public static final String KEY_PROTOCAL_SHOWED = "KEY_PROTOCAL_SHOWED";
}
