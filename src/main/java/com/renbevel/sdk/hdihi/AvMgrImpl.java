/*
 * Implements every AvMgr callback by only writing the method name and its arguments to the Android
 * debug log under the AvMgrImpl tag. No method keeps state or acts on the session, window, audio,
 * capture or composing request it receives. It fits ihiEngine.setAvMgr, so calls made through that
 * interface can be traced.
 */
package com.renbevel.sdk.hdihi;

import android.util.Log;

public class AvMgrImpl implements AvMgr
{
    private static final String TAG = "AvMgrImpl";

    @Override
	public void open() {
        Log.d(TAG, "open()");
    }

    @Override
	public void close() {
        Log.d(TAG, "close()");
    }
	
	@Override
	public void setProps(String strXML) {
        Log.d(TAG, "setProps() " 		+ strXML );
    }

    @Override
	public String getProp(String strId) {
        Log.d(TAG, "getProp() "			+ strId);
        return "";
    }

    @Override
	public void setWindows(Object[] windows) {
        // Reads windows.length, so a null array throws NullPointerException before anything is
        // logged.
        Log.d(TAG, "setWindows() "	 	+ windows.length );
    }

    @Override
	public void setWindowIdx(int windowId, int windowIndex) {
        // The two ids are joined by a comma, e.g. setWindowIdx(2, 0) logs "setWindowIdx() 2,0".
        Log.d(TAG, "setWindowIdx() "	+ windowId	+ "," + windowIndex	);
    }
	
    @Override
	public void startVideoSession(int windowId, boolean bAudioPlay) {
        Log.d(TAG, "startVideoSession() "	+ windowId + "," + bAudioPlay );
    }

    @Override
	public void stopVideoSession(int windowId) {
        Log.d(TAG, "stopVideoSession() "	+ windowId );
    }
	
	@Override
	public void startAudioSession(int windowId, boolean bAudio) {		
        Log.d(TAG, "startAudioSession() "	+ windowId + "," + bAudio );
	}	
	
    @Override
	public void stopAudioSession(int windowId) {
        Log.d(TAG, "stopAudioSession() "	+ windowId );
    }

    @Override
	public void startCaptureSession(int windowId, int flag, String strFilePrefix) {
        // Values are space separated, e.g. (1, 3, "cap") logs "startCaptureSession() 1 3 cap"; a
        // null prefix prints as null.
        Log.d(TAG, "startCaptureSession() "	+ windowId + " " + flag + " " + strFilePrefix);
    }
	
    @Override
	public void stopCaptureSession(int windowId, int flag) {
        Log.d(TAG, "stopCaptureSession() "	+ windowId + " " + flag);
    }	

    @Override
	public void startComposing() {
        Log.d(TAG, "startComposing() "	+ "");
    }

    @Override
	public void stopComposing() {
        Log.d(TAG, "stopComposing() "	+ "");
    }

}
