/*
 * Holds a video width, height, bitrate and frame rate. The constructor takes them in the order
 * width, height, fr, br, so frame rate comes before bitrate.
 */
package ihi.renbevel.com.ihi.bean;

public class VideoQualityInfo
{
    public int  vqWidth     = 0;
    public int  vqHeight    = 0;
    public int  bitrate     = 0;
    public int  framerate   = 0;
    public VideoQualityInfo(final int width,final  int height,final int fr,final int br)
    {
        this.framerate = fr;
        this.bitrate = br;
        this.vqWidth = width;
        this.vqHeight = height;
    }
}
