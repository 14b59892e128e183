package com.renbevel.ihi.comm.meeting.model;

import java.io.Serializable;

/**
 * Data of a videoSizeChanged event: the window index, its channel id and the decoded video size.
 */
public class VideoSizeChangedData implements Serializable {
    private int index;
    private int chId;
    private int width;
    private int height;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getChId() {
        return chId;
    }

    public void setChId(int chId) {
        this.chId = chId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
