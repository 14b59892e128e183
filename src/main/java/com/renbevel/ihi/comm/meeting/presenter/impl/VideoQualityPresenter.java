/*
 * Caches the local encoder's video quality (width, height, frame rate and bitrate) and turns it
 * into libstreaming VideoQuality objects. The constructor fills the cache by querying the engine
 * once through getConfigVideoQuality, and getVideoQuality then serves from the cache.
 * changeVideoQuality and setVideoQualityInfo overwrite the cache, and release clears it so the
 * next getVideoQuality queries the engine again.
 */
package com.renbevel.ihi.comm.meeting.presenter.impl;

import com.renbevel.ihi.comm.av.bean.VideoQualityInfo;
import com.renbevel.ihi.comm.meeting.enums.ResEnum;
import com.renbevel.ihi.comm.meeting.presenter.IVideoQuality;
import com.renbevel.sdk.hdihi.ihiEngine;

import net.majorkernelpanic.streaming.video.VideoQuality;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoQualityPresenter implements IVideoQuality {
    private VideoQualityInfo mVideoQualityInfo = null;

    public VideoQualityPresenter() {
        if (mVideoQualityInfo == null) {
            getVideoQuality();
        }
    }


    @Override
    public VideoQuality getConfigVideoQuality() {
        // One request object is reused: func stays fixed and only "data" is replaced with the
        // parameter name for each of the four blocking calls. Each answer is read from the same
        // name inside the response's "data" object.
        JSONObject jsonObject = new JSONObject();
        int width = 0;
        int height = 0;
        int bitrate = 0;
        int framerate = 0;
        // Only org.json's JSONException from the put calls is caught. Parse errors, or a missing
        // value that cannot unbox into an int, propagate to the caller, including the constructor.
        try {
            // 获取视频码率
            jsonObject.put("func", ResEnum.GET_AV_PARAM.getName());
            jsonObject.put("data", "avEncoderBitrate");
            String res1 = ihiEngine.getInstance().blockingCall(jsonObject.toString());
            com.alibaba.fastjson.JSONObject parse = com.alibaba.fastjson.JSONObject.parseObject(res1);
            com.alibaba.fastjson.JSONObject jsonObject1 = parse.getJSONObject("data");
            bitrate = jsonObject1.getInteger("avEncoderBitrate");

            //获取视频宽度
            jsonObject.put("data", "avEncoderWidth");
            String res2 = ihiEngine.getInstance().blockingCall(jsonObject.toString());
            com.alibaba.fastjson.JSONObject parse1 = com.alibaba.fastjson.JSONObject.parseObject(res2);
            com.alibaba.fastjson.JSONObject jsonObject2 = parse1.getJSONObject("data");
            width = jsonObject2.getInteger("avEncoderWidth");
            //获取视频高度
            jsonObject.put("data", "avEncoderHeight");
            String res3 = ihiEngine.getInstance().blockingCall(jsonObject.toString());
            com.alibaba.fastjson.JSONObject parse2 = com.alibaba.fastjson.JSONObject.parseObject(res3);
            com.alibaba.fastjson.JSONObject jsonObject3 = parse2.getJSONObject("data");
            height = jsonObject3.getInteger("avEncoderHeight");
            // 获取视频帧率
            jsonObject.put("data", "avEncoderFramerate");
            String res4 = ihiEngine.getInstance().blockingCall(jsonObject.toString());
            com.alibaba.fastjson.JSONObject parse3 = com.alibaba.fastjson.JSONObject.parseObject(res4);
            com.alibaba.fastjson.JSONObject jsonObject4 = parse3.getJSONObject("data");
            framerate = jsonObject4.getInteger("avEncoderFramerate");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The argument order is width, height, frame rate and bitrate, and any value that was not
        // read stays 0.
        return new VideoQuality(width, height, framerate, bitrate);
    }

    @Override
    public VideoQuality getVideoQuality() {
        // The first call queries the engine and caches the result. Later calls return a new
        // VideoQuality built from the cache each time, so callers do not share one object.
        if (mVideoQualityInfo == null) {
            VideoQuality videoQuality = getConfigVideoQuality();
            mVideoQualityInfo = new VideoQualityInfo(videoQuality.resX, videoQuality.resY, videoQuality.framerate, videoQuality.bitrate);
            return videoQuality;

        }
        return new VideoQuality(mVideoQualityInfo.getWidth(), mVideoQualityInfo.getHeight(), mVideoQualityInfo.getFrameRate(), mVideoQualityInfo.getBitrate());
    }

    @Override
    public VideoQuality changeVideoQuality(Definition definition) {
        int width = definition.getWidth();
        int height = definition.getHeight();
        int frameRate = definition.getFrameRate();
        int bitrate = definition.getBitrate();
        // This replaces the cache without contacting the engine, so later getVideoQuality calls
        // return this definition's values.
        mVideoQualityInfo = new VideoQualityInfo(width, height, frameRate, bitrate);
        return new VideoQuality(width, height, frameRate, bitrate);
    }


    @Override
    public VideoQualityInfo getVideoQualityInfo() {
        return mVideoQualityInfo;
    }

    @Override
    public void setVideoQualityInfo(VideoQualityInfo videoQualityInfo) {
        mVideoQualityInfo = videoQualityInfo;
    }


    @Override
    public void release() {
        // With the cache set to null, the next getVideoQuality call queries the engine again.
        mVideoQualityInfo = null;
    }
}
