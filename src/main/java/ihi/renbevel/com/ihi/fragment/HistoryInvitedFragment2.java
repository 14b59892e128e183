/*
 * Supplies a paged list of past meetings for the current user to BaseJsonNetListFragment. For each
 * page it builds a URL and a parameter map from the user's ids and the page number, with the
 * condition history. It also gives the Gson type used to parse the reply. Each successful result
 * replaces mBaseAdapter with a new adapter over the returned meetings.
 */
package ihi.renbevel.com.ihi.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;

import ihi.renbevel.com.ihi.adapter.ReserveInvitedMeetingAdapter;
import ihi.renbevel.com.ihi.bean.HistoryResult;
import ihi.renbevel.com.ihi.bean.HttpRet;
import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.constant.URLFactory;
import ihi.renbevel.com.ihi.parse.User;
import ihi.renbevel.com.ihi.tools.UserTools;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryInvitedFragment2 extends BaseJsonNetListFragment<MeetingInfo> {


    @Override
    public void onRequestSuccess(List<MeetingInfo> entities) {
        // A new adapter is built on every success, holding only the entities passed to this call.
        mBaseAdapter = new ReserveInvitedMeetingAdapter(getActivity(), entities);
    }


    @Override
    public String getUrl(int currentPage ) {
        User user = UserTools.getCurrentUser();
        return URLFactory.getMeetingList2(user.getVspId(), user.getId(),currentPage);
    }

    @Override
    public Map<String, String> getJson(int current_page) {
        User user = UserTools.getCurrentUser();
        Map<String, String> temp = new HashMap<>();
        temp.put("user_id", user.getId());
        temp.put("vsp_id", user.getVspId());
        temp.put("condition", "history");
        // The page number is sent as text because the map only holds strings.
        temp.put("p", current_page + "");
        return temp;
    }


    @Override
    public Type getType() {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can parse the
        // nested HttpRet and HistoryResult wrappers.
        return new TypeToken<HttpRet<HistoryResult<MeetingInfo>>>() {
        }.getType();
    }

    @Override
    public void initViews() {
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
