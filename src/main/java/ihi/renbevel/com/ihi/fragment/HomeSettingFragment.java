/*
 * Settings screen for call quality, bitrate mode and the on/off switches for audio, video, abw,
 * AEC, preview and auto-enter. Each onResume, setViews reads the stored values from MyConfig and
 * IHITools and sets the widgets to match; the change listeners write each user change back to the
 * same stores. Video quality is shown as preset radio buttons: the stored bitrate, framerate and
 * resolution are compared with the box presets or the phone presets, chosen by
 * IHiApplication.isBox. The "close" checkboxes are the inverse of the stored enable flags. Two
 * rows open QualitySetActivity and LanguageSetActivity, and the values they change are shown again
 * when onResume runs on return.
 */
package ihi.renbevel.com.ihi.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zaldelix.config.MyConfig;
import com.renbevel.iHi.jni.iHiAudio;

import ihi.renbevel.com.ihi.LanguageSetActivity;
import ihi.renbevel.com.ihi.QualitySetActivity;
import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.presenter.IVideoQuality.Definition;
import ihi.renbevel.com.ihi.tools.IHITools;

import static ihi.renbevel.com.ihi.presenter.IVideoQuality.Definition.BOX_HD;
import static ihi.renbevel.com.ihi.presenter.IVideoQuality.Definition.BOX_LOW;
import static ihi.renbevel.com.ihi.presenter.IVideoQuality.Definition.BOX_SD;
import static ihi.renbevel.com.ihi.presenter.IVideoQuality.Definition.BOX_SHD;
import static ihi.renbevel.com.ihi.presenter.IVideoQuality.Definition.PHONE_HD;
import static ihi.renbevel.com.ihi.presenter.IVideoQuality.Definition.PHONE_LOW;
import static ihi.renbevel.com.ihi.presenter.IVideoQuality.Definition.PHONE_SD;
import static ihi.renbevel.com.ihi.presenter.IVideoQuality.Definition.PHONE_SHD;

