/*
 * Contract for a presenter holding DisplayInfo entries in an Integer-keyed map and driving a
 * worker loop over them; start, pause, stop and release control that loop, and startStream or
 * stopStream toggle one stream id.
 */
package com.renbevel.ihi.comm.meeting.presenter;

import com.renbevel.ihi.comm.meeting.model.DisplayInfo;

import java.util.Map;

/**
 * 类描述：显示容器
 */
public interface IDisplayInfoPresenter {

    void release();

    void pause();

    /**
     * 启动线程，让线程在子线程中连续判断是否有数据可以解码
     */
    void start();

    void stop();

    /**
     * 添加音频流
     */
    void startStream(int streamId);

    /**
     * 获取 mDisplayInfoMap中的数据，并且关闭音视频的解码
     */
    void stopStream(int streamId);

    /**
     * 以索引当做key取出对应的容器信息
     */
    DisplayInfo getDisplayInfo(int index);

    /**
     * 获取数据源mDisplayInfoMap
     */
    Map<Integer, DisplayInfo> getDisplayMap();

}
