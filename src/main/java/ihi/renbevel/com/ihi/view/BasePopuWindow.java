/*
 * Full-screen member-picker popup anchored to the right: a grid of conferees with name search,
 * select-all, clear, commit and return buttons, where subclasses supply the list, the labels and
 * the commit action. The constructor sizes the window, inflates and wires the layout, lets the
 * subclass set its texts, then loads data and builds the AddAdapter. show registers the window for
 * native meeting events and reloads the list, and dismiss unregisters it. While registered,
 * onEvent parses each event's JSON and forwards joins, kicks, replies, raised hands and speaker
 * choices to the presenter and the adapter.
 */
package ihi.renbevel.com.ihi.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renbevel.iHi.jni.iHiApiJNI;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.adapter.AddAdapter;
import ihi.renbevel.com.ihi.bean.Conferees;
import ihi.renbevel.com.ihi.bean.Info;
import ihi.renbevel.com.ihi.bean.MeetingMember;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.ihiinterface.IEventListener;
import ihi.renbevel.com.ihi.ihiinterface.IHiEventHandler;
import ihi.renbevel.com.ihi.presenter.IHIApiPresenter;
import ihi.renbevel.com.ihi.tools.IHITools;
import ihi.renbevel.com.ihi.tools.UserTools;
import ihi.renbevel.com.ihi.utils.SortUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class BasePopuWindow extends PopupWindow implements View.OnClickListener, IEventListener {

    public static final String TAG = "vvv";
    public int mScreenWidth;
    public int mScreenHeight;
    private View contentView;

    private boolean isRaiseHand = true;

    protected GridView meeting_gridview;
    /**
     * Created once in loadData and then reused; refreshData and filterData only swap its data.
     */
    protected AddAdapter mAddAdapter;
    /**
     * Full list as last fetched. filterData shows subsets without replacing it, and AddPopuView's
     * data listener replaces it when new data arrives.
     */
    protected List<Conferees> list = new ArrayList<Conferees>();
    protected TextView tip_tv;
    protected Button meeting_select_btn;
    protected Button meeting_cancel_btn;
    protected Button meeting_add_btn;
    protected Button meeting_return_btn;
    private EditText search_et;
    private ImageView search_img;
    private ImageView btnClear;

    protected Activity mActivity;
    protected IMeetingView meetingView;
    protected IHIApiPresenter mIHIApiPresenter;
    private MeetingParam mMeetingParam;

    private boolean mapClear = true;
    /**
     * 查看是否发起人
     */
    private boolean isCaller = false;
    private boolean showCaller = true;

    protected abstract void onCommit(int meetType, String content);


    protected abstract List<Conferees> getList();

    protected abstract void initMyOwnViews();



    /**
     * Order matters here: initView must create the widgets before initMyOwnViews sets their text
     * and before loadData attaches the adapter to the grid. The subclass methods run while this
     * constructor is still executing, so subclass field initializers have not run yet.
     */
    public BasePopuWindow(Activity mContext, IMeetingView iMeetingView, IHIApiPresenter iHIApiPresenter, MeetingParam meetingParam) {
        super(mContext);
        mActivity = mContext;
        initScreenParam(mContext);
        meetingView = iMeetingView;
        this.setWidth(mScreenWidth);
        this.setHeight(mScreenHeight);
        mIHIApiPresenter = iHIApiPresenter;
        mMeetingParam = meetingParam;
        initView();
        initMyOwnViews();
        loadData();
    }

    private void loadData(){
        // Call conferees from the meeting parameter reach the presenter before getList fetches the
        // list. A null parameter or null call list skips this step.
        if(mMeetingParam!=null&&mMeetingParam.getCallConferees()!=null){
            mIHIApiPresenter.setCall(mMeetingParam.getCallConferees());
        }

        list = getList();

        if (mAddAdapter == null) {
            // Java evaluates arguments left to right, so getCreater sets isCaller before isCaller
            // itself is read for the adapter.
            mAddAdapter = new AddAdapter(mActivity.getApplicationContext(), list, getCreater(), mIHIApiPresenter.inviteMode,isCaller);
            meeting_gridview.setAdapter(mAddAdapter);
        } else {
            mAddAdapter.setData(list);
        }
        putMap();
    }

    /**
     * Preselects the current audio members. This only happens in invite modes 2 and 3, with a
     * non-empty list and the adapter showing audio/video choice. Each audio member from the
     * presenter becomes a Conferees entry in the adapter's selection map, keyed by id, and the
     * adapter then receives the audio and video members. With no audio members the selection map
     * is left as it was.
     */
    private void putMap(){
        if (mIHIApiPresenter.inviteMode == 2 || mIHIApiPresenter.inviteMode == 3) {
            if(list!= null&&list.size() >0){
                if(mAddAdapter.getShowAVSelect()){
                    List<MeetingMember> audioAllMembers = mIHIApiPresenter.getAudioMembers();
                    if(audioAllMembers != null &&audioAllMembers.size() >0){
                        for (MeetingMember mm : audioAllMembers) {
                            Conferees conferees = new Conferees(mm);
                            mAddAdapter.getSelectMap().put(mm.getId(),conferees);
                        }
                        mAddAdapter.updateAVMap(mIHIApiPresenter.getAudioMembers(),mIHIApiPresenter.getVideoMember());
                    }
                }
            }

        }
    }


    /**
     * Reloads the list on each show. A null result from getList stops before the adapter is
     * touched. Otherwise cancelAll runs before the new data is set and before putMap, so putMap's
     * preselection is applied last.
     */
    private void refreshData() {
        list = getList();
        if (list == null) {
            return;
        }
        mAddAdapter.cancelAll();
        if (mAddAdapter == null) {
            mAddAdapter = new AddAdapter(mActivity.getApplicationContext(), list, getCreater(), mIHIApiPresenter.inviteMode,isCaller);
            meeting_gridview.setAdapter(mAddAdapter);
        } else {
            mAddAdapter.setData(list);
        }

        putMap();
    }

    public void setItemValid(boolean itemValid) {
        mAddAdapter.setValid(itemValid);
    }

    public void setShowAVSelect(boolean showAVSelect) {
        mAddAdapter.setShowAVSelect(showAVSelect);
    }

    public void setShowCaller(boolean showCaller) {
        mAddAdapter.setShowCaller(showCaller);
    }


    public void setMapClear(boolean mapClear){
        this.mapClear = mapClear;
    }


    private Info getInfo(int id, String value) {
        Info info = new Info();
        info.name = mActivity.getResources().getString(id);
        info.value = value;
        return info;
    }


    public void show(View view) {
        // Registered on every show and removed by dismiss, which an outside tap or the back key
        // also calls.
        IHiEventHandler.addIEventListener(this);//注册监听器
        refreshData();
        // refreshData runs first so the grid already holds the new list when the window appears.
        this.showAtLocation(view, Gravity.RIGHT, 0, 0);
    }

    @Override
    public void dismiss() {
        IHiEventHandler.removeIEventListener(this);
        super.dismiss();
    }


    /**
     * Removes the listener even when the window is not showing. When it is showing, dismiss then
     * removes it a second time.
     */
    public void dismissPopu() {
        IHiEventHandler.removeIEventListener(this);//移除监听器
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    /**
     * 创建者
     */
    protected Conferees getCreater() {
        // isCaller only turns true here and is never reset to false. This needs a non-null local
        // user and caller, and a non-null local id.
        Conferees localConferees = mIHIApiPresenter.getLocalUser();
        Conferees caller = mIHIApiPresenter.getCurrentMeetingCaller();
        if(localConferees.id.equals(caller.id)){
            isCaller = true;
        }
        return caller;
    }

    private void initScreenParam(Activity mContext) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Width takes the longer display side and height the shorter, so the window is laid out as
        // landscape in either orientation. For example, 1920x1080 gives 1920x1080, while a
        // portrait 1080x1920 gives a width of 1920+18=1938 and a height of 1080.
        mScreenWidth = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels + 18;
        mScreenHeight = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
    }

    private void initView() {
        try {
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.popu_add_layout,
                    null);
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);

            // A background drawable, here fully transparent, together with outside touch and focus
            // lets a tap outside or the back key close the window through dismiss.
            ColorDrawable dw = new ColorDrawable(0x00000000);

            this.setOutsideTouchable(true);
            this.setFocusable(true);
            this.setBackgroundDrawable(dw);
            this.setContentView(contentView);

            initViews();
            // An empty click listener makes the root view clickable, so taps on blank parts of the
            // panel are taken by it.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        } catch (Exception e) {
            // Any failure while building the view is printed and swallowed, so the window is then
            // left without its widgets.
            e.printStackTrace();
        }

    }


    private void initViews() {
        initBtns();
        initSearchView();
        tip_tv = (TextView) contentView.findViewById(R.id.tip_tv);
        meeting_gridview = (GridView) contentView.findViewById(R.id.meeting_gridview);
        meeting_gridview = (GridView) contentView.findViewById(R.id.meeting_gridview);

    }

    private void initBtns() {
        meeting_select_btn = (Button) contentView.findViewById(R.id.meeting_select_btn);
        meeting_cancel_btn = (Button) contentView.findViewById(R.id.meeting_cancel_btn);
        meeting_add_btn = (Button) contentView.findViewById(R.id.meeting_add_btn);
        meeting_return_btn = (Button) contentView.findViewById(R.id.meeting_return_btn);

        meeting_cancel_btn.setOnClickListener(this);
        meeting_add_btn.setOnClickListener(this);
        meeting_select_btn.setOnClickListener(this);
        meeting_return_btn.setOnClickListener(this);

    }

    private void initSearchView() {
        search_et = (EditText) contentView.findViewById(R.id.search_et);
        search_img = (ImageView) contentView.findViewById(R.id.search_img);
        btnClear = (ImageView) contentView.findViewById(R.id.btnClear);

        search_img.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        // Filtering runs after every edit. Clearing the field with btnClear triggers it with an
        // empty string, which shows the full list again.
        search_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterData(s.toString());
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnClear) {
            search_et.setText("");
        } else if (v.getId() == R.id.meeting_select_btn) {
            mAddAdapter.selectAll();
        } else if (v.getId() == R.id.meeting_cancel_btn) {
            mAddAdapter.cancelAll();
        } else if (v.getId() == R.id.meeting_add_btn) {
            // commit runs before dismissPopu, and the popup is dismissed even when onCommit
            // returns early after refusing the selection.
            commit();
            dismissPopu();
        } else if (v.getId() == R.id.meeting_return_btn) {
            dismissPopu();
        }

    }

    private void commit() {
        // Serializes the adapter's chosen users to JSON and passes the meeting parameter's mode as
        // meetType. Unlike loadData, this step needs mMeetingParam to be non-null.
        String content = IHITools.getCreateJson(mAddAdapter.getMeetingUserList());
        onCommit(mMeetingParam.getMode(), content);
    }

    @Override
    public void onEvent(int ret, int event, String message) {
        // Type tokens let Gson build the generic List<Conferees> and MeetingMember values. Each
        // branch below reads its own message field: conferees, data with value, from, or kickList.
        Type typelist = new TypeToken<List<Conferees>>() {
        }.getType();
        Type typeObj = new TypeToken<MeetingMember>() {
        }.getType();
        // Sending and receiving an add both pass the parsed conferees to callUser.
        if (event == iHiApiJNI.IHI_API_EVENT_SENDADD) {
            JSONObject jsonObject = JSON.parseObject(message);
            String jsonStr = jsonObject.getString("addList");
            List<Conferees> conferees = new Gson().fromJson(JSON.parseObject(message).getString("conferees"), typelist);

            mIHIApiPresenter.callUser(conferees);
        } else if (event == iHiApiJNI.IHI_API_EVENT_RECVRAISEHAND) {//举手
            JSONObject jsonObject = JSON.parseObject(message);
            boolean raiseHand = jsonObject.getBoolean("value");
            MeetingMember member = new Gson().fromJson(JSON.parseObject(message).getString("data"), typeObj);

            // The raised-hand flag goes to the adapter first to update the grid, then to the
            // presenter.
            mAddAdapter.recvRaiseHand(member, raiseHand);
            mIHIApiPresenter.recvRaiseHand(member, raiseHand);
        } else if (event == iHiApiJNI.IHI_API_EVENT_RECVJOIN) {
            List<Conferees> list = new Gson().fromJson(JSON.parseObject(message).getString("conferees"), typelist);

            // Joiners are added and the same list is then passed to delUser. The accept, kick and
            // bye branches use the same pairing with addUser or tiUser.
            mIHIApiPresenter.addUser(list);
            mIHIApiPresenter.delUser(list);
        } else if (event == iHiApiJNI.IHI_API_EVENT_RECVKICK) {
            List<Conferees> list = new Gson().fromJson(JSON.parseObject(message).getString("conferees"), typelist);
            mIHIApiPresenter.tiUser(list);
            mIHIApiPresenter.delUser(list);
        } else if (event == iHiApiJNI.IHI_API_EVENT_RECVACCEPT) {
            // Only the sender's id and name come from the message. The account is derived from the
            // id, and the new entry gets state 3, which NameComparator ranks right after state 2.
            String jsonStr = JSON.parseObject(message).getJSONObject("from").getString("name");
            String id = JSON.parseObject(message).getJSONObject("from").getString("id");
            String account = UserTools.getAccountFromId(id);
            List<Conferees> conferees = new ArrayList<Conferees>();
            conferees.add(new Conferees(id, jsonStr, account, 3));
            mIHIApiPresenter.addUser(conferees);
            mIHIApiPresenter.delUser(conferees);
        } else if (event == iHiApiJNI.IHI_API_EVENT_RECVREJECT) {
            // A rejection carries only the sender's id, so removal goes by id.
            String id = JSON.parseObject(message).getJSONObject("from").getString("id");
            List<String> ids = new ArrayList<String>();
            ids.add(id);
            mIHIApiPresenter.delUserById(ids);
        } else if (event == iHiApiJNI.IHI_API_EVENT_RECVBYE) {
            MeetingMember member = new Gson().fromJson(JSON.parseObject(message).getString("from"), typeObj);
            if (member != null) {
                List<Conferees> conferees = new ArrayList<Conferees>();
                conferees.add(new Conferees(member));
                mIHIApiPresenter.tiUser(conferees);
                mIHIApiPresenter.delUser(conferees);
            }
        } else if (event == iHiApiJNI.IHI_API_EVENT_SENDKICK) {
            Type typeList = new TypeToken<List<String>>() {
            }.getType();
            List<String> kicks = new Gson().fromJson(JSON.parseObject(message).getString("kickList"), typeList);
            mIHIApiPresenter.tiUserById(kicks);
        } else if (event == iHiApiJNI.IHI_API_EVENT_RECVADD) {
            List<Conferees> conferees = new Gson().fromJson(JSON.parseObject(message).getString("conferees"), typelist);
            mIHIApiPresenter.callUser(conferees);
        } else if (event == iHiApiJNI.IHI_API_EVENT_RECVSELECT) {
            // A null member list, or invite mode 3, leaves the speaker unchanged. An empty list
            // also changes nothing, since neither branch finds a member.
            List<MeetingMember> members = new Gson().fromJson(JSON.parseObject(message).getString("conferees"), new TypeToken<List<MeetingMember>>() {
            }.getType());
            if (members == null)
                return;
            if(mIHIApiPresenter.inviteMode==3){
                return;
            }
            // A lone member becomes the speaker in both the presenter and the adapter, with no
            // state check.
            if (members.size() == 1) {
                Conferees conferees = new Conferees(members.get(0));

                mIHIApiPresenter.setSpeaker(conferees);
                mIHIApiPresenter.setSpeakerMember(members.get(0));
                mAddAdapter.setSpeaker(conferees);
            } else {
                // only the first member is checked for the speaker flag
                Iterator<MeetingMember> iterator = members.iterator();
                if (iterator.hasNext()) {
                    MeetingMember member = iterator.next();
                    // Bit 0 of the state marks the speaker. For example, state 5 (binary 101)
                    // passes, and state 4 does not.
                    if((member.getState() & 0x01)==1){
                        Conferees conferees = new Conferees(member);
                        mIHIApiPresenter.setSpeakerMember(member);
                        mIHIApiPresenter.setSpeaker(conferees);
                        mAddAdapter.setSpeaker(conferees);
                        if(mIHIApiPresenter.getCurrentMeetingCaller()!=null){
                            String callId = mIHIApiPresenter.getCurrentMeetingCaller().id;
                            String mId = member.getId();
                            if(mId.equals(callId)){

                            }
                        }
                    }

                }
            }
        }
    }


    /**
     * With an empty keyword, tempData is list itself, so the sort reorders the stored list in
     * place. Otherwise tempData is a new list of entries whose name contains the keyword, matched
     * case-sensitively: "an" matches "Dan" but not "ANN". Filtered results are only shown, and
     * list keeps every entry, so clearing the search brings them all back.
     */
    private void filterData(String keyWord) {
        List<Conferees> tempData = new ArrayList<Conferees>();

        if (TextUtils.isEmpty(keyWord)) {
            tempData = list;
        } else {
            tempData.clear();
            for (Conferees obj : list) {
                String name = obj.name;
                if (name.indexOf(keyWord.toString()) != -1) {
                    tempData.add(obj);
                }
            }
        }
        Collections.sort(tempData,new NameComparator());
        if (mAddAdapter != null) {
            mAddAdapter.setData(tempData);
            mAddAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Orders entries by state first, with state 2 treated as 4 and higher values first, then by
     * name. For example, states 1, 2 and 3 sort as 2, 3, 1: comparing 3 with 2 gives seq1 4 minus
     * seq2 3 = 1, which places 3 after 2.
     */
    public class NameComparator implements Comparator<Conferees> {

        @Override
        public int compare(Conferees obj1, Conferees obj2) {
            //按条件排序
            if (obj2.getState() - obj1.getState() != 0) {
                int seq1 = 0, seq2 = 0;
                seq1 = obj2.getState();
                seq2 = obj1.getState();
                if (obj1.getState() == 2) {
                    seq2 = obj1.getState() + 2;
                }
                if (obj2.getState() == 2) {
                    seq1 = obj2.getState() + 2;
                }
                return seq1 - seq2;
            } else {
                String str1 = obj1.name;
                String str2 = obj2.name;
                // Within one state, empty or null names come before named ones. Other names are
                // compared uppercased through SortUtil.naturalSort, so letter case does not affect
                // their order.
                if (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
                    return 0;
                }
                if (TextUtils.isEmpty(str1)) {
                    return -1;
                }
                if (TextUtils.isEmpty(str2)) {
                    return 1;
                }
                try {
                    str1 = obj1.name.toUpperCase();
                    str2 = obj2.name.toUpperCase();
                } catch (Exception ex) {
                    System.out.println("str\" \" empty");
                }
                return SortUtil.naturalSort(str1, str2);
            }
        }

    }
}
