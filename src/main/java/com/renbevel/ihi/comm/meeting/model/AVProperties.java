/*
 * A plain serializable holder for a meeting's audio, video, streaming and sharing settings. It
 * keeps every value as text and pairs each field with a getter and a setter that do no checking. A
 * toString method lists all the fields for logging.
 */
package com.renbevel.ihi.comm.meeting.model;

import java.io.Serializable;

/**
 * Nothing here ties related fields together. For example, liveUrl can be set while live is empty,
 * so callers must keep such pairs consistent themselves.
 */
public class AVProperties implements Serializable {

    /**
     * Every field is a String, so numeric or on/off settings arrive as text and each reader parses
     * them. A field left unset stays null.
     */
    private String qualityValue;

    private String live;

    private String vod;

    private String liveUrl;

    private String vodUrl;

    private String audioInValue;

    private String audioIn;

    private String audioOutValue;

    private String audioOut;

    private String shareBit;

    private String shareAbw;

    /**
     * 是否自动进入会议
     */
    private String autoInMeeting;


    public String getQualityValue() {
        return qualityValue;
    }

    /**
     * Each setter stores exactly the value it is given, null included, with no trimming, range
     * check or format check. The same holds for every setter below.
     */
    public void setQualityValue(String qualityValue) {
        this.qualityValue = qualityValue;
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getVod() {
        return vod;
    }

    public void setVod(String vod) {
        this.vod = vod;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getVodUrl() {
        return vodUrl;
    }

    public void setVodUrl(String vodUrl) {
        this.vodUrl = vodUrl;
    }

    public String getAudioInValue() {
        return audioInValue;
    }

    public void setAudioInValue(String audioInValue) {
        this.audioInValue = audioInValue;
    }

    public String getAudioIn() {
        return audioIn;
    }

    public void setAudioIn(String audioIn) {
        this.audioIn = audioIn;
    }

    public String getAudioOutValue() {
        return audioOutValue;
    }

    public void setAudioOutValue(String audioOutValue) {
        this.audioOutValue = audioOutValue;
    }

    public String getAudioOut() {
        return audioOut;
    }

    public void setAudioOut(String audioOut) {
        this.audioOut = audioOut;
    }

    public String getShareBit() {
        return shareBit;
    }

    public void setShareBit(String shareBit) {
        this.shareBit = shareBit;
    }

    public String getShareAbw() {
        return shareAbw;
    }

    public void setShareAbw(String shareAbw) {
        this.shareAbw = shareAbw;
    }

    public String getAutoInMeeting() {
        return autoInMeeting;
    }

    public void setAutoInMeeting(String autoInMeeting) {
        this.autoInMeeting = autoInMeeting;
    }

    @Override
    public String toString() {
        // The output is headed "MeetingProperties{", not the class name, so log searches must use
        // that label. A null field prints inside quotes as the word null, for example
        // qualityValue='null', which looks the same as a field holding the text "null".
        return "MeetingProperties{" +
                "qualityValue='" + qualityValue + '\'' +
                ", live='" + live + '\'' +
                ", vod='" + vod + '\'' +
                ", liveUrl='" + liveUrl + '\'' +
                ", vodUrl='" + vodUrl + '\'' +
                ", audioInValue='" + audioInValue + '\'' +
                ", audioIn='" + audioIn + '\'' +
                ", audioOutValue='" + audioOutValue + '\'' +
                ", audioOut='" + audioOut + '\'' +
                ", shareBit='" + shareBit + '\'' +
                ", shareAbw='" + shareAbw + '\'' +
                ", autoInMeeting='" + autoInMeeting + '\'' +
                '}';
    }
}
