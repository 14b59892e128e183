/*
 * Lets the user view and change video and audio quality settings stored in MyConfig: bitrate,
 * resolution, frame rate, sample rate, echo delay and an LQ level. onCreate binds the views, loads
 * the option arrays from resources and attaches listeners. Every onResume then reads the stored
 * values and moves each spinner and the radio group to match, and each listener writes a new
 * choice straight back to MyConfig. Box devices use the BOX_SD defaults in place of PHONE_SD, and
 * onPause pushes the stored echo delay into the audio engine.
 */
package ihi.renbevel.com.ihi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.zaldelix.common.tools.LogManager;
import com.zaldelix.config.MyConfig;
import com.renbevel.iHi.jni.iHiAudio;

import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.presenter.IVideoQuality;

import java.util.Arrays;

public class QualitySetActivity extends BaseActivity {
    private RadioGroup lq_radio_group;
    private Spinner spinner_bitrate, spinner_framerate, spinner_resolution, spinner_hz, spinner_aec_delay;
    private EditText edit_config;

    private int[] bitrate_values, framerate_values, resolution_values, hz_values;
    private String[] resolution_arr;
    /**
     * This is the fallback echo-delay spinner position and the last position chosen; the config
     * stores this position, not a value looked up in an array.
     */
    private int aecNum = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_set);
        initView();
        initData();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        configView();
    }

    @Override
    public void onPause() {
        super.onPause();

        int selectValue = MyConfig.getNormalValue("aec_delay", aecNum);
        // Because the delay is applied on pause, a change takes effect when the screen is left,
        // not at each selection.
        iHiAudio.getInstance().setmEchoDelay(selectValue);
        LogManager.d("vvv", "set aec " + selectValue);
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, QualitySetActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        lq_radio_group = findViewById(R.id.lq_radio_group);
        spinner_aec_delay = findViewById(R.id.spinner_aec);
        spinner_bitrate = findViewById(R.id.spinner_bitrate);
        spinner_resolution = findViewById(R.id.spinner_resolution);
        spinner_framerate = findViewById(R.id.spinner_framerate);
        spinner_hz = findViewById(R.id.spinner_hz);
        edit_config = findViewById(R.id.edit_config);

        RelativeLayout rl_hz = findViewById(R.id.hz_layout);
        RelativeLayout rl_lq = findViewById(R.id.lq_layout);
        RelativeLayout rl_aec = findViewById(R.id.aec_layout);

        // The test rows show only when the test flag equals "on"; otherwise the sample rate, LQ
        // and echo delay rows are hidden. In test mode the LQ row keeps whatever visibility the
        // layout gives it.
        if (Ct.TEST.equals("on")) {
            rl_hz.setVisibility(View.VISIBLE);
            rl_aec.setVisibility(View.VISIBLE);
        } else {//关闭测试功能
            rl_hz.setVisibility(View.GONE);
            rl_lq.setVisibility(View.GONE);
            rl_aec.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Each value array lines up by index with its spinner's entries, so a spinner position
        // indexes the matching value; resolution_arr holds the strings saved for resolution.
        bitrate_values = getResources().getIntArray(R.array.bitrate_value);
        framerate_values = getResources().getIntArray(R.array.framerate_value);
        resolution_values = getResources().getIntArray(R.array.resolution_value);
        resolution_arr = getResources().getStringArray(R.array.resolution_arr);
        hz_values = getResources().getIntArray(R.array.hz_value);
    }

    private void configView() {
        //set spinner_bitrate
        int bitrate = MyConfig.getNormalValue("bitrate_text", IVideoQuality.Definition.PHONE_SD.getBitrate());
        if (IHiApplication.isBox) {
            bitrate = MyConfig.getNormalValue("bitrate_text", IVideoQuality.Definition.BOX_SD.getBitrate());
        }

        //set spinner_resolution
        int selectValue2 = 2;
        String resolution = MyConfig.getNormalString("resolution_list", IVideoQuality.Definition.PHONE_SD.getResolution());
        if (IHiApplication.isBox) {
            resolution = MyConfig.getNormalString("resolution_list", IVideoQuality.Definition.BOX_SD.getResolution());
        }

        // Only the part after the last "x" is used: a stored "640x480" gives 480, which is then
        // looked up in resolution_values. A string with no "x", or with "x" first, keeps the
        // default 2.
        if (resolution != null && resolution.indexOf("x") > 0) {
            String[] s = resolution.split("x");
            String fr = s[s.length - 1];
            selectValue2 = Integer.parseInt(fr);
        }

        //set spinner_framerate
        int selectValue1 = MyConfig.getNormalValue("framerat_text", IVideoQuality.Definition.PHONE_SD.getFramerate());
        if (IHiApplication.isBox) {
            selectValue1 = MyConfig.getNormalValue("framerat_text", IVideoQuality.Definition.BOX_SD.getFramerate());
        }

        // Arrays.binarySearch needs each value array sorted in ascending order, and the index it
        // returns is used directly as the spinner position.
        int bitpos = Arrays.binarySearch(bitrate_values, bitrate);
        spinner_bitrate.setSelection(bitpos, true);

        int rspos = Arrays.binarySearch(resolution_values, selectValue2);
        spinner_resolution.setSelection(rspos, true);

        int pos = Arrays.binarySearch(framerate_values, selectValue1);
        spinner_framerate.setSelection(pos, true);

        //set spinner_aec_delay
        int selectValue3 = MyConfig.getNormalValue("aec_delay", aecNum);
        // The stored echo delay is already a spinner position, so it is selected directly without
        // a lookup.
        spinner_aec_delay.setSelection(selectValue3, true);

        //set spinner_hz
        String hz = MyConfig.getNormalString("audio_hz", Ct.AUDIO_HZ);
        // The sample rate is stored as a string and parsed here; a non-numeric stored value throws
        // NumberFormatException.
        int hzValue = Integer.valueOf(hz).intValue();
        int hzpos = Arrays.binarySearch(hz_values, hzValue);
        spinner_hz.setSelection(hzpos, true);

        //set LQ
        int lq = MyConfig.getNormalValue("lq_text", 2);
        // Stored values 10 and 100 pick their own buttons, while any other value, including the
        // default 2, checks the 1000 button.
        if (lq == 10) {
            lq_radio_group.check(R.id.lq_10_cb);
        } else if (lq == 100) {
            lq_radio_group.check(R.id.lq_100_cb);
        } else {
            lq_radio_group.check(R.id.lq_1000_cb);
        }

    }

    private void setListener() {
        spinner_aec_delay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position itself is kept as the delay setting and written at once, and
                // onPause later hands it to the audio engine.
                aecNum = position;
                MyConfig.setNormalValue("aec_delay", aecNum);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_bitrate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes bitrate_values, so the stored number is the bitrate itself
                // rather than the position.
                MyConfig.setNormalValue("bitrate_text", bitrate_values[position]);
                LogManager.d("vvv", "....CONFIG_BIT ...." + bitrate_values[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_resolution.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The full resolution string is stored, and configView later splits it on "x".
                MyConfig.setNormalString("resolution_list", resolution_arr[position]);
                LogManager.d("vvv", "....CONFIG_RESOLUTION ...." + resolution_arr[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_framerate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MyConfig.setNormalValue("framerat_text", framerate_values[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_hz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The rate is stored as a string to match how configView reads it back with
                // getNormalString.
                MyConfig.setNormalString("audio_hz", "" + hz_values[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        lq_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.lq_10_cb) {
                    MyConfig.setNormalValue("lq_text", 10);
                } else if (checkedId == R.id.lq_100_cb) {
                    MyConfig.setNormalValue("lq_text", 100);
                } else if (checkedId == R.id.lq_1000_cb) {
                    // The 1000 button saves 2, the same value configView treats as its default, so
                    // reading the setting back returns to this button.
                    MyConfig.setNormalValue("lq_text", 2);
                }
            }
        });
    }
}
