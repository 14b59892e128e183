/*
 * Groups static helpers for meetings: playing the default ringtone, reading the saved token,
 * turning User lists into MeetingUser and ReserveMeetingUser lists and JSON, and copying meeting
 * details to the clipboard. It also reads and writes persisted switches through MyConfig. Each
 * getter and setter pair shares one key, so a setter's value is what its getter reads back, and
 * each getter passes its own default. The class keeps no state of its own.
 */
package ihi.renbevel.com.ihi.tools;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.google.gson.Gson;
import com.zaldelix.common.tools.ClipTools;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.ToastUtils;
import com.zaldelix.config.MyConfig;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.bean.MeetingUser;
import ihi.renbevel.com.ihi.bean.ReserveMeetingUser;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.parse.User;
import ihi.renbevel.com.ihi.presenter.IVideoQuality;

import java.util.ArrayList;
import java.util.List;

public class IHITools
{
    /**
     * Starts the default ringtone through a new Ringtone, which is not returned; the MediaPlayer
     * argument comes back as passed. ringtone() gives callers the Ringtone itself when they need
     * to stop it later.
     */
    public static MediaPlayer ring(MediaPlayer mp)
    {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        Ringtone rt = RingtoneManager.getRingtone(IHiApplication.getInstance().getApplicationContext(), uri);
        rt.play();
        return mp;
    }

    public static Ringtone ringtone()
    {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        return RingtoneManager.getRingtone(IHiApplication.getInstance().getApplicationContext(), uri);
    }

    public static String getToken()
    {
        // Reads the "token" entry of the private "IHI" preferences, giving an empty string when
        // none is saved.
        return IHiApplication.getInstance().getSharedPreferences("IHI", Context.MODE_PRIVATE).getString("token", "");
    }

    /**
     * users must be non-null because it is iterated directly; the audio and video flags are set
     * only for users found by contains, which relies on User.equals, and the output keeps the
     * order of users.
     */
    public static ArrayList<MeetingUser> getMeetingUserList(List<User> users, List<User> audioUsers, List<User> videoUsers)
    {
        ArrayList<MeetingUser> meetingUsers = new ArrayList<>();
        for (User u : users)
        {
            MeetingUser mu = new MeetingUser();
            mu.setId(u.getUserId());
            mu.setName(u.getName());
            mu.setAccount(u.getId());
            if (audioUsers != null && audioUsers.contains(u))
                mu.setAudio(true);
            if (videoUsers != null && videoUsers.contains(u))
                mu.setVideo(true);
            meetingUsers.add(mu);
        }
        return meetingUsers;
    }

    public static String getCreateJson(List<MeetingUser> users)
    {
        // Null and empty lists both give "[]", so callers always get a JSON array rather than
        // "null".
        if (users == null || users.size() == 0)
            return "[]";
        Gson gson = new Gson();
        String json = gson.toJson(users);
        return json;
    }

    public static ArrayList<ReserveMeetingUser> getReserveMeetingUserList(ArrayList<MeetingUser> list)
    {
        ArrayList<ReserveMeetingUser> reserveMeetingUsers = new ArrayList<>();
        // list must be non-null; each MeetingUser is wrapped one to one, keeping the order.
        for (MeetingUser u : list)
        {
            reserveMeetingUsers.add(new ReserveMeetingUser(u));
        }
        return reserveMeetingUsers;
    }

    public static void copyMeeting(Context context, MeetingInfo meetingItem)
    {
        ToastUtils.showToast(context, context.getString(R.string.coped_meeting_info));
        // Builds one line with the localized labels for subject, number, password and start time,
        // each followed by a full-width colon, with two spaces between fields; the toast is shown
        // before the copy.
        ClipTools.copy(context, context.getString(R.string.meeting_subject) + "：" + meetingItem.getName() + "  "
                + context.getString(R.string.meeting_number)
                + "：" + meetingItem.getMr_short_id() + "  "
                + context.getString(R.string.meeting_password) + "：" + meetingItem.getMr_passwd() + "  "
                + context.getString(R.string.begin_time) + "：" + meetingItem.getStart_date());
    }


    /**
     * The video, audio and Abw switches default to true; the Temp variants use separate keys, so
     * they can differ from the saved preference.
     */
    public static boolean getVideoEnable()
    {
        return MyConfig.getNormalValue(Ct.KEY_VIDEO_ENABLE, true);
    }

    public static void setVideoEnable(boolean enable)
    {
        MyConfig.setNormalValue(Ct.KEY_VIDEO_ENABLE, enable);
    }

    public static boolean getAudioEnable()
    {
        return MyConfig.getNormalValue(Ct.KEY_AUDIO_ENABLE, true);
    }

