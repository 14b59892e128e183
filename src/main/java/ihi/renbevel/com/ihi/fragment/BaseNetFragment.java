package ihi.renbevel.com.ihi.fragment;

import android.os.Bundle;
import android.view.View;

import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.StringUtils;
import com.zaldelix.widget.LoadingLayout;
import com.renbevel.iHi.jni.iHiApiJNI;

import ihi.renbevel.com.ihi.BaseActivity;
import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.bean.ReserveMeetingInfoJson;
import ihi.renbevel.com.ihi.tools.GsonTools;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Single-shot loader for a meeting list from the native SDK. It queries once in onActivityCreated
 * when visible, or on the first setUserVisibleHint(true) after the view exists. The response is
 * parsed with Gson and passed to onRequestSuccess, or onNoData shows the empty text. The query
 * arguments are fixed at 1, 1; getMeetingType only decides by its sign whether a query runs.
 * Progress dialogs are delegated to the host BaseActivity.
 */
public abstract class BaseNetFragment<T> extends BaseFragment {
	public LoadingLayout loadingLayout;
	public boolean isLoaded = false;
	private boolean isVisibleToUser;
	protected String TAG=BaseNetFragment.class.getSimpleName();
	protected boolean mUserCache = false;
	protected boolean mStatistics = false;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		TAG=BaseNetFragment.class.getSimpleName();
		initViews();
		// initViews is expected to assign loadingLayout. Without it there is no retry on error
		// tap, and getSDKData's showLoading call has nothing to act on.
		if (loadingLayout != null) {
			loadingLayout
					.setErrorClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getSDKData();
						}
					});
		}
		isLoaded = false;
		if (isVisibleToUser || getUserVisibleHint()) {
			getSDKData();
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		try {
			// Loads only on the first time the fragment becomes visible with a view. If loading
			// throws, isLoaded is reset so a later visibility change retries.
			if (isVisibleToUser && !isLoaded && getView()!=null) {
				getSDKData();
			}
		} catch (Exception e) {
			isLoaded = false;
			e.printStackTrace();
		}
	}

	public void showProgress(String tips) {
		// If the host is not a BaseActivity, the cast exception is printed and no dialog appears.
		try {
			((BaseActivity) getActivity()).showPregrossDialog(tips);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void dismissProgress() {
		try {
			((BaseActivity) getActivity()).dismissPregross();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closing the dialog on pause keeps it from remaining on screen while the fragment is not
		// in front.
		dismissProgress();
	}

	public abstract void onRequestSuccess(List<T> result);

	public abstract void initViews();

	public void onNoData() {
		loadingLayout.showEmpty(getString(R.string.no_meetings));
	}


	protected void getSDKData() {
		isLoaded = true;
		int meeting = getMeetingType();
		// A negative meeting type hides the indicator and skips the query. isLoaded stays true, so
		// becoming visible does not retry.
		if (meeting<0) {
			if (loadingLayout!=null) {
				loadingLayout.hide();
			}
			return;
		}
		loadingLayout.showLoading();
		String s = iHiApiJNI.get().ihiSotpMeetingQueryList(1, 1);
		LogManager.d("vvv", "sdk invite "+s);
		if (StringUtils.isNotEmpty(s)) {
			List<T> t = parseSDKData(s);
			// The indicator is hidden before the subclass callback runs, so it can show its own
			// content.
			loadingLayout.hide();
			if (t != null
					&& t.size() > 0) {
				onRequestSuccess(t);
			} else {
				onNoData();
			}
		} else {
			onNoData();
		}

	}

	public List<T> parseSDKData(String json) {
		// Only responses containing "mrId" are parsed; others yield null and lead to onNoData.
		// getType must describe ReserveMeetingInfoJson, and the cast to List<T> is unchecked.
		if (json.contains("mrId")) {
			ReserveMeetingInfoJson result = GsonTools.getGson().fromJson(json, getType());
			if (result.data != null) {
				return (List<T>) result.data;
			}
		}
		return null;
	}

	public abstract int getMeetingType();

	public abstract Type getType();
}
