/*
 * Lets the user pick meeting participants from the contact list, then either starts a meeting at
 * once or books one. onCreate reads the "from" value and a MeetingInfo from the intent, builds the
 * views and adapter, loads the contacts, and fetches their states through an async task that
 * re-sorts the list by state and then by header. The bottom button leads to createMeeting, which
 * sends a native create request and then waits for two events in onEvent, or to reserveMeeting,
 * which turns a parameter object into JSON and runs a blocking native create or update on a worker
 * thread. isSuccess and param carry state from createMeeting to onEvent, and contactList is filled
 * in place for the adapter, the filter and the sort.
 */
package ihi.renbevel.com.ihi;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldelix.common.task.IMyTask;
import com.zaldelix.common.task.MyAsyncTaskHandler;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.StringUtils;
import com.zaldelix.common.tools.ToastUtils;
import com.zaldelix.widget.Sidebar;
import com.renbevel.iHi.jni.iHiApiJNI;

import ihi.renbevel.com.ihi.adapter.SelectContactAdapter;
import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.bean.ReserveCreateMeeting;
import ihi.renbevel.com.ihi.bean.ReserveMeetingParam;
import ihi.renbevel.com.ihi.bean.ReserveMeetingUser;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.ihiinterface.IEventListener;
import ihi.renbevel.com.ihi.ihiinterface.IHiEventHandler;
import ihi.renbevel.com.ihi.parse.User;
import ihi.renbevel.com.ihi.tools.IHITools;
import ihi.renbevel.com.ihi.tools.UserTools;
import ihi.renbevel.com.ihi.utils.SortUtil;
import ihi.renbevel.com.ihi.view.CommonTitleBar;
import ihi.renbevel.com.ihi.view.ReserveSuccessDialog;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择联系人页面
 */
public class SelectContactActivity extends BaseActivity implements View.OnClickListener, IEventListener {

