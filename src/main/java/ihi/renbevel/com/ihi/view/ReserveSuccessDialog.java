/*
 * Dialog confirming that a meeting was reserved, showing the meeting's subject, short number,
 * secret key and start date. Its copy button puts those four fields on the clipboard as labelled
 * text and shows a toast. The continue and close buttons dismiss the dialog, each first finishing
 * the host Activity only when that host is one particular screen class. setData must be called
 * before the dialog is first shown, because onCreate reads the MeetingInfo directly.
 */
package ihi.renbevel.com.ihi.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldelix.common.tools.ClipTools;
import com.zaldelix.common.tools.ToastUtils;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.ReserveMeetingActivity;
import ihi.renbevel.com.ihi.SelectContactActivity;
import ihi.renbevel.com.ihi.bean.MeetingInfo;

public class ReserveSuccessDialog extends IDialog implements View.OnClickListener {

    private TextView meeting_subject_tv;
    private TextView meeting_number_tv;
    private TextView meeting_password_tv;
    private TextView copy_meeting_bt;
    private TextView go_to_bt;
    private View begin_time_layout;
    private TextView begin_time_tv;
    private TextView text_title;
    private View close_iv;

    private MeetingInfo mMeetingInfo;

    public ReserveSuccessDialog(Context context) {
        this(context, R.style.ihi_dialog);
    }

    public ReserveSuccessDialog(Context context, int themeResId) {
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
        begin_time_tv = (TextView) findViewById(R.id.begin_time_tv);
        text_title = (TextView) findViewById(R.id.text_title);

        copy_meeting_bt.setOnClickListener(this);
        go_to_bt.setOnClickListener(this);
        close_iv.setOnClickListener(this);

        // The layout's button and title texts are replaced here with the reservation-specific
        // strings.
        go_to_bt.setText(R.string.continue_reservation);
        text_title.setText(R.string.reserve_success);

        meeting_subject_tv.setText(mMeetingInfo.getName());
        meeting_number_tv.setText(mMeetingInfo.getMr_short_id());
        meeting_password_tv.setText(mMeetingInfo.getSecret_key());
        begin_time_tv.setText(mMeetingInfo.getStart_date());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.copy_meeting_bt) {
            ToastUtils.showToast(getContext(), getContext().getString(R.string.coped_meeting_info));
            ClipTools.copy(getContext(), getCopyText());
        } else if (view.getId() == R.id.go_to_bt) {
            // Continuing finishes the host only when the dialog was opened from a
            // SelectContactActivity; from any other host only the dialog goes away.
            if (mContext instanceof SelectContactActivity) {
                ((Activity) mContext).finish();
            }
            dismiss();
        } else if (view.getId() == R.id.close_iv) {
            // Closing finishes the host only when it is a ReserveMeetingActivity; mContext is the
            // context held by the IDialog base class.
            if (mContext instanceof ReserveMeetingActivity) {
                ((Activity) mContext).finish();
            }
            dismiss();
        }
    }

    private String getCopyText() {
        return getContext().getString(R.string.meeting_subject) + "\uff1a" + mMeetingInfo.getName()
                + "  " + getContext().getString(R.string.meeting_number) + "\uff1a" + mMeetingInfo.getMr_short_id()
                + "  " + getContext().getString(R.string.meeting_password) + "\uff1a" + mMeetingInfo.getSecret_key()
                + "  " + getContext().getString(R.string.begin_time) + "\uff1a" + mMeetingInfo.getStart_date()
                ;
    }

    public ReserveSuccessDialog setData(MeetingInfo meetingInfo) {
        // Returns this so a caller can chain setData with show.
        mMeetingInfo = meetingInfo;
        return this;
    }
}
