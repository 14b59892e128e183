package com.renbevel.sdk.hdihi;

/**
	this is the interface class that C++ could use JNI to call Java functions
*/
public interface AvMgr
{
    /**
        init session resources for passing in property, etc
    */
	public void open();
	public void startComposing();	
 	public void stopComposing();

    public void setProps(String strXML);
    public String getProp(String strId);

    public void setWindows(Object[] windows);
    /**
     * Per-window sessions are keyed by windowId; each start pairs with the stop that takes the
     * same id.
     */
    public void startVideoSession(int windowId, boolean bAudio);
    public void stopVideoSession(int windowId);
	public void setWindowIdx(int windowId, int srcWindowId);
    public void startAudioSession(int windowId, boolean bPlay);
    public void stopAudioSession(int windowId);

    /**
     * The same flag value is given again to stopCaptureSession for the window.
     */
    public void startCaptureSession(int windowId, int flag, String strFilePrefix);
    public void stopCaptureSession(int windowId, int flag);

    /**
        release session resources
    */
    public void close();            
}
