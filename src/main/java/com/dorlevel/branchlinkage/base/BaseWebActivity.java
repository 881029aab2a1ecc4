/*
 * Shows the page from the link_url intent extra in an in-app WebView inside the base activity
 * frame, with a progress bar and the app name as title. Links the page follows are loaded in the
 * same WebView, while tel: and mailto: links are consumed without loading. JavaScript alerts and
 * long presses are swallowed. Both the back key and the frame's back button go through goBackWeb,
 * which steps back through WebView history and finishes the activity only when none is left.
 */
package com.dorlevel.branchlinkage.base;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.util.CommonTools;

/**
 * 功能描述：BaseWebActivity
 */
public class BaseWebActivity extends BaseActivity {
    @BindView(R.id.webview)
    WebView wv;
    @BindView(R.id.myProgressBar)
    ProgressBar myProgressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through the base override, so the web layout sits inside the frame's root layout
        // and the frame's title views stay available.
        setContentView(R.layout.activity_base_web);
        // Binding must follow setContentView so the fields find webview and myProgressBar in the
        // inflated tree.
        ButterKnife.bind(this);
        setTitleValue(R.string.app_name);
        wv.loadUrl(getIntent().getStringExtra("link_url"));
        // Matches the 0 to 100 range reported by onProgressChanged.
        myProgressBar.setMax(100);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed content mode exists only from API 21; NEVER_ALLOW blocks HTTP resources on
            // HTTPS pages.
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        wv.requestFocus();
        // 屏蔽长按
        wv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's default handling, such
                // as text selection, does not start.
                return true;
            }
        });
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //切断缓存;
        wv.setWebViewClient(new HelloWebViewClient());
        wv.setWebChromeClient(new WebChromeClient() {      //网页显示进度 js弹框
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                CommonTools.log("url:" + view.getUrl());
                myProgressBar.setProgress(newProgress);
                // The bar is hidden once progress reaches 100 and is not made visible again here,
                // so later navigations show no progress.
                if (newProgress == 100) {
                    myProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            /**
             * 屏蔽网页上alert()弹出的对话框
             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Cancelling lets the page's script continue as if dismissed, and returning true
                // stops the WebView from showing its own dialog.
                result.cancel();
                return true;
            }
        });
        findViewById(R.id.back).setOnClickListener(oc);
    }

    @Override
    public void btnOnClick(View v) {
        super.btnOnClick(v);
        switch (v.getId()) {
            case R.id.back:
                goBackWeb();
                break;
        }
    }

    /*************************
     * 以下处理链接跳转，不打开系统浏览器，内置浏览器直接打开
     ******************/
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            CommonTools.log("url:" + url);
            if (!TextUtils.isEmpty(url)) {
                if (!url.startsWith("tel:") && !url.startsWith("mailto:")) {
                    view.loadUrl(url);
                }
            }
            // Returning true in every case means the WebView never loads the URL itself, so tel:,
            // mailto: and empty URLs end up doing nothing.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时取消加载
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Teardown runs after the base onDestroy; any exception from removeAllViews or destroy
            // is caught so onDestroy still returns.
            wv.removeAllViews();
            wv.destroy();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This local shadows the flag field from BaseActivity and only carries the method's return
        // value.
        boolean flag = false;
        // 返回键先回退网页
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBackWeb();
                flag = true;
                break;

            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    private void goBackWeb() {
        // Example: after following two links, back goes to the previous page twice and the third
        // press finishes the activity.
        if (wv.canGoBack()) {
            wv.goBack();
        } else {
            finish();
        }
    }
}
