package ihi.renbevel.com.ihi.bean;

import ihi.renbevel.com.ihi.parse.User;

import java.io.Serializable;

/**
 * A member sent when a meeting is created: id, name, account and whether the member starts with
 * audio and video.
 */
public class MeetingUser implements Serializable {
    private String id;
    private String name;
    private String account;
    private boolean audio;
    private boolean video;

    public MeetingUser() {
    }

    public MeetingUser(User user) {
        this.id = user.getUserId();
        this.name = user.getName();
        this.account = user.getAccount();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
