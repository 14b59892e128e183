/*
 * Turns meeting actions from the UI into calls on the IHiComm singleton, run off the calling
 * thread either as Bolts background tasks or through MyAsyncTaskHandler. The result codes of those
 * calls are discarded, and the view hears only about exits. initMeeting decides what to do from
 * the param's from value and its mode. On the reserve path it creates a reserved meeting whose
 * scope depends on the conferee list.
 */
package ihi.renbevel.com.ihi.presenter;

import bolts.Task;

import com.google.gson.Gson;
import com.zaldelix.common.task.IMyTask;
import com.zaldelix.common.task.MyAsyncTaskHandler;

import ihi.renbevel.com.ihi.bean.HistoryMeetingInfo;
import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.tools.IHITools;
import ihi.renbevel.com.ihi.view.IMeetingView;

import java.util.concurrent.Callable;

public class MeetingPresenter implements IMeetingPresenter {

    private IMeetingView mIMeetingView;

    public MeetingPresenter(IMeetingView IMeetingView) {
        mIMeetingView = IMeetingView;
    }

    /**
     * Skipped when IHiComm has no instance. Otherwise the bye goes out in the background and its
     * result code is ignored.
     */
    @Override
    public void stopMeeting() {
        if(IHiComm.getInstance() != null) {
            Task.callInBackground(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    return IHiComm.getInstance().do_AI_SendBye();
                }
            });

        }
    }

    @Override
    public void enterMeeting(final String meeting_id, final String mr_passwd) {
        if(IHiComm.getInstance() != null) {
            Task.callInBackground(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    return IHiComm.getInstance().do_AI_EnterMeeting(meeting_id,mr_passwd);
                }
            });
        }
    }

    /**
     * Sends the same bye as stopMeeting, then tells the view at once on the calling thread,
     * without waiting for the background call to finish.
     */
    @Override
    public void exitMeeting() {
        if (IHiComm.getInstance() != null) {
            Task.callInBackground(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    return IHiComm.getInstance().do_AI_SendBye();
                }
            });
        }
        if (mIMeetingView != null){
            mIMeetingView.onExitMeeting();
        }
    }

    /**
     * A null param does nothing. Mode 9 skips enabling video and audio and setting the flag to 0;
     * in every other mode those three calls run before the branch below.
     */
    @Override
    public void initMeeting(final MeetingParam param, final MeetingInfo info) {
        if(param == null){
            return;
        }
        MyAsyncTaskHandler.execute(new IMyTask() {
            @Override
            public Object doSomeThing() {
                if (param.getMode() != 9) {
                    IHiComm.getInstance().do_AI_EnableVideo(IHITools.getVideoEnable());
                    IHiComm.getInstance().do_AI_EnableAudio(IHITools.getAudioEnable());
                    IHiComm.getInstance().do_AI_SetAbwFlag(0);
                }
                // The lookback test comes first, so mode 0 creates a lookback meeting whatever
                // from says. From must be non-null, or equals throws inside the task.
                if (param.getFrom().equals("lookback") || param.getMode() == 0) {
                    IHiComm.getInstance().do_AI_CreateMeeting("lookbackMeeting", param.userListJson, param.getMode(), false, false, false, "outer", Ct.MAX_IN, Ct.MAX_AUDIO, Ct.MAX_VIDEO);
                } else if (param.getFrom().equals("create")) {
                    // nothing to do for a newly created meeting
                } else if (param.getFrom().equals("enter")) {

                    IHiComm.getInstance().do_AI_EnterMeeting(param.mrShortId, param.meetingPasswd);
                } else if (param.getFrom().equals("answer")) {
                    // Answering needs a non-empty meeting id; without one nothing is sent.
                    if(param.getMeetingId() != null && !param.getMeetingId().equals("")) {
                        IHiComm.getInstance().do_AI_AcceptMeeting(param.getMeetingId());
                    }
                } else if (param.getFrom().equals("reserve")) {
                    // On this path info must be a HistoryMeetingInfo or null, and a null info
                    // makes enterReserved return without a call.
                    enterReserved((HistoryMeetingInfo) info);
                }
                return null;
            }

            @Override
            public void onDone(Object o) {

            }
        });
    }

    //举手
    @Override
    public void doRaiseHand(final int isRaise) {
        if(IHiComm.getInstance() != null) {
            Task.callInBackground(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    return IHiComm.getInstance().do_AI_SendRaiseHand(isRaise);
                }
            });
        }
    }

    /**
     * With no conferees the meeting is outer and closed, with speakers "[]". With at least one
     * conferee, speakers becomes the Gson JSON of the list and the meeting becomes inner and open.
     */
    private void enterReserved(HistoryMeetingInfo info) {
        if(info == null){
            return;
        }
        info.setScope("outer");
        info.setIs_open(false);
        String speakers = "[]";
        if(info.getConferees() != null && info.getConferees().size() > 0) {
            speakers = new Gson().toJson(info.getConferees());
            info.setScope("inner");
            info.setIs_open(true);
        }
        IHiComm.getInstance().do_AI_CreateReservMeeting(info,speakers, Ct.MAX_IN , Ct.MAX_AUDIO , Ct.MAX_VIDEO);
    }
}
