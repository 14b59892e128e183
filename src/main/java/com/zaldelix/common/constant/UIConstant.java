/*
 * Holds UI-side constants: page size, server status strings and attention action codes, plus a
 * mutable cache flag.
 */
package com.zaldelix.common.constant;

public class UIConstant {
    public static final int PAGE_SIZE = 20;
    /**
     * 返回错误，重复操作
     */
    public static final String CODE_REPET = "EMP_002";
    public static final String NO_DATA = "PME_004";
    public static final String REQUEST_RESULT_SUCCESS = "SUC_001";
    /**
     * Same value as REQUEST_RESULT_SUCCESS, so either matches a success response.
     */
    public static final String SUCCESS = "SUC_001";

    public static boolean useCache = true;

    public static class Attention {
        public static final String ATTENTION = "00030001";//"00030001"	更新或创建关注
        public static final String JOIN_IN = "00030002";//"00030002"	获取我的关注列表
    }
}
