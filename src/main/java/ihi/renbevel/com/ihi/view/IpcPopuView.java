/*
 * Shows a popup on the right of the screen that lists the IP cameras registered to one conferee
 * and lets the user search them by name, play one, and steer it with pan, tilt and zoom buttons.
 * Camera lists come from a server query through IHiComm and become IpcConferees, each holding a
 * stream URL and the camera's JSON, which feed an IpcAdapter grid. ipcList holds every camera, and
 * showList holds the filtered, sorted subset that grid positions index. When the listed conferee
 * is the local user, playback runs locally over RTSP through the JNI layer and the session
 * presenter; otherwise play and stop requests go out as text messages. startIpc and stopIpc share
 * the object lock and the stopIpc flag, so a stop that lands before the queued start work makes
 * that work skip playback.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldelix.common.task.IMyTask;
import com.zaldelix.common.task.MyAsyncTaskHandler;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.StringUtils;
import com.zaldelix.common.tools.ToastUtils;
import com.renbevel.iHi.jni.iHiApiJNI;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.adapter.IpcAdapter;
import ihi.renbevel.com.ihi.bean.Conferees;
import ihi.renbevel.com.ihi.bean.IpcConferees;
import ihi.renbevel.com.ihi.bean.Ipcamera;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.presenter.IHIApiPresenter;
import ihi.renbevel.com.ihi.presenter.ISessionPresenter;
import ihi.renbevel.com.ihi.presenter.SessionPresenter;
import ihi.renbevel.com.ihi.utils.SortUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 此类功能描述 界面IPC选择项
 */
