package ihi.renbevel.com.ihi.utils;

/**
 * The process's current camera encoding: width, height, frame rate and bitrate. CameraUtil.init
 * sets the starting values; adaptive-bandwidth changes update them.
 */
public class VideoQuality {
    private static VideoQuality sInstance;

    private int width;
    private int height;
    private int frame;
    private int bitrate;

    public static synchronized VideoQuality getInstance() {
        if (sInstance == null) {
            sInstance = new VideoQuality();
        }
        return sInstance;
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

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }
}
