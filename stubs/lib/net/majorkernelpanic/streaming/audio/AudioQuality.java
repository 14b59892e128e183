// Stand-in for libstreaming (net.majorkernelpanic.streaming): an audio sampling rate and bitrate.
package net.majorkernelpanic.streaming.audio;

public class AudioQuality {
    public int samplingRate;
    public int bitRate;

    public AudioQuality(int samplingRate, int bitRate) {
        this.samplingRate = samplingRate;
        this.bitRate = bitRate;
    }
}
