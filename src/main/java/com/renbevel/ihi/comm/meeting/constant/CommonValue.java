/*
 * Holds process-wide meeting settings and constant strings as static fields. Many top-level fields
 * are public and not final, so any code can reassign them for the whole process. The static block
 * runs after the field initialisers and overwrites UPGRADE, APPNAME and AUDIO_HZ with trimmed
 * values from app properties read through PropertiesHelper, so their inline defaults are replaced
 * before any caller sees them. The nested classes group related values, such as bitrate modes,
 * audio rates, mode numbers, app names and on/off or true/false strings, that callers compare
 * against or pass on.
 */
package com.renbevel.ihi.comm.meeting.constant;

import com.zaldelix.common.tools.PropertiesHelper;

public class CommonValue {

    public static final int LOCAL_STREAMID = -1;

    /**
     * The inline "on" is replaced during class initialisation by the trimmed "upgrade" property,
     * whose default is the same ONOFF.ON string.
     */
    public static String UPGRADE = "on";

    /**
     * Stays null until the static block assigns the trimmed "appname" property, which falls back
     * to AppName.APPNAME_CLASS ("class").
     */
    public static String APPNAME;

    public static boolean EXITAPP = false;

    public static boolean isBox = false;

    public static int MAX_LAYOUT = 36;

    // 最大音频个数
    public static int MAX_AUDIO = 36;

    /**
     * Holds the string "off", not a boolean, so compare it with the ONOFF values using equals.
     */
    public static String ONLYONE = ONOFF.OFF;

    public static String RESERVE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The static block always replaces this with either "32" or "48".
     */
    public static String AUDIO_HZ = "32";

    public static final String KEY_QUALITY = "quality";
    // vedio boolean
    public static String KEY_VOD_ENABLE = "KEY_VOD_ENABLE";
    public static String KEY_VOD_ENABLE_TEMP = "KEY_VOD_ENABLE_TEMP ";
    public static String KEY_LIVE_ENABLE = "KEY_LIVE_ENABLE";
    public static String KEY_LIVE_ENABLE_TEMP = "KEY_LIVE_ENABLE_TEMP ";
    public static String KEY_VIDEO_ENABLE = "KEY_VIDEO_ENABLE";
    public static String KEY_VIDEO_ENABLE_TEMP = "KEY_VIDEO_ENABLE_TEMP";
    public static String KEY_AUDIO_ENABLE = "KEY_AUDIO_ENABLE";
    public static String KEY_AUDIO_ENABLE_TEMP = "KEY_AUDIO_ENABLE_TEMP";
    public static String KEY_ABW_ENABLE = "KEY_ABW_ENABLE";
    public static String KEY_PROTOCAL_SHOWED = "KEY_PROTOCAL_SHOWED";

    public static String KEY_AUTO_MEETING = "KEY_AUTO_MEETING";
    /**
     * The stored key text is "KEY_FIST_ENTER", which differs from the field name, so any saved
     * value must be read back with this exact string.
     */
    public static String KEY_FIRST_ENTER = "KEY_FIST_ENTER";

    public static final String PAGE_URI_DEFAULT = "file:///android_asset/logon/index.html";
    public static final String SIGN_IN_DEFAULT = "file:///android_asset/logon/sign_in.html";

    /**
     * This is a mutable copy of SIGN_IN_DEFAULT's value, so code can point it elsewhere and later
     * restore it from the constant.
     */
    public static String SIGN_IN_URI = "file:///android_asset/logon/sign_in.html";

    /**
     * Starts at the sign-in page, not at PAGE_URI_DEFAULT's index page.
     */
    public static String PAGE_URI = "file:///android_asset/logon/sign_in.html";

    public static final String CONFIG_RESOLUTION = "resolution";
    public static final String CONFIG_BIT = "bitrate";
    public static final String CONFIG_FRAME = "frame";
    public static final String CONFIG_BITRATE_MODE = "bitrate_mode";
    public static final String CONFIG_HEIGHT = "height";
    public static final String CONFIG_AEC_ON = "aec_on";
    public static final String CONFIG_AEC_delay = "aec_delay";
    public static final String CONFIG_DYNAMIC_STREAM = "dynamic_stream";
    public static final String CONFIG_AUDIO_HZ = "audio_hz";

