/*
 * Shows an about page: an article fetched from the server and rendered in a WebView. The static
 * startActivity opens the screen. initView finds the WebView and the loading bar and applies the
 * WebView settings. initData then shows the loading bar, requests the article by
 * DataConst.about_id, hides the bar on any reply, and loads the HTML when the reply succeeds with
 * non-empty content. The back key steps through the WebView's own history before leaving the
 * screen.
 */
package com.dalvetra.ai.book.bookstory.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.common.client.DataConst.DataConst;
import com.common.client.impl.OnClickLisetener;
import com.common.client.response.ModelResponse;
import com.common.client.util.StringUtil;
import com.telravik.online.base.client.BaseActivity;
import com.telravik.online.base.client.R;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.StoryBean;

@SuppressLint("JavascriptInterface")
public class AboutActivity extends BaseActivity {

    private WebView webView;
    private LinearLayout loading;

    private static final String TAG = "WebViewActivity";

    /**
     * Opens the screen from any Context; no extras are passed because the article id is fixed in
     * initData.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.layout_webview;
    }

    @Override
    public void initView(View view) {
        // Settings are applied here, before initData loads any content, so the article is rendered
        // with them.
        webView = findViewById(R.id.webView);
        loading = findViewById(R.id.loading);
        //覆盖webview的webviewclient
        setWebSettings();

    }

    @Override
    public void initData(Context context) {
        action_title.setText(R.string.about);
        loading.setVisibility(View.VISIBLE);
        // The callback's flag is read as success. The loading bar is hidden first so it also
        // disappears on failure. Nothing is loaded unless the reply is OK and carries non-empty
        // content; otherwise the WebView stays blank.
        HttpUtil.getNewsDetail(getContext(), DataConst.about_id, new OnClickLisetener<ModelResponse<StoryBean>>() {
            @Override
            public void onClicked(int position, int pages, ModelResponse<StoryBean> data, boolean flag) {
                loading.setVisibility(View.GONE);
                if (flag && data != null && data.isOk() && data.getData() != null) {
                    StoryBean storyBean = data.getData();
                    if (storyBean != null) {
                        String content = storyBean.getContent();
                        if (StringUtil.isValid(content)) {
                            WebSettings settings = webView.getSettings();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                // Example: "<img src=a.png>" becomes "<img width='100%'
                                // src=a.png>", so each image spans the view's width, and
                                // TEXT_AUTOSIZING then adjusts the text size.
                                String html = content.replace("<img", "<img width='100%' ");
                                //下面的方法支持图片 文字大小 控制
                                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                                // Loaded as a page of its own, not as a data URL, so a '#' or '%'
                                // in the article (a colour code, say) stays part of the text.
                                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                            } else {
                                // TEXT_AUTOSIZING only exists from API 19, so older devices get
                                // the raw content with the single-column layout already set in
                                // setWebSettings.
                                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                            }
                            // Replaces the client installed in setWebSettings, so from here on
                            // link clicks get the default WebViewClient handling instead of the
                            // shouldOverrideUrlLoading override there.
                            webView.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                }
                            });

                        }

                    }
                }
            }
        });
    }

    @Override
    public void initListener() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, Back returns to the previous page; with none, the key
        // goes to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setWebSettings() {
        WebSettings webSettings = webView.getSettings();
        // Exposes an instance of the JavaScriptInterface class below to page scripts under the
        // name "injs".
        webView.addJavascriptInterface(new JavaScriptInterface(this), "injs");
        // Every load goes to the network rather than the cache. JavaScript, file access, DOM
        // storage, a database directory and geolocation are all enabled for the page.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setBuiltInZoomControls(false);
        webSettings.setDatabaseEnabled(true);
        // The database directory is the app-private "database" dir, which getDir creates if it is
        // absent.
        webSettings.setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //覆盖webview的webviewclient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every clicked link in this same WebView and returns true, so no other app
                // is asked to handle it.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }
        });
    }

    /**
     * The class declares only a constructor, and the constructor ignores its argument.
     */
    private class JavaScriptInterface {

        public JavaScriptInterface(AboutActivity aboutActivity) {
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void resume() {

    }
}
