/*
 * Shows a side panel of four video definition choices and applies the chosen one to the streaming
 * session. The constructor sizes the panel from the screen and inflates the layout. It then calls
 * updateQuality, so mIVideoQuality holds the presenter's quality object before any choice can be
 * made. A tap on a label is mapped to a level in onClick. changeDefinition turns the level into a
 * box or phone Definition and records it through IHITools. switchDefinition then derives a
 * VideoQuality, caps the bitrate in IHiComm, hands the quality to the session and closes the
 * panel.
 */
package ihi.renbevel.com.ihi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.presenter.ISessionPresenter;
import ihi.renbevel.com.ihi.presenter.IVideoQuality;
import ihi.renbevel.com.ihi.tools.IHITools;

import net.majorkernelpanic.streaming.video.VideoQuality;

/**
 * 清晰度选择窗口
 */

public class DefinitionPopuWindow
        extends PopupWindow implements View.OnClickListener {

    private View contentView;
    /**
     * Larger and smaller display dimensions, filled by initScreenParam so the panel is sized as if
     * the screen were in landscape.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private Activity mActivity;

    private ISessionPresenter sessionPresenter;
    /**
     * Set by updateQuality and read by switchDefinition, so it must be assigned before any label
     * is tapped; the constructor calls updateQuality for this reason.
     */
    private IVideoQuality mIVideoQuality;

    private TextView def_p1_tv; //超清
    private TextView def_p2_tv; //高清
    private TextView def_p3_tv; //标清
    private TextView def_p4_tv; //流畅

    public DefinitionPopuWindow(Activity activity, ISessionPresenter sessionPresenter) {
        super(activity);
        this.mActivity = activity;
        initScreenParam(activity);
        // The panel takes the long side divided by 2.5: on a 1080 by 1920 display mScreenWidth is
        // 1920, giving a width of 768 pixels, and the height is 1080.
        setWidth((int) (mScreenWidth / 2.5));
        setHeight(mScreenHeight);
        this.sessionPresenter = sessionPresenter;
        initView();
        updateQuality();
    }

    /**
     * Re-reads the quality object from the presenter and pushes its current quality to the session
     * and to the bitrate cap, so calling it again resyncs both with the presenter.
     */
    public void updateQuality() {
        mIVideoQuality = sessionPresenter.getIVideoQuality();
        sessionPresenter.getSession(false).setVideoQuality(mIVideoQuality.getVideoQuality());

        // VideoQuality.bitrate is in bits per second, so dividing by 1000 gives kilobits: 1000000
        // becomes 1000, and integer division drops any remainder.
        IHiComm.getInstance().setMaxBitrate(mIVideoQuality.getVideoQuality().bitrate / 1000);
    }

    public void show(View mParent) {
        // Gravity.END places the panel against the end edge of the parent's window; the parent
        // view only supplies the window to attach to.
        showAtLocation(mParent, Gravity.END, 0, 0);
    }

    public void dismissPopu() {
        if (isShowing()) {
            dismiss();
        }
    }

    private void initScreenParam(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Taking the larger value as width whatever the current orientation keeps the panel size
        // the same after the device is rotated.
        mScreenWidth = (dm.widthPixels > dm.heightPixels) ? dm.widthPixels : dm.heightPixels;
        mScreenHeight = (dm.widthPixels < dm.heightPixels) ? dm.widthPixels : dm.heightPixels;
    }

    private void initView() {
        try {
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.popu_definition_layout, null);
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            // A transparent background, so only the inflated layout is visible.
            this.setBackgroundDrawable(new ColorDrawable(0));
            this.setContentView(contentView);
            initViews();
            // Tapping the panel's background, outside the four labels, closes it without changing
            // the definition.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } catch (Exception e) {
            // A failure while building the view is printed and not rethrown, so construction still
            // goes on to updateQuality.
            e.printStackTrace();
        }
    }
    private void initViews(){
        def_p1_tv = contentView.findViewById(R.id.def_p1_tv);
        def_p2_tv = contentView.findViewById(R.id.def_p2_tv);
        def_p3_tv = contentView.findViewById(R.id.def_p3_tv);
        def_p4_tv = contentView.findViewById(R.id.def_p4_tv);
        // Each label reads as the short name followed by its detail in parentheses.
        def_p1_tv.setText(mActivity.getResources().getText( R.string.def_p1) + " ("
                + mActivity.getResources().getText(R.string.deff_p1) + ")");
        def_p2_tv.setText(mActivity.getResources().getText( R.string.def_p2) + " ("
                + mActivity.getResources().getText(R.string.deff_p2) + ")");
        def_p3_tv.setText(mActivity.getResources().getText( R.string.def_p3) + " ("
                + mActivity.getResources().getText(R.string.deff_p3) + ")");
        def_p4_tv.setText(mActivity.getResources().getText( R.string.def_p4) + " ("
                + mActivity.getResources().getText(R.string.deff_p4) + ")");
        def_p1_tv.setOnClickListener(this);
        def_p2_tv.setOnClickListener(this);
        def_p3_tv.setOnClickListener(this);
        def_p4_tv.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Labels are ordered best first, so the first label maps to the highest level 4 and the
        // fourth label to level 1.
        if(v.getId() == R.id.def_p1_tv){
            changeDefinition(4);

        }else if(v.getId() == R.id.def_p2_tv){
            changeDefinition(3);

        }else if(v.getId() == R.id.def_p3_tv){
            changeDefinition(2);

        }else if(v.getId() == R.id.def_p4_tv){
            changeDefinition(1);

        }
    }
    /**
     * Levels 1 to 4 go from lowest to highest definition, and any other value does nothing.
     * IHiApplication.isBox picks the box or phone profile of the same level, and the choice is
     * recorded with IHITools before it is applied.
     */
    public void changeDefinition(int level) {
        if (level == 1) {//低清
            if (IHiApplication.isBox) {
                IHITools.setDefinition(IVideoQuality.Definition.BOX_LOW);
                switchDefinition(IVideoQuality.Definition.BOX_LOW);
            } else {
                IHITools.setDefinition(IVideoQuality.Definition.PHONE_LOW);
                switchDefinition(IVideoQuality.Definition.PHONE_LOW);
            }
        } else if (level == 4) {//超清
            if (IHiApplication.isBox) {
                IHITools.setDefinition(IVideoQuality.Definition.BOX_SHD);
                switchDefinition(IVideoQuality.Definition.BOX_SHD);
            } else {
                IHITools.setDefinition(IVideoQuality.Definition.PHONE_SHD);
                switchDefinition(IVideoQuality.Definition.PHONE_SHD);
            }
        } else if (level == 3) { //高清
            if (IHiApplication.isBox) {
                IHITools.setDefinition(IVideoQuality.Definition.BOX_HD);
                switchDefinition(IVideoQuality.Definition.BOX_HD);
            } else {
                IHITools.setDefinition(IVideoQuality.Definition.PHONE_HD);
                switchDefinition(IVideoQuality.Definition.PHONE_HD);
            }
        } else if (level == 2) {//标清
            if (IHiApplication.isBox) {
                IHITools.setDefinition(IVideoQuality.Definition.BOX_SD);
                switchDefinition(IVideoQuality.Definition.BOX_SD);
            } else {
                IHITools.setDefinition(IVideoQuality.Definition.PHONE_SD);
                switchDefinition(IVideoQuality.Definition.PHONE_SD);
            }
        }
    }
    private void switchDefinition(IVideoQuality.Definition definition) {
        // The quality object turns the Definition into concrete stream settings, and the same
        // result feeds both the bitrate cap and the session.
        VideoQuality videoQuality = mIVideoQuality.changeVideoQuality(definition);
        IHiComm.getInstance().setMaxBitrate(videoQuality.bitrate / 1000);
        // The session first stores the new quality and then has changeVideoQuality called with it;
        // dismiss closes the panel once the change has been passed on.
        sessionPresenter.getSession(false).setVideoQuality(videoQuality);
        sessionPresenter.getSession(false).changeVideoQuality(videoQuality);
        dismiss();
    }
}
