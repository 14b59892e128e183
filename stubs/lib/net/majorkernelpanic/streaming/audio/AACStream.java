// Stand-in for libstreaming (net.majorkernelpanic.streaming): the AAC sampling-rate index table and the audio session shared with players.
package net.majorkernelpanic.streaming.audio;

import android.media.AudioManager;

public class AACStream {
    /** Sampling rates in the order of the AAC/ADTS sampling frequency index. */
    public static final int[] AUDIO_SAMPLING_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000,
            22050, 16000, 12000, 11025, 8000, 7350};

    /** No capture runs in this stand-in, so players are told to make their own session. */
    private static int audioSessionId = AudioManager.AUDIO_SESSION_ID_GENERATE;

    public static int getAudioSessionId() {
        return audioSessionId;
    }
}
