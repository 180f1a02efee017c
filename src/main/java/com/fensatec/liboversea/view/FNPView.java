/*
 * Shows a payment web page in a WebView, loading the URL passed in the intent extra "url", and
 * reports a user cancel through the pay callback taken from FNMcp. onCreate resolves views by
 * name, wires the close button, then sets up the WebView with a HybridAPI JavaScript bridge that
 * shares the same callback. http and https links stay in the WebView, while any other scheme is
 * handed to the system as an intent, falling back to a store listing or a toast.
 */
package com.fensatec.liboversea.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fensatec.FNContext;
import com.fensatec.callback.IFNCallback;
import com.fensatec.liboversea.FNMcp;
import com.fensatec.liboversea.HybridAPI;
import com.fensatec.purchase.FNOrderResult;
import com.fensatec.util.ResourceUtil;

public class FNPView extends Activity {
    /**
     * Set on each onCreate and never cleared, so it can still point at a finished activity.
     */
    private static FNPView instance;
    String TAG = "FNPView";
    private WebView mWebView;
    private String mUrl;

    Context mContext;

    ImageView fn_close_btn;
    ProgressBar progressBar;
    ImageView overseas_fn_payview_bg;
    IFNCallback<FNOrderResult> mCallback;

    public static FNPView getInstance(){
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Resource ids and outgoing intents go through the game activity's context, not this
        // activity.
        mContext = FNContext.getInstance().getGameActivity();
        setContentView(ResourceUtil.getResourcesIdByName(mContext, "layout", "fragment_pay"));
        mUrl = getIntent().getStringExtra("url");
        // FNMcp must hold a pay callback before this activity starts, because the close button
        // calls onCancel on it directly.
        mCallback = FNMcp.getInstance().getPayCallback();
        // Views must be resolved first, since setControlEvent and setWebView use them right away.
        getControlIns();
        setControlEvent();
        setWebView();
    }

    /**
     * Returns null when the name has no id (lookup gives 0). The cast is unchecked, so a wrong
     * view type fails with ClassCastException where the result is assigned.
     */
    protected <T> T getControl(String id) {
        int resourcesIdByName = ResourceUtil.getResourcesIdByName(FNContext.getInstance().getGameActivity(), "id", id);
        if(resourcesIdByName==0){
            return null;
        }
        return (T) (this.findViewById(resourcesIdByName));
    }

    public void close() {
        this.finish();
    }

    private void getControlIns() {
        fn_close_btn = getControl("fn_close_btn");
        progressBar = getControl("progress_bar");
        mWebView = getControl("fn_web_view");
        overseas_fn_payview_bg = getControl("overseas_fn_payview_bg");

    }

    private void setControlEvent() {
        fn_close_btn.setOnClickListener(view->{
            Log.d(TAG, "fn_close_btn");
            // finish only schedules destruction, so onCancel on the next line still runs.
            close();
            mCallback.onCancel();
        });
        // Setting a listener makes the background clickable, so taps on it are absorbed and only
        // logged.
        overseas_fn_payview_bg.setOnClickListener(view->{
            Log.d(TAG, "overseas_fn_payview_bg");
        });
    }

    private void setWebView() {
        HybridAPI hybridAPI = new HybridAPI(mCallback);
        // Page scripts reach this object as HybridAPI, and it shares mCallback so the page can
        // report payment results.
        mWebView.addJavascriptInterface(hybridAPI, "HybridAPI");
        //设置WebSettings
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//默认缓存策略
        //返回键监听
        mWebView.setOnKeyListener((view, keyCode, keyEvent) -> {
            // Only key-down is handled. Back with history steps back one page; otherwise false
            // leaves the activity's own back handling.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
            }
            return false;
        });

        //设置网页进度
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                Log.d(TAG, "onProgressChanged:" + newProgress);
                // The bar hides at 100 and reappears when a later load reports less.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        //用webViewClient（）监听网页状态，点击链接由自己的webView响应，而不是系统响应
        mWebView.setWebViewClient(new WebViewClient() {
            //WebView请求的URL要被加载时的回调，返回true表示拦截本次加载。false则继续加载这个url
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.e(mContext.getPackageName(), url + "");
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }else{
                    handleIntent(url);
                    return true;
                }
            }
            @Override
            public void onPageStarted( WebView webview, String url, Bitmap favicon){
                Log.d(TAG, "onPageStarted:"+url);
                // Reaching this path ends the activity as soon as the load starts, without calling
                // mCallback.
                if(url.contains("/payermax/front/")){
                    close();
                }
            }
        });
        mWebView.loadUrl(mUrl);
    }
    private String packageName;
    private void handleIntent(String url){
        try {
            Intent intent = null;
            if (url.startsWith("intent://")) {
                // Adding BROWSABLE and clearing component and selector makes the system resolve
                // the intent by its action and data, not by an explicit target.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                packageName = intent.getPackage();
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            handleCatch(e);
        }
    }

    private void handleCatch(Exception e){
        // A known package leads to its store page; otherwise the exception message is shown.
        if (packageName != null) {
            toGooglePlay(packageName);
        }else{
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void toGooglePlay(String packagename){
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packagename)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packagename)));
        }
    }
}
