/*
 * Popup built on BasePopuWindow for removing pending conferees. It lists them sorted by name and
 * calls the presenter's dec for the chosen account.
 */
package ihi.renbevel.com.ihi.view;

import android.app.Activity;

import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.ToastUtils;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.bean.Conferees;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.presenter.IHIApiPresenter;

import java.util.Collections;
import java.util.List;

public class DecPopuView extends BasePopuWindow {
    public DecPopuView(Activity context, IMeetingView meetingView, IHIApiPresenter mIHIApiPresenter,MeetingParam mp) {
        super(context, meetingView, mIHIApiPresenter,mp);
        // Turns off the base popup's item-valid, AV-select and caller options for this list.
        setItemValid(false);
        setShowAVSelect(false);
        setShowCaller(false);
    }
    
    @Override
    protected List<Conferees> getList() {
        List<Conferees> contacts = mIHIApiPresenter.getCurrentMeetingConfereesPending();
        // Null lists and lists with a single entry are returned unsorted. Otherwise the list is
        // sorted in place.
        if(null!=contacts&&contacts.size()>1){
            Collections.sort(contacts,new NameComparator(){});
        }
        return contacts;
    }

    @Override
    protected void initMyOwnViews() {
        tip_tv.setText(R.string.meeting_dec_tip);
        meeting_add_btn.setText(R.string.meeting_dec);
    }

    @Override
    protected void onCommit(int what,String account) {
        // A null account does nothing. Otherwise the toast is shown after dec returns.
        if(account==null){
            return;
        }
        mIHIApiPresenter.dec(account);
        LogManager.d("vvv",".......delete........"+account);
        ToastUtils.showToast(mActivity.getApplication(),R.string.meeting_deced);
    }

}
