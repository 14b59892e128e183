/*
 * Full-screen popup shown over a meeting, displaying the topic, user name, current clock, time
 * elapsed since the popup object was created, that creation time and a battery icon. A Handler
 * runnable re-renders these once per second; show starts this loop and dismiss stops it. Tapping
 * anywhere on the content closes the popup. Tapping the exit icon closes it and then tells the
 * IMeetingView to leave the meeting. The battery icon reflects whatever value was last passed to
 * setBatteryPecent.
 */
package ihi.renbevel.com.ihi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldelix.common.tools.DateFormat;

import ihi.renbevel.com.ihi.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class OverFlowPopuWindow extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private Activity mActivity;
    private Handler mHandler;

    private ImageView meeting_exit_iv;
    private TextView meeting_title_tv;
    private ImageView meeting_battery_iv;
    private TextView meeting_time_tv;
    private TextView meeting_pass_time_tv;
    private TextView meeting_user_name_tv;
    private TextView meeting_start_time_tv;
    private int mScreenHeight;
    private int mScreenWidth;

    private String topic;
    private String userName;
    private IMeetingView meetingView;
    private long initStartTime;
    private int batteryPecent;

    public OverFlowPopuWindow(Activity activity, Handler mHandler, String topic, String userName, IMeetingView meetingView) {
        super(activity);
        this.mActivity = activity;
        this.mHandler = mHandler;
        this.topic = topic;
        this.userName = userName;
        this.meetingView = meetingView;
        // Elapsed time and the start time shown are measured from construction, not from each show
        // call, so reopening the popup keeps counting from the same moment.
        initStartTime = System.currentTimeMillis();
        initScreenParam(mActivity);
        this.setWidth(mScreenWidth);
        this.setHeight(mScreenHeight);
        // Views must be looked up before setListerer and setUpView touch them.
        this.initView();
        setListerer();
        setUpView();
    }

    public void show(View view) {
        setUpView();
        // Cancelling any pending tick first keeps a repeated show from starting a second
        // one-second loop.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 1000);
        this.showAtLocation(view, Gravity.CENTER, -5, 0);
    }

    @Override
    public void dismiss() {
        // Stops the refresh loop; otherwise the runnable would keep reposting itself after the
        // popup closes.
        mHandler.removeCallbacks(mRunnable);
        super.dismiss();
    }

    // Refreshes the clock and elapsed time once per second while shown
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            setUpView();
            mHandler.postDelayed(mRunnable, 1000);
        }
    };

    private void initScreenParam(Activity context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Width takes the longer screen side, adding 18 pixels when height is the longer one, and
        // height takes the shorter side; a 1080x1920 reading gives 1938 by 1080, while 1920x1080
        // gives 1920 by 1080.
        mScreenWidth = displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.widthPixels
                : displayMetrics.heightPixels+18;
        mScreenHeight = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels
                : displayMetrics.heightPixels;
    }

    private void initView() {
        try {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.popu_overflow_layout, null);
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            this.setBackgroundDrawable(new ColorDrawable(0x00000000));
            this.setContentView(contentView);
            initViews();
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        meeting_exit_iv = (ImageView) contentView.findViewById(R.id.meeting_exit_iv);
        meeting_title_tv = (TextView) contentView.findViewById(R.id.meeting_title_tv);
        meeting_battery_iv = (ImageView) contentView.findViewById(R.id.meeting_battery_iv);
        meeting_time_tv = (TextView) contentView.findViewById(R.id.meeting_time_tv);
        meeting_pass_time_tv = (TextView) contentView.findViewById(R.id.meeting_pass_time_tv);
        meeting_user_name_tv = (TextView) contentView.findViewById(R.id.meeting_user_name_tv);
        meeting_start_time_tv = (TextView) contentView.findViewById(R.id.meeting_start_time_tv);
        meeting_user_name_tv.setText(userName);
        meeting_title_tv.setText(topic);
    }


    private void setUpView() {
        String timeNow = DateFormat.dateToString(new Date(), "HH:mm");
        meeting_time_tv.setText(timeNow);
        long now = System.currentTimeMillis();
        long delt = now - initStartTime;
        meeting_pass_time_tv.setText(getTime(delt));
        String firstStartTime = DateFormat.longToString(initStartTime, "HH:mm:ss");
        meeting_start_time_tv.setText(firstStartTime);
        setBatteryView();
    }

    private void setBatteryView() {
        // Maps 0..100 percent onto drawables battery_1 .. battery_7
        int batteryLevel = (batteryPecent * 6 / 100 + 1);
        meeting_battery_iv.setImageResource(getDrawableId(mActivity, "battery_"+batteryLevel));
    }


    public static int getDrawableId(Context context, String name) {
        // Looks a drawable up by name at run time; Resources.getIdentifier returns 0 when no
        // drawable of that name exists.
        int resId = context.getResources().getIdentifier(name, "drawable",
                context.getPackageName());
        return resId;
    }

    private String getTime(long time) {
        // The duration is formatted as if it were a timestamp; pinning the zone to GMT keeps the
        // local offset out, so 3,725,000 ms renders as 01:02:05.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return sdf.format(time);
    }

    private void setListerer() {
        meeting_exit_iv.setOnClickListener(this);
    }


    public void setBatteryPecent(int batteryPecent) {
        this.batteryPecent = batteryPecent;
    }

    @Override
    public void onClick(View view) {
        // Every click routed here closes the popup first; only the exit icon also ends the
        // meeting.
        dismiss();
        int id = view.getId();
        if(id==R.id.meeting_exit_iv){
            meetingView.onExitMeeting();
        }
    }
}
