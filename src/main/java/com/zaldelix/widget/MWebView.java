/*
 * Configures a WebView subclass once, at construction: each of the three constructors calls the
 * same init. That init turns on JavaScript, DOM storage, cookies, zoom support and wide-viewport
 * layout, hides the horizontal scrollbar and picks a cache mode from the network type. All of
 * these settings are in place before any page is loaded.
 */
package com.zaldelix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class MWebView extends WebView {
    public MWebView(Context context) {
        super(context);
        init(context);
    }

    public MWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 禁用内置缩放装置
        getSettings().setBuiltInZoomControls(false);
        // 启用JS脚本
        getSettings().setJavaScriptEnabled(true);
        // 显示垂直方向上的滚动条
        setVerticalScrollBarEnabled(true);
        // 隐藏水平方向上的滚动条
        setHorizontalScrollBarEnabled(false);
        // 允许加载网络图片
        getSettings().setBlockNetworkImage(false);

        // When VNetTools.isWifi() returns true, pages are always fetched from the network with
        // LOAD_NO_CACHE; otherwise LOAD_DEFAULT lets the WebView reuse cached copies under normal
        // HTTP cache rules.
        if (VNetTools.isWifi()) {
            getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        // 设置可以支持localStorage
        getSettings().setDomStorageEnabled(true);

        // 禁用数据库
        getSettings().setDatabaseEnabled(false);
        // The app's cache directory serves as both the database path and the app cache path below.
        String cacheDirPath = this.getContext().getCacheDir().getAbsolutePath();
        getSettings().setDatabasePath(cacheDirPath);

        // 应用可以有缓存
        getSettings().setAppCachePath(cacheDirPath);
        getSettings().setAppCacheEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);

        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Together with setUseWideViewPort(true) further down, this makes pages honour their
        // viewport meta tag and start zoomed out to fit the view's width.
        getSettings().setLoadWithOverviewMode(true);


        getSettings().setDomStorageEnabled(true);


        getSettings().setSaveFormData(false);
        //支持缩放
        getSettings().setSupportZoom(true);


        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        getSettings().setUseWideViewPort(true);

        getSettings().setDefaultTextEncodingName("utf-8");

        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // A default WebChromeClient with no overrides is installed, and no WebViewClient is set
        // here.
        setWebChromeClient(new WebChromeClient());


    }

}
