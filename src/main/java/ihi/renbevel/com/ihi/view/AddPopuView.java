/*
 * Supplies the add-members version of the base popup. Its list holds the presenter's conferees who
 * are not in the current meeting, re-sorted by NameComparator whenever the presenter reports fresh
 * data. On commit it sends the chosen members to the presenter's add call after a size-limit
 * check.
 */
package ihi.renbevel.com.ihi.view;

import android.app.Activity;

import com.zaldelix.common.DataListener;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.ToastUtils;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.bean.Conferees;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.presenter.IHIApiPresenter;

import java.util.Collections;
import java.util.List;

public class AddPopuView extends BasePopuWindow {


    private DataListener listener;

    public AddPopuView(Activity mContext, IMeetingView iMeetingView, IHIApiPresenter iHIApiPresenter, MeetingParam meetingParam) {
        super(mContext, iMeetingView, iHIApiPresenter, meetingParam);
    }

    @Override
    protected List<Conferees> getList() {
        List<Conferees> iHIApiResult = mIHIApiPresenter.getCurrentMeetingConfereesNotIn();
        initListerner();
        return iHIApiResult;
    }

    /**
     * Runs on every getList call, so each fetch installs a new listener with the presenter. The
     * adapter null check covers a callback that comes before loadData has created the adapter.
     */
    private void initListerner() {

        listener = new DataListener() {
            @Override
            public void onDataReady(Object result) {
                List<Conferees> conferees = (List<Conferees>) result;
                // Any non-null result, even one or no entries, replaces list and refreshes the
                // adapter.
                if (conferees != null) {
                    Collections.sort(conferees,new AddPopuView.NameComparator());
                    list = conferees;
                    if(mAddAdapter!=null){
                        mAddAdapter.setData(list);
                    }
                }
            }

            @Override
            public void onNoData(int errcode) {

            }
        };
        mIHIApiPresenter.setDataListener(listener);
    }

    @Override
    protected void initMyOwnViews() {
        tip_tv.setText(R.string.meeting_add_tip);
        meeting_add_btn.setText(R.string.meeting_add);
    }

    @Override
    protected void onCommit(int meetType, String content) {
        // For meetType 1 the selection limit is 4 unless the native call returns zero or more. For
        // example, a result of -1 keeps the limit at 4, so choosing 5 members is refused with a
        // toast, while a result of 2 allows at most 2. After a refusal the base class still
        // dismisses the popup.
        int visitNum = 4;
        if(IHiComm.getInstance().do_AI_getLocalUserVisitNum()>=0){
            visitNum = IHiComm.getInstance().do_AI_getLocalUserVisitNum();
        }
        if(meetType == 1&&mAddAdapter.getSelectMap().size()>visitNum){
            ToastUtils.showToast(mActivity, R.string.select_member_over);
            return;
        }

        mIHIApiPresenter.add(content);
        LogManager.d(TAG, "......add........" + content);
        ToastUtils.showToast(mActivity.getApplication(), R.string.meeting_added);
    }

}
