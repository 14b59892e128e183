/*
 * Implements both callbacks as no-ops, so a subclass may override just one.
 */
package com.zaldelix.common;

public class DataListenerAdapter implements DataListener{

	@Override
	public void onDataReady(Object data) {
	}
	@Override
	public void onNoData(int errorCode) {

	}

}
