/*
 * Serializable bean carrying eight client setting values as Strings, each read and written through
 * its own getter and setter with no checks, so parsing and defaults belong to callers; toString
 * renders them for logs.
 */
package com.renbevel.ihi.comm.meeting.model;

import java.io.Serializable;

public class SettingConfig implements Serializable {
    
    private String soundOff;
    
    private String videoOff;
    
    /**
     * The name starts with two capitals, so JavaBeans introspection keeps the property name as
     * ABWOff instead of lowercasing it, and the accessors are getABWOff and setABWOff; mappers
     * that match by name must use that exact spelling.
     */
    private String ABWOff;
    
    private String quality;
    
    /**
     * Same rule as ABWOff: the bean property is AEC, accessed through getAEC and setAEC.
     */
    private String AEC;
    
    private String automatic;
    
    private String dynamicStream;
    
    private String language;
    
    public String getSoundOff() {
        return soundOff;
    }
    
    public void setSoundOff(String soundOff) {
        this.soundOff = soundOff;
    }
    
    public String getVideoOff() {
        return videoOff;
    }
    
    public void setVideoOff(String videoOff) {
        this.videoOff = videoOff;
    }
    
    public String getABWOff() {
        return ABWOff;
    }
    
    public void setABWOff(String ABWOff) {
        this.ABWOff = ABWOff;
    }
    
    public String getQuality() {
        return quality;
    }
    
    public void setQuality(String quality) {
        this.quality = quality;
    }
    
    public String getAEC() {
        return AEC;
    }
    
    public void setAEC(String AEC) {
        this.AEC = AEC;
    }
    
    public String getAutomatic() {
        return automatic;
    }
    
    public void setAutomatic(String automatic) {
        this.automatic = automatic;
    }
    
    public String getDynamicStream() {
        return dynamicStream;
    }
    
    public void setDynamicStream(String dynamicStream) {
        this.dynamicStream = dynamicStream;
    }
    
    public String getLanguage() {
        return language;
    }
    
    public void setLanguage(String language) {
        this.language = language;
    }
    
    @Override
    public String toString() {
        // Values are quoted in declaration order, and unset fields show as null.
        return "SettingConfig{" +
                "soundOff='" + soundOff + '\'' +
                ", videoOff='" + videoOff + '\'' +
                ", ABWOff='" + ABWOff + '\'' +
                ", quality='" + quality + '\'' +
                ", AEC='" + AEC + '\'' +
                ", automatic='" + automatic + '\'' +
                ", dynamicStrem='" + dynamicStream + '\'' +
                ", language='" + language + '\'' +
                '}';
    }
}
