/*
 * Measures microphone loudness on a background thread and reports it, with the media stream
 * volume, to the parent's JavaScript side. startMicPhone sets a volatile flag and starts a thread
 * that reads 16-bit PCM at 32000 Hz in a loop. Each buffer becomes a decibel figure, packed into a
 * test-device response and passed to callJs. stopMicPhone clears the flag, which ends the loop,
 * and the thread then stops and releases its recorder.
 */
package ihi.renbevel.com.ihi.view;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.renbevel.ihi.comm.meeting.enums.ResEnum;
import com.renbevel.ihi.comm.meeting.utils.JsonParserUtil;

import ihi.renbevel.com.ihi.VideoCallActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class TestDeviceActivity {

    String mAction="";

    private VideoCallActivity mParent;
    private final String TAG = "zzz";
    Object mLock;

    public TestDeviceActivity(VideoCallActivity activity, String action) {
        mAction = action;
        mParent = activity;
        mLock = new Object();
    }

    public void startMicPhone() {
        record();
    }


    /**
     * Written by the caller's thread and read by the recording thread, so volatile makes a stop
     * request visible to the loop.
     */
    volatile boolean isRecording = false;
    AudioRecord audioRecord = null;
    int sampleRateInHz = 32000;
    int channelConfig = 2;
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    private void record() {
        isRecording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The buffer holds as many shorts as this minimum byte count, so each read asks
                // for up to that many samples.
                int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz,channelConfig,audioFormat);//最小缓冲区
                AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channelConfig, audioFormat, bufferSize);//创建AudioRecorder对象
                isRecording=true;
                try {
                    short[] buffer = new short[bufferSize];
                    audioRecord.startRecording();//开始录制
                    while (isRecording)
                    {
                        int bufferReadSize = audioRecord.read(buffer,0,bufferSize);
                        // A negative count is an error code from read, so the loop ends and the
                        // finally block releases the recorder.
                        if (bufferReadSize < 0) break;
                        if (bufferReadSize == 0) continue;
                        long sum=0;
                        for(int i=0;i<bufferReadSize;i++)
                        {
                            sum += buffer[i]*buffer[i];
                        }
                        // Takes the mean square of the samples. For example, samples all at ±1000
                        // give 1000000, and 10·log10 of that is 60.
                        double p1 = (double) sum/bufferReadSize;
                        // If every sample is zero, this is negative infinity, and JSONObject.put
                        // rejects non-finite doubles. The JSONException is then caught and no
                        // message is sent for that buffer.
                        double p2 = 10*Math.log10(p1);
                        int curVolume = 0;
                        AudioManager audioManager = (AudioManager) mParent.getSystemService(Context.AUDIO_SERVICE);
                        curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        JSONObject dataJson = new JSONObject();
                        JSONObject testDataJson = new JSONObject();
                        try {
                            dataJson.put("decibel",p2);
                            // Scales the stream volume against 15 into a percentage, so a volume
                            // of 9 gives 9/15 = 0.6, which is sent as 60.
                            dataJson.put("volume",(int)((float)(curVolume/15.0)*100));
                            dataJson.put("cameraStatus","ok");

                            String callJsString = JsonParserUtil.buildResponse(ResEnum.TEST_DEVICE.getName(), dataJson);
                            mParent.callJs(callJsString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Waits up to 10 ms between reads. wait must be called while holding
                        // mLock's monitor.
                        synchronized (mLock) {
                            try {
                                mLock.wait(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }catch (Throwable t)
                {
                    Log.e(TAG,"Recording Failed");
                } finally {
                    try {
                        // stop throws IllegalStateException if recording never started. Catching
                        // it lets release still run.
                        audioRecord.stop();
                    } catch (IllegalStateException e) {
                        Log.e(TAG,"Stop Failed");
                    }
                    audioRecord.release();//释放资源
                }
            }
        }).start();
    }

    /**
     * The thread notices this only when the loop checks its condition, so one more buffer may be
     * read and sent first.
     */
    public void stopMicPhone() {
        isRecording=false;
    }
}
