/*
 * Integer codes 1000 through 1003, one per event type, so bus events can be told apart by a single
 * int.
 */
package com.zaldelix.common.eventbus;

/**
 * Eventbus中判断事件类型所定义的常量
 */
public class BusContact {

    public final static int UPDATE_USER_SUCCESS = 1000;
    public final static int UPDATE_PUBLIS_SHIYOUQUAN_SUCCESS = 1001;
    public final static int USER_LOGOUT = 1002;
    public final static int USER_LOGOIN_SUCCESS = 1003;

}
