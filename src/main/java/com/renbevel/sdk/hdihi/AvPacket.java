/*
 * Carries one packet's bytes, key-frame flag and presentation timestamp.
 */
package com.renbevel.sdk.hdihi;

public class AvPacket {

	public long pts;    //!< Presentation timestamp
	public byte [] data;
	public int keyFrame;

	/**
	 * Copies exactly size bytes, leaving pts at 0.
	 */
	public AvPacket(byte[] bytes, int size, int keyFrame) {
		data = new byte[size];
		System.arraycopy(bytes, 0, data, 0, size);
		this.keyFrame = keyFrame;
	}

	public AvPacket() {
	}
}