    public static String BROADCAST_EXIT_MEETING = "exit_meeting";
    public static String BROADCAST_EXITED_MEETING = "exited_meeting";
    public static String BROADCAST_RC_ENABLELIVE = "rc_enablelive";
    public static String BROADCAST_RC_ENABLEVOD = "rc_enablevod";

    static {
        // The static block runs once, when the class is first initialised; trim() strips
        // surrounding whitespace, so " off " becomes "off".
        UPGRADE = PropertiesHelper.getAppValue("upgrade", ONOFF.ON).trim();
        APPNAME = PropertiesHelper.getAppValue("appname", AppName.APPNAME_CLASS)
                .trim();
        String defaultAudio = PropertiesHelper.getAppValue("default_audio", AUDIO_HZ_KEY.H32);
        defaultAudio = defaultAudio.trim();
        // Any trimmed value other than exactly "32" becomes "48": "32" stays "32", while "16", "8"
        // or any other text all give "48".
        AUDIO_HZ = defaultAudio.equals(AUDIO_HZ_KEY.H32) ? AUDIO_HZ_KEY.H32
                : AUDIO_HZ_KEY.H48;
    }

    public static class BITRATE_MODE {
        public static final int BITRATE_MODE_CQ = 0;
        public static final int BITRATE_MODE_VBR = 1;
        public static final int BITRATE_MODE_CBR = 2;
    }

    /**
     * Each value is the number in its name times 1000, so AUDIO_BITRATE_32 is 32000.
     */
    public static class AUDIO_BITRATE {
        public static final int AUDIO_BITRATE_8 = 8 * 1000;
        public static final int AUDIO_BITRATE_16 = 16 * 1000;
        public static final int AUDIO_BITRATE_32 = 32 * 1000;
        public static final int AUDIO_BITRATE_48 = 48 * 1000;
        public static final int AUDIO_BITRATE_64 = 64 * 1000;
        public static final int AUDIO_BITRATE_96 = 96 * 1000;
    }

    /**
     * Only H32 and H48 can reach AUDIO_HZ through the static block.
     */
    public static class AUDIO_HZ_KEY {
        public static final String H8 = "8";
        public static final String H16 = "16";
        public static final String H32 = "32";
        public static final String H48 = "48";
    }

    /**
     * The codes run from 0 to 3 in sequence, then jump to 9 for MEETING_OVERFLOW.
     */
    public static class SOPTPMODE {
        public static final int MEETING_LOOKBACK = 0;
        public static final int MEETING_PEER     = 1;
        public static final int MEETING_COMMAND  = 2;
        public static final int MEETING_HYBRID   = 3;
        public static final int MEETING_OVERFLOW = 9;
    }

    public static class StreamType {
        public static final int VIDEO = 0;
        public static final int AUDIO = 1;
    }

    /**
     * APPNAME_CLASS is the fallback for APPNAME, while APPNAME_DEFAULT is not referenced in this
     * class.
     */
    public static class AppName {
        public static final String APPNAME_BD    = "bd";
        public static final String APPNAME_RSK   = "rsk";
        public static final String APPNAME_CLASS = "class";
        public static final String APPNAME_DEFAULT = "HAS4";
    }

    public static class ONOFF {
        public static final String ON  = "on";
        public static final String OFF = "off";
    }

    /**
     * These are booleans held as strings, so compare them with equals rather than parsing them.
     */
    public static class TRUE_FALSE {
        public static final String TRUE  = "true";
        public static final String FALSE = "false";
    }

    /**
     * isBox is a separate boolean, and nothing in this class sets it from these strings.
     */
    public static class DEVICE_TYPE {
        public static final String BOX = "box";
        public static final String PHONE = "phone";
    }

}
