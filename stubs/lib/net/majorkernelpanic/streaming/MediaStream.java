// Stand-in for libstreaming (net.majorkernelpanic.streaming): one audio or video track of a Session.
package net.majorkernelpanic.streaming;

public class MediaStream {
    private byte streamingMethod;
    boolean sending = true;
    boolean streaming;

    public void setStreamingMethod(byte mode) {
        streamingMethod = mode;
    }
}
