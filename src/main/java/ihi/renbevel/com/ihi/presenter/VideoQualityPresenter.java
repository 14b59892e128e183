/*
 * Builds VideoQuality values either from config or from a Definition preset. Each build overwrites
 * a VideoQualityInfo copy that getVideoQualityInfo returns, and release clears it.
 */
package ihi.renbevel.com.ihi.presenter;

import com.zaldelix.config.MyConfig;

import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.bean.VideoQualityInfo;

import net.majorkernelpanic.streaming.video.VideoQuality;

/**
 * Ipc 视频质量配置类
 */

public class VideoQualityPresenter implements IVideoQuality {
    private VideoQualityInfo mVideoQualityInfo = null;
    /**
     * The field is still null here, so the constructor always reads config once and fills the
     * info.
     */
    public VideoQualityPresenter() {
        if (mVideoQualityInfo == null)
            getVideoQuality();
    }

    /**
     * Box and phone read the same three keys but fall back to different presets. A box falls back
     * to BOX_SD (960x540, 25 fps, 1,024,000 bps) and a phone to PHONE_SD (640x360, 15 fps, 384,000
     * bps).
     */
    @Override
    public VideoQuality getConfigVideoQuality() {
        int bitrate = MyConfig.getNormalValue("bitrate_text", Definition.PHONE_SD.getBitrate());
        int framerate = MyConfig.getNormalValue("framerat_text", Definition.PHONE_SD.getFramerate());
        String size = MyConfig.getNormalString("resolution_list", Definition.PHONE_SD.getResolution());
        if (IHiApplication.isBox) {
            bitrate = MyConfig.getNormalValue("bitrate_text", Definition.BOX_SD.getBitrate());
            framerate = MyConfig.getNormalValue("framerat_text", Definition.BOX_SD.getFramerate());
            size = MyConfig.getNormalString("resolution_list", Definition.BOX_SD.getResolution());
        }
        // "1280x720" splits into width 1280 and height 720. Text without a number on each side of
        // REF throws.
        String[] reses = size.split(REF);
        int width = Integer.parseInt(reses[0]);
        int height = Integer.parseInt(reses[1]);
        VideoQuality videoQuality = new VideoQuality(width, height, framerate, bitrate);
        return videoQuality;
    }


    @Override
    public VideoQuality getVideoQuality() {
        VideoQuality videoQuality = getConfigVideoQuality();
        mVideoQualityInfo = new VideoQualityInfo(videoQuality.resX, videoQuality.resY, videoQuality.framerate, videoQuality.bitrate);
        return videoQuality;
    }

    /**
     * Takes the values straight from the preset without writing config, so the next
     * getVideoQuality goes back to the configured values.
     */
    @Override
    public VideoQuality changeVideoQuality(Definition us) {
        int width = us.getWidth();
        int height = us.getHeight();
        int framerate = us.getFramerate();
        int bitrate = us.getBitrate();
        mVideoQualityInfo = new VideoQualityInfo(width,height,framerate,bitrate);
        VideoQuality videoQuality = new VideoQuality(width, height, framerate, bitrate);
        return videoQuality;
    }

    @Override
    public VideoQualityInfo getVideoQualityInfo() {
        // Null after release until getVideoQuality or changeVideoQuality runs again.
        return mVideoQualityInfo;
    }

    @Override
    public void release() {
        mVideoQualityInfo = null;
    }
}
