/*
 * Profile page of the signed-in user. onCreateView inflates the layout and calls initView, which
 * binds the views, routes taps on four rows to onClick, and fills the account, name and group
 * texts from the current user. onClick dispatches by view id to the contacts, history meetings and
 * about screens, or logs out.
 */
package ihi.renbevel.com.ihi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ihi.renbevel.com.ihi.AboutActivity;
import ihi.renbevel.com.ihi.ContactsActivity;
import ihi.renbevel.com.ihi.HistoryMeetingsActivity;
import ihi.renbevel.com.ihi.LoginActivity;
import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.parse.User;
import ihi.renbevel.com.ihi.tools.UserTools;

public class HomeMeFragment extends BaseFragment implements View.OnClickListener {
    private ImageView header_iv;
    private TextView user_account_tv;
    private TextView user_name_tv;
    private TextView user_group_tv;
    private RelativeLayout contacts_layout;
    private RelativeLayout history_meeting_layout;
    private RelativeLayout about_layout;
    private TextView logout_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View iv = inflater.inflate(R.layout.fragment_home_me, null);
        initView(iv);
        return iv;
    }

    /**
     * 这里查找子控件以及设置监听器都要传进来,不能直接getView,否则会报空
     */

    private void initView(View itemView) {
        header_iv = (ImageView) itemView.findViewById(R.id.header_iv);
        user_account_tv = (TextView) itemView.findViewById(R.id.user_account_tv);
        user_name_tv = (TextView) itemView.findViewById(R.id.user_name_tv);
        user_group_tv = (TextView) itemView.findViewById(R.id.user_group_tv);
        contacts_layout = (RelativeLayout) itemView.findViewById(R.id.contacts_layout);
        history_meeting_layout = (RelativeLayout) itemView.findViewById(R.id.history_meeting_layout);
        about_layout = (RelativeLayout) itemView.findViewById(R.id.about_layout);
        logout_tv = (TextView) itemView.findViewById(R.id.logout_tv);
        contacts_layout.setOnClickListener(this);
        history_meeting_layout.setOnClickListener(this);
        about_layout.setOnClickListener(this);
        logout_tv.setOnClickListener(this);
        setupViews();

    }

    private void setupViews() {
        User user = UserTools.getCurrentUser();
        // Each line is the localized label, a full-width colon and the value; the group text comes
        // from UserTools.getUserLevel, not from the user object.
        user_account_tv.setText(getString(R.string.user_account) + "：" + user.getAccount());
        user_name_tv.setText(getString(R.string.user_name) + "：" + user.getName());
        user_group_tv.setText(getString(R.string.user_group) + "：" + UserTools.getUserLevel());
    }

    @Override
    public void onClick(View v) {
        // One listener serves all four rows, so each registered id needs a branch here.
        if (v.getId() == R.id.contacts_layout) {
            ContactsActivity.start(getActivity(), 0, 0);
        } else if (v.getId() == R.id.history_meeting_layout) {
            HistoryMeetingsActivity.start(getActivity());
        } else if (v.getId() == R.id.about_layout) {
            AboutActivity.start(getActivity());
        } else if (v.getId() == R.id.logout_tv) {
            // Logout runs in this order: the connection logout, then finishing the activity, then
            // starting the login screen. finish() only schedules destruction, so getActivity()
            // still returns the activity for the start call.
            IHiComm.getInstance().do_AI_Logout();
            getActivity().finish();
            LoginActivity.start(getActivity());
        }
    }
}
