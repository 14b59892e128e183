package com.renbevel.ihi.comm.meeting.model;

import java.io.Serializable;

/**
 * Envelope of engine messages: {"type", "func", "ret", "msg", "data"}. ret stays null when the
 * message has none.
 */
public class ResJson<T> implements Serializable {
    private String type;
    private String func;
    private Integer ret;
    private String msg;
    private T data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFunc() {
        return func;
    }

    public void setFunc(String func) {
        this.func = func;
    }

    public Integer getRet() {
        return ret;
    }

    public void setRet(Integer ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
