/*
 * Right-side popup that lists the meeting's members through ConfereesAdapter and refreshes from
 * meeting events. show registers it with IHiEventHandler, reloads the members and shows it.
 * dismissPopu, which also runs when the content is tapped, unregisters it and then dismisses it.
 * While registered, membership and audio events reload the list, and a full-screen event marks the
 * named user in the adapter. The button cancels full screen through the adapter.
 */
package ihi.renbevel.com.ihi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renbevel.iHi.jni.iHiApiJNI;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.adapter.ConfereesAdapter;
import ihi.renbevel.com.ihi.bean.MeetingMember;
import ihi.renbevel.com.ihi.ihiinterface.IEventListener;
import ihi.renbevel.com.ihi.ihiinterface.IHiEventHandler;
import ihi.renbevel.com.ihi.presenter.IHIApiPresenter;

import java.util.List;

public class ConfereesPopuWindow extends PopupWindow implements View.OnClickListener,IEventListener {
    private Button video_add_btn;

    private View contentView;
	private Activity mActivity;
	private int mScreenWidth;
    private int mScreenHeight;
    private ListView normal_listview;
    private ConfereesAdapter adapter;
    private List<MeetingMember> list;
    private IHIApiPresenter mIHIApiPresenter;
    private IMeetingView meetingView;

	public ConfereesPopuWindow(Activity context,IMeetingView meetingView,IHIApiPresenter mIHIApiPresenter) {
		super(context);
		this.mActivity = context;
        initScreenParam(context);
        this.meetingView = meetingView;
        // Width is a third of the longer screen side plus 50 px, and height is the shorter side.
        // For example, 1920x1080 gives 690 by 1080 in either orientation, because initScreenParam
        // orders the sides.
        setWidth(mScreenWidth/3+50);
        setHeight(mScreenHeight);
        this.mIHIApiPresenter = mIHIApiPresenter;
		initView();
        loadData();
	}
    /**
     * Uses only the active members when inviteMode is 3, and all in-meeting members otherwise. A
     * null or empty result returns early, so the list keeps its previous rows.
     */
    private void loadData(){
        List<MeetingMember> inMeetingMembers = null;
        if(mIHIApiPresenter.inviteMode == 3){
            inMeetingMembers = mIHIApiPresenter.getActiveInMeetingMembers();
        }else{
            inMeetingMembers = mIHIApiPresenter.getInMeetingMembers();
        }
        if(null== inMeetingMembers ||inMeetingMembers.size()<=0){

            return;
        }
        list = inMeetingMembers;
        // The adapter is created once, with the key number. Later loads update it in place with
        // the new members and the current key number.
        if(adapter==null){
            adapter = new ConfereesAdapter(mActivity.getApplicationContext(),inMeetingMembers,mIHIApiPresenter,meetingView);
            adapter.setKeyNumber(mIHIApiPresenter.getKeyNumber());
            normal_listview.setAdapter(adapter);
        }else{
            adapter.setKeyNumber(mIHIApiPresenter.getKeyNumber(),inMeetingMembers);
        }
    }
	// 显示PopupWindow
	public void show(View parent) {

        // Registered on every show(). dismissPopu() removes it; the content click below also
        // goes through dismissPopu().
        IHiEventHandler.addIEventListener(this);
        loadData();
		showAtLocation(parent, Gravity.RIGHT, 0, 0);
	}

    public void dismissPopu(){
        IHiEventHandler.removeIEventListener(this);
        if(isShowing()){
            dismiss();
        }
    }
    private void initScreenParam(Activity activity){
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenWidth = (dm.widthPixels > dm.heightPixels) ? dm.widthPixels : dm.heightPixels;
        int screenHeight = (dm.widthPixels < dm.heightPixels) ? dm.widthPixels : dm.heightPixels;
        this.mScreenWidth = screenWidth;
        this.mScreenHeight = screenHeight;
    }
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(R.layout.popu_conferees_layout, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);

        setBackgroundDrawable(dw);
		setContentView(contentView);
        initViews();
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopu();
            }
        });
	}

	@Override
	public void onClick(View v) {

	}
    private void initViews(){

        normal_listview = (ListView) contentView.findViewById(R.id.normal_listview);
        video_add_btn = (Button) contentView.findViewById(R.id.video_add_btn);
        video_add_btn.setText(R.string.cancel_full);
        video_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter!=null){
                    adapter.cancelFull();
                }
            }
        });
    }

    @Override
    public void onEvent(int ret, int what, String data) {
        // 成员变化相关事件时刷新列表
        if (what==iHiApiJNI.IHI_API_EVENT_RECVACCEPT
                ||what==iHiApiJNI.IHI_API_EVENT_RECVBYE
                ||what==iHiApiJNI.IHI_API_EVENT_RECVSELECT
                ||what==iHiApiJNI.IHI_API_EVENT_RECVKICK
                ||what==iHiApiJNI.IHI_API_EVENT_RECVJOIN
                ||what==iHiApiJNI.IHI_API_EVENT_RECVSHOW
                ||what==iHiApiJNI.IHI_API_EVENT_SENDAUDIO
                ||what==iHiApiJNI.IHI_API_EVENT_RECVAUDIO){

            loadData();
        }else if(what==iHiApiJNI.IHI_API_EVENT_RECV_FULLSCREENUSER){
            // A quick check for the user key before parsing. Data without it is ignored, and the
            // user field's account is passed to the adapter.
            if(null==data||data.indexOf("user")<0){
                return;
            }
            JSONObject jsonObject = JSON.parseObject(data);
            String account = jsonObject.getString("user");
            if(adapter!=null){
                adapter.fullState(account);
            }
        }
    }
}
