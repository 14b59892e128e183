/*
 * Keeps the meeting app's settings in the MyConfig key-value store and passes the video capture
 * quality to the ihiEngine as JSON through blocking calls. Most methods are getter/setter pairs
 * over one key, each with its own default. setSettingConfig and getSettingConfig convert between
 * SettingConfig's "true"/"false" string fields and these stored booleans, inverting the ...Off
 * fields. setDefinition and setAdvancedSettings write the same bitrate, frame rate, resolution and
 * height keys, and getDefinition matches those against the presets. getMeetingProperties builds on
 * getSettingConfig, so it also asks the engine for the quality.
 */
package com.renbevel.ihi.comm.meeting.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.StringUtils;
import com.zaldelix.config.MyConfig;
import com.renbevel.ihi.comm.meeting.constant.CommonValue;
import com.renbevel.ihi.comm.meeting.enums.ResEnum;
import com.renbevel.ihi.comm.meeting.model.AdvancedSettings;
import com.renbevel.ihi.comm.meeting.model.MeetingMember;
import com.renbevel.ihi.comm.meeting.model.MeetingProperties;
import com.renbevel.ihi.comm.meeting.model.SettingConfig;
import com.renbevel.ihi.comm.meeting.presenter.IVideoQuality;
import com.renbevel.sdk.hdihi.ihiEngine;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IHITools {

    private static final String TAG = "vvv";

    /**
     * Resolves the default ringtone URI and builds the Ringtone from the application context, not
     * from the context passed in; playing and stopping it is up to the caller.
     */
    public static Ringtone ringtone(Context context) {
        final Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        return RingtoneManager.getRingtone(context.getApplicationContext(), ringtoneUri);
    }

    /**
     * 转换创建会议列表数据为 json
     */
    public static String getCreateJson(List<MeetingMember> meetingMembers) {
        // A null or empty list returns the literal "[]" without calling Gson, so callers always
        // get a JSON array string.
        if (meetingMembers == null || meetingMembers.size() == 0) {
            return "[]";
        }
        return new Gson().toJson(meetingMembers);
    }

    /**
     * 作用于会议场景下， 原有逻辑
     */
    public static boolean getVideoEnable() {
        // Defaults to true when nothing is stored. The Temp pairs further down use separate keys,
        // so changing one pair never changes the other.
        return MyConfig.getNormalValue(CommonValue.KEY_VIDEO_ENABLE, true);
    }

    public static void setVideoEnable(boolean videoEnable) {
        Log.d(TAG, "setVideoEnable " + videoEnable);
        MyConfig.setNormalValue(CommonValue.KEY_VIDEO_ENABLE, videoEnable);
    }

    /**
     * 作用于会议场景下， 原有逻辑
     */
    public static boolean getAudioEnable() {
        return MyConfig.getNormalValue(CommonValue.KEY_AUDIO_ENABLE, true);
    }

    public static void setAudioEnable(boolean audioEnable) {
        Log.d(TAG, "setVideoEnable " + audioEnable);
        MyConfig.setNormalValue(CommonValue.KEY_AUDIO_ENABLE, audioEnable);
    }


    /**
     * ABW defaults to enabled; setSettingConfig stores the inverse of SettingConfig's ABWOff flag
     * here.
     */
    public static boolean getAbwEnable() {
        return MyConfig.getNormalValue(CommonValue.KEY_ABW_ENABLE, true);
    }

    public static void setAbwEnable(boolean abwEnable) {
        MyConfig.setNormalValue(CommonValue.KEY_ABW_ENABLE, abwEnable);
    }

    /**
     * 作用于会议场景下， 临时
     */
    public static boolean getVideoEnableTemp() {
        // The temporary video and audio flags default to true and the temporary VOD and live flags
        // to false, the same defaults as their non-Temp counterparts.
        return MyConfig.getNormalValue(CommonValue.KEY_VIDEO_ENABLE_TEMP, true);
    }

    public static void setVideoEnableTemp(boolean videoEnable) {
        MyConfig.setNormalValue(CommonValue.KEY_VIDEO_ENABLE_TEMP, videoEnable);
    }

    /**
     * 作用于会议场景下， 临时
     */
    public static boolean getAudioEnableTemp() {
        return MyConfig.getNormalValue(CommonValue.KEY_AUDIO_ENABLE_TEMP, true);
    }

    public static void setAudioEnableTemp(boolean videoEnable) {
        MyConfig.setNormalValue(CommonValue.KEY_AUDIO_ENABLE_TEMP, videoEnable);
    }

    /**
     * 作用于会议场景下， 临时
     */
    public static boolean getVodEnableTemp() {
        return MyConfig.getNormalValue(CommonValue.KEY_VOD_ENABLE_TEMP, false);
    }

    public static void setVodEnableTemp(boolean videoEnable) {
        MyConfig.setNormalValue(CommonValue.KEY_VOD_ENABLE_TEMP, videoEnable);
    }


    /**
     * 作用于会议场景下， 临时
     */
    public static boolean getLiveEnableTemp() {
        return MyConfig.getNormalValue(CommonValue.KEY_LIVE_ENABLE_TEMP, false);
    }

    public static void setLiveEnableTemp(boolean videoEnable) {
        MyConfig.setNormalValue(CommonValue.KEY_LIVE_ENABLE_TEMP, videoEnable);
    }


    /**
     * 针对首次进入会议设置，true 自动进入，false 非自动进入
     */
    public static boolean getAutoEnter() {
        return MyConfig.getNormalValue(CommonValue.KEY_AUTO_MEETING, false);
    }

    public static void setAutoEnter(boolean enable) {
        MyConfig.setNormalValue(CommonValue.KEY_AUTO_MEETING, enable);
    }

    /**
     * VOD and live default to off. getMeetingProperties reads these persistent flags, not the Temp
     * ones.
     */
    public static boolean getVodEnable() {
        return MyConfig.getNormalValue(CommonValue.KEY_VOD_ENABLE, false);
    }

    public static void setVodEnable(boolean enable) {
        MyConfig.setNormalValue(CommonValue.KEY_VOD_ENABLE, enable);
    }

    public static boolean getLiveEnable() {
        return MyConfig.getNormalValue(CommonValue.KEY_LIVE_ENABLE, false);
    }

    public static void setLiveEnable(boolean enabled) {
        MyConfig.setNormalValue(CommonValue.KEY_LIVE_ENABLE, enabled);
    }

    /**
     * 设置会议清晰度，传入 IVideoQuality.Definition 存储 resolution、height、bitRate、frameRate
     */
    public static void setDefinition(IVideoQuality.Definition definition) {
        // A null definition is ignored. These four keys are the same ones setAdvancedSettings
        // writes, so whichever method wrote last decides what getDefinition and
        // getAdvancedSettings report.
        if (definition == null) {
            return;
        }
        MyConfig.setNormalString("resolution_list", definition.getResolution());
        MyConfig.setNormalValue("height", definition.getHeight());
        MyConfig.setNormalValue("bitrate_text", definition.getBitrate());
        MyConfig.setNormalValue("framerat_text", definition.getFrameRate());
        LogManager.d(TAG, definition.getKey() + " setDefinition; "
                + definition.getResolution() + ";" + definition.getBitrate() + ";"
                + definition.getFrameRate());
    }

    /**
     * 获取会议清晰度，根据存储的 resolution、bitRate、frameRate 匹配 IVideoQuality.Definition
     */
    public static IVideoQuality.Definition getDefinition() {
        // Missing keys fall back to PHONE_SHD's own values. The presets are tried in a fixed
        // order, UHD, HD, SD, LOW, SHD, and the first whose bitrate, frame rate and resolution
        // match is returned. A combination that matches none, such as a custom bitrate saved
        // through setAdvancedSettings, gives PHONE_OTHER.
        int bitRate = MyConfig.getNormalValue("bitrate_text", IVideoQuality.Definition.PHONE_SHD.getBitrate());
        int frameRate = MyConfig.getNormalValue("framerat_text", IVideoQuality.Definition.PHONE_SHD.getFrameRate());
        String resolution = MyConfig.getNormalString("resolution_list", IVideoQuality.Definition.PHONE_SHD.getResolution());
        if (IVideoQuality.Definition.PHONE_UHD.equals(bitRate, frameRate, resolution)) {
            return IVideoQuality.Definition.PHONE_UHD;
        } else if (IVideoQuality.Definition.PHONE_HD.equals(bitRate, frameRate, resolution)) {
            return IVideoQuality.Definition.PHONE_HD;
        } else if (IVideoQuality.Definition.PHONE_SD.equals(bitRate, frameRate, resolution)) {
            return IVideoQuality.Definition.PHONE_SD;
        } else if (IVideoQuality.Definition.PHONE_LOW.equals(bitRate, frameRate, resolution)) {
            return IVideoQuality.Definition.PHONE_LOW;
        } else if (IVideoQuality.Definition.PHONE_SHD.equals(bitRate, frameRate, resolution)) {
            return IVideoQuality.Definition.PHONE_SHD;
        }
        return IVideoQuality.Definition.PHONE_OTHER;
    }

    /**
     * 获取AEC配置信息
     */
    public static boolean getAecEnable() {
        // A stored value is returned whenever there is one. Only the default changes: true when
        // CommonValue.APPNAME is "bd", false for any other name.
        if (CommonValue.APPNAME.equals("bd")) {
            return MyConfig.getNormalValue("aec_on", true);
        }
        return MyConfig.getNormalValue("aec_on", false);
    }

    /**
     * 设置AEC配置信息
     */
    public static void setAecEnable(boolean key) {
        MyConfig.setNormalValue("aec_on", key);
    }

    /**
     * 设置视频采集清晰度 avVideoCaptureQuality
     */
    public static void setQuality(String key) {
        // The quality is not kept in MyConfig. It is sent to the engine as {"func": SET_AV_PARAM
        // name, "data": {"avVideoCaptureQuality": key}} through a blocking call, and the reply is
        // ignored.
        String func = ResEnum.SET_AV_PARAM.getName();
        JSONObject root = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            root.put("func", func);
            data.put("avVideoCaptureQuality", key);
            root.put("data", data);
            ihiEngine.getInstance().blockingCall(root.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取视频采集清晰度 avVideoCaptureQuality
     */
    public static String getQuality() {
        // Reads the value back from the engine, not from local storage. The request's data is just
        // the parameter name, and the reply is expected to hold it under
        // data.avVideoCaptureQuality. A JSONException while building the request returns "".
        String func = ResEnum.GET_AV_PARAM.getName();
        String commonQuality = "avVideoCaptureQuality";
        JSONObject root = new JSONObject();
        try {
            root.put("func", func);
            root.put("data", commonQuality);
            String ret = ihiEngine.getInstance().blockingCall(root.toString());
            com.alibaba.fastjson.JSONObject resObj = com.alibaba.fastjson.JSONObject.parseObject(ret);
            return resObj.getJSONObject("data").getString(commonQuality);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 设置码率模式，包含 VBR 为 1，否则为 2
     */
    public static void setDynamic(String value) {
        // Any value containing "VBR" stores mode 1; anything else, "CBR" included, stores 2. The
        // value must not be null, because contains is called on it directly.
        if (value.contains("VBR")) {
            MyConfig.setNormalValue("bitrate_mode", 1);
        } else {
            MyConfig.setNormalValue("bitrate_mode", 2);
        }

    }

    /**
     * 获取码率模式 VBR / CBR
     */
    public static String getDynamic() {
        // Mode 1 maps to "VBR" and every other number to "CBR". getBitrateMode defaults to 2, so a
        // mode that was never set reads as "CBR".
        if (getBitrateMode() == 1) {
            return "VBR";
        }
        return "CBR";
    }


    public static int getBitrateMode() {
        return MyConfig.getNormalValue("bitrate_mode", 2);
    }


    /**
     * 设置 SettingConfig
     */
    public static void setSettingConfig(SettingConfig settingConfig) {
        if (settingConfig == null) {
            return;
        }
        // The string fields are compared with equals, so only exact lowercase words count, and the
        // ...Off fields are inverted. For example, SoundOff "false" enables audio, while "False"
        // or "" disables it. An empty DynamicStream falls back to "VBR", and the quality goes to
        // the engine rather than to MyConfig.
        setAecEnable(settingConfig.getAEC().equals("true") ? true : false);
        setAbwEnable(settingConfig.getABWOff().equals("false") ? true : false);
        setAudioEnable(settingConfig.getSoundOff().equals("false") ? true : false);
        setVideoEnable(settingConfig.getVideoOff().equals("false") ? true : false);
        setAutoEnter(settingConfig.getAutomatic().equals("true") ? true : false);
        setDynamic(StringUtils.isNotEmpty(settingConfig.getDynamicStream()) ? settingConfig.getDynamicStream() : "VBR");
        setQuality(settingConfig.getQuality());
        LogManager.d(TAG, "setSettingConfig " + settingConfig.toString());
    }

    /**
     * 获取 SettingConfig
     */
    public static SettingConfig getSettingConfig() {
        // Does the reverse of setSettingConfig: each stored boolean becomes a "true"/"false"
        // string, with the Off fields inverted again. getQuality makes a blocking engine call, so
        // this method blocks too.
        SettingConfig res = new SettingConfig();
        res.setABWOff(getAbwEnable() ? "false" : "true");
        res.setAEC(getAecEnable() ? "true" : "false");
        res.setSoundOff(getAudioEnable() ? "false" : "true");
        res.setVideoOff(getVideoEnable() ? "false" : "true");
        res.setAutomatic(getAutoEnter() ? "true" : "false");
        res.setQuality(getQuality());
        res.setDynamicStream(getDynamic());
        return res;
    }

    /**
     * 获取高级设置
     */
    public static AdvancedSettings getAdvancedSettings() {
        AdvancedSettings settings = new AdvancedSettings();
        // Missing values default to PHONE_SD here, while getDefinition uses PHONE_SHD. Height is
        // taken from the stored resolution via getWidthHeigh index 1, not from the "height" key
        // that the setters write.
        int bitRate = MyConfig.getNormalValue("bitrate_text", IVideoQuality.Definition.PHONE_SD.getBitrate());
        int frameRate = MyConfig.getNormalValue("framerat_text", IVideoQuality.Definition.PHONE_SD.getFrameRate());
        String resolution = MyConfig.getNormalString("resolution_list", IVideoQuality.Definition.PHONE_SD.getResolution());
        int height = IVideoQuality.Definition.getWidthHeigh(resolution)[1];
        // The AEC delay defaults to 12 and the sample rate to "32". The rate is stored as text and
        // parsed here, so a non-numeric stored value throws NumberFormatException.
        int aecDelay = MyConfig.getNormalValue("aec_delay", 12);
        String audio_hz = MyConfig.getNormalString("audio_hz", "32");
        settings.setBitrate(bitRate);
        settings.setFrameRate(frameRate);
        settings.setResolution(resolution);
        settings.setAECDelay(aecDelay);
        settings.setAudioSampleRate(Integer.parseInt(audio_hz));
        settings.setHeight(height);
        return settings;
    }

    /**
     * 设置高级设置
     */
    public static void setAdvancedSettings(AdvancedSettings settings) {
        if (settings == null) {
            return;
        }
        MyConfig.setNormalValue("bitrate_text", settings.getBitrate());
        MyConfig.setNormalValue("framerat_text", settings.getFrameRate());
        // The sample rate is stored as text to match the getNormalString read in
        // getAdvancedSettings. These keys are shared with setDefinition, so custom bitrate or
        // frame rate values make getDefinition return PHONE_OTHER unless they equal a preset.
        MyConfig.setNormalString("audio_hz", settings.getAudioSampleRate() + "");
        MyConfig.setNormalValue("aec_delay", settings.getAECDelay());
        MyConfig.setNormalString("resolution_list", settings.getResolution());
        MyConfig.setNormalValue("height", settings.getHeight());
        LogManager.d(TAG, "setAdvancedSettings " + settings.toString());
    }

    /**
     * 生成会议所需参数
     */
    public static MeetingProperties getMeetingProperties() {
        // 获取设置信息
        SettingConfig config = getSettingConfig();
        // Live and VOD come from the persistent flags. Quality is the engine's capture-quality
        // string, turned into its quality flag through getByKey with "phone". Auto-entry copies
        // SettingConfig's "true"/"false" string as is.
        MeetingProperties properties = new MeetingProperties();
        properties.setLive(getLiveEnable() ? "true" : "false");
        properties.setVod(getVodEnable() ? "true" : "false");
        // 清晰度
        properties.setQualityValue(IVideoQuality.Definition.getByKey(config.getQuality(), "phone").getQualityFlag());
        properties.setAutoInMeeting(config.getAutomatic());
        LogManager.d(TAG, " getMeetingProperties " + properties.toString());
        return properties;
    }


    /**
     * 获取协议展示弹出配置
     *
     * @return 默认为 0
     */
    public static int getProtocalShow() {
        // Returns 0 until setProtocalShow stores a value.
        return MyConfig.getNormalValue(CommonValue.KEY_PROTOCAL_SHOWED, 0);
    }

    public static void setFirstEnter(boolean first) {
        MyConfig.setNormalValue(CommonValue.KEY_FIRST_ENTER, first);

    }

    /**
     * Returns false until setFirstEnter stores a value.
     */
    public static boolean getFirstEnter() {
        return MyConfig.getNormalValue(CommonValue.KEY_FIRST_ENTER, false);
    }

    public static void setProtocalShow(int show) {
        MyConfig.setNormalValue(CommonValue.KEY_PROTOCAL_SHOWED, show);
    }

}
