/*
 * Handle to one engine stream, identified by channel number and type.
 */
package com.renbevel.sdk.hdihi;

public class AvStream {
	private int mSn;
	private int mType;
	
	
	
	public AvStream(int sn, int type) {
		this.mSn = sn;
		this.mType = type;
	}

	public int getPacket(AvPacket pkt)
	{
		return ihiEngine.getInstance().getAvStreamPacket(mSn, mType, pkt);
	}
	
	/**
	 * Only type 0 decodes; any other type returns -1 and leaves frame untouched.
	 */
	public int getDecodedFrame(long handle_decoder, AvFfmpegFrame frame)
	{		
		if( mType == 0)
			return ihiEngine.getInstance().getAvStreamPacketAndDecode(handle_decoder, mSn, frame);
		else
			return -1;
	}
	
	
	public int getChannel() {
		return mSn;
	}
	
	public int getType() {
		return mType;
	}



	
	public void release() {
	}
	

}
