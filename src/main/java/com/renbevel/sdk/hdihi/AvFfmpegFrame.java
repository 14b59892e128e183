/*
 * Holds one frame's width, height, pts and data; each is zero or null by default.
 */
package com.renbevel.sdk.hdihi;

public class AvFfmpegFrame
{
    public  int     width = 0;
    public  int     height = 0;
    public  long    pts = 0;
    public  byte[]  data = null;

}
