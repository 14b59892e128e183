package ihi.renbevel.com.ihi.bean;

import java.io.Serializable;

/**
 * What OverFlowActivity plays: the meeting id, its live stream URL and topic.
 */
public class OverFlowParam implements Serializable {
    private String mtId;
    private String liveUrl;
    private String topic;

    public String getMtId() {
        return mtId;
    }

    public void setMtId(String mtId) {
        this.mtId = mtId;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
