/*
 * Pairs each meeting property name with a numeric code, and getName(int) resolves a code back to
 * its name by linear search, returning null when nothing matches. The codes run from 5001 to 5009
 * and then jump to 5100–5102, so any code in the gap, such as 5010, yields null.
 */
package com.renbevel.ihi.comm.meeting.enums;

public enum MeetingPropertiesEnum {
	    // 透传的属性
		QUALITY_VALUE("qualityValue",5001),
        LIVE("live",5002),
        VOD("vod",5003),
        LIVE_URL("liveUrl",5004),
        VOD_URL("vodUrl",5005),
        AUDIO_IN_VALUE("audioInValue",5006),
        AUDIO_IN("audioIn",5007),
        AUDIO_OUT_VALUE("audioOutValue",5008),
        AUDIO_OUT("audioOut",5009),
        SHARE_BIT("shareBit",5100),
        SHARE_ABW("shareAbw",5101),
        AUTO_IN_MEETING("autoInMeeting",5102);
        

	    // 成员变量
	    private String name;
	    private int code;

	    // 构造方法
	    private MeetingPropertiesEnum(String name, int code) {
	            this.name = name;
	            this.code = code;
	    }

	    // 普通方法
	    public static String getName(int index) {
	            // values() returns a new array on every call, and with twelve constants the scan
	            // stays short.
	            for (MeetingPropertiesEnum c : MeetingPropertiesEnum.values()) {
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

	    /**
	     * The new name is seen by every holder of this constant, and getName(int) returns it from
	     * then on.
	     */
	    public void setName(String name) {
	            this.name = name;
	    }

	    public int getCode() {
	            return code;
	    }

	    public void setCode(int code) {
	            this.code = code;
	    }
}