    public static void setAudioEnable(boolean enable)
    {
        MyConfig.setNormalValue(Ct.KEY_AUDIO_ENABLE, enable);
    }

    public static boolean getAbwEnable()
    {
        return MyConfig.getNormalValue(Ct.KEY_ABW_ENABLE, true);
    }

    public static void setAbwEnable(boolean enable)
    {
        MyConfig.setNormalValue(Ct.KEY_ABW_ENABLE, enable);
    }

    public static boolean getVideoEnableTemp()
    {
        return MyConfig.getNormalValue(Ct.KEY_VIDEO_ENABLE_TEMP, true);
    }

    public static void setVideoEnableTemp(boolean enable)
    {
        MyConfig.setNormalValue(Ct.KEY_VIDEO_ENABLE_TEMP, enable);
    }

    public static boolean getAudioEnableTemp()
    {
        return MyConfig.getNormalValue(Ct.KEY_AUDIO_ENABLE_TEMP, true);
    }

    public static void setAudioEnableTemp(boolean enable)
    {
        MyConfig.setNormalValue(Ct.KEY_AUDIO_ENABLE_TEMP, enable);
    }

    /**
     * The auto enter, preview, Vod and live switches, and their Temp variants, default to false.
     */
    public static boolean getAutoEnter()
    {
        return MyConfig.getNormalValue(Ct.KEY_AUTO_MEETING, false);
    }

    public static void setAutoEnter(boolean enable)
    {
        MyConfig.setNormalValue(Ct.KEY_AUTO_MEETING, enable);
    }

    public static boolean getPreview()
    {
        return MyConfig.getNormalValue(Ct.KEY_PREVIEW, false);
    }

    public static void setPreview(boolean enable)
    {
        MyConfig.setNormalValue(Ct.KEY_PREVIEW, enable);
    }

    public static boolean getVodEnable()
    {
        return MyConfig.getNormalValue(Ct.KEY_VOD_ENABLE, false);
    }

    public static void setVodEnable(boolean enable)
    {
        MyConfig.setNormalValue(Ct.KEY_VOD_ENABLE, enable);
    }

    public static boolean getLiveEnable()
    {
        return MyConfig.getNormalValue(Ct.KEY_LIVE_ENABLE, false);
    }

    public static void setLiveEnable(boolean enable)
    {
        MyConfig.setNormalValue(Ct.KEY_LIVE_ENABLE, enable);
    }

    public static boolean getVodEnableTemp()
    {
        return MyConfig.getNormalValue(Ct.KEY_VOD_ENABLE_TEMP, false);
    }

    public static void setVodEnableTemp(boolean enable)
    {
        MyConfig.setNormalValue(Ct.KEY_VOD_ENABLE_TEMP, enable);
    }

    public static boolean getLiveEnableTemp()
    {
        return MyConfig.getNormalValue(Ct.KEY_LIVE_ENABLE_TEMP, false);
    }

    public static void setLiveEnableTemp(boolean enable)
    {
        MyConfig.setNormalValue(Ct.KEY_LIVE_ENABLE_TEMP, enable);
    }

    public static void setDefinition(IVideoQuality.Definition definition)
    {
        // The resolution is stored as a string, and the bitrate and frame rate through
        // setNormalValue, under literal keys rather than Ct constants, so any reader must use
        // exactly the same spellings.
        MyConfig.setNormalString("resolution_list", definition.getResolution());
        MyConfig.setNormalValue("bitrate_text", definition.getBitrate());
        MyConfig.setNormalValue("framerat_text", definition.getFramerate());
        LogManager.d("vvv", "....setDefinition resolu " + definition.getResolution() + ",bitrate "
                + definition.getBitrate() + ",frame " + definition.getFramerate());
    }

    public static boolean getAecEnable()
    {
        // The default is true only when Ct.APPNAME is "bd"; both branches read the same aec_on
        // key, so a saved value overrides either default.
        if (Ct.APPNAME.equals("bd"))
            return MyConfig.getNormalValue("aec_on", true);

        return MyConfig.getNormalValue("aec_on", false);
    }

    public static void setAecEnable(boolean enable)
    {
        MyConfig.setNormalValue("aec_on", enable);
    }

    /**
     * Kept as an int with default 0, so it can hold values beyond on and off.
     */
    public static int getProtocalShow()
    {
        return MyConfig.getNormalValue(Ct.KEY_PROTOCAL_SHOWED, 0);
    }

    public static void setProtocalShow(int b)
    {
        MyConfig.setNormalValue(Ct.KEY_PROTOCAL_SHOWED, b);
    }
}
