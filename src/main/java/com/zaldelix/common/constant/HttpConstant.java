/*
 * Groups server protocol values: numeric result codes, a source app id, action and action-type
 * flags, and target and comment type ids.
 */
package com.zaldelix.common.constant;

public class HttpConstant {
    /**
     * result 值的 Code
     */
    public static class ResultCode {
        /**
         * OK is 0; the other codes flag empty data, bad parameters or a repeated action.
         */
        public static int DATA_NULL = 10002;//数据为空
        public static int PARAMS_ERROR = 20001;
        public static int OK = 0;
        public static int REPEAT = 20002; //重复操作
    }

    /**
     * 这是一个来源说明，当来源是游记APP的时候，值就为3
     */
    public static class App {
        public static String YOUJI = "3";
    }

    public static class Action {
        public static String AGREE = "1";
        public static String DISAGREE = "2";
    }

    public static class ActionType {
        public static String COMFRIM = "1";//确认
        public static String CANCEL = "2";//拒绝
    }

    public static class TargetType {
        /**
         * Being final compile-time ints, these can be used as switch cases.
         */
        public static final int ARTICLE = 1;//资讯
        public static final int YOUJI = 2;//游记
        public static final int AD = 3;//广告
    }

    /**
     * 评论类型
     */
    public static class CommentType {
        public static final String YOUJI = "1";//游记
        public static final String ARTICLE = "2";//攻略
    }
}
