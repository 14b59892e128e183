/*
 * Lists the current user's meetings under the "valid" condition through BaseJsonNetListFragment.
 * The base class is given the request parameters for a page from getJson, the response type from
 * getType and the string from getMeetingType, and the result is handed back to onRequestSuccess,
 * which wraps it in an adapter.
 */
package ihi.renbevel.com.ihi.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;

import ihi.renbevel.com.ihi.adapter.ReserveInitiateMeetingAdapter;
import ihi.renbevel.com.ihi.bean.HistoryMeetingInfo;
import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.bean.ReserveMeetingInfoJson;
import ihi.renbevel.com.ihi.parse.User;
import ihi.renbevel.com.ihi.tools.UserTools;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReserveCreateFragment extends BaseJsonNetListFragment<MeetingInfo>{

    @Override
    public void onRequestSuccess(List<MeetingInfo> datas) {
        // A new adapter over the given list is stored in the inherited mBaseAdapter each time,
        // replacing the one before it.
        mBaseAdapter = new ReserveInitiateMeetingAdapter(getActivity(),datas);
    }

    @Override
    public String getMeetingType() {
        return "valid";
    }
    @Override
    public Map<String, String> getJson(int pos) {
        User user = UserTools.getCurrentUser();
        Map<String, String> map = new HashMap<>();
        map.put("user_id",user.getId());
        map.put("vsp_id",user.getVspId());
        map.put("condition", "valid");
        map.put("p",""+pos);
        return map;
    }
    @Override
    public Type getType() {
        // The response is parsed as a ReserveMeetingInfoJson envelope around a list of
        // HistoryMeetingInfo.
        Type type = new TypeToken<ReserveMeetingInfoJson<List<HistoryMeetingInfo>>>(){}.getType();
        return type;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void initViews() {

    }

}
