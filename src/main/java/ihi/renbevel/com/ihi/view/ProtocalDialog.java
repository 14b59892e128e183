package ihi.renbevel.com.ihi.view;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ihi.renbevel.com.ihi.BaseActivity;
import ihi.renbevel.com.ihi.PrivacyActivity;
import ihi.renbevel.com.ihi.ProtocolActivity;
import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.tools.IHITools;

/**
 * Asks for consent to the user agreement and privacy policy, which open from the dialog. Agreeing
 * stores the consent (IHITools.setProtocalShow(1)) so the dialog is not shown again; disagreeing
 * closes the app. It cannot be dismissed otherwise.
 */
public class ProtocalDialog extends IDialog implements View.OnClickListener {
    private final Activity mActivity;

    public ProtocalDialog(Activity activity) {
        super(activity, R.style.ihi_dialog);
        mActivity = activity;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_protocal);
        TextView agreement = (TextView) findViewById(R.id.protocal_agreement_tv);
        TextView privacy = (TextView) findViewById(R.id.protocal_privacy_tv);
        agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreement.setOnClickListener(this);
        privacy.setOnClickListener(this);
        findViewById(R.id.protocal_agree_bt).setOnClickListener(this);
        findViewById(R.id.protocal_disagree_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.protocal_agreement_tv) {
            ProtocolActivity.start(mActivity);
        } else if (id == R.id.protocal_privacy_tv) {
            PrivacyActivity.start(mActivity);
        } else if (id == R.id.protocal_agree_bt) {
            IHITools.setProtocalShow(1);
            dismiss();
        } else if (id == R.id.protocal_disagree_bt) {
            dismiss();
            BaseActivity.quit();
        }
    }
}
