/*
 * Base fragment for a paged, pull-to-refresh list fed by a JSON endpoint, where subclasses supply
 * the URL for each page, the Gson type, the views and the adapter. After the view is inflated,
 * onActivityCreated wires up the list, the footer loader and the loading, empty and error
 * indicator. It then requests the first page if the fragment is visible; otherwise
 * setUserVisibleHint requests it the first time the fragment becomes visible. Every request goes
 * through getNetData: page 1 replaces mList and attaches the adapter built in onRequestSuccess,
 * later pages append to mList, and the isLoading flag keeps one request in flight at a time.
 */
package ihi.renbevel.com.ihi.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldelix.common.DataListener;
import com.zaldelix.common.DataProvider;
import com.zaldelix.common.bean.JsonListData;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.widget.ListFootLoadHelper;
import com.zaldelix.widget.LoadingLayout;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.tools.GsonTools;
import ihi.renbevel.com.ihi.view.CommonTitleBar;
import ihi.renbevel.com.ihi.view.MLoadingLayout;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 解析成bean
 * 子类来处理
 *
 */
public abstract class BaseNetListFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Replaced in onCreateView by the concrete subclass's simple name, so log lines name the
     * actual fragment.
     */
    private String TAG = BaseNetListFragment.class.getSimpleName();
    protected BaseAdapter mBaseAdapter = null;
    protected PullToRefreshListView listview;
    protected List<T> mList;
    /**
     * Read only once, when the footer helper is created in onActivityCreated, so a subclass must
     * change it before then; changing it in initViews does not reach the helper.
     */
    protected int PAGE_SIZE = 20;
    public static int FIRST_PAGE = 1;
    //是否有margin
    protected boolean mMarginTop = false;
    //是否使用缓存
    protected boolean mUserCache = false;
    //onCreate的时候是否加载
    protected boolean loadOnCreate = true;
    //是否上拉加载
    protected boolean isLoadMore = true;
    protected ListFootLoadHelper mListFootLoadHelper;
    /**
     * Set to true by every getNetData call, even one that sends nothing, and reset in
     * onActivityCreated; setUserVisibleHint starts the first load only while it is false.
     */
    public boolean isLoaded = false;
    protected Activity mActivity;
    protected LoadingLayout loadingLayout;
    /**
     * Holds either the subclass's own indicator from getILoading or a default one backed by
     * loadingLayout; every loading, empty and error state change goes through it.
     */
    protected ILoading mILoading;
    protected RelativeLayout content_relative_layout;
    protected ViewGroup root_layout;
    protected CommonTitleBar commen_title_bar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        findViews();
        mListFootLoadHelper = new ListFootLoadHelper(listview.getRefreshableView(), PAGE_SIZE);
        // The footer asks for the page after the last non-empty one, and does nothing until the
        // first page has set mList or while isLoadMore is off.
        mListFootLoadHelper.setOnLoadListener(new ListFootLoadHelper.OnFootLoading() {
            @Override
            public void onLoad() {

                if (isLoadMore && mList != null) {
                    getNetData(startPageSize, false);
                }
            }
        });
        initViews();
        isLoaded = false;
        // isLoaded was just reset, so page 1 loads here only if loadOnCreate is on and the
        // fragment is visible, either by the flag stored in setUserVisibleHint or by the
        // framework's current hint.
        if (loadOnCreate && (isVisibleToUser || getUserVisibleHint()) && !isLoaded) {
            getNetData(FIRST_PAGE, false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 判断是否显示空界面
     */
    protected void showEmptyLayout() {
        if (mList == null || mList.size() == 0) {
            mILoading.showNoData();
        } else {
            mILoading.hideLoading();
        }
    }

    /**
     * 刷新数据
     */
    protected void refreshData() {
        getNetData(FIRST_PAGE, false);
    }

    protected void setEmptyStr(String emptyStr) {
        // loadingLayout exists only when getILoading returned null and the default indicator was
        // built, so with a custom indicator this call does nothing.
        if (loadingLayout != null)
            loadingLayout.setEmptyText(emptyStr);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = this.getClass().getSimpleName();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    private void findViews() {
        LogManager.d(TAG, "222222222222222222222");
        View view_root = getView();
        if (view_root == null) {
            return;
        }
        commen_title_bar = (CommonTitleBar) view_root.findViewById(R.id.common_title_bar);
        root_layout = (ViewGroup) view_root.findViewById(R.id.root_layout);
        content_relative_layout = (RelativeLayout) view_root.findViewById(R.id.content_relative_layout);
        // The title bar starts hidden; a subclass can show it in initViews, which runs after this
        // method.
        commen_title_bar.setVisibility(View.GONE);
        listview = (PullToRefreshListView) view_root.findViewById(R.id.list_view);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // A pull gesture reloads page 1 with the refresh flag set.
                getNetData(FIRST_PAGE, true);
            }
        });
        LogManager.d(TAG, "2333333333333");
        mILoading = getILoading(getActivity(), getView());
        if (mILoading == null) {
            // The default indicator wraps the list, and tapping its error state retries page 1.
            loadingLayout = new MLoadingLayout(getActivity(), listview);
            loadingLayout.setErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getNetData(FIRST_PAGE, false);
                }
            });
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
                public View showError() {
                    loadingLayout.showError();
                    // Returning null means onNoData attaches no retry listener; with the default
                    // indicator, retry goes through the error click listener set above.
                    return null;
                }

                @Override
                public void showNoData() {
                    loadingLayout.showEmpty("");
                }
            };
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Positions reported by the list count header views such as the
                    // pull-to-refresh header, so the header count is subtracted to get an index
                    // into mList. For example, with one header, tapping the first row gives 1 - 1
                    // = 0. Exceptions from the subclass handler are printed and swallowed.
                    BaseNetListFragment.this.onItemClick(parent, view, position - listview.getRefreshableView().getHeaderViewsCount(), id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        listview.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    BaseNetListFragment.this.onItemLongClick(parent, view, position - listview.getRefreshableView().getHeaderViewsCount(), id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Always consumes the long press, whatever the subclass handler returns, so no
                // normal click follows it.
                return true;
            }
        });


    }


    /**
     * This is the Gson target for a page response; parseData assigns the result to
     * JsonListData<T>, so the type must describe that class or a subtype.
     */
    public abstract Type getType();

    public abstract void initViews();

    protected int getLayoutId() {
        return R.layout.fragmnet_list_view;
    }

    /**
     * Subclasses may return their own indicator; null selects the default MLoadingLayout built in
     * findViews.
     */
    public ILoading getILoading(Context context, View parentView) {
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            // Loads page 1 the first time the fragment becomes visible once its view exists;
            // before that, the hint is only stored and onActivityCreated makes the request.
            if (isVisibleToUser && !isLoaded && getView() != null) {
                getNetData(FIRST_PAGE, false);
            }
            super.setUserVisibleHint(isVisibleToUser);
            this.isVisibleToUser = isVisibleToUser;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * True from sending a request until one of its callbacks runs; getNetData ignores calls while
     * it is set.
     */
    private boolean isLoading;
    /**
     * The next page for load-more. It is reset to FIRST_PAGE by a page-1 request and incremented
     * only after a non-empty page, so after pages 1 and 2 load it holds 3.
     */
    private int startPageSize;
    private boolean isVisibleToUser;

    public List<T> parseData(String json) {
        JsonListData<T> baseJson = GsonTools.getGson().fromJson(json.toString(), getType());
        // A response that is not a success yields null, which onDataReady treats like an empty
        // page.
        if (baseJson.isSuccess()) {
            return baseJson.data;
        }
        return null;
    }

    protected void getNetData(final int p, boolean isRefresh) {
        isLoaded = true;
        final String url = getUrl(p);

        // A null or empty URL means there is nothing to fetch and also turns off pull-to-refresh.
        // A request already in flight makes this call do nothing; in both cases isLoaded is
        // already true.
        if (TextUtils.isEmpty(url) || isLoading) {
            if (TextUtils.isEmpty(url))
                listview.setPullToRefreshEnabled(false);
            return;
        }
        if (p == FIRST_PAGE) {
            startPageSize = FIRST_PAGE;
            // The spinner shows only when there are no rows, so a refresh keeps the current rows
            // visible.
            if (mList == null || mList.size() == 0)
                mILoading.showLoading();
        }
        isLoading = true;
        DataProvider.getInstance().getData(url, mUserCache, isRefresh, new DataListener() {
            @Override
            public void onDataReady(Object data) {

                try {
                    isLoading = false;
                    listview.onRefreshComplete();
                    final List<T> list = parseData(data.toString());
                    // An empty page 1 shows the no-data state but leaves mList as it was; an empty
                    // later page reports zero results to the footer.
                    if (list == null || list.size() == 0) {
                        if (p == FIRST_PAGE) {
                            mILoading.showNoData();
                        } else {
                            if (isLoadMore)
                                mListFootLoadHelper.setResultSize(0);
                            else
                                mListFootLoadHelper.setLoadEnble(false);
                        }
                    } else {
                        startPageSize++;
                        if (p == FIRST_PAGE) {
                            mILoading.hideLoading();
                            // Page 1 replaces the list; onRequestSuccess must assign mBaseAdapter
                            // before setAdapter attaches it.
                            mList = list;
                            if (isLoadMore)
                                mListFootLoadHelper.setResultSize(list.size());
                            else
                                mListFootLoadHelper.setLoadEnble(false);
                            onRequestSuccess(mList);
                            listview.setAdapter(mBaseAdapter);
                        } else {
                            // Later pages append to the same list that was passed to
                            // onRequestSuccess, so an adapter built on that list shows the new
                            // rows after notifyDataSetChanged.
                            mList.addAll(list);
                            mBaseAdapter.notifyDataSetChanged();
                            if (isLoadMore)
                                mListFootLoadHelper.setResultSize(list.size());
                            else
                                mListFootLoadHelper.setLoadEnble(false);
                        }
                    }
                    if (p == FIRST_PAGE) {
                        // Called after every successful page-1 response, whether it was empty or
                        // not.
                        firstLoadSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while handling the data, including a null or unparsable
                    // response, goes to the failure path with code 0.
                    onNoData(0);
                }

            }

            @Override
            public void onNoData(int errorCode) {
                isLoading = false;
                listview.onRefreshComplete();
                if (p == FIRST_PAGE) {
                    // On page 1 the error state appears only when no rows are shown, so a failed
                    // refresh keeps the old data. A view returned by showError retries once,
                    // because it clears its own listener first.
                    if (mList == null || mList.size() == 0) {
                        final View view = mILoading.showError();
                        if (view != null)
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    view.setOnClickListener(null);
                                    getNetData(FIRST_PAGE, true);
                                }
                            });
                    }
                } else {
                    // A failed later page shows the footer's network error, but only while
                    // load-more is enabled.
                    if (isLoadMore)
                        mListFootLoadHelper.showNetError();
                }

            }
        });
    }

    public void firstLoadSuccess() {

    }

    /**
     * 刷新
     */
    public void refresh() {
        // Does nothing while the fragment is not attached to an activity.
        if (!isAdded())
            return;
        // With rows present, it scrolls to the top and puts the list into its refreshing state;
        // with no rows, it requests page 1 directly with the refresh flag set.
        if (mList != null && mList.size() > 0) {
            listview.getRefreshableView().setSelection(0);
            listview.setRefreshing(true);
        } else {
            getNetData(FIRST_PAGE, true);
        }
    }


    /**
     * Returns the request URL for a page; null or empty stops getNetData and turns off
     * pull-to-refresh.
     */
    public abstract String getUrl(int page);

    protected <K> K findViewById(int id) {

        // Unchecked cast to whatever type the caller assigns; valid only once the fragment's view
        // exists.
        return (K) getView().findViewById(id);
    }

    /**
     * Called with the new page-1 list before the adapter is set on the list view, so the subclass
     * should assign mBaseAdapter here.
     */
    public abstract void onRequestSuccess(List<T> list);

    /**
     * Loading, empty and error states for the list; a non-null view returned by showError is made
     * tappable to retry page 1.
     */
    public interface ILoading {
        public void showLoading();

        public void hideLoading();

        public View showError();

        public void showNoData();
    }

}
