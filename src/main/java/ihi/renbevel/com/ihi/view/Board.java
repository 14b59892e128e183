/*
 * Hosts a shared whiteboard page inside a WebView and links it to the meeting connection. The
 * constructor sets up the WebView and loads the board page, passing the local account, view size,
 * clearing flag, role and owner in its query string. showBoard later hides the board, raises it,
 * or reloads it. The page calls back through the methods exposed as "android": nativeDraw sends
 * strokes to the list given to setConferees, while closeIwb and byeMeeting post their work to the
 * Activity's UI thread. Strokes drawn by others reach the page through jsDraw.
 */
package ihi.renbevel.com.ihi.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zaldelix.common.tools.LogManager;
import com.renbevel.iHi.jni.iHiApiJNI;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.bean.Conferees;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.constant.URLFactory;

import java.util.ArrayList;
import java.util.List;

public class Board {
    private final String TAG = "board";
    private WebView mWebView;
    private Activity mActivity;
    private int owner;
    private int role;
    private Conferees localUser,caller;
    /**
     * Sent as the clearing query parameter. It is read only when the URL is built, so setClearing
     * takes effect on the next reload by showBoard.
     */
    private int clearing =1;
    public int getClearing() {
        return clearing;
    }

    public void setClearing(int clearing) {
        this.clearing = clearing;
    }

    /**
     * Recipients for nativeDraw. Null or empty means none, and that case is sent as an empty JSON
     * array.
     */
    private List<Conferees> sendTo;
    public Board(Activity mActivity,WebView webView,Conferees localUser,Conferees caller) {
        this.mActivity = mActivity;
        this.mWebView = webView;
        this.localUser = localUser;
        this.caller = caller;
        init();
    }