    private CommonTitleBar commonTitleBar;
    private TextView to_search_tv;
    private EditText search_edit_text;
    private ImageView search_clear_iv;
    private TextView bottom_bt;
    private TextView count_tv;
    private ListView list_view;
    private Sidebar sidebar;
    private SelectContactAdapter mMemberAdapter;
    /**
     * Values for the "from" extra. Any value other than CREAT takes the reservation path in both
     * initView and onClick.
     */
    public static final int CREAT = 1;
    public static final int RESERVE = 2;
    private int from;
    private MeetingInfo meetingInfo;
    /**
     * True while the title bar's right button offers "select all". Each tap flips it.
     */
    private boolean isSelectedAll = true;
    private List<User> contactList;
    /**
     * The audio, video and overall checked counts last reported by the adapter's three listeners.
     * Each listener rewrites count_tv from all three values.
     */
    private int audioSize;
    private int videoSize;
    private int selectSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_members);
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getIntExtra("from", 0);
            Serializable serializable = intent.getSerializableExtra("info");
            if(serializable!=null){
                meetingInfo = (MeetingInfo) serializable;
            }else{//如果没找到该对象则创建新的MeetingInfo，防止为null
                meetingInfo = new MeetingInfo();
            }
        }
        // initView must run first, because it creates contactList and the adapter that
        // getContactList and its async callback use.
        initView();
        getContactList();
        // States and the sorted order arrive later, when updateUserState's task completes and
        // notifies the adapter.
        mMemberAdapter.setList(contactList);
        // Registered here and removed in onDestroy, so onEvent gets events only between those two
        // calls.
        IHiEventHandler.addIEventListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IHiEventHandler.removeIEventListener(this);
    }

    /*添加所有分组和联系人*/
    private void getContactList() {
        // The list is cleared in place rather than reassigned, so the object created in initView
        // stays the one being filled.
        contactList.clear();
        Map<String, User> contactListMap = UserTools.getContactList();
        // A null or empty map leaves the list empty and skips the state lookup entirely.
        if (contactListMap != null && contactListMap.size() > 0) {
            Iterator<Map.Entry<String, User>> iterator = contactListMap.entrySet().iterator();
            List<String> accountList = new ArrayList<String>();
            while (iterator.hasNext()) {
                Map.Entry<String, User> entry = iterator.next();
                User userName = entry.getValue();
                contactList.add(userName);// 添加联系人
                // accountList is built in the same order as contactList and carries only the
                // accounts, which are what the state lookup needs.
                accountList.add(userName.getAccount());
            }
            // 获取联系人的状态
            updateUserState(accountList);
        }
    }

    public void updateUserState(final List<String> accounts) {
        MyAsyncTaskHandler.execute(new IMyTask() {

            @Override
            public Object doSomeThing() {
                // The lookup result returned here is the object that onDone receives.
                Map<String, Integer> accountState = UserTools.getAccountState(accounts); //根据账号获取联系人状态
                return accountState;
            }

            @Override
            public void onDone(Object obj) {
                Map<String, Integer> accountState = (Map<String, Integer>) obj;
                if (accountState != null) {
                    for (User user : contactList) {
                        // Each user's state is looked up by account in the returned map.
                        user.setState(accountState.get(user.getAccount()));
                    }
                // 先按状态、再按a-z进行排序源数据
                    Collections.sort(contactList, new PinyinComparator() {
                    });
                }
                mMemberAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        commonTitleBar = findViewById(R.id.common_title_bar);
        search_edit_text = findViewById(R.id.search_edit_text);
        search_clear_iv = findViewById(R.id.search_clear_iv);
        to_search_tv = findViewById(R.id.to_search_tv);
        bottom_bt = findViewById(R.id.bottom_bt);
        list_view = findViewById(R.id.list_view);
        count_tv = findViewById(R.id.count_tv);
        sidebar = findViewById(R.id.sidebar);

        search_edit_text.setOnClickListener(this);
        search_clear_iv.setOnClickListener(this);
        to_search_tv.setOnClickListener(this);
        bottom_bt.setOnClickListener(this);

        // Every edit re-runs filterData with the full current text. Clearing the field therefore
        // restores the whole list.
        search_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterData(s.toString());
            }
        });

        // The title and button text follow the same CREAT-or-else split that onClick uses to
        // choose the action.
        if (from == CREAT) {
            commonTitleBar.setTitleLeft(getString(R.string.call_participant));
            bottom_bt.setText(R.string.immediately_meet);
        } else {
            commonTitleBar.setTitleLeft(getString(R.string.order_participant));
            bottom_bt.setText(R.string.immediately_reserve);
        }

        // Example: the first tap selects everyone and relabels the button cancel_all. The second
        // tap clears the selection and restores select_all.
        commonTitleBar.setTitleRight(R.string.select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectedAll) {
                    mMemberAdapter.selectAll();
                    commonTitleBar.setTitleRight(R.string.cancel_all);
                } else {
                    mMemberAdapter.cancelSelectAll();
                    commonTitleBar.setTitleRight(R.string.select_all);
                }
                isSelectedAll = !isSelectedAll;
            }
        });

        // contactList is created only here, so nothing may touch it before initView runs.
        contactList = new ArrayList<User>();
        mMemberAdapter = new SelectContactAdapter(this, contactList, meetingInfo.getMode());
        // Conferees already held by the MeetingInfo are marked first. Members from the "users"
        // extra are passed to setCheckedList after them.
        if (meetingInfo != null && meetingInfo.getConferree() != null) {
            mMemberAdapter.setCheckedList((ArrayList<User>) meetingInfo.getConferree());
        }
        ArrayList<User> invitedMembers = (ArrayList<User>) getIntent().getSerializableExtra("users");
        if (invitedMembers != null) {
            mMemberAdapter.setCheckedList(invitedMembers);
        }
        list_view.setAdapter(mMemberAdapter);

        mMemberAdapter.setOnCheckListener(new SelectContactAdapter.OnCheckListener() {
            @Override
            public void onChanged(List checkedList) {
                selectSize = checkedList.size();
                // Example: 2 audio, 1 video and 3 checked gives the argument " 2audio 1video,3"
                // for select_count_format.
                count_tv.setText(String.format(getString(R.string.select_count_format), " " + audioSize + "audio " + videoSize + "video," + selectSize));
            }
        });
        mMemberAdapter.setOnAudioCheckListener(new SelectContactAdapter.OnAudioCheckListener() {
            @Override
            public void onChanged(List checkedList) {
                audioSize = checkedList.size();
                count_tv.setText(String.format(getString(R.string.select_count_format), " " + audioSize + "audio " + videoSize + "video," + selectSize));
            }
        });
        mMemberAdapter.setOnVideoCheckListener(new SelectContactAdapter.OnVideoCheckListener() {
            @Override
            public void onChanged(List checkedList) {
                videoSize = checkedList.size();
                count_tv.setText(String.format(getString(R.string.select_count_format), " " + audioSize + "audio " + videoSize + "video," + selectSize));
            }
        });

        sidebar.setListView(list_view);
        // Before any listener fires, the format gets just "0" as its argument.
        count_tv.setText(String.format(getString(R.string.select_count_format), "0"));
    }



    /**
     * @param activity
     * @param requestCode
     * @param from        1.创建会议 2.预约会议
     */
    public static void start(Activity activity, int from, int requestCode) {
        // Passes a null MeetingInfo. onCreate then finds no "info" extra and creates an empty
        // MeetingInfo.
        start(activity, from, requestCode, null);
    }

    /**
     * @param activity
     * @param requestCode
     * @param from        1.创建会议 2.预约会议
     */
    public static void start(Activity activity, int from, int requestCode, MeetingInfo meetingInfo) {
        Intent intent = new Intent(activity, SelectContactActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("info", meetingInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Also passes the invited members under "users", and initView marks them as checked.
     */
    public static void start(Activity activity, int from, int requestCode, MeetingInfo meetingInfo, ArrayList<User> invitedMembers) {
        Intent intent = new Intent(activity, SelectContactActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("info", meetingInfo);
        intent.putExtra("users", invitedMembers);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        // The bottom button creates or reserves depending on "from". The clear icon empties the
        // search text, which triggers filterData with an empty string.
        if (v.getId() == R.id.bottom_bt) {
            if (from == CREAT) {
                createMeeting();//会议是立即召开的
            } else {
                reserveMeeting();
            }
        } else if (v.getId() == R.id.search_clear_iv) {
            search_edit_text.setText("");
        }
    }

    private void reserveMeeting() {
        // Subject, start time, end time and at least one checked member are all required. Each
        // failed check shows a toast and returns.
        if (meetingInfo == null || TextUtils.isEmpty(meetingInfo.getName())) {
            ToastUtils.showToast(this, R.string.meeting_subject_hint);
            return;
        }
        if (meetingInfo.getStart_date() == null) {
            ToastUtils.showToast(this, R.string.begin_time_hint);
            return;
        }
        if (meetingInfo.getExp_date() == null) {
            ToastUtils.showToast(this, R.string.end_time_hint);
            return;
        }
        List<User> checkedList = mMemberAdapter.getCheckedList();
        if (checkedList == null || (checkedList.size() == 0)) {
            ToastUtils.showToast(this, R.string.select_member_hint);
            return;
        }

        // The participant limit comes from the native layer, and a value of zero or less falls
        // back to 4. Example: with a limit of 4 in mode 1, four checked members are rejected and
        // three pass.
        int ret = IHiComm.getInstance().do_AI_getLocalUserVisitNum();
        if (ret <= 0)
            ret = 4;
        if (checkedList.size() >= ret && meetingInfo.getMode() == 1) {
            ToastUtils.showToast(this, R.string.select_member_over);
            return;
        }
        // Conferees come from the adapter's meeting user list, not from checkedList.
        ArrayList<ReserveMeetingUser> reserveMeetingUserList = IHITools.getReserveMeetingUserList(mMemberAdapter.getMeetingUserList());
        ReserveMeetingParam reserveMeetingParam = new ReserveMeetingParam();
        reserveMeetingParam.setUserAccount(UserTools.getCurrentUser().getAccount());
        reserveMeetingParam.setMeetingName(meetingInfo.getName());
        reserveMeetingParam.setStartTime(meetingInfo.getStart_date());
        reserveMeetingParam.setEndTime(meetingInfo.getExp_date());
        reserveMeetingParam.setMode(meetingInfo.getMode());
        reserveMeetingParam.setVod(meetingInfo.isIs_vod());
        reserveMeetingParam.setLive(meetingInfo.isIs_live());
        // Host-sees-all and "open" are fixed values here. They are not taken from the MeetingInfo.
        reserveMeetingParam.setHostSeeAll(true);
        reserveMeetingParam.setOpen(false);
        reserveMeetingParam.setConferees(reserveMeetingUserList);

        // A present mr id makes sdkReserve update the existing reservation instead of creating
        // one.
        if (meetingInfo.getMr_id() != null) {
            reserveMeetingParam.setMrId(meetingInfo.getMr_id());
        }

        sdkReserve(new Gson().toJson(reserveMeetingParam));
    }

    private void sdkReserve(final String json) {
        LogManager.d("vvv", "sdkReserve---> " + json);
        // The blocking JNI call runs on a worker thread; results are posted back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = -1;
                String str = null;
                // Without an mr id the call creates a meeting. A reply containing "mrId" counts as
                // success, and its "data" field is parsed into ReserveCreateMeeting.
                if (meetingInfo == null || StringUtils.isEmpty(meetingInfo.getMr_id())) {
                    str = iHiApiJNI.get().ihiSotpMeetingCreate(json);
                    LogManager.d("vvv", "ret---> " + str);
                    if (str.contains("mrId")) {
                        Type type = new TypeToken<ReserveCreateMeeting>() {
                        }.getType();
                        String dataStr = JSON.parseObject(str).getString("data");
                        final ReserveCreateMeeting reserveCreateMeeting = new Gson().fromJson(dataStr, type);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The screen may have been left while the call ran.
                                if (!isFinishing()) {
                                    showSuccessDialog(reserveCreateMeeting);
                                }
                            }
                        });
                        // Returning here skips the error toast. A create reply without "mrId"
                        // falls through with ret still -1, and net_error is shown.
                        return;
                    }
                } else {
                    // An update returns an int code. Only 0 counts as success, and any other code
                    // falls through to net_error.
                    ret = iHiApiJNI.get().ihiSotpMeetingUpdate(json);
                    LogManager.d("vvv", "updateret---> " + ret);
                    if (ret == 0) {
                        showToastOnUiThread(R.string.reserve_success);
                        return;
                    }
                }
                if (ret != 0) {
                    showToastOnUiThread(R.string.net_error);
                }
            }
        }).start();
    }

    private void showSuccessDialog(ReserveCreateMeeting reserveCreateMeeting) {
        // A separate local MeetingInfo holds only the fields the dialog shows, and it hides the
        // field of the same name.
        MeetingInfo meetingInfo = new MeetingInfo();
        meetingInfo.setName(reserveCreateMeeting.getMeetingName());
        meetingInfo.setMr_short_id(reserveCreateMeeting.getMrShortId());
        meetingInfo.setSecret_key(reserveCreateMeeting.getMrPasswd());
        meetingInfo.setStart_date(reserveCreateMeeting.getStartTime());
        final Dialog reserveSuccessDialog = new ReserveSuccessDialog(this).setData(meetingInfo);
        // Closing the dialog in any way finishes this screen.
        reserveSuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        reserveSuccessDialog.show();
    }

    /**
     * Built in createMeeting and completed in onEvent with the short id, password, mode, id and
     * address before the call screen opens.
     */
    private MeetingParam param;

    private void createMeeting() {
        // Unlike a reservation, an immediate meeting needs no start or end time.
        if (TextUtils.isEmpty(meetingInfo.getName())) {
            ToastUtils.showToast(this, R.string.meeting_subject_hint);
            return;
        }
        List<User> checkedList = mMemberAdapter.getCheckedList();
        if (checkedList == null || (checkedList.size() == 0)) {
            ToastUtils.showToast(this, R.string.select_member_hint);
            return;
        }
        // The same participant limit and fallback of 4 apply as in reserveMeeting.
        int ret = IHiComm.getInstance().do_AI_getLocalUserVisitNum();
        if (ret <= 0)
            ret = 4;
        if (checkedList.size() >= ret && meetingInfo.getMode() == 1) {
            ToastUtils.showToast(this, R.string.select_member_over);
            return;
        }
        // These defaults are stored on meetingInfo so that they are passed to the create call
        // below.
        meetingInfo.setIs_open(false);//默认不公开
        meetingInfo.setScope("inner");//创建默认企业内部
        String json = IHITools.getCreateJson(mMemberAdapter.getMeetingUserList());
        // The progress dialog stays up until onEvent dismisses it or the create call fails right
        // away.
        showPregrossDialog(getResources().getString(R.string.create_loading));
        // A return of 0 only means the request was accepted. The meeting details arrive later
        // through onEvent.
        int ret1 = IHiComm.getInstance().do_AI_CreateMeeting(meetingInfo.getName(), json, meetingInfo.getMode(), meetingInfo.isIs_vod(), meetingInfo.isIs_live(), meetingInfo.isIs_open(), meetingInfo.getScope(), Ct.MAX_IN, Ct.MAX_AUDIO, Ct.MAX_VIDEO);
        // param is built even when the call fails, but onEvent uses it only after isSuccess is
        // set.
        param = new MeetingParam(meetingInfo);
        param.setFrom("create");
        param.userListJson = json;
        if (ret1 == 0) {
            isSuccess = true;
        } else {
            dismissPregross();
            ToastUtils.showToast(this, R.string.create_failed);
        }
    }

    /**
     * Only createMeeting assigns true, and only when the native create call returns 0. onEvent
     * ignores both create events until then.
     */
    private boolean isSuccess = false;


    @Override
    public void onEvent(int nErrCode, int nEventType, final String nEventJSon) {
        // Events that arrive while the screen is not in the foreground are dropped.
        if (isForegroud == false)
            return;
        try {
            // The send event fills param's short id and password from the event JSON. It must come
            // before the receive event, because navigation below needs mrShortId to be non-null.
            if (isSuccess && nEventType == iHiApiJNI.IHI_API_EVENT_SENDCREATE) {//创建会议的回调，取得会议号和密码
                if (nErrCode != 0) {
                    dismissPregross();
                    ToastUtils.showToast(this, R.string.create_failed);
                    return;
                }
                Gson gson = new Gson();
                MeetingInfo meetingInfo = gson.fromJson(nEventJSon, MeetingInfo.class);
                param.mrShortId = meetingInfo.getMr_short_id();
                param.meetingPasswd = meetingInfo.getMr_passwd();
            } else if (isSuccess && nEventType == iHiApiJNI.IHI_API_EVENT_RECVCREATE) {//加入会议的回调
                dismissPregross();
                if (nErrCode != 0) {
                    ToastUtils.showToast(this, R.string.create_failed);
                    return;
                }
                // The "meeting" object is required. Its mode, id, lrIp and lrPort are copied into
                // param.
                JSONObject jsonObject = JSON.parseObject(nEventJSon);
                JSONObject meeting = jsonObject.getJSONObject("meeting");
                if (meeting == null) {
                    ToastUtils.showToast(this, R.string.create_failed);
                    return;
                }
                int mode = meeting.getIntValue("mode");
                param.setMode(mode);
                param.setMeetingId(JSON.parseObject(nEventJSon).getJSONObject("meeting").getString("id"));
                param.setLrIp(JSON.parseObject(nEventJSon).getJSONObject("meeting").getString("lrIp"));
                param.setLrPort(JSON.parseObject(nEventJSon).getJSONObject("meeting").getString("lrPort"));


                // If no short id has been recorded, nothing happens here and the progress dialog
                // is already dismissed.
                if (isSuccess && !(param.mrShortId == null)) {
                    // Posted to the UI thread. The home screen is started before the call screen,
                    // and then this screen finishes.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HomeActivity.start(SelectContactActivity.this);
                            VideoCallActivity.start(SelectContactActivity.this, param);
                            SelectContactActivity.this.finish();
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any parsing failure in either event ends with the create_failed toast.
            e.printStackTrace();
            ToastUtils.showToast(this, R.string.create_failed);
        }
    }

    private void filterData(String filterStr) {
        List<User> filterDateList = new ArrayList<User>();
        // An empty filter reuses contactList itself, so the sort below reorders the shared list in
        // place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = contactList;
        } else {
            filterDateList.clear();
            for (User sortModel : contactList) {
                String name = sortModel.getName();
                String header = sortModel.getHeader();
                // The name match is case-sensitive and the header match is not. Example: "ab"
                // matches header "Abc" but not name "Abc".
                if (name.indexOf(filterStr.toString()) != -1 || header.toLowerCase().indexOf(filterStr.toString().toLowerCase()) != -1) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, new PinyinComparator() {
        });
        // The adapter is then pointed at the filtered list, so later changes to contactList reach
        // it only after another filter or setList.
        if (mMemberAdapter != null) {
            mMemberAdapter.setList(filterDateList);
            mMemberAdapter.notifyDataSetChanged();
        }
    }


    public class PinyinComparator implements Comparator<User> {
        @Override
        public int compare(User lhs, User rhs) {
            // Different states are ordered by state first. Example: states 2 and 3 map to 4 and 3,
            // and compare returns 3 - 4 = -1, so state 2 comes first. Any other pair sorts the
            // higher state first.
            int rhsState = rhs.getState();//获取对方状态值
            int lhsState = lhs.getState();//获取自身状态值
            if (rhsState - lhsState != 0) {//设备状态不同则返回，否则，对比首字母
                // 状态为2的排得更靠前
                int stateOfLhs = lhsState;
                if (lhsState == 2) {
                    stateOfLhs = lhsState + 2;
                }
                int stateOfRhs = rhsState;
                if (rhsState == 2) {
                    stateOfRhs = rhsState + 2;
                }

                return stateOfRhs - stateOfLhs;
            }


            String str1 = lhs.getHeader();
            String str2 = rhs.getHeader();


            // Empty headers sort before non-empty ones. Because isEmpty trims, a header of only
            // spaces counts as empty.
            if (isEmpty(str1) && isEmpty(str2)) {
                return 0;

            } else if (isEmpty(str1)) {//str1是空的，返回小于0的数字
                return -1;
            } else //str2空的返回大于0的数字
                if (isEmpty(str2)) {
                    return 1;
                }

            String upper1 = "";
            String upper2 = "";
            // Both headers are upper-cased before comparing, so the order ignores case.
            try {
                char s1 = lhs.getHeader().toUpperCase().substring(0, 1).charAt(0);
                char s2 = rhs.getHeader().toUpperCase().substring(0, 1).charAt(0);

                upper1 = lhs.getHeader().toUpperCase();
                upper2 = rhs.getHeader().toUpperCase();
            } catch (Exception e) {
                System.out.println("str\" \"  empty");

            }

            // With equal states, the order is decided by the natural-sort comparison of the
            // upper-cased headers.
            return SortUtil.naturalSort(upper1, upper2);
        }

        /**
         * Trims before comparing, so whitespace-only strings count as empty. A null string would
         * throw.
         */
        private boolean isEmpty(String a) {
            return "".equals(a.trim());
        }
    }
}
