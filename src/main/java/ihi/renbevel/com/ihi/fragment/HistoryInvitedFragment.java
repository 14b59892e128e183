/*
 * Shows invited meetings in a plain ListView on top of the network fragment base. onCreateView
 * binds the list, initViews wraps it in a LoadingLayout, and onRequestSuccess either shows the
 * empty text or sets a new adapter.
 */
package ihi.renbevel.com.ihi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.zaldelix.widget.LoadingLayout;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.adapter.ReserveInvitedMeetingAdapter;
import ihi.renbevel.com.ihi.bean.HistoryMeetingInfo;
import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.bean.ReserveMeetingInfoJson;

import java.lang.reflect.Type;
import java.util.List;

public class HistoryInvitedFragment extends BaseNetFragment<MeetingInfo> {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout attributes on the root element are not applied.
        View iv = inflater.inflate(R.layout.fragment_list_view, null);
        listView = (ListView) iv.findViewById(R.id.list_view);
        return iv;
    }

    @Override
    public void onRequestSuccess(List<MeetingInfo> list) {
        if (list == null || list.size() == 0) {
            // An empty or null result uses loadingLayout, which exists only after initViews has
            // run.
            loadingLayout.showEmpty(getString(R.string.no_meetings));
        } else {
            // A new adapter is built on every successful result, replacing the rows shown before.
            ReserveInvitedMeetingAdapter adapter = new ReserveInvitedMeetingAdapter(getActivity(), list);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public Type getType() {
        return new TypeToken<ReserveMeetingInfoJson<List<HistoryMeetingInfo>>>() {
        }.getType();
    }

    @Override
    public void initViews() {
        // Relies on onCreateView having already assigned listView.
        loadingLayout = new LoadingLayout(getActivity(), listView);
    }

    @Override
    public int getMeetingType() {
        return 3;
    }
}
