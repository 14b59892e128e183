/*
 * Plain holder with getters and setters for a record id, mr_id, mr_passwd and mr_short_id, a
 * caller id and name, and a mode. It has no logic and, unlike MeetingParam, is not Serializable.
 */
package ihi.renbevel.com.ihi.bean;

public class PendingMeeting {
    private String id;
    private String mr_id;
    private String mr_passwd;
    private String mr_short_id;
    private String callerId;
    private String callName;
    /**
     * Held as a String, so it has to be parsed before it can fill the int mode used by
     * MeetingParam.
     */
    private String mode;

    public String getMr_id() {
        return mr_id;
    }

    public void setMr_id(String mr_id) {
        this.mr_id = mr_id;
    }

    public String getMr_passwd() {
        return mr_passwd;
    }

    public void setMr_passwd(String mr_passwd) {
        this.mr_passwd = mr_passwd;
    }

    public String getMr_short_id() {
        return mr_short_id;
    }

    public void setMr_short_id(String mr_short_id) {
        this.mr_short_id = mr_short_id;
    }

    public String getCallerId() {
        return callerId;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public String getCallName() {
        return callName;
    }

    public void setCallName(String callName) {
        this.callName = callName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
