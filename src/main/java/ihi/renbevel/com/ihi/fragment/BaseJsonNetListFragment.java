/*
 * Generic paged list fragment that shows meetings fetched synchronously from the native SDK by
 * meeting type and parsed with Gson into a List<T>. findViews wires a pull-to-refresh ListView, a
 * loading/empty/error indicator and item click forwarding. A ListFootLoadHelper is attached to
 * request following pages as the user scrolls. Loading starts in onActivityCreated when the
 * fragment is already visible, otherwise on the first setUserVisibleHint(true). Subclasses supply
 * initViews, the adapter in mBaseAdapter, the meeting type, the Gson Type and onRequestSuccess,
 * which receives each first page.
 */
package ihi.renbevel.com.ihi.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.StringUtils;
import com.zaldelix.widget.ListFootLoadHelper;
import com.zaldelix.widget.LoadingLayout;
import com.renbevel.iHi.jni.iHiApiJNI;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.bean.HistoryResult;
import ihi.renbevel.com.ihi.bean.HttpRet;
import ihi.renbevel.com.ihi.bean.ReserveMeetingInfoJson;
import ihi.renbevel.com.ihi.tools.GsonTools;
import ihi.renbevel.com.ihi.view.CommonTitleBar;
import ihi.renbevel.com.ihi.view.MLoadingLayout;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public abstract class BaseJsonNetListFragment<T> extends BaseFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Hides BaseFragment's TAG; onCreateView resets it to the runtime subclass name.
     */
    private String TAG = BaseJsonNetListFragment.class.getSimpleName();
    protected ViewGroup root_layout;
    protected CommonTitleBar commen_title_bar;
    protected RelativeLayout content_relative_layout;
    protected PullToRefreshListView listview;
    protected LoadingLayout loadingLayout;
    /**
     * Stays null until the first non-empty page. A first page replaces the list, and later pages
     * are appended into that same object.
     */
    protected List<T> mList;
    protected BaseAdapter mBaseAdapter = null;
    protected Activity mActivity;
    /**
     * Handed to ListFootLoadHelper in onActivityCreated, so a subclass must change it before then.
     */
    protected int PAGE_SIZE = 20;
    protected ListFootLoadHelper mListFootLoadHelper;
    protected boolean mMarginTop = false;
    protected boolean mUserCache = false;
    protected boolean loadOnCreate = true;
    protected ILoading mILoading;
    /**
     * Set true at the very start of every getSDKData call, even one that returns early because a
     * load is running; setUserVisibleHint uses it to load only once.
     */
    public boolean isLoaded = false;
    protected boolean isLoadMore = true;//是否启动加载更多，默认启动
    /**
     * Guards against overlapping loads; it is cleared only when a response string arrives or in
     * noData.
     */
    private boolean isLoading;
    public static int FIRST_PAGE = 1;
    /**
     * The next page the footer will request. It is reset to FIRST_PAGE by a page-one load and
     * incremented once per non-empty page. For example, page 1 with 20 items leaves it at 2, so
     * the footer asks for page 2.
     */
    private int startPageSize;
    private boolean isVisibleToUser;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // findViews must run first because the footer helper needs the list view. initViews runs
        // after it so subclasses can use both.
        findViews();
        mListFootLoadHelper = new ListFootLoadHelper(listview.getRefreshableView(),
                PAGE_SIZE);
        mListFootLoadHelper
                .setOnLoadListener(new ListFootLoadHelper.OnFootLoading() {
                    @Override
                    public void onLoad() {
                        // The footer does nothing until a first page has produced mList.
                        if (isLoadMore && mList != null) {
                            getSDKData(startPageSize);
                        }
                    }
                });
        initViews();
        isLoaded = false;
        if (loadOnCreate && (isVisibleToUser || getUserVisibleHint())) {
            if (!isLoaded) {
                getSDKData(FIRST_PAGE);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shows the no-data state when nothing is listed and otherwise hides the indicator.
     */
    protected void showEmptyLayout() {
        if (mList == null || mList.size() == 0) {
            mILoading.showNoData();
        } else {
            mILoading.hideLoading();
        }
    }

    protected void refreshData() {
        getSDKData(FIRST_PAGE);
    }

    protected void setEmptyStr(String str) {
        if (loadingLayout != null)
            loadingLayout.setEmptyText(str);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        TAG = getClass().getSimpleName();
        View rootView = inflater.inflate(getLayoutId(), container,
                false);
        return rootView;
    }

    private void findViews() {
        View rootView = getView();
        if (rootView == null)
            return;
        commen_title_bar = (CommonTitleBar) rootView.findViewById(R.id.common_title_bar);
        root_layout = (ViewGroup) rootView.findViewById(R.id.root_layout);
        content_relative_layout = (RelativeLayout) rootView.findViewById(R.id.content_relative_layout);
        // The title bar is hidden by default; subclasses may show it again in initViews.
        commen_title_bar.setVisibility(View.GONE);

        listview = (PullToRefreshListView) rootView
                .findViewById(R.id.list_view);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getSDKData(FIRST_PAGE);
            }

        });

        // Subclasses can return their own indicator. Null selects the default MLoadingLayout over
        // the list, whose error tap reloads page one.
        mILoading = getILoading(getActivity(), getView());
        if (mILoading == null) {// 默认的加载方式
            loadingLayout = new MLoadingLayout(getActivity(), listview);
            loadingLayout.setEmptyText(getString(R.string.no_meetings));
            mILoading = new ILoading() {
                @Override
                public void showLoading() {
                    loadingLayout.showLoading();
                }

                @Override
                public void hideLoading() {
                    loadingLayout.hide();
                }

                @Override
                public void showNoData() {
                    loadingLayout.showEmpty("");
                }

                @Override
                public View showError() {
                    loadingLayout.showError();
                    // Returning null means noData attaches no retry listener of its own; the
                    // layout's error click listener above does the retry.
                    return null;
                }
            };
            loadingLayout.setErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSDKData(FIRST_PAGE);
                }
            });
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // Subtracts header rows so subclasses get an index into the data, e.g. with
                    // one header, list position 1 becomes 0. Exceptions thrown by the subclass are
                    // printed and ignored.
                    BaseJsonNetListFragment.this.onItemClick(parent, view,
                            position - listview.getRefreshableView().getHeaderViewsCount(),
                            id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        listview.getRefreshableView().setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        try {
                            BaseJsonNetListFragment.this.onItemLongClick(parent, view,
                                    position - listview.getRefreshableView().getHeaderViewsCount(),
                                    id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Always consumes the long press, whatever the subclass returns.
                        return true;
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        try {
            // Loads page one the first time the fragment becomes visible after its view exists. If
            // loading throws, isLoaded is reset so the next visibility change tries again.
            if (isVisibleToUser && !isLoaded && getView() != null) {
                getSDKData(FIRST_PAGE);
            }

        } catch (Exception e) {
            isLoaded = false;
            e.printStackTrace();
        }
    }

    public ILoading getILoading(Context context, View view) {
        return null;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        return false;
    }

    protected int getLayoutId() {
        return R.layout.fragmnet_list_view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public abstract void onRequestSuccess(List<T> result);

    public abstract Map<String, String> getJson(int page);

    public abstract void initViews();

    // 解析http返回的json实体
    public List<T> parseData(String json) {
        // Expects an HttpRet wrapping a HistoryResult, so getType must describe that shape here.
        // It returns null when the response is not a success.
        HttpRet<HistoryResult<T>> result = GsonTools.getGson().fromJson(json,
                getType());
        if (result.isSuccess()) {
            return result.data.list;
        }
        return null;
    }

    // 从sdk获取json实体
    public List<T> parseSDKData(String json) {
        // Only responses containing "mrId" are parsed; anything else yields null, which getSDKData
        // treats as an empty page. getType must describe ReserveMeetingInfoJson here, and the cast
        // to List<T> is unchecked.
        if (json.contains("mrId")) {
            ReserveMeetingInfoJson result = GsonTools.getGson().fromJson(json, getType());
            if (result.data != null) {
                return (List<T>) result.data;
            }
        }
        return null;
    }

    protected void getSDKData(int startPage) {
        isLoaded = true;
        String meetingType = getMeetingType();
        if (isLoading)
            return;
        // The full-screen loading view appears only when page one is requested with nothing on
        // screen; a refresh over existing rows relies on the pull header.
        if (startPage == FIRST_PAGE) {
            startPageSize = FIRST_PAGE;
            if (mList == null || mList.size() == 0) {
                mILoading.showLoading();
            }
        }
        isLoading = true;
        // Blocking native call on the caller's thread. An empty string is handled as a network
        // failure by noData.
        String s = iHiApiJNI.get().ihiSotpMeetingQueryPage(meetingType, startPage);
        LogManager.d("vvv", meetingType + " sdk..." + s);
        if (StringUtils.isNotEmpty(s)) {
            isLoading = false;
            listview.onRefreshComplete();
            List<T> result = parseSDKData(s);
            if (result == null || result.size() == 0) {
                if (startPage == FIRST_PAGE) {
                    // An empty first page shows the no-data state but leaves any earlier mList
                    // unchanged.
                    mILoading.showNoData();
                } else if (isLoadMore) {
                    mListFootLoadHelper.setResultSize(0);
                } else {
                    mListFootLoadHelper.setLoadEnble(false);
                }
            } else {
                startPageSize += 1;
                if (startPage == FIRST_PAGE) {//第一页状态，替换list
                    mILoading.hideLoading();
                    // onRequestSuccess runs before setAdapter, so a subclass can create
                    // mBaseAdapter there. It must not be null by the time setAdapter is reached.
                    mList = result;
                    if (isLoadMore) {//加载更多标志
                        mListFootLoadHelper.setResultSize(result.size());
                    } else {
                        mListFootLoadHelper.setLoadEnble(false);
                    }
                    onRequestSuccess(mList);
                    listview.setAdapter(mBaseAdapter);
                } else {
                    mList.addAll(result);
                    // The adapter is only notified, so it must read from the same list object that
                    // addAll just extended.
                    mBaseAdapter.notifyDataSetChanged();
                    if (isLoadMore) {//加载更多标志
                        mListFootLoadHelper.setResultSize(result.size());
                    } else {
                        mListFootLoadHelper.setLoadEnble(false);
                    }
                }
            }
            if (startPage == FIRST_PAGE) {
                firstLoadSuccess();
            }
        } else {
            noData(0, startPage);
        }
    }

    private void noData(int msg, final int startPage) {
        isLoading = false;
        listview.onRefreshComplete();
        if (startPage == FIRST_PAGE) {
            // A failed first page shows the error state only when nothing is already listed;
            // existing rows stay visible.
            if (mList == null || mList.size() == 0) {
                final View array = mILoading.showError();
                if (array != null) {
                    array.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener removes itself before retrying, so repeated taps start
                            // only one reload.
                            array.setOnClickListener(null);
                            getSDKData(FIRST_PAGE);
                        }
                    });
                }
            }
        } else if (isLoadMore) {
            mListFootLoadHelper.showNetError();
        }
    }

    public void firstLoadSuccess() {
    }

    public abstract String getMeetingType();

    /**
     * Loading-state hooks used by getSDKData and noData. showError may return a view, which noData
     * makes tappable to retry page one.
     */
    public interface ILoading {
        void showLoading();

        void hideLoading();

        View showError();

        void showNoData();
    }

    public abstract Type getType();

    public void refresh() {
        if (!isAdded()) {
            return;
        }
        // With an empty list, page one is loaded directly. Otherwise the list scrolls to the top
        // and the pull-to-refresh header is shown instead of the full-screen loading view.
        if (mList == null || mList.size() <= 0) {
            getSDKData(FIRST_PAGE);
        } else {
            listview.getRefreshableView().setSelection(0);
            listview.setRefreshing(true);
        }
    }

    @SuppressWarnings("unchecked")
    protected <K> K findViewById(int id) {
        // The cast is unchecked, and getView must already exist, i.e. after onCreateView.
        return (K) getView().findViewById(id);
    }
}