public class HomeSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,RadioGroup.OnCheckedChangeListener,
View.OnClickListener{

    /**
     * Ticked means the feature is off: these boxes show and store the inverse of the matching
     * enable flag.
     */
    private CheckBox close_voice_cb,close_video_cb,close_abw_cb;
    /**
     * Both groups share the single RadioGroup handler below, which tells them apart by the checked
     * button's id.
     */
    private RadioGroup image_quality_radio_group,bitrate_mode_group;
    private CheckBox auto_enter_meeting_cb,aec_on;
    private CheckBox preview;
    private RadioButton fhd_cb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_set,null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        close_voice_cb = (CheckBox) view.findViewById(R.id.close_voice_cb);
        close_video_cb = (CheckBox) view.findViewById(R.id.close_video_cb);
        close_abw_cb = (CheckBox) view.findViewById(R.id.close_abw_cb);

        image_quality_radio_group = (RadioGroup) view.findViewById(R.id.image_quality_radio_group);
        bitrate_mode_group = (RadioGroup) view.findViewById(R.id.bitrate_mode_group);

        RelativeLayout setlayout = (RelativeLayout) view.findViewById(R.id.image_quality_set_layout);
        RelativeLayout languagelayout = (RelativeLayout) view.findViewById(R.id.language_layout);

        auto_enter_meeting_cb = (CheckBox) view.findViewById(R.id.auto_enter_meeting_cb);
        aec_on = (CheckBox) view.findViewById(R.id.aec_on);
        preview = (CheckBox) view.findViewById(R.id.preview);
        fhd_cb = (RadioButton) view.findViewById(R.id.FHD_cb);


        // The listeners are registered here, before setViews runs in onResume. When the check()
        // and setChecked() calls there change a widget's state, they fire these listeners and
        // store the same values again; a RadioGroup also reports the button it unticks, which
        // the radio handler skips.
        image_quality_radio_group.setOnCheckedChangeListener(this);

        close_voice_cb.setOnCheckedChangeListener(this);
        close_video_cb.setOnCheckedChangeListener(this);
        close_abw_cb.setOnCheckedChangeListener(this);

        auto_enter_meeting_cb.setOnCheckedChangeListener(this);
        aec_on.setOnCheckedChangeListener(this);
        preview.setOnCheckedChangeListener(this);

        bitrate_mode_group.setOnCheckedChangeListener(this);
        setlayout.setOnClickListener(this);
        languagelayout.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        setViews();
    }

    /**
     * Runs on every resume, not only once at creation, so values changed on other screens are
     * shown again.
     */
    private void setViews() {
        // The phone defaults come from PHONE_SHD, the first preset tested below, so these values
        // are used when nothing has been stored yet.
        int bitrate = MyConfig.getNormalValue("bitrate_text", PHONE_SHD.getBitrate());
        int framerate = MyConfig.getNormalValue("framerat_text", PHONE_SHD.getFramerate());
        String resolution = MyConfig.getNormalString("resolution_list", PHONE_SHD.getResolution());

        // On a box the same three keys are read again and only the defaults change, taken from
        // BOX_SD.
        if (IHiApplication.isBox){
            bitrate = MyConfig.getNormalValue("bitrate_text", BOX_SD.getBitrate());
            framerate = MyConfig.getNormalValue("framerat_text", BOX_SD.getFramerate());
            resolution = MyConfig.getNormalString("resolution_list", BOX_SD.getResolution());
        }
        // 1 = VBR, 2 = CBR
        int bitrateMode = MyConfig.getNormalValue("bitrate_mode",1);

        if (IHiApplication.isBox){
            // The first preset whose three values match wins; a combination that matches none of
            // the four selects QT_cb.
            if (Definition.BOX_SHD.equals(bitrate,framerate,resolution)) {
                image_quality_radio_group.check(R.id.FHD_cb);
            } else if (Definition.BOX_HD.equals(bitrate,framerate,resolution)) {
                image_quality_radio_group.check(R.id.HD_cb);
            } else if (Definition.BOX_SD.equals(bitrate,framerate,resolution)){
                image_quality_radio_group.check(R.id.SD_cb);
            }else if (Definition.BOX_LOW.equals(bitrate,framerate,resolution)){
                image_quality_radio_group.check(R.id.FD_cb);
            }else {
                image_quality_radio_group.check(R.id.QT_cb);
            }
        }else {
            if (PHONE_SHD.equals(bitrate,framerate,resolution)) {
                image_quality_radio_group.check(R.id.FHD_cb);
            } else if (PHONE_HD.equals(bitrate,framerate,resolution)) {
                image_quality_radio_group.check(R.id.HD_cb);
            } else if (PHONE_SD.equals(bitrate,framerate,resolution)){
                image_quality_radio_group.check(R.id.SD_cb);
            }else if (PHONE_LOW.equals(bitrate,framerate,resolution)){
                image_quality_radio_group.check(R.id.FD_cb);
            }else {
                image_quality_radio_group.check(R.id.QT_cb);
            }
        }
        // Only a stored 2 shows CBR; 1, the default, or any other value shows VBR.
        if (bitrateMode == 2){
            bitrate_mode_group.check(R.id.bitrate_cbr);
        }else {
            bitrate_mode_group.check(R.id.bitrate_vbr);
        }
        // Each setChecked call that changes a box fires onCheckedChanged, which stores the same
        // value again.
        auto_enter_meeting_cb.setChecked(IHITools.getAutoEnter());
        preview.setChecked(IHITools.getPreview());
        // Inverted: an enabled audio flag shows as an unticked "close voice" box.
        close_voice_cb.setChecked(!IHITools.getAudioEnable());
        close_video_cb.setChecked(!IHITools.getVideoEnable());
        close_abw_cb.setChecked(!IHITools.getAbwEnable());
        aec_on.setChecked(IHITools.getAecEnable());
    }

    /**
     * The checkbox handler; the "close" boxes store the inverse of isChecked, the others store it
     * as given.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId()==R.id.close_voice_cb){
            // The same value goes both to the stored setting and to its temp counterpart.
            IHITools.setAudioEnable(!isChecked);
            IHITools.setAudioEnableTemp(!isChecked);
        }else if (buttonView.getId()==R.id.close_video_cb){
            IHITools.setVideoEnable(!isChecked);
            IHITools.setVideoEnableTemp(!isChecked);
        }else if (buttonView.getId()==R.id.auto_enter_meeting_cb){
            IHITools.setAutoEnter(isChecked);
        }else if (buttonView.getId()==R.id.preview){
            IHITools.setPreview(isChecked);
        }else if (buttonView.getId()==R.id.close_abw_cb){
            // The abw box has only this one setter, with no temp counterpart.
            IHITools.setAbwEnable(!isChecked);
        }else if (buttonView.getId()==R.id.aec_on){
            IHITools.setAecEnable(isChecked);
            // Reads the flag back through the getter, so the static audio switch follows what
            // IHITools reports and not the raw isChecked value.
            iHiAudio.SOFT_AEC = IHITools.getAecEnable();
            Log.d("vvv","softAec "+iHiAudio.SOFT_AEC);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (!((RadioButton) group.findViewById(checkedId)).isChecked()) return;
        // Every id in the quality chain and the bitrate chain is different, so for any event at
        // most one branch in the two chains acts. QT_cb has no branch, so picking it stores
        // nothing here.
        if (checkedId == R.id.FD_cb){
            if (IHiApplication.isBox){
                IHITools.setDefinition(BOX_LOW);
            }else {
                IHITools.setDefinition(PHONE_LOW);
            }

        }else if (checkedId ==R.id.SD_cb){
            if (IHiApplication.isBox){
                IHITools.setDefinition(BOX_SD);
            }else {
                IHITools.setDefinition(PHONE_SD);
            }

        }else if (checkedId ==R.id.HD_cb){
            if (IHiApplication.isBox){
                IHITools.setDefinition(BOX_HD);
            }else {
                IHITools.setDefinition(PHONE_HD);
            }

        }else if (checkedId ==R.id.FHD_cb){
            if (IHiApplication.isBox){
                IHITools.setDefinition(BOX_SHD);
            }else {
                IHITools.setDefinition(PHONE_SHD);
            }
        }

        // Checked even after a quality branch has matched; a quality id never equals these two, so
        // only the bitrate group's events reach this code.
        if (checkedId == R.id.bitrate_cbr){
            MyConfig.setNormalValue("bitrate_mode",2);
        }else if (checkedId == R.id.bitrate_vbr){
            MyConfig.setNormalValue("bitrate_mode",1);
        }
    }

    @Override
    public void onClick(View v) {
        // The two layouts only open other screens; nothing is stored from here.
        if (v.getId() == R.id.image_quality_set_layout){
            QualitySetActivity.start(getActivity());
        }else if (v.getId() == R.id.language_layout){
            LanguageSetActivity.start(getActivity());
        }
    }
}
