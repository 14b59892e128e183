/*
 * Shows a side panel listing the meeting's subject, user, number, password, live transfer
 * statistics and shareable addresses, and copies these as text on request. refresh rebuilds
 * everything in a fixed order: first the live and on-demand addresses, then the join address, then
 * the list itself. The list reads those addresses and the transfer status from the native API.
 * While the panel is shown, mRunnable re-runs refresh every 2000 milliseconds on the supplied
 * Handler, and dismissPopu removes it. Ct.VMSPORTAL decides whether the portal addresses or the
 * join address are offered.
 */
package ihi.renbevel.com.ihi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldelix.common.tools.ClipTools;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.StringUtils;
import com.zaldelix.common.tools.ToastUtils;
import com.renbevel.iHi.jni.iHiApiJNI;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.adapter.InfoAdapter;
import ihi.renbevel.com.ihi.bean.Conferees;
import ihi.renbevel.com.ihi.bean.Info;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.constant.URLFactory;
import ihi.renbevel.com.ihi.presenter.IHIApiPresenter;
import ihi.renbevel.com.ihi.tools.IHITools;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息显示窗口
 */

public class InfoPopuWindow extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private Activity mActivity;
    private int mScreenWidth;
    private int mScreenHeight;

    private ListView normal_listview;
    /**
     * Cleared at the start of every loadData, so repeated refreshes do not add duplicate rows.
     */
    private List<Info> list = new ArrayList<>();

    private IHIApiPresenter mIHIApiPresenter;
    private MeetingParam mMeetingParam;
    /**
     * vodUrl and liveUrl are reset by getVmsPortal on each refresh; an empty string marks an
     * address that is turned off, and copyMeeting leaves such an address out.
     */
    private String vodUrl;
    private String liveUrl;
    private String joinUrl;
    /**
     * Handler supplied by the caller; the periodic refresh is posted to it, so refreshes run on
     * that handler's thread.
     */
    private Handler mHandler;
    private Conferees localUser;


    public InfoPopuWindow(Activity activity, Handler imHandler, IMeetingView view, IHIApiPresenter ihiApiPresenter, MeetingParam param) {
        super(activity);
        this.mActivity = activity;
        initScreenParam(activity);
        // Width is the long side divided by 2.2: on a 1080 by 1920 display it is 872 pixels (1920
        // / 2.2 = 872.7, truncated), and the height is 1080.
        setWidth((int) (mScreenWidth / 2.2));
        setHeight(mScreenHeight);
        this.mIHIApiPresenter = ihiApiPresenter;
        this.mMeetingParam = param;
        mHandler = imHandler;
        initView();
    }

    private void loadData() {
        localUser = mIHIApiPresenter.getLocalUser();
        String meetingTopic = mMeetingParam.getMeetingTitle();
        String name = localUser.name;
        list.clear();
        list.add(getInfo(R.string.meeting_subject, meetingTopic));
        list.add(getInfo(R.string.info_user_name, name));
        //显示会议号
        list.add(getInfo(R.string.info_meeting_no, mMeetingParam.mrShortId));
        list.add(getInfo(R.string.info_meeting_pw, mMeetingParam.meetingPasswd));

        // The native transfer status is JSON text whose data object holds loss rates and bitrates;
        // fastjson's getIntValue yields 0 for a key that is absent.
        String value = iHiApiJNI.get().getTransStatus();
        JSONObject jsonObject = JSON.parseObject(value);
        JSONObject data = jsonObject.getJSONObject("data");
        int loseRateToWeb = data.getIntValue("upLossRate");
        int lossRateFromWeb = data.getIntValue("downLossRate");
        int upBps = data.getIntValue("upBitrate");
        int downBps = data.getIntValue("downBitrate");

        // Bitrates are shown with a Kbps suffix and loss rates as bare numbers.
        list.add(getInfo(R.string.info_up_bps, upBps + " Kbps"));
        list.add(getInfo(R.string.info_up_lose_bps, loseRateToWeb + ""));
        list.add(getInfo(R.string.info_down_bps, downBps + " Kbps"));
        list.add(getInfo(R.string.info_down_lose_bps, lossRateFromWeb + ""));
        // Only the exact value on shows the live and on-demand rows; any other value shows the
        // join address instead.
        if(Ct.VMSPORTAL.equals("on")){
            list.add(getInfo(R.string.info_live_address, liveUrl));
            list.add(getInfo(R.string.info_vod_address, vodUrl));
        }else{
            list.add(getInfo(R.string.info_join_address, joinUrl));
        }

        // A new adapter is set on every refresh, so the list shows the rows just built.
        InfoAdapter infoAdapter = new InfoAdapter(mActivity.getApplicationContext(), list);
        normal_listview.setAdapter(infoAdapter);
    }

    private Info getInfo(int name, String value) {
        Info info = new Info();
        info.name = mActivity.getResources().getString(name);
        info.value = value;
        return info;
    }

    public void show(View mParent) {
        refresh();
        showAtLocation(mParent, Gravity.RIGHT, 0, 0);
        // Removing first leaves a single pending refresh when show is called while one is already
        // scheduled.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 2000);
    }

    public void dismissPopu() {
        if (isShowing()) {
            // The periodic refresh is stopped here, before the panel closes.
            mHandler.removeCallbacks(mRunnable);
            dismiss();
        }
    }

    private void initScreenParam(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        mScreenWidth = (dm.widthPixels > dm.heightPixels) ? dm.widthPixels : dm.heightPixels;
        mScreenHeight = (dm.widthPixels < dm.heightPixels) ? dm.widthPixels : dm.heightPixels;
    }

    private void initView() {
        try {

            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.popu_meeting_info_layout, null);
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            this.setBackgroundDrawable(new ColorDrawable(0));
            this.setContentView(contentView);
            initViews();
            // Tapping the background or any list row closes the panel through dismissPopu, which
            // also stops the refresh.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopu();
                }
            });
        } catch (Exception e) {
        }
    }

    private void initViews() {
        normal_listview = contentView.findViewById(R.id.normal_listview);
        View copy_meeting_bt = contentView.findViewById(R.id.copy_meeting_bt);
        normal_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismissPopu();
            }
        });
        copy_meeting_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyMeeting();
            }
        });
    }

    private void copyMeeting() {
        Context context = mActivity;
        // The toast is shown before the text is built and copied.
        ToastUtils.showToast(context,
                context.getString(R.string.coped_meeting_info));

        //主题\会议号\密码\直播地址\点播地址\加会地址，按此顺序拼接
        String head = context.getString(R.string.meeting_subject) + "：";
        String meetingId = context.getString(R.string.meeting_number) + "：";
        String pw = context.getString(R.string.meeting_password) + "：";
        String title = mMeetingParam.getMeetingTitle();
        String id = mMeetingParam.mrShortId;
        String pwString = mMeetingParam.meetingPasswd;
        // Example: subject T, number 123 and password p give "<subject label>：T  <number
        // label>：123  <password label>：p" followed by CR LF, with the labels taken from string
        // resources.
        String copy = head + title + "  " + meetingId + id + "  " + pw + pwString + "\r\n";
        if (!StringUtils.isEmpty(liveUrl) && Ct.VMSPORTAL.equals("on")) {
            String live = context.getString(R.string.meeting_live) + "：";
            copy = copy + "  " + live + liveUrl + "\r\n";
        }
        if (!StringUtils.isEmpty(vodUrl) && Ct.VMSPORTAL.equals("on")) {
            String vod = context.getString(R.string.meeting_vod) + "：";
            copy = copy + "  " + vod + vodUrl;
        }
        // The join address is copied only when Ct.VMSPORTAL is exactly off, whereas loadData lists
        // it for any value other than on. All copied addresses are the ones from the latest
        // refresh.
        if (!StringUtils.isEmpty(joinUrl) && Ct.VMSPORTAL.equals("off")) {
            String join = context.getString(R.string.info_join_address) + "：";
            copy = copy + "  " + join + joinUrl;
        }
        ClipTools.copy(context, copy);
        LogManager.d("vvv", "copy... " + copy);
    }

    @Override
    public void onClick(View v) {
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Each run schedules the next, giving a refresh every 2000 milliseconds until
            // dismissPopu removes the callback.
            mHandler.postDelayed(mRunnable, 2000);
        }
    };

    private void getJoinUrl(){
        String meetingNo = mMeetingParam.mrShortId;
        String pwd = mMeetingParam.meetingPasswd;
        String meetingId = mMeetingParam.getMeetingId();
        // The join address uses the id of the current meeting's caller, while the portal addresses
        // use the local user's id.
        String userId = mIHIApiPresenter.getCurrentMeetingCaller().id;
        joinUrl = URLFactory.getJoinUrl(meetingNo, pwd, meetingId, userId);
    }
    private void getVmsPortal() {
        String userId = mIHIApiPresenter.getLocalUser().id;
        // An address is built only when its temporary enable flag is set and the portal is on;
        // otherwise it is set to an empty string.
        if (IHITools.getLiveEnableTemp() && Ct.VMSPORTAL.equals("on")) {
            liveUrl = URLFactory.getVmsPortalUrl(mMeetingParam.getMeetingId(), userId, "live");
        } else {
            liveUrl = "";
        }
        if (IHITools.getVodEnableTemp() && Ct.VMSPORTAL.equals("on")) {
            vodUrl = URLFactory.getVmsPortalUrl(mMeetingParam.getMeetingId(), userId, "vod");
        } else {
            vodUrl = "";
        }
    }

    /**
     * The addresses are worked out first, so loadData lists the current ones.
     */
    public void refresh() {
        getVmsPortal();//获取点播直播地址
        getJoinUrl();//获取加入会议地址
        loadData();
    }
}
