/*
 * Wraps a native engine behind one lazily created Java instance. The first getInstance call runs
 * the constructor, which gets a native handle and stores it in the static mCppObj. Each instance
 * method then forwards its arguments, with that handle first, to a matching static native method.
 * The library loads when the class initializes, before any native call. AvStream and AvStreamMgr
 * reach the engine only through getInstance. releaseInstance drops the singleton and frees the
 * handle, so the next getInstance builds a new engine with a fresh handle.
 */
package com.renbevel.sdk.hdihi;

import android.util.Log;

import java.nio.ByteBuffer;

/**
    this is the ihiEngine class through which Java calls the native api
*/

public class ihiEngine
{
    public static final boolean DEBUG = false;
    public static final boolean DEBUG_STREAM = false;
    private static final String TAG = "hdihi.uac.ihiEngine";

    private static ihiEngine mInst = null;
    private static long mCppObj = 0;

    private AvMgr mAvMgr;
    private AvStreamMgr mAvStreamMgr;

    static {
        System.loadLibrary("iHiApiJNI");
    }

    public static ihiEngine getInstance() 
    {
        if( mInst == null ) {
            mInst = new ihiEngine();
        }        
        return mInst;
    }

    public static void releaseInstance() {
        if( mInst != null ) {
            Log.d(TAG, "releaseInstance()");
            // Clears the singleton before freeing the handle, so a later getInstance builds a new
            // engine rather than returning this one.
            mInst = null;
            releaseCppObj(mCppObj);
            mCppObj = 0;            
        }
    }

    private ihiEngine() {
        Log.d(TAG, "ihiEngine()");
        mCppObj = getCppObj();        
        mAvMgr = null ;
    }

    protected void finalize() throws Throwable {
        // Only the current singleton releases, because mCppObj is static: a stale engine collected
        // after a new getInstance would otherwise free the newer engine's handle.
        if( mInst == this ) {
            releaseInstance();
        }
        super.finalize();
    }     

    public void setAvMgr(AvMgr avMgr) {
        // Keeps the Java reference and also hands the object to native code with the engine
        // handle.
        mAvMgr = avMgr;
        setAvMgr(mCppObj, mAvMgr);
    }

    public void setBridge(Bridge bridge) {
        setBridge(mCppObj, bridge);
    }

    public int request(String strJson)
    {
        return request(mCppObj, strJson);
    }

    public void setWindowNum(int n) {
        Log.d(TAG, "setWindowNum() " + n);
        setWindowNum(mCppObj, n);
    }
    
    public void addAvStream(int sn, int type) {
        addAvStream(mCppObj, sn, type ) ;
    }
    
    
   

    public void delAvStream(int sn, int type) {
    	delAvStream(mCppObj,sn, type);
    }
    
    private static native void delAvStream(long cppObj, int sn, int type);

    public void sendFrame(byte[] data, int len, int keyFrame, int width, int height, int codec_id, long ts) {
         sendFrame(mCppObj, data, len, keyFrame, width, height, codec_id, ts);
    }    

    public int getAvStreamPacket(int sn, int type, ByteBuffer bb) {
        return getAvStreamPacket(mCppObj, sn,  type,  bb);
    }

    /**
     * Shares its name with the ByteBuffer overload but routes to getAvStreamPacket2;
     * AvStream.getPacket resolves to this overload because it passes an AvPacket.
     */
    public int getAvStreamPacket(int sn, int type, AvPacket packet) {
        return getAvStreamPacket2(mCppObj, sn,  type,  packet);
    }



    public String blockingCall(String strJson)
    {
        return blockingCall(mCppObj, strJson);
    }
    
    public int avComputePcm16sMaxLevel(byte[] data, int nSize) 
    {
    	return avComputePcm16sMaxLevel(mCppObj, data, nSize) ;
    }

    // ==================================================================
    // JNI
    // ==================================================================

    private static native long getCppObj();
    private static native void releaseCppObj(long instance);
    private static native int request(long instance, String strJson);    
	private static native void setAvMgr(long instance, AvMgr avMgr);
	private static native void setBridge(long instance, Bridge bridge);
    private static native void setWindowNum(long instance, int windowNum);
    private static native String blockingCall(long instance, String strJson);
    private static native void sendFrame(long instance, byte[] data, int len, int keyFrame, int width, int height, int codec_id, long ts) ;
    
    private static native void addAvStream(long instance, int sn, int type);
    private static native int getAvStreamPacket(long instance, int sn, int type, ByteBuffer bb);
    private static native int getAvStreamPacket2(long instance, int sn, int type, AvPacket packet);
    
    
    private static native int avComputePcm16sMaxLevel(long instance, byte[] data, int len);

    /**
     * Returns null until setmAvStreamMgr is called, because the constructor never assigns it.
     */
    public AvStreamMgr getmAvStreamMgr() {
        return mAvStreamMgr;
    }

    public void setmAvStreamMgr(AvStreamMgr mAvStreamMgr) {
        this.mAvStreamMgr = mAvStreamMgr;
    }

    private static native int getAvStreamPacketAndDecode(long instance, long handle_decoder, int sn, AvFfmpegFrame frame);
    /**
     * The decoder handle is passed through unchanged alongside the engine handle.
     */
    public int getAvStreamPacketAndDecode(long handle_decoder, int sn, AvFfmpegFrame frame) {
        return getAvStreamPacketAndDecode(mCppObj,  handle_decoder, sn, frame );
    }
    
    /**
     * This and the two statics below take no engine handle, so they do not depend on mCppObj.
     */
    public static native long getFfmpegVideoDecoder();
    
    public static native void releaseFfmpegVideoDecoder(long decoder);

    public static native void copyAndFreeFfmpegFrame(AvFfmpegFrame frame, ByteBuffer bb0, ByteBuffer bb1, ByteBuffer bb2);
}
