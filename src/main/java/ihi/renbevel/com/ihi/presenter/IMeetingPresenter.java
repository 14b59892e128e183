package ihi.renbevel.com.ihi.presenter;

import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.bean.MeetingParam;

/**
 * 会议接口
 */

public interface IMeetingPresenter {
    /**
     * 结束会议
     */

    void stopMeeting();

    /**
     * 进入会议
     *
     * @param meeting_id  会议的id
     * @param mr_passwd   会议密码
     */

    void enterMeeting(String meeting_id, String mr_passwd);

    /**
     * 只是退出
     */

    void exitMeeting();

    /**
     * MeetingPresenter ignores a null param, and reads info only when param comes from "reserve".
     */
    void initMeeting(MeetingParam param, MeetingInfo info);

    /**
     * 举手
     */
    void doRaiseHand(int b);

}
