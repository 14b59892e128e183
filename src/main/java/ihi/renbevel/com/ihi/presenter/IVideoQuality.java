/*
 * Declares a video quality source with the presets and constants it uses. Each Definition preset
 * fixes width, height, frame rate and bitrate, and a resolution is written as width, REF, height.
 */
package ihi.renbevel.com.ihi.presenter;

import ihi.renbevel.com.ihi.bean.VideoQualityInfo;

import net.majorkernelpanic.streaming.video.VideoQuality;

/**
 * Ipc 视频质量
 */

public interface IVideoQuality{
    String TAG = IVideoQuality.class.getSimpleName();
    /**
     * On the phone side, the presets below UHD have lower frame rates and bitrates than the box
     * presets of the same name, and the same or smaller sizes.
     */
    enum Definition{
        //uhd 	4k	4096 * 2160
        //shd 	1080p	1920 * 1080
        //hd	720p	1280 * 720
        //sd	540p	960 * 540
        //low	360p	640 * 360

        BOX_UHD(4096,2160,30,1024 * 8000),
        BOX_SHD(1920,1080,30,1024 * 4000),
        BOX_HD(1280,720,25,1024 * 2000),
        BOX_SD(960,540,25,1024 * 1000),
        BOX_LOW(640,360,25,512 * 1000),
        PHONE_UHD(4096,2160,30,1024 * 8000),
        PHONE_SHD(1280,720,20,1024 * 1000),
        PHONE_HD(960,540,20,512 * 1000),
        PHONE_SD(640,360,15,384 * 1000),
        PHONE_LOW(640,360,10,256 * 1000);

        private int bitrate;
        private int height;
        private int framerate;
        private int width;

        /**
         * Arguments come in width, height, framerate, bitrate order, which differs from the order
         * the fields are declared in. BOX_SD therefore means 960x540 at 25 fps and 1024 * 1000 =
         * 1,024,000 bps.
         */
        Definition(int width,int height,int framerate,int bitrate) {
            this.width = width;
            this.height = height;
            this.framerate = framerate;
            this.bitrate = bitrate;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFramerate() {
            return framerate;
        }

        public int getBitrate() {
            return bitrate;
        }

        /**
         * Builds the text form also used as the config default, so BOX_HD gives "1280x720".
         */
        public String getResolution(){
            return width + REF + height;
        }

        /**
         * This is an overload, not Object.equals. It is true only when all three values match,
         * with the resolution compared as text, so "1280x720" at 25 fps and 2,048,000 bps matches
         * BOX_HD. A null resolution throws NullPointerException.
         */
        public boolean equals(int bitrate,int framerate,String resolution){
            return bitrate == this.bitrate && framerate == this.framerate && resolution.equals(getResolution());
        }

    }

    String REF = "x";
    int DEFAULT_FRAMERATE = 15;
    int PHONE_CAPTURE_WIDTH = 640;
    int PHONE_CAPTURE_HEIGHT = 360;
    int BOX_CAPTURE_WIDTH = 1280;
    int BOX_CAPTURE_HEIGHT = 720;
    int FRAMERATE_5 = 5;
    int FRAMERATE_10 = 10;
    int FRAMERATE_15 = 15;
    int FRAMERATE_20 = 20;
    int FRAMERATE_25 = 25;
    int FRAMERATE_30 = 30;
    /**
     * The multiplier is 1000, so the K constants are decimal (BITRATE_512K is 512,000), while the
     * M constants count 1024 thousands (BITRATE_1M is 1,024,000).
     */
    int BITRATE = 1000;
    int BITRATE_128K = 128 * BITRATE;
    int BITRATE_256K = 256 * BITRATE;
    int BITRATE_384K = 384 * BITRATE;
    int BITRATE_512K = 512 * BITRATE;
    int BITRATE_700K = 700 * BITRATE;
    int BITRATE_1200K = 1200 * BITRATE;
    int BITRATE_1M   = 1024 * BITRATE;
    int BITRATE_1500K = 1500 * BITRATE;
    int BITRATE_2M   = 2048 * BITRATE;
    int BITRATE_4M = 4096 * BITRATE;
    int BITRATE_8M  = 8192 * BITRATE;
    int BITRATE_10M = 10240 * BITRATE;

    VideoQuality getConfigVideoQuality();

    VideoQuality getVideoQuality();

    VideoQuality changeVideoQuality(Definition us);

    VideoQualityInfo getVideoQualityInfo();

    void release();

}