public class IpcPopuView extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

	protected Activity mActivity;
	protected IMeetingView meetingView;
	protected IHIApiPresenter mIHIApiPresenter;
	private ImageView btnClear, search_img;
	protected TextView tip_tv;
	protected GridView meeting_gridview;

	private View contentView;
	private int mScreenWidth, mScreenHeight;
	private IpcAdapter adapter;
	protected Button meeting_add_btn, meeting_return_btn;
	private ImageView arrow_left_iv, arrow_right_iv, arrow_up_iv, arrow_down_iv, arrow_zoom_add, arrow_zoom_minus;

	private MeetingParam mMeetingParam;
	private ISessionPresenter presenter;
	private EditText search_et;
	private List<IpcConferees> ipcList;// 新的ipc列表
	private List<IpcConferees> showList;// 当前显示的列表
	/**
	 * Conferee whose cameras are listed. Its account drives the server query and PTZ calls, and
	 * comparing its id with the local user's id decides between local playback and remote text
	 * commands.
	 */
	private Conferees mConferees;
	/**
	 * Set true by getCreater when the local user is the meeting caller, then passed to the
	 * adapter; nothing here sets it back to false.
	 */
	private boolean isCaller = false;
	/**
	 * JSON of the last clicked camera, sent with PTZ commands; while it is empty, ipcPtz falls
	 * back to the first camera in ipcList.
	 */
	private String ipcInfo;
	/**
	 * True means local IPC playback is stopped. It starts true so the first stopIpc returns at
	 * once, and the background task started by startIpc reads it.
	 */
	private volatile boolean stopIpc = true;

	/**
	 * Order matters: initView finds the grid and buttons that initMyOwnViews and loadData then
	 * use, and the item listener is attached once the adapter is set.
	 */
	public IpcPopuView(Activity context, IMeetingView view, IHIApiPresenter presenter,
					   SessionPresenter p, MeetingParam param) {
		super(context);
		this.presenter = p;
		mActivity = context;
		meetingView = view;
		initScreenParam(context);
		// Worked example: a 1920x1080 screen gives a popup 1920/3+50 = 690 pixels wide and 1080
		// high.
		setWidth(mScreenWidth / 3 + 50);
		setHeight(mScreenHeight);
		mIHIApiPresenter = presenter;
		mMeetingParam = param;
		ipcList = new ArrayList<IpcConferees>();
		initView();
		initMyOwnViews();
		loadData();
		meeting_gridview.setOnItemClickListener(this);
	}

	/**
	 * Takes the larger display side as width and the smaller as height, so the sizes are the
	 * landscape ones whatever the current orientation; 1080x1920 and 1920x1080 both give 1920 by
	 * 1080.
	 */
	private void initScreenParam(Activity context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		mScreenWidth = (w > h ? w : h);//屏幕宽
		mScreenHeight = (w < h ? w : h);//屏幕高
	}

	private void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
		contentView = layoutInflater.inflate(R.layout.popu_ipc_layout, null);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		tip_tv = (TextView) contentView.findViewById(R.id.tip_tv);
		meeting_gridview = (GridView) contentView.findViewById(R.id.meeting_gridview);
		// 设置PopupWindow的背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体可点击
		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(dw);
		setContentView(contentView);

		initBtns();
		initSearchView();
		// The empty listener makes the content view clickable, so taps on its blank areas are
		// consumed there and do nothing.
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Applies the meeting's call list to the API presenter when one exists, loads the local user's
	 * cameras and creates the adapter on first use.
	 */
	private void loadData() {
		if (mMeetingParam != null && mMeetingParam.getCallConferees() != null) {
			mIHIApiPresenter.setCall(mMeetingParam.getCallConferees());
		}
		mConferees = mIHIApiPresenter.getLocalUser();
		ipcList = getList(mConferees.account);
		showList = ipcList;
		if (null == adapter) {
			// Arguments are evaluated left to right, so getCreater sets isCaller before isCaller
			// itself is passed.
			adapter = new IpcAdapter(mActivity.getApplicationContext(), getCreater(), ipcList, isCaller);
			meeting_gridview.setAdapter(adapter);
		} else {
			adapter.setData(ipcList);
		}
	}

	/**
	 * Switches to the given conferee, or keeps the current one when null, then reloads that
	 * conferee's cameras and hands them to the adapter after cancelAll. It calls adapter methods
	 * first and so relies on loadData having created the adapter in the constructor.
	 */
	private void refreshData(Conferees conferees) {
		if (conferees != null) {
			mConferees = conferees;
		}
		ipcList = getList(mConferees.account);
		showList = ipcList;
		adapter.setConferees(mConferees);
		adapter.cancelAll();
		if (null == adapter) {
			adapter = new IpcAdapter(mActivity.getApplicationContext(), getCreater(), ipcList, isCaller);
			meeting_gridview.setAdapter(adapter);
		} else {
			adapter.setData(ipcList);
		}
	}

	/**
	 * Returns the current meeting caller and, as a side effect, sets isCaller when the caller's id
	 * equals the local user's id.
	 */
	protected Conferees getCreater() {
		Conferees localUser = mIHIApiPresenter.getLocalUser();
		Conferees conferee = mIHIApiPresenter.getCurrentMeetingCaller();
		if (localUser.id.equals(conferee.id)) {
			isCaller = true;
		}
		return conferee;
	}

	protected List<IpcConferees> getList(String account) {
		String ipcs = IHiComm.getInstance().do_AI_QueryIpclist(account);// 向服务器获取ipc列表
		return parseList(ipcs);
	}

	private List<IpcConferees> parseList(String ipclists) {
		List<Ipcamera> ipcamerasList = new ArrayList<>();
		// Only a non-empty reply in which "data" appears after the first character is parsed:
		// fastjson pulls out the data field and Gson turns it into Ipcamera objects. Any other
		// reply yields an empty list.
		if (!StringUtils.isEmpty(ipclists) && ipclists.indexOf("data") > 0) {
			Type listType = new TypeToken<List<Ipcamera>>() {
			}.getType();
			ipcamerasList = new Gson().fromJson(JSON.parseObject(ipclists).getString("data"), listType);
		}
		// Clears and refills the ipcList field itself, so the returned list is the same object as
		// ipcList, and showList set from it shares that object.
		ipcList.clear();
		if (ipcamerasList != null && ipcamerasList.size() > 0) {
			for (int i = 0; i < ipcamerasList.size(); i++) {
				Ipcamera camera = ipcamerasList.get(i);
				String url = camera.getStream_protocol() + "://" + camera.getIp() + ":" + camera.getStream_port();
				if (!StringUtils.isEmpty(camera.getLogin_account())
						&& !StringUtils.isEmpty(camera.getLogin_pwd())) {
					String login_url = camera.getLogin_account() + ":" + camera.getLogin_pwd() + "@";
					url = camera.getStream_protocol() + "://" + login_url + camera.getIp() + ":" + camera.getStream_port();
				}
				IpcConferees conferees = new IpcConferees(camera.getId(), camera.getName(), url, 2);
				// The whole camera JSON is kept on each item so a click can store it in ipcInfo
				// for later PTZ commands.
				conferees.setIpcInfo(new Gson().toJson(camera));
				LogManager.d("vvv", "ipcinfo " + conferees);
				ipcList.add(conferees);
			}
		}
		return ipcList;
	}

	/**
	 * 设置按钮及提示文字
	 */
	protected void initMyOwnViews() {
		// Overridable hook run after initView, which must already have found these views.
		meeting_add_btn.setText(R.string.meeting_ipc_return);
		tip_tv.setText(R.string.meeting_ipc);
	}

	private void initBtns() {
		meeting_add_btn = (Button) contentView.findViewById(R.id.meeting_add_btn);
		meeting_return_btn = (Button) contentView.findViewById(R.id.meeting_return_btn);

		arrow_left_iv = (ImageView) contentView.findViewById(R.id.arrow_left_iv);
		arrow_right_iv = (ImageView) contentView.findViewById(R.id.arrow_right_iv);
		arrow_up_iv = (ImageView) contentView.findViewById(R.id.arrow_up_iv);
		arrow_down_iv = (ImageView) contentView.findViewById(R.id.arrow_down_iv);
		arrow_zoom_add = (ImageView) contentView.findViewById(R.id.arrow_zoom_add);
		arrow_zoom_minus = (ImageView) contentView.findViewById(R.id.arrow_zoom_minus);

		meeting_add_btn.setOnClickListener(this);
		meeting_return_btn.setOnClickListener(this);

		arrow_left_iv.setOnClickListener(this);
		arrow_right_iv.setOnClickListener(this);
		arrow_up_iv.setOnClickListener(this);
		arrow_down_iv.setOnClickListener(this);
		arrow_zoom_add.setOnClickListener(this);
		arrow_zoom_minus.setOnClickListener(this);
	}

	private void initSearchView() {
		search_et = (EditText) contentView.findViewById(R.id.search_et);
		search_img = (ImageView) contentView.findViewById(R.id.search_img);
		btnClear = (ImageView) contentView.findViewById(R.id.btnClear);
		search_img.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		// Each edit refilters on the full text, so clearing the field restores the whole list.
		search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				filterData(s.toString());
			}

		});
	}

	/**
	 * Handles the add button. It passes -1 to the adapter, a position no grid item has, then
	 * either stops local playback for the local user or, for anyone else, sends a playIpc:local
	 * text carrying the conferee list as JSON.
	 */
	private void commit() {
		adapter.onItemClick(-1);
		if (mConferees.id.equals(mIHIApiPresenter.getLocalUser().id)) {//若是本人ipc选中了
			LogManager.v("vvv", "...localipc stop " + presenter.isStartIpc());
			stopIpc();
		} else {
			List<Conferees> conferees = new ArrayList<>();
			conferees.add(mConferees);
			String xmlStr = new Gson().toJson(conferees);
			IHiComm.getInstance().do_AI_SendText("playIpc:local", xmlStr);
			LogManager.v("vvv", "...ipc stop " + xmlStr);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions index showList, not ipcList, because the grid shows the list that filterData
		// last set.
		String account = showList.get(position).getAccount();
		LogManager.v("vvv", "...ipc " + account);
		if (mConferees.id.equals(mIHIApiPresenter.getLocalUser().id)) {//若是本人ipc选中了
			// Only a state of 1 lets playback start; any other value shows the device_offline
			// toast and returns before ipcInfo and the adapter selection change. startIpc repeats
			// this check.
			if (checkIpcState(account) != 1) {
				ToastUtils.showToast(mActivity, R.string.device_offline);
				return;
			}
			startIpc(account);
		} else {
			List<Conferees> conferees = new ArrayList<>();
			conferees.add(mConferees);
			String xmlStr = new Gson().toJson(conferees);
			// The remote conferee is asked to play the camera by a text whose key carries the
			// clicked item's account, with a one-element JSON list of the conferee as the body.
			IHiComm.getInstance().do_AI_SendText("playIpc:" + account, xmlStr);
			LogManager.v("vvv", "...ipc send " + xmlStr + "; " + account);
		}
		// Remembered for later pan, tilt and zoom commands.
		ipcInfo = showList.get(position).getIpcInfo();
		adapter.onItemClick(position);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnClear) {
			search_et.setText("");
		} else if (v.getId() == R.id.meeting_add_btn) {
			commit();

		} else if (v.getId() == R.id.meeting_return_btn) {
			dismissPopu();
		} else if (v.getId() == R.id.arrow_left_iv) {
			// Each arrow sends a PTZ step of 60; left, down and zoom out send -60.
			ipcPtz("pan", -60);
		} else if (v.getId() == R.id.arrow_right_iv) {
			ipcPtz("pan", 60);
		} else if (v.getId() == R.id.arrow_up_iv) {
			ipcPtz("tilt", 60);
		} else if (v.getId() == R.id.arrow_down_iv) {
			ipcPtz("tilt", -60);
		} else if (v.getId() == R.id.arrow_zoom_add) {
			ipcPtz("zoom", 60);
		} else if (v.getId() == R.id.arrow_zoom_minus) {
			ipcPtz("zoom", -60);
		}
	}

	/**
	 * Sends a PTZ step for mConferees' camera, using the last clicked camera's JSON or, if none
	 * was clicked, the first camera's. It does nothing when the list is empty.
	 */
	private void ipcPtz(String type, int value) {
		if (ipcList != null && ipcList.size() > 0) {
			if (StringUtils.isEmpty(ipcInfo)) {
				if (ipcList != null && ipcList.size() > 0) {
					ipcInfo = ipcList.get(0).getIpcInfo();
				}
			}
			IHiComm.getInstance().do_AI_SetIpcptz(mConferees.account, ipcInfo, type, value);
		}
	}

	/**
	 * Reloads the list for the given conferee before showing, so each opening reflects a fresh
	 * server query; the popup sits against the right edge of the window holding v.
	 */
	public void show(View v, Conferees con) {
		refreshData(con);//刷新数据
		this.showAtLocation(v, Gravity.RIGHT, 0, 0);
	}

	public void dismissPopu() {
		if (this.isShowing()) {
			this.dismiss();
		}
	}

	private int checkIpcState(String account) {
		String ip = "", port = "";
		Pattern p = Pattern.compile("(\\d+\\.\\d+\\.\\d+\\.\\d+)\\:(\\d+)");
		Matcher m = p.matcher(account);
		while (m.find()) {
			ip = m.group(1);
			port = m.group(2);
		}
		LogManager.d("vvv", ip + port);
		return iHiApiJNI.get().ihiSotpIpcQueryState(ip);//IPC状态查询
	}

	/**
	 * Checks the camera state again, stops any running playback, clears the stop flag and queues
	 * the start work on a background task. It returns false only when the state check fails, and
	 * true once the work is queued, not once playback has begun.
	 */
	public synchronized boolean startIpc(final String account) {
		final String rtspUrl = account;
		if (checkIpcState(account) != 1) {
			ToastUtils.showToast(mActivity, R.string.device_offline);
			return false;
		}
		// Must come before the flag is cleared: with the flag already false, stopIpc would run its
		// stop path and set the flag back to true, so the queued work would skip playback.
		stopIpc();
		stopIpc = false;
		MyAsyncTaskHandler.execute(new IMyTask() {
			@Override
			public Object doSomeThing() {
				// The flag is checked under the lock stopIpc() takes, so a stopIpc that runs before
				// this leaves the presenter and playback untouched.
				synchronized (IpcPopuView.this) {
					if (!stopIpc) {
						// Video stream sending is turned off before the presenter is told IPC mode
						// is on and RTSP playback starts; stopIpc reverses these steps.
						presenter.setSendVideoStream(false);
						presenter.startIpc(true);
						iHiApiJNI.get().ihiRtspPlay(rtspUrl);
					}
				}
				return null;
			}

			@Override
			public void onDone(Object object) {
			}
		});
		return true;
	}

	/**
	 * Returns at once when already stopped, so repeat calls do nothing. Otherwise it stops RTSP
	 * playback, marks the state stopped, turns IPC mode off in the presenter, and turns video
	 * sending back on if local video is on or the meeting mode is 0.
	 */
	public synchronized void stopIpc() {
		if (stopIpc) {//已处于停止状态
			return;
		}
		iHiApiJNI.get().ihiRtspStop();
		stopIpc = true;
		if (presenter != null) {
			presenter.startIpc(false);
			if (mIHIApiPresenter.isLocalVideo() || mMeetingParam.getMode() == 0) {
				presenter.setSendVideoStream(true);
			}
		}
	}

	/**
	 * Drops references to the activity, presenter, view and adapter; afterwards stopIpc skips its
	 * presenter steps and filterData skips the adapter update.
	 */
	public void release() {
		mActivity = null;
		presenter = null;
		meetingView = null;
		adapter = null;
	}

	/**
	 * 根据输入内容过滤
	 */
	private void filterData(CharSequence filterStr) {
		// Empty text keeps every camera; otherwise it keeps names containing the text exactly as
		// typed, case-sensitive. The result is then sorted and becomes showList. With empty text
		// the sort reorders ipcList itself, since it is the same object.
		List<IpcConferees> filterDateList = new ArrayList<>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = ipcList;
		} else {
			filterDateList.clear();
			for (IpcConferees sortModel : ipcList) {
				//名称包含搜索内容
				if (sortModel.getName().indexOf(filterStr.toString()) != -1) {
					filterDateList.add(sortModel);
				}
			}
		}

		//重新排序
		Collections.sort(filterDateList, new IpcPopuView.NameComparator());
		showList = filterDateList;

		if (adapter != null) {
			adapter.setData(filterDateList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Orders by state first, higher first, with state 2 counted as 4 so it sorts ahead of states
	 * 0, 1 and 3; for example, states 1 and 2 give 4-1=3, which puts the state-2 item first. Equal
	 * states fall back to names: an empty name sorts first, and two non-empty names are compared
	 * upper-cased through SortUtil.naturalSort.
	 */
	public class NameComparator implements Comparator<IpcConferees> {

		@Override
		public int compare(IpcConferees o1, IpcConferees o2) {
			if (o2.getState() - o1.getState() != 0) {
				return ((o2.getState() == 2 ? o2.getState() + 2 : o2.getState()) - (o1.getState() == 2 ? o1.getState() + 2 : o1.getState()));
			}
			String str1 = o1.getName();// 名字是否有效
			String str2 = o2.getName();
			if (!TextUtils.isEmpty(str1) || !TextUtils.isEmpty(str2)) {
				if (TextUtils.isEmpty(str1)) {//第一个为空，排前面
					return -1;
				} else if (TextUtils.isEmpty(str2)) {//第二个为空，排前面
					return 1;
				} else { //A-Z 比较（大小写无区别）
					String s1 = "", s2 = "";
					try {
						s1 = o1.getName().toUpperCase();
						s2 = o2.getName().toUpperCase();
					} catch (Exception e) {
						System.out.println("str\" \" empty");
					}
					return SortUtil.naturalSort(s1, s2);
				}
			} else {
				return 0;
			}
		}
	}
}
