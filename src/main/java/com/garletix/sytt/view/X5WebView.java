/*
 * Web view on the Tencent X5 engine that hosts pages for a GameWebActivity. The three-argument
 * constructor attaches the view full-size to the given parent and applies its settings, including
 * a page-load callback and a progress callback that both call into the activity. The activity is
 * expected to be supplied through setGameWebActivity before a page loads. Page scripts reach
 * native code through a "nativeSdk" object whose two calls only log. onDestroy empties, detaches
 * and destroys the view.
 */
package com.garletix.sytt.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.garletix.sytt.GameWebActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class X5WebView extends WebView implements IWebView {
    private final static String TAG = "X5WebView";
    /**
     * Only stored and returned through the IWebView login methods; nothing else here changes it.
     */
    private boolean isLogin = false;// 登录标识
    private GameWebActivity gameWebActivity;
    private Context context;
    @Override
    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public void setLogin(boolean login) {
        this.isLogin = login;
    }

    /**
     * This constructor neither stores the context nor applies the settings, so
     * initWebViewSettings, which reads the context, is only reached from the three-argument
     * constructor.
     */
    public X5WebView(Context context) {
        super(context);
        setBackgroundColor(85621);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attributeSet, ViewGroup parent) {
        super(context, attributeSet);
        this.context = context;
        getView().setClickable(true);
        // Adds itself to the parent, filling it in both directions; the parent must not be null.
        parent.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs after the context field is set, because the cache, database and geolocation paths
        // are taken from context.getDir.
        initWebViewSettings();
    }

    private void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        // 开启 DOM storage API 功能
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);// 是否使用定位
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true); // 是否允许JavaScript打开窗口
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache, database and geolocation data live in private app directories.
        webSetting.setAppCachePath(context.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // LOAD_NO_CACHE makes each load skip the HTTP cache and fetch from the network.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        // createInstance must run before getInstance, which returns the manager that
        // createInstance set up.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // A Handler created with no looper binds to the calling thread's looper, so the
                // background is hidden on that thread 1000 ms after every finished page load.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gameWebActivity.hideGameBg();
                    }
                }, 1000);
                Log.d(TAG, "网页加载完成");

            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Progress runs from 0 to 100; values of 10 or less are ignored, so 5 leaves the
                // bar as it is while 40 sets it to 40.
                if(progress>10)
                gameWebActivity.loadProgressBar.setProgress(progress);
            }
        });
        getSettings().setJavaScriptEnabled(true);
        // Page scripts can call the methods of JSInterface as window.nativeSdk; only methods
        // marked @JavascriptInterface are reachable.
        addJavascriptInterface(new JSInterface(), "nativeSdk");

    }

    /**
     * Decodes the whole URL, then splits on '?'. No query or more than one '?' gives an empty map.
     * Pairs without '=' are skipped, "k=" maps to "", pairs with an empty key or a second '=' are
     * dropped, and a later duplicate key wins. Example: "x?a=1&b=&c" gives {a=1, b=""}. Null or
     * blank input gives an empty map. A URL that can't be decoded is split as it is.
     */
    public Map<String, String> getParameters(String url) {
        Map<String, String> parameters = new HashMap<String, String>();
        if (url == null || "".equals(url.trim()))
            return parameters;

        try
        {
            url = URLDecoder.decode(url, "UTF-8");
        }
        catch (UnsupportedEncodingException | IllegalArgumentException e)
        {
            e.printStackTrace();
        }

        String[] urlParts = url.split("[?]");
        if(urlParts.length == 2 && !"".equals(urlParts[1].trim())) {
            String query = urlParts[1];
            String[] paras = query.split("&");
            if(paras == null || paras.length == 0)
                return parameters;

            for (int i = 0; i < paras.length; i++) {
                if (paras[i] == null || !paras[i].trim().contains("="))
                    continue;
                // Java's split drops trailing empty strings, so "b=" yields ["b"] (length 1, empty
                // value), "=1" yields ["", "1"] (empty key, dropped) and "a==1" yields three parts
                // (dropped).
                String[] para = paras[i].split("=");
                if (para.length == 1) {
                    parameters.put(para[0], "");
                }
                else if (para.length == 2 && !"".equals(para[0].trim())) {
                    parameters.put(para[0], para[1]);
                }
            }
        }

        return parameters;
    }

    @Override
    public void loadGameUrl(String url) {
        // Delegates straight to loadUrl with no change to the URL.
        loadUrl(url);

    }


    /**
     * 供页面调用的广告接口
     */
    private final class JSInterface {
        /**
         * Both calls only write a debug log line; no video is played from here.
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void requstPlayNativeAdVideo() {
            Log.d(TAG, "加载激励广告");
        }

        @JavascriptInterface
        public void requstPlayNativeAdVideoFullScreen() {
            Log.d(TAG, "加载视频广告");
        }

    }

    @Override
    public void setGameWebActivity(GameWebActivity gameWebActivity) {
        this.gameWebActivity = gameWebActivity;
    }

    @Override
    public void onDestroy() {
        //清除资源
        //加载null内容
        loadDataWithBaseURL(null, "","text/html", "utf-8", null);
        //清除历史记录
        clearHistory();
        ((ViewGroup) getParent()).removeView(this);
        stopLoading();
        clearHistory();
        removeAllViews();
        destroy();
    }
}
