/*
 * Shows the registration agreement page from bundled assets in a WebView, sharing the
 * activity_protocol layout with the privacy screen and choosing the asset file by the selected
 * language.
 */
package ihi.renbevel.com.ihi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import ihi.renbevel.com.ihi.application.IHiApplication;
import com.renbevel.ihi.comm.utils.LanguageUtil;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener{
    private WebView webView;
    private String REGIST_PROTOCOL_HTML = "file:///android_asset/protocolnew.html";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        findView();
    }

    public static void start(Context context){
        Intent intent = new Intent(context,ProtocolActivity.class);
        context.startActivity(intent);
    }

    private void findView() {
        // The asset path is chosen before the page loads; if these calls were swapped, the field's
        // initial value would always be loaded.
        initHeader();
        webView = findViewById(R.id.agreement_webView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        if(webView != null){
            webView.loadUrl(REGIST_PROTOCOL_HTML);
        }
    }

    private void initHeader() {
        int languageIndex = LanguageUtil.getSelectLanguageIndex(IHiApplication.getInstance());
        // Index 2 selects the file with the "en" suffix, and any other index selects the default
        // agreement.
        if(languageIndex  == 2){
            REGIST_PROTOCOL_HTML = "file:///android_asset/protocolnewen.html";
        }else{
            REGIST_PROTOCOL_HTML = "file:///android_asset/protocolnew.html";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back view finishes the screen, and other clicks do nothing.
        if (v.getId() == R.id.back_normal_tv) {
            finish();
        }
    }

    @Override
    public String getTag() {
        return ProtocolActivity.class.getSimpleName();
    }
}
