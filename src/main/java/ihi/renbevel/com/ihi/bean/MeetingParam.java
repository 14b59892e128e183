/*
 * Holds the settings used to start or join a meeting, built either by the static factories for the
 * answer, overflow and room-number cases or by copying a MeetingInfo. The MeetingInfo constructor
 * turns each conferee User into a Conferees entry and also stores the whole conferee list as a
 * Gson JSON string. The from field records which entry path produced the object. A background task
 * can later refresh each Conferees state from an account lookup, writing into the same
 * callConferees list the constructor filled.
 */
package ihi.renbevel.com.ihi.bean;

import com.google.gson.Gson;
import com.zaldelix.common.task.IMyTask;
import com.zaldelix.common.task.MyAsyncTaskHandler;

import ihi.renbevel.com.ihi.parse.User;
import ihi.renbevel.com.ihi.tools.UserTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MeetingParam  implements Serializable
{
    /**
     * These are the values from is meant to hold, but setFrom stores any string without checking
     * it against them.
     */
    public final static String FROM_CREATE="create";
    public final static String FROM_ENTER="enter";
    public final static String FROM_OVRE_FLOW="overflow";
    public final static String FROM_LOOKBACK_RC="lookback_rc";
    public final static String FROM_LOOKBACK="lookback";
    public final static String FROM_RESERVE="reserve";

    public final static String FROM_ANSWER="answer";
    /**
     * Stays FROM_CREATE unless setFrom runs; the no-arg and MeetingInfo constructors and
     * getRoomParam never change it.
     */
    private String from=FROM_CREATE;
    /*会议短号*/
    public String mrShortId;
    /*会议密码*/
    public String meetingPasswd="";
    /**
     * Set only by the MeetingInfo constructor; params from the factories leave it null.
     */
    public String userListJson;

    private String meetingId;
    private String lrIp;
    private String lrPort;
    private int mode;
    private String meetingTitle;

    /**
     * Filled by the MeetingInfo constructor and updated in place by updateUserState; stays null
     * for params built by the factories.
     */
    private List<Conferees> callConferees;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public List<Conferees> getCallConferees() {
        return callConferees;
    }

    public void setCallConferees(List<Conferees> callConferees) {
        this.callConferees = callConferees;
    }

    public MeetingParam(){
        mode=0;
    }

    /**
     * Params for answering: from becomes FROM_ANSWER and mode comes from the caller, while lrIp,
     * lrPort and the conferee data stay null.
     */
    public static MeetingParam getAnswerParam(String meetingId,int mode,String mrShortId,String meetingPasswd,String meetingTitle){
        MeetingParam meetingParam=new MeetingParam();
        meetingParam.meetingId=meetingId;
        meetingParam.meetingPasswd=meetingPasswd;
        meetingParam.mrShortId=mrShortId;
        meetingParam.setFrom(FROM_ANSWER);
        meetingParam.mode=mode;
        meetingParam.meetingTitle=meetingTitle;
        return meetingParam;
    }

    /**
     * Same as getAnswerParam except that from is FROM_OVRE_FLOW and mode is fixed at 9 instead of
     * being passed in.
     */
    public static MeetingParam getOverFlowParam(String meetingId,String mrShortId,String meetingPasswd,String meetingTitle){
        MeetingParam meetingParam=new MeetingParam();
        meetingParam.meetingId=meetingId;
        meetingParam.meetingPasswd=meetingPasswd;
        meetingParam.mrShortId=mrShortId;
        meetingParam.setFrom(FROM_OVRE_FLOW);
        meetingParam.mode=9;
        meetingParam.meetingTitle=meetingTitle;
        return meetingParam;
    }
    /**
     * A null argument returns at once, leaving mode 0, an empty password and from at FROM_CREATE.
     */
    public MeetingParam(MeetingInfo meetingInfo){
        if(meetingInfo==null)
            return;

        mode=meetingInfo.getMode();

        // Prefers meetingId and falls back to mr_id only when meetingId is null.
        if(meetingInfo.getMeetingId()!=null)
        meetingId=meetingInfo.getMeetingId();
        else
            meetingId=meetingInfo.getMr_id();


        mrShortId=meetingInfo.getMr_short_id();
        meetingPasswd=meetingInfo.getMr_passwd();
        meetingTitle=meetingInfo.getName();
        setLrIp(meetingInfo.getLrIp());
        setLrPort(meetingInfo.getLrPort());
        // Gson writes the text "null" when the conferee list is null.
        userListJson=new Gson().toJson(meetingInfo.getConferree());
        List<String> accounts=new ArrayList<String>();
        callConferees=new ArrayList<Conferees>();
        // A null or empty conferee list leaves callConferees empty but not null.
        if(meetingInfo.getConferree()!=null&&meetingInfo.getConferree().size()>0){
            for(User user:meetingInfo.getConferree()){
                String userId=user.getUserId();
                // ids with a single underscore get the account appended
                if(getSubCount(userId,"_")==1){
                    // For example userId "u_7" with account "bob" becomes "u_7_bob", while "u7"
                    // and "u_7_x" are kept unchanged.
                    userId+="_"+user.getAccount();
                }
                callConferees.add(new Conferees(userId,user.getName(),user.getAccount(),user.getState()));
                accounts.add(user.getAccount());
            }
        }
    }

    /**
     * Runs the account-state lookup through MyAsyncTaskHandler and writes each result onto the
     * Conferees whose account matches. If the lookup returns null, no state changes, and onDone
     * does nothing either way.
     */
    private void updateUserState(final List<String> accounts){
        MyAsyncTaskHandler.execute(new IMyTask() {
            @Override
            public Object doSomeThing() {
                Map<String,Integer> stateMap=UserTools.getAccountState(accounts);
                if(stateMap!=null){
                    for(Conferees conferees:callConferees){
                        conferees.setState(stateMap.get(conferees.account));
                    }
                }
                return null;
            }

            @Override
            public void onDone(Object obj) {

            }
        });
    }

    /**
     * Counts non-overlapping matches by restarting each search just past the previous match. For
     * example, "a_b_c" with "_" gives 2, and "a___b" with "__" gives 1. s must not be null.
     */
    private int getSubCount(String s,String sub){
        int count=0;
        int offset=0;
        while((offset=s.indexOf(sub,offset))!=-1){
            offset=offset+sub.length();
            count++;
        }

        return count;
    }

    /**
     * Params for joining by short number and password only: mode 1, from left at FROM_CREATE, and
     * no meetingId, address or conferees.
     */
    public static MeetingParam getRoomParam(String mrShortId,String meetingPasswd){
        MeetingParam meetingParam=new MeetingParam();
        meetingParam.mrShortId=mrShortId;
        meetingParam.meetingPasswd=meetingPasswd;
        meetingParam.mode=1;
        return meetingParam;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getLrIp() {
        return lrIp;
    }

    public void setLrIp(String lrIp) {
        this.lrIp = lrIp;
    }

    public String getLrPort() {
        return lrPort;
    }

    public void setLrPort(String lrPort) {
        this.lrPort = lrPort;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getMeetingTitle() {
        return meetingTitle;
    }

    public void setMeetingTitle(String meetingTitle) {
        this.meetingTitle = meetingTitle;
    }

    /**
     * Leaves out from, meetingTitle and callConferees.
     */
    @Override
    public String toString() {
        return "MeetingParam{" +
                ", mrShortId='" + mrShortId + '\'' +
                ", meetingPasswd='" + meetingPasswd + '\'' +
                ", userListJson='" + userListJson + '\'' +
                ", meetingId='" + meetingId + '\'' +
                ", lrIp='" + lrIp + '\'' +
                ", lrPort='" + lrPort + '\'' +
                ", mode=" + mode +
                '}';
    }
}
