/*
 * Gives each named operation or callback of the meeting client a string name and an integer code,
 * and getName(int) maps a code back to its name by scanning every constant. The codes fall in four
 * bands, 1001–1009, 1035–1056, 1100–1135 and 1152–1166, and no code appears twice as declared. The
 * bands are declared out of numeric order, with 1035–1056 placed after 1100–1135.
 */
package com.renbevel.ihi.comm.meeting.enums;

public enum ResEnum {

    /**
     * A constant's name string can differ from its identifier, for example LOGIN carries
     * "onLogined" and QUIT carries "exitApp", so read it through getName() rather than name().
     */
    INIT("init", 1001),LOGIN("onLogined", 1002), OVER("over", 1003),LOGOUT("logout", 1004),
    ACCEPT("accept",1005),LOOPBACK("loopback",1006),QUIT("exitApp",1007),
    SET_PLATFORM_SETTINGS("setPlatformSettings",1008),GET_PLATFORM_SETTINGS("getPlatformSettings",1009),
    SET_ADV_SETTINGS("setAdvancedSettings",1100),GET_ADV_SETTINGS("getAdvancedSettings",1101),
    SWITCH_CAMERA("switchCamera",1102),LOCAL_VIDEO("localVideo",1103),LOCAL_AUDIO("localAudio",1105),
    SET_LOCAL_AUDIO_ON("setLocalAudioOn",1106),GET_QUALITY("getQuality",1107),
    SET_QUALITY("setQuality",1108),MEETING_GETSET("getSetInfo",1109),MEETING_SET("set",1110),
    SET_PROPS("setProps",1111),FORCE_UPGRADE("forceUpgrade",1112),CHECK_AND_UPGRADE("checkAndUpgrade",1113),
    INVITE("onInvitationReceived", 1114), REJECT("reject",1115),
    SET_LAYOUT_SIZE("setLayoutSize",1116),START_MEETING("startMeeting",1117),MEETING_INFO("meetingInfo",1118),
    URL_ENTER_MEETING("setUrlEnterInfo",1119),REVIEW_CLASS("reviewClass",1120),ENTER_MEETING_ROOM("enterMeetingRoom",1121),
    ON_PAGE_FINISHED("onPageFinished", 1122), ON_PAGE_STARTED("onPageStarted", 1123),
    SET_FULL_SCREEN("setFullScreen",1124),SET_AV_PARAM("setAvParam",1125),LOAD_LOGIN_FINISH("loadLoginFinish",1126),
    LANGUAGE("language",1127),REGISTER("register",1128), SET_LANGUAGE("setLanguage",1129),
    OPEN_PRIVACY_POLICY("openPrivacyPolicy",1130), INIT_LOGIN_PAGE("initLoginPage",1131),
    INIT_SDK("initSdk",1132), UNINIT_SDK("uninitSdk",1133), START_WINDOW("startWindow",1134),
    HAS_NEW_VERSION("hasNewVersion",1135),
    /**
     * DIAGNOSE opens the 1035 band even though it is declared after 1135, and no constant uses the
     * codes 1010 to 1034.
     */
    DIAGNOSE("diagnose",1035),
    START_CLASS("startClass",1036),ENTER_CLASS("enterClass",1037),MEETING_INIT("meetingInit",1038),
    PLAYBACK_VOD_BY_ROOM("playbackVodByRoom",1039),
    ON_MEETING_OVER("onMeetingOver", 1040),
    ON_USER_ACCEPTED("onUserAccepted", 1041),
    ON_USER_BYED("onUserByed", 1042),
    /**
     * The name string here is "playTrophyAudio", which does not follow from the identifier
     * PLAY_BELL.
     */
    PLAY_BELL("playTrophyAudio", 1043),
    TEST_DEVICE("testDevice", 1044),
    CLOSE_TEST_DEVICE("closeTestDevice", 1045),
    REGISTER_LOGIIN_ENTERCLASS("registerLoginEnterClass", 1046),
    GET_PARAM("getParam", 1047),
    GET_AV_PARAM("getAvParam", 1048),
    GET_LANGUAGE("getLanguage", 1049),
    LOGIN2("login2", 1050),
    ADD("add", 1051),
    KICK("kick", 1052),
    GOBACK("goBack", 1053),
    KILL("kill", 1054),
    ONLOAD_HOME_PAGE("onLoadHomePage", 1055),
    OPEN_SERVICE_AGREEMENT("openServiceAgreement",1056),
    /**
     * MOVE_TASK_TOBACK jumps to 1152, so no constant uses the codes 1136 to 1151.
     */
    MOVE_TASK_TOBACK("moveTaskToBack", 1152),SHARE_SCREEN("shareScreen", 1153),START_BROWER("startBrowser", 1154),
    SET_AEC("setAec", 1155), SET_AGC("setAgc", 1156),ONSELECTLR("onSelectLr", 1157),
    REPORT_LRDELAY("reportLrDelay", 1158),
    ONMEETINGSTATE_UPDATE("onMeetingStateUpdate", 1159),
    ONCONFERREE_UPDATE("onConferreeUpdate", 1160),
    ONMEETINGENTERED("onMeetingEntered", 1161),
    ONMEETINGPREVIEW("onMeetingPreview", 1162),
    SET_QRCODE("setQRCode", 1163),
    KM_CONTROL("kmControl", 1164),
    GET_BLUETOOTH("getBluetoothList",1165), CONNECT_BLUETOOTH("connectBluetooth", 1166);

    // 成员变量
    private  String  name;
    private int code;

    // 构造方法
    private ResEnum(String name, int code) {
        this.name = name;
        this.code = code;
    }

    // 普通方法
    public static String getName(int index) {
        // Returns the first match in declaration order, so a code inside a band but unused, such
        // as 1104, gives null.
        for (ResEnum c : ResEnum.values()) {
            if (c.getCode() == index) {
                return c.name;
            }
        }
        return null;
    }

    // get set 方法
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    /**
     * Changing the code affects every user of the constant, and if two constants end up sharing a
     * code, getName(int) returns the one declared first.
     */
    public void setCode(int code) {
        this.code = code;
    }
}
