/*
 * Registers and removes engine streams and forwards outgoing frames, all through the engine
 * singleton.
 */
package com.renbevel.sdk.hdihi;

public class AvStreamMgr {
	public AvStreamMgr() {
	}

	/**
	 * Registers the stream with the engine first, then returns a new handle with the same sn and
	 * type.
	 */
	public AvStream add(int sn, int type) {	
		ihiEngine.getInstance().addAvStream(sn, type);
		return new AvStream(sn, type);
	}
	
	public void del(int sn, int type) {
		ihiEngine.getInstance().delAvStream(sn, type);
	}
	
	public void sendFrame(byte[] data, int len, int keyFrame, int width, int height, int codec_id, long ts) {
		ihiEngine.getInstance().sendFrame(data, len, keyFrame, width, height, codec_id, ts);
	}
}
