/*
 * Shows the privacy policy page from the app's bundled assets in a WebView, choosing the asset
 * file by the selected language, under a title bar labelled with the privacy string.
 */
package ihi.renbevel.com.ihi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import ihi.renbevel.com.ihi.application.IHiApplication;
import com.renbevel.ihi.comm.utils.LanguageUtil;
import ihi.renbevel.com.ihi.view.CommonTitleBar;

public class PrivacyActivity extends BaseActivity implements View.OnClickListener{
    CommonTitleBar commonTitleBar;
    private WebView webView;
    private String REGIST_PRIVACY_HTML = "file:///android_asset/privacypolicy.html";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        findView();
    }

    public static void start(Context context){
        Intent intent = new Intent(context,PrivacyActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public String getTag() {
        return PrivacyActivity.class.getSimpleName();
    }


    private void findView() {
        // initHeader must run before loadUrl, because it rewrites the asset path that gets loaded.
        initHeader();
        webView = findViewById(R.id.agreement_webView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        if(webView != null){
            webView.loadUrl(REGIST_PRIVACY_HTML);
        }

        commonTitleBar = findViewById(R.id.common_title_bar);
        commonTitleBar.setTitleLeft(R.string.ihi_privacy);

    }

    private void initHeader() {
        int languageIndex = LanguageUtil.getSelectLanguageIndex(IHiApplication.getInstance());
        // Language index 2 loads the file with the "en" suffix; every other index loads the
        // default privacy page.
        if(languageIndex  == 2){
            REGIST_PRIVACY_HTML = "file:///android_asset/privacypolicyen.html";
        }else{
            REGIST_PRIVACY_HTML = "file:///android_asset/privacypolicy.html";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the back view are ignored.
        if (v.getId() == R.id.back_normal_tv) {
            finish();
        }
    }

}
