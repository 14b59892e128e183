/*
 * Pairs each native AV property key, such as "encoder.bitrate", with a code from 4001 to 4008.
 * getName(int) walks values() in declaration order and returns the name of the first constant
 * whose code matches, or null when none does.
 */
package com.renbevel.ihi.comm.meeting.enums;

public enum AVPropertiesEnum {
	    // 原生window属性
		ENCODER_BITRATE("encoder.bitrate",4001),
		ENCODER_WIDTH("encoder.width",4002),
		ENCODER_HEIGHT("encoder.height",4003),
		ENCODER_FRAME_RATE("encoder.framerate",4004),
		ENCODER("encoder",4005),
		ABW_SWITCH("abw.switch",4006),
		SCREEN_BITRATE("screen.bitrate",4007),
		VIDEO_CAPTURE("video.capture",4008);
	   
	    // 成员变量
	    private String name;
	    private int code;

	    // 构造方法
	    private AVPropertiesEnum(String name, int code) {
	            this.name = name;
	            this.code = code;
	    }

	    // 普通方法
	    public static String getName(int index) {
	            // Because setCode and setName alter a constant globally, a lookup made after
	            // either call may miss the old code or return the changed name.
	            for (AVPropertiesEnum c : AVPropertiesEnum.values()) {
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

	    public void setCode(int code) {
	            this.code = code;
	    }
}