    private void init() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setSupportMultipleWindows(true);
        //设置不允许手动缩放
        webSetting.setSupportZoom(false);
        //设置不显示缩放按钮
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置以概览模式加载页面
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Links with the board base's scheme and authority stay in this WebView. Any other link
        // goes to an outside viewer through ACTION_VIEW, and a failure there is only logged.
        // Returning true in both cases stops the WebView from loading the link on its own.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isBoardUrl(url)) {
                    //使用WebView加载显示url
                    view.loadUrl(url);
                } else {
                    //其他页面交给系统打开
                    try {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        LogManager.d(TAG, "cannot open " + url);
                    }
                }
                return true;
            }

        });
        mWebView.setBackgroundColor(0);
        mWebView.getBackground().setAlpha(0);
        // Exposes the @JavascriptInterface methods below to the page as the object android. The
        // WebView calls them on its own thread, not the UI thread.
        mWebView.addJavascriptInterface(this,"android");
        ViewGroup.LayoutParams params = mWebView.getLayoutParams();
        LogManager.d(TAG,"....board width "+params.width +",height:"+params.height);
        String baseUri = URLFactory.BLANK_URI;
        // A base that already names an .html page is used as it is. Otherwise iwb.html is
        // appended, with a slash added only when the base lacks a trailing one, so bases ending in
        // /board/ and in /board both give /board/iwb.html.
        if(!URLFactory.BLANK_URI.contains(".html")){

            if(URLFactory.BLANK_URI.lastIndexOf("/")==URLFactory.BLANK_URI.length()-1){
                baseUri = URLFactory.BLANK_URI+"iwb.html";
            }else{
                baseUri = URLFactory.BLANK_URI+"/iwb.html";
            }

        }
        // owner and role are still 0 here because only showBoard sets them. width and height come
        // from the layout params, so they may be the negative MATCH_PARENT or WRAP_CONTENT values
        // rather than pixels.
        baseUri+="?userAccount="+localUser.account+"&width="+params.width+"&height="+params.height+"&clearing="+clearing+"&power="+role+"&owner="+owner;

        mWebView.loadUrl(baseUri);
        mWebView.requestFocus();
        LogManager.d(TAG,"....init..... "+baseUri);
    }

    /**
     * 显示板子
     * @param show true or false
     */
    public void showBoard(int owner,int role,boolean show) {
        // Owner and role are stored before the null check, so closeIwb sees them even when there
        // is no WebView.
        this.owner = owner;
        this.role = role;
        if(null==mWebView){
            return;
        }
        if (!show) {
            mWebView.setVisibility(View.GONE);
        } else {
            // A board that is already visible is only raised, not reloaded. A hidden one is
            // reloaded with the current owner, role and clearing, using the same URL building as
            // init, and then shown.
            if (show && mWebView.getVisibility() == View.VISIBLE) {
                mWebView.bringToFront();
            } else if (show) {
                ViewGroup.LayoutParams params = mWebView.getLayoutParams();
                String baseUri = URLFactory.BLANK_URI;
                if(!URLFactory.BLANK_URI.contains(".html")){

                    if(URLFactory.BLANK_URI.lastIndexOf("/")==URLFactory.BLANK_URI.length()-1){
                        baseUri = URLFactory.BLANK_URI+"iwb.html";
                    }else{
                        baseUri = URLFactory.BLANK_URI+"/iwb.html";
                    }

                }
                baseUri+="?userAccount="+localUser.account+"&width="+params.width+"&height="+params.height+"&clearing="+clearing+"&power="+role+"&owner="+owner;
                LogManager.d(TAG,"....show..... "+baseUri);
                mWebView.loadUrl(baseUri);

                mWebView.setVisibility(View.VISIBLE);
            }
        }
    }
    public boolean isVisibility(){

        return mWebView.getVisibility()== View.VISIBLE;
    }

    /**
     * A URL belongs to the board when its scheme and its encoded authority both match the base's,
     * ignoring case. If either authority is null, both must be null. Path and query are not
     * compared.
     */
    private boolean isBoardUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(URLFactory.BLANK_URI);
        String targetScheme = target.getScheme();
        String baseScheme = base.getScheme();
        if (targetScheme == null || baseScheme == null || !targetScheme.equalsIgnoreCase(baseScheme)) {
            return false;
        }
        String targetAuthority = target.getEncodedAuthority();
        String baseAuthority = base.getEncodedAuthority();
        if (targetAuthority == null || baseAuthority == null) {
            return TextUtils.equals(targetAuthority, baseAuthority);
        }
        return targetAuthority.equalsIgnoreCase(baseAuthority);
    }
    public void setConferees(List<Conferees> confereesList) {
        this.sendTo = confereesList;
    }
    /**
     * The recipient list is serialized with Gson and passed along with the page's content to
     * IHiComm.do_AI_SendText2.
     */
    @JavascriptInterface
    public void nativeDraw(String content){
        if(null== sendTo || sendTo.size()<=0){

            sendTo = new ArrayList<>();
        }

        String sendToStr = new Gson().toJson(sendTo);
        LogManager.d(TAG,"send..... "+content);

        IHiComm.getInstance().do_AI_SendText2(content,sendToStr);
    }
    @JavascriptInterface
    public void closeIwb(){

        LogManager.d(TAG,"js call native closeIwb..... ");
        // Only the owner (owner == 1) sends stopIwb through the JNI API, with an empty recipient
        // array, before hiding the board. Anyone else only hides it locally. Both paths move to
        // the UI thread because this runs on the bridge thread.
        if(owner!=1){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showBoard(owner,role,false);
                }
            });
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                List<Conferees> sendToitem = new ArrayList<>();
                String sendTo = new Gson().toJson(sendToitem);
                iHiApiJNI.get().ihiApiSendText("stopIwb",sendTo);
                LogManager.d("vvv","stopIwb\nsendto "+sendTo);
                showBoard(owner,role,false);
            }
        });

    }
    @JavascriptInterface
    public void byeMeeting(){
        LogManager.d(TAG,"js call native byeMeeting..... ");
        // Broadcasts Ct.BROADCAST_EXIT_MEETING and shows the bye message on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Ct.BROADCAST_EXIT_MEETING);
                mActivity.sendBroadcast(intent);
                Toast.makeText(mActivity,mActivity.getResources().getString(R.string.event_bye),Toast.LENGTH_LONG).show();
            }
        });

    }
    public void jsDraw(String content) {

        LogManager.d(TAG,"calljs onServerDraw..... "+content);
        // 转义后放入单引号字符串，防止内容被当作脚本执行
        String escaped = content == null ? null : content.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        // Backslashes are escaped first so that the ones added for quotes and line breaks are not
        // doubled, e.g. a'b becomes onServerDraw('a\'b'). A null content is joined as the text
        // null.
        String calljs = "javascript:onServerDraw('" + escaped + "')";
        // evaluateJavascript exists from KitKat (API 19). Older versions run the javascript: URL
        // through loadUrl instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(calljs, null);
        } else {
            mWebView.loadUrl(calljs);
        }
    }
}
