/*
 * Specialises BasePopuWindow into a list of the current meeting's conferees without the caller,
 * with its own tip and button text. On commit it passes the chosen phone number to the presenter's
 * ti call, logs it and shows a toast.
 */
package ihi.renbevel.com.ihi.view;

import android.app.Activity;

import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.ToastUtils;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.bean.Conferees;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.presenter.IHIApiPresenter;

import java.util.ArrayList;
import java.util.List;

public class TiPopuView extends BasePopuWindow {
    public TiPopuView(Activity activity, IMeetingView iMeetingView, IHIApiPresenter ihiApiPresenter, MeetingParam meetingParam) {
        super(activity, iMeetingView, ihiApiPresenter, meetingParam);
        setItemValid(false);
        setShowAVSelect(false);
        setShowCaller(false);
    }

    @Override
    protected List<Conferees> getList() {
        List<Conferees> list1 = mIHIApiPresenter.getCurrentMeetingConferees();
        Conferees caller = mIHIApiPresenter.getCurrentMeetingCaller();

        // Everyone except the caller can be removed from the meeting
        List<Conferees> showList = new ArrayList<>();
        if (list1 != null && list1.size() > 0) {
            for (Conferees conferees : list1) {
                // Matching is by id, so any entry carrying the caller's id is left out even if it
                // is a different object.
                if (!conferees.id.equals(caller.id)) {
                    showList.add(conferees);
                }
            }
            return showList;
        }
        // A null or empty conferee list yields null rather than an empty list.
        return null;
    }

    @Override
    protected void initMyOwnViews() {
        tip_tv.setText(R.string.meeting_ti_tip);
        meeting_add_btn.setText(R.string.meeting_ti);
    }

    @Override
    protected void onCommit(int videoType, String phoneNum) {
        mIHIApiPresenter.ti(phoneNum);
        LogManager.d("vvv", ".......ti......." + phoneNum);
        ToastUtils.showToast(mActivity.getApplication(), R.string.meeting_tied);
    }
}
