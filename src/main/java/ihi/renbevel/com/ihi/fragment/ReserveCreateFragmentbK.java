/*
 * Shows the meetings of the current user in a single ListView. The URL is built from the user's
 * ids, and the reply is parsed as HttpRet holding a list of MeetingInfo. onRequestSuccess shows a
 * no-meetings tip in the LoadingLayout when the list is null or empty, and otherwise sets an
 * adapter. initViews wraps listView in that LoadingLayout, so it needs onCreateView to have run
 * first. loadData asks DataProvider for the same URL directly and sets the adapter from
 * httpRet.data.
 */
package ihi.renbevel.com.ihi.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.zaldelix.common.DataProvider;
import com.zaldelix.widget.LoadingLayout;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.adapter.ReserveInitiateMeetingAdapter;
import ihi.renbevel.com.ihi.bean.HttpRet;
import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.constant.URLFactory;
import ihi.renbevel.com.ihi.interfaces.ToastDataListener;
import ihi.renbevel.com.ihi.parse.User;
import ihi.renbevel.com.ihi.tools.UserTools;

import java.lang.reflect.Type;
import java.util.List;

public class ReserveCreateFragmentbK extends BaseNetFragment<List<MeetingInfo>> {
    private ListView listView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout parameters are not applied.
        View view = inflater.inflate(R.layout.fragment_list_view, null);
        listView = (ListView) view.findViewById(R.id.list_view);
        return view;
    }


    private void loadData() {
        User user = UserTools.getCurrentUser();
        String url = URLFactory.getMeetingList(user.getVspId(), user.getId());
        // The false argument is passed through to DataProvider unchanged, and ToastDataListener
        // handles the reply.
        DataProvider.getInstance().getData(url, false, new ToastDataListener<HttpRet<List<MeetingInfo>>>() {
            @Override
            public void onSuccess(HttpRet<List<MeetingInfo>> httpRet) {
                listView.setAdapter(new ReserveInitiateMeetingAdapter(getActivity(), httpRet.data));
            }

            @Override
            public Type getType() {
                return new TypeToken<HttpRet<List<MeetingInfo>>>() {
                }.getType();
            }
        });

    }

    @Override
    public void onRequestSuccess(List<MeetingInfo> entities) {
        // A null list and an empty list both count as having no meetings.
        if (entities == null || entities.size() == 0) {
            String tip = getString(R.string.no_meetings);
            loadingLayout.showEmpty(tip);
        }
        else {
            listView.setAdapter(new ReserveInitiateMeetingAdapter(getActivity(), entities));
        }
    }

    @Override
    public String getUrl() {
        User user = UserTools.getCurrentUser();
        return URLFactory.getMeetingList(user.getVspId(), user.getId());
    }

    @Override
    public Type getType() {
        // This must match the shape used in loadData, where the reply body is a plain meeting list
        // with no paging wrapper.
        return new TypeToken<HttpRet<List<MeetingInfo>>>() {
        }.getType();
    }

    @Override
    public void initViews() {
        // listView is null until onCreateView has run, so this call depends on that order.
        loadingLayout = new LoadingLayout(getActivity(),listView);
    }
}
