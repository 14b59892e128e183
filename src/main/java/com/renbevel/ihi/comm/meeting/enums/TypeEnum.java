/*
 * Tags a message as a request, response, event, blocking call or return, each with a name string
 * and a code from 3001 to 3005. getName(int) turns a code back into its name, or returns null for
 * an unknown code.
 */
package com.renbevel.ihi.comm.meeting.enums;

public enum TypeEnum {

    //请求
    REQUEST("request", 3001),
    //响应
    RESPONSE("response", 3002),
    //事件
    EVENT("event", 3003),
    //阻塞请求
    BLOCKINGCALL("blockingCall", 3004),
    //阻塞响应
    RETURN("return", 3005);


    // 成员变量
    private  String  name;
    private int code;

    // 构造方法
    private TypeEnum(String name, int code) {
        this.name = name;
        this.code = code;
    }

    // 普通方法
    public static String getName(int index) {
        // For example, getName(3004) gives "blockingCall" and getName(3006) gives null.
        for (TypeEnum c : TypeEnum.values()) {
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
