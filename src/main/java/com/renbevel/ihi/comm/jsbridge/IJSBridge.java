package com.renbevel.ihi.comm.jsbridge;

/**
 *  js桥
 */
public interface IJSBridge {
}
