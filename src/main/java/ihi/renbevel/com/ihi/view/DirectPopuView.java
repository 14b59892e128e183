/*
 * Specialises the shared conferee list panel for choosing who speaks, with behaviour driven by the
 * presenter's inviteMode. In mode 2 there is no multi-selection: each checked conferee is sent at
 * once to selectSpeaker as a one-element JSON list, and the commit buttons are hidden. In mode 3
 * the panel collects a selection that onCommit sends to selectSpeaker. onCommit then marks each
 * selected user that has audio or video through the adapter's recvRaiseHand. Other modes only
 * relabel the add button, and onCommit ignores them.
 */
package ihi.renbevel.com.ihi.view;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldelix.common.tools.LogManager;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.adapter.AddAdapter;
import ihi.renbevel.com.ihi.bean.Conferees;
import ihi.renbevel.com.ihi.bean.MeetingMember;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.bean.MeetingUser;
import ihi.renbevel.com.ihi.presenter.IHIApiPresenter;

import java.util.ArrayList;
import java.util.List;

public class DirectPopuView extends BasePopuWindow {
    public DirectPopuView(Activity mActivity, IMeetingView imeetingView, IHIApiPresenter ihiApiPresenter, MeetingParam param) {
        super(mActivity, imeetingView, ihiApiPresenter, param);

        if (mIHIApiPresenter.inviteMode == 2) {//允许举手发言             可以控制上台
            mAddAdapter.setShowSelectState(false);
        }
        if (mIHIApiPresenter.inviteMode == 3) {   //设置发言人
            setItemValid(true);
            setMapClear(true);
            mAddAdapter.setRasieHandView(true);
        }

        // inviteMode is read each time a check changes, not when the panel is built, so the
        // listener follows a mode change made later.
        mAddAdapter.setOnCheckListener(new AddAdapter.OnCheckListener() {
            @Override
            public void onChanged(Conferees conferees) {
                if (mIHIApiPresenter.inviteMode == 2) {
                    List<Conferees> all = new ArrayList<>();
                    all.add(conferees);
                    String json = new Gson().toJson(all);
                    mIHIApiPresenter.selectSpeaker(json);
                }
            }
        });
    }

    @Override
    protected List<Conferees> getList() {
        // The list is fetched from the presenter each time it is asked for and holds the conferees
        // of the current meeting.
        List<Conferees> list = mIHIApiPresenter.getCurrentMeetingConferees();
        return list;
    }

    @Override
    protected void initMyOwnViews() {
        meeting_add_btn.setText(R.string.meeting_add);
        if(mIHIApiPresenter.inviteMode == 2){//允许举手发言          可以控制上台
            tip_tv.setText(R.string.meeting_select_handup_tip);
            meeting_add_btn.setVisibility(View.GONE);
            meeting_cancel_btn.setVisibility(View.GONE);
            meeting_select_btn.setVisibility(View.GONE);
        }else if(mIHIApiPresenter.inviteMode == 3){   //设置发言人
            meeting_add_btn.setText(R.string.meeting_audio_added);
            tip_tv.setText(R.string.meeting_select_audio);
        }
    }

    @Override
    protected void onCommit(int meetingId, String jsonString) {
        if (mIHIApiPresenter.inviteMode == 3) {   //设置发言人
            LogManager.d("vvv",">>>>>selectSpeaker  " + jsonString);
            mIHIApiPresenter.selectSpeaker(jsonString);

            // The JSON just sent is read back as MeetingUser entries; a user with neither audio
            // nor video is skipped.
            List<MeetingUser> selectedList = new Gson().fromJson(jsonString, new TypeToken<List<MeetingUser>>() {
            }.getType());

            for (MeetingUser meetingUser : selectedList) {
                // The third MeetingMember argument is passed as an empty string.
                MeetingMember meetingMember = new MeetingMember(meetingUser.getId(), meetingUser.getName(), "", meetingUser.getAccount());
                if(meetingUser.isAudio()||meetingUser.isVideo()){
                    mAddAdapter.recvRaiseHand(meetingMember, false);
                }

            }
        }
    }
}
