/*
 * Serializable holder for twelve meeting settings, each kept as a String behind a getter and
 * setter pair that stores and returns the value unchanged. Nothing here parses, defaults or
 * validates, so every field stays null until its setter runs and callers own any conversion.
 * toString lists every field, for logging.
 */
package com.renbevel.ihi.comm.meeting.model;

import java.io.Serializable;

public class MeetingProperties implements Serializable {

    /**
     * All fields are Strings, including the URL fields and those paired with a like-named Value
     * field, so numbers or flags must be written as text and parsed back by the reader.
     */
    private String  qualityValue;
    private String  live;
    private String  vod;
    private String  liveUrl;
    private String  vodUrl;
    private String  audioInValue;
    private String  audioIn;
    private String  audioOutValue;
    private String  audioOut;
    private String  shareBit;
    private String  shareAbw;
    private String  autoInMeeting;

    public String getQualityValue() {
        return qualityValue;
    }

    /**
     * Setters accept any value, null included, with no trimming or checks, so a later getter
     * returns exactly what was stored.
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
        // Each value is wrapped in single quotes, in declaration order. String concatenation turns
        // an unset field into the text null, so an unset value and the literal text null print the
        // same here.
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
