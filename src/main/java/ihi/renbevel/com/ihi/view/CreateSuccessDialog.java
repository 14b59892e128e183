/*
 * Dialog shown after a meeting is created, showing its subject, short number and password. setData
 * must supply the MeetingInfo before the dialog is shown, because onCreate reads it right away.
 * Copy puts the three fields on the clipboard. Go-to opens the home screen and then the video call
 * for this meeting. Close sends a bye and then dismisses.
 */
package ihi.renbevel.com.ihi.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldelix.common.tools.ClipTools;
import com.zaldelix.common.tools.ToastUtils;

import ihi.renbevel.com.ihi.HomeActivity;
import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.VideoCallActivity;
import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.conn.IHiComm;

public class CreateSuccessDialog extends IDialog implements View.OnClickListener{

    private TextView meeting_subject_tv;
    private TextView meeting_number_tv;
    private TextView meeting_password_tv;
    private TextView copy_meeting_bt;
    private TextView go_to_bt;
    private View close_iv;
    private View begin_time_layout;
    private MeetingInfo mMeetingInfo;


    public CreateSuccessDialog(Context context) {
        this(context,R.style.ihi_dialog);
    }

    public CreateSuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_success);
        meeting_subject_tv = (TextView) findViewById(R.id.meeting_subject_tv);
        meeting_number_tv = (TextView) findViewById(R.id.meeting_number_tv);
        meeting_password_tv = (TextView) findViewById(R.id.meeting_password_tv);
        copy_meeting_bt = (TextView) findViewById(R.id.copy_meeting_bt);
        go_to_bt = (TextView) findViewById(R.id.go_to_bt);
        close_iv = findViewById(R.id.close_iv);
        begin_time_layout = findViewById(R.id.begin_time_layout);
        copy_meeting_bt.setOnClickListener(this);
        go_to_bt.setOnClickListener(this);
        close_iv.setOnClickListener(this);

        // The start-time row is hidden in this dialog.
        begin_time_layout.setVisibility(View.GONE);
        meeting_subject_tv.setText(mMeetingInfo.getName());
        meeting_number_tv.setText(mMeetingInfo.getMr_short_id());
        meeting_password_tv.setText(mMeetingInfo.getMr_passwd());
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.copy_meeting_bt){
            ToastUtils.showToast(getContext(),getContext().getString(R.string.coped_meeting_info));
            ClipTools.copy(getContext(),getCopyText());
        }else  if (v.getId()==R.id.go_to_bt){
            // HomeActivity starts before VideoCallActivity, so the call screen opens on top of it.
            // The MeetingParam built from this meeting is marked with from "create".
            HomeActivity.start(getContext());
            MeetingParam mp = new MeetingParam(mMeetingInfo);
            mp.setFrom("create");
            VideoCallActivity.start(getContext(),mp);
            dismiss();
        }else  if (v.getId()==R.id.close_iv){
            IHiComm.getInstance().do_AI_SendBye();
            dismiss();
        }
    }
    private String getCopyText(){
        // Builds one line such as Subject：name  Number：id  Password：pw. The labels come from
        // string resources, with full-width colons and two spaces between fields.
        StringBuilder sb = new StringBuilder();
        sb
            .append(getContext().getString(R.string.meeting_subject))
            .append("：")
            .append(mMeetingInfo.getName())
            .append("  ")
            .append(getContext().getString(R.string.meeting_number))
            .append("：")
            .append(mMeetingInfo.getMr_short_id())
            .append("  ")
            .append(getContext().getString(R.string.meeting_password))
            .append("：")
            .append(mMeetingInfo.getMr_passwd());
        return sb.toString();
    }
    /**
     * Returns this so the call can be chained with show().
     */
    public CreateSuccessDialog setData(MeetingInfo mMeetingInfo){
        this.mMeetingInfo = mMeetingInfo;
        return this;
    }
}
