/*
 * Lists reserved meetings of type 1 through BaseNetFragment, in a plain ListView. onCreateView
 * inflates the list, initViews wraps it in a LoadingLayout, and onRequestSuccess either shows an
 * empty message there or sets an adapter. initViews needs listView, which only onCreateView
 * assigns, so it has to run after onCreateView.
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

public class ReserveInvitedFragment  extends BaseNetFragment<MeetingInfo> {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view,null);
        listView = (ListView) view.findViewById(R.id.list_view);
        return view;
    }

    @Override
    public void onRequestSuccess(List<MeetingInfo> datas) {
        // A null list and an empty list both show the no_meetings message and set no adapter.
        if (datas ==null || datas.size() ==0){
            loadingLayout.showEmpty(getString(R.string.no_meetings));
        }else {
            listView.setAdapter(new ReserveInvitedMeetingAdapter(getActivity(),datas));
        }
    }

    @Override
    public Type getType() {
        // The response has the same envelope shape that ReserveCreateFragment uses.
        Type type = new TypeToken<ReserveMeetingInfoJson<List<HistoryMeetingInfo>>>(){}.getType();
        return type;
    }

    @Override
    public int getMeetingType() {
        return 1;
    }

    @Override
    public void initViews() {
        // Assigns the inherited loadingLayout, which onRequestSuccess uses for the empty state,
        // built around the list view.
        loadingLayout = new LoadingLayout(getActivity(),listView);
    }
}
