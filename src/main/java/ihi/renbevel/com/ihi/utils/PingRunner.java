package ihi.renbevel.com.ihi.utils;

import android.util.Log;

import com.renbevel.ihi.comm.meeting.IHiMeeting;
import com.renbevel.ihi.comm.meeting.enums.ResEnum;
import com.renbevel.ihi.comm.meeting.utils.JsonParserUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Measures the round trip to one relay (lr) of a meeting and reports it to the engine as
 * reportLrDelay {mtId, lrId, lrIp, delay}. delay is the mean of COUNT pings in milliseconds, or -1
 * when the relay does not answer. Without a ping program, InetAddress.isReachable is timed instead.
 */
public class PingRunner implements Runnable {
    private static final String TAG = "PingRunner";
    private static final int COUNT = 3;
    private static final int TIMEOUT_MS = 1000;
    private static final Pattern TIME = Pattern.compile("time[=<]([0-9.]+) ?ms");

    private final String mMtId;
    private final String mLrId;
    private final String mLrIp;

    public PingRunner(String mtId, String lrId, String lrIp) {
        mMtId = mtId;
        mLrId = lrId;
        mLrIp = lrIp;
    }

    @Override
    public void run() {
        int delay = measure(mLrIp);
        Log.i(TAG, "lr " + mLrId + " " + mLrIp + " delay " + delay);
        JSONObject data = new JSONObject();
        try {
            data.put("mtId", mMtId);
            data.put("lrId", mLrId);
            data.put("lrIp", mLrIp);
            data.put("delay", delay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IHiMeeting.getInstance().callSDK(JsonParserUtil.buildRequest(ResEnum.REPORT_LRDELAY.getName(), data));
    }

    private static int measure(String host) {
        try {
            Process process = new ProcessBuilder("ping", "-c", String.valueOf(COUNT), "-W",
                    String.valueOf(TIMEOUT_MS / 1000), host).redirectErrorStream(true).start();
            double sum = 0;
            int replies = 0;
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher m = TIME.matcher(line);
                    if (m.find()) {
                        sum += Double.parseDouble(m.group(1));
                        replies++;
                    }
                }
            } finally {
                reader.close();
                process.destroy();
            }
            return replies > 0 ? (int) Math.round(sum / replies) : -1;
        } catch (IOException e) {
            Log.i(TAG, "no ping program, trying isReachable: " + e);
        }
        try {
            long start = System.nanoTime();
            if (InetAddress.getByName(host).isReachable(TIMEOUT_MS)) {
                return (int) ((System.nanoTime() - start) / 1000000);
            }
        } catch (IOException e) {
            Log.w(TAG, "isReachable " + host + ": " + e);
        }
        return -1;
    }
}
