/*
 * Lists the current user's history meetings page by page through the JSON list base class: getJson
 * supplies the request parameters, getType the Gson response type, and onRequestSuccess the
 * adapter.
 */
package ihi.renbevel.com.ihi.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;

import ihi.renbevel.com.ihi.adapter.HistoryInitiateMeetingAdapter;
import ihi.renbevel.com.ihi.bean.HistoryMeetingInfo;
import ihi.renbevel.com.ihi.bean.ReserveMeetingInfoJson;
import ihi.renbevel.com.ihi.parse.User;
import ihi.renbevel.com.ihi.tools.UserTools;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryCreateFragment extends BaseJsonNetListFragment<HistoryMeetingInfo> {
    @Override
    public void initViews() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRequestSuccess(List<HistoryMeetingInfo> list) {
        // Only stores the adapter in mBaseAdapter; nothing attaches it to a list here.
        mBaseAdapter = new HistoryInitiateMeetingAdapter(getActivity(), list);
    }

    @Override
    public Map<String, String> getJson(int page) {
        // Reads the id fields of the current user; the page number is sent as the "p" string, so
        // page 2 becomes "2".
        User user = UserTools.getCurrentUser();
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user.getId());
        params.put("vsp_id", user.getVspId());
        params.put("condition", "history");
        params.put("p", page + "");
        return params;
    }

    @Override
    public Type getType() {
        return new TypeToken<ReserveMeetingInfoJson<List<HistoryMeetingInfo>>>() {
        }.getType();
    }

    @Override
    public String getMeetingType() {
        return "history";
    }
}
