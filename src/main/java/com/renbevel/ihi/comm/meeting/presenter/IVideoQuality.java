/*
 * Shared video quality vocabulary: frame rate and bitrate constants, phone and box capture sizes,
 * and the Definition table linking a key and device type to width, height, frame rate, bitrate and
 * a quality flag. Implementations take a VideoQualityInfo, map a Definition to a libstreaming
 * VideoQuality through changeVideoQuality, and report the current and configured qualities.
 * Resolutions travel as strings of the form width REF height, so getResolution and getWidthHeigh
 * undo each other for a well-formed value.
 */
package com.renbevel.ihi.comm.meeting.presenter;

import com.renbevel.ihi.comm.av.bean.VideoQualityInfo;

import net.majorkernelpanic.streaming.video.VideoQuality;

public interface IVideoQuality {

    String TAG = "IVideoQuality";

    String REF = "x";

    int FRAME_RATE_5 = 5;
    int FRAME_RATE_10 = 10;
    int FRAME_RATE_15 = 15;
    int DEFAULT_FRAME_RATE = FRAME_RATE_15;
    int FRAME_RATE_20 = 20;
    int FRAME_RATE_25 = 25;
    int FRAME_RATE_30 = 30;

    /**
     * Multiplier for the bitrate constants, 1000 per unit, while the names count in steps of 1024:
     * BITRATE_1M is 1024 * 1000 = 1,024,000 and BITRATE_2D5M is 2560 * 1000 = 2,560,000.
     */
    int BITRATE = 1000;
    int BITRATE_128K = 128 * BITRATE;
    int BITRATE_256K = 256 * BITRATE;
    int BITRATE_384K = 384 * BITRATE;
    int BITRATE_512K = 512 * BITRATE;
    int BITRATE_700K = 700 * BITRATE;
    int BITRATE_1M = 1024 * BITRATE;
    int BITRATE_1200K = 1200 * BITRATE;
    int BITRATE_1500K = 1500 * BITRATE;
    int BITRATE_2M = 2048 * BITRATE;
    int BITRATE_2D5M = 2560 * BITRATE;
    int BITRATE_4M = 4096 * BITRATE;
    int BITRATE_8M = 8192 * BITRATE;
    int BITRATE_10M = 10240 * BITRATE;

    int FRAME = 1000;

    int PHONE_CAPTURE_WIDTH = 640;
    int PHONE_CAPTURE_HEIGHT = 360;

    int BOX_CAPTURE_WIDTH = 1280;
    int BOX_CAPTURE_HEIGHT = 720;

    /**
     * Each constant is one row identified by the pair key plus deviceType; qualityFlag values
     * repeat across device types, for example both HD rows carry 2, so a flag alone does not pick
     * a row.
     */
    enum Definition {
        BOX_UHD(4096, 2160, 30, BITRATE_8M, "4K", "box", "5"),
        BOX_SHD(1920, 1080, 30, BITRATE_4M, "UHD", "box", "1"),
        BOX_HD(1280, 720, 25, BITRATE_2M, "HD", "box", "2"),
        BOX_SD(960, 540, 25, BITRATE_1M, "SD", "box", "3"),
        BOX_LOW(640, 360, 25, BITRATE_512K, "Smooth", "box", "4"),
        BOX_OTHER(0, 0, 10, BITRATE_256K, "Other", "box", "0"),
        PHONE_UHD(1920, 1080, 30, BITRATE_4M, "4K", "phone", "5"),
        /**
         * 2560 * BITRATE equals BITRATE_2D5M, 2,560,000.
         */
        PHONE_SHD(1920, 1080, 25, 2560 * BITRATE, "UHD", "phone", "1"),
        PHONE_HD(960, 540, 25, BITRATE_1M, "HD", "phone", "2"),
        PHONE_SD(352, 288, 20, BITRATE_512K, "SD", "phone", "3"),
        PHONE_LOW(352, 288, 15, BITRATE_256K, "Smooth", "phone", "4"),
        PHONE_OTHER(0, 0, 10, BITRATE_256K, "Other", "phone", "0");

        private int width;
        private int height;
        private int frameRate;
        private int bitrate;
        private String key;
        private String deviceType;
        private String qualityFlag;

        Definition(int width, int height, int frameRate, int bitrate, String key, String deviceType, String qualityFlag) {
            this.width = width;
            this.height = height;
            this.frameRate = frameRate;
            this.bitrate = bitrate;
            this.key = key;
            this.deviceType = deviceType;
            this.qualityFlag = qualityFlag;
        }

        /**
         * Linear scan in declaration order using getKey().equals(key), so a null key or deviceType
         * matches nothing and yields null; ("4K", "phone") returns PHONE_UHD, while ("4K", "tv")
         * returns null.
         */
        public static Definition getByKey(String key, String deviceType) {
            for (Definition definition : values()) {
                if (definition.getKey().equals(key)
                        && definition.getDeviceType().equals(deviceType)) {
                    return definition;
                }
            }
            return null;
        }

        /**
         * The first height match in declaration order wins: 1080 hits BOX_SHD before the phone
         * rows and returns "1920x1080", 0 returns "0x0" from BOX_OTHER, and a height with no row
         * returns null.
         */
        public static String getResolutionByH(int h) {
            for (Definition definition : values()) {
                if (definition.getHeight() == h) {
                    return definition.getResolution();
                }
            }
            return null;
        }

        /**
         * "1280x720" splits on REF into {1280, 720}; null or a string without x leaves {0, 0}, and
         * a part that is not an integer throws NumberFormatException.
         */
        public static int[] getWidthHeigh(String resolution) {
            int[] widthHeigh = new int[2];
            if (resolution != null && resolution.contains(REF)) {
                String[] widthHeighs = resolution.split(REF);
                widthHeigh[0] = Integer.parseInt(widthHeighs[0]);
                widthHeigh[1] = Integer.parseInt(widthHeighs[1]);
            }
            return widthHeigh;
        }

        public String getKey() {
            return key;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getBitrate() {
            return bitrate;
        }

        public String getResolution() {
            return width + REF + height;
        }

        /**
         * These setters change the enum constant itself, a single shared instance, so every caller
         * of that constant, getByKey and getResolutionByH included, sees the new value for the
         * rest of the process.
         */
        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getFrameRate() {
            return frameRate;
        }

        public void setFrameRate(int frameRate) {
            this.frameRate = frameRate;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getQualityFlag() {
            return qualityFlag;
        }

        public void setQualityFlag(String qualityFlag) {
            this.qualityFlag = qualityFlag;
        }

        /**
         * True only when all three agree; BOX_HD matches (2048000, 25, "1280x720"), and a null
         * resolution throws NullPointerException.
         */
        public boolean equals(int bitrate, int frameRate, String resolution) {
            return bitrate == this.bitrate && frameRate == this.frameRate && resolution.equals(getResolution());
        }
    }

    void setVideoQualityInfo(VideoQualityInfo videoQualityInfo);

    VideoQuality changeVideoQuality(Definition mDefinition);

    VideoQualityInfo getVideoQualityInfo();

    VideoQuality getVideoQuality();

    VideoQuality getConfigVideoQuality();

     void release();
}
