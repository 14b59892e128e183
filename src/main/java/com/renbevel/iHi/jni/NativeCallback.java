/*
 * Single-method callback receiving a frame's bytes, length, stream type and timestamp.
 */
package com.renbevel.iHi.jni;

/**
 * IHI native 接口回调
 */
public interface NativeCallback
{
	public void onFrame(byte[] data, int dataLen, int streamType, long ts);
}
