/*
 * Maps each AV event to a string name and an integer code in the 2001–2004 range. getName(int)
 * scans the constants to turn a code back into its name and returns null for an unknown code. The
 * setters change a shared constant for the whole process, which alters what later lookups return.
 */
package com.renbevel.ihi.comm.meeting.enums;

public enum AVEventEnum {
	  LAYOUTUPDATE("layoutUpdate", 2001),
	  OPEN("open", 2002),
	  CLOSE("close",2003),
	  VIDEOSIZECHANGED("videoSizeChanged",2004);

	    // 成员变量
	    private String name;
	    private int code;

	    // 构造方法
	    private AVEventEnum(String name, int code) {
	            this.name = name;
	            this.code = code;
	    }

	    // 普通方法
	    public static String getName(int index) {
	            for (AVEventEnum c : AVEventEnum.values()) {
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
