/*
 * Shows the app's About text. initView configures the WebView, then initData fetches the about
 * article by DataConst.about_id and renders its HTML content. The loading view is shown before the
 * request and hidden on any response, whether it succeeded or not. Back presses first walk the
 * WebView's history before leaving the activity.
 */
package com.dalvetra.ai.book.literature.mine;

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
	private static final String TAG = "WebViewActivity";
	private LinearLayout loading;
	public static void startActivity(Context context) {
		context.startActivity(new Intent(context, AboutActivity.class));
	}

	@Override
	public int bindLayout() {
		return R.layout.layout_webview;
	}

	@Override
	public void initView(View currentView) {
		webView = findViewById(R.id.webView);
		loading = findViewById(R.id.loading);
		setWebSettings();
	}

	@Override
	public void initData(Context context) {
		action_title.setText(R.string.about);
		loading.setVisibility(View.VISIBLE);
		HttpUtil.getNewsDetail(getContext(), DataConst.about_id, new OnClickLisetener<ModelResponse<StoryBean>>() {
			@Override
			public void onClicked(int status, int retCode, ModelResponse<StoryBean> resp, boolean isSuccess) {
				loading.setVisibility(View.GONE);
				// Content is rendered only when the call succeeded, the response reports ok and it
				// carries data; otherwise the page stays empty.
				if (isSuccess && resp!=null && resp.isOk() && resp.getData()!=null) {
					StoryBean bean = resp.getData();
					if (bean != null) {
						String result = bean.getContent();
						// Blank or missing content leaves the WebView untouched.
						if(StringUtil.isValid(result)){
							WebSettings settings = webView.getSettings();
							if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
								// 让图片宽度适配屏幕
								result = result.replace("<img", "<img width='100%' ");
								settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
								webView.loadDataWithBaseURL(null, result,
										"text/html", "UTF-8", null);
							} else {
								// Older Android versions keep the single-column layout and do not
								// rewrite image tags.
								settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
								webView.loadDataWithBaseURL(null,
										result, "text/html",
										"utf-8", null);
							}
							// Replaces the client installed in setWebSettings, so from here on
							// link loads follow WebViewClient's default handling.
							webView.setWebViewClient(new WebViewClient() {
								// 页面加载完成时调用
								@Override
								public void onPageFinished(WebView view,
														   String url) {

								}
							});
						}
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through pages opened inside the WebView; only when there is no history
		// does the activity handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setWebSettings() {
		// Exposes a JavaScriptInterface object to page scripts under the name "injs".
		webView.addJavascriptInterface(new JavaScriptInterface(this), "injs");
		WebSettings webSettings = webView.getSettings();
		// Always fetches fresh content rather than cached copies.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDatabaseEnabled(true);
		// WebView databases are kept in the app-private directory returned by getDir("database").
		String dir = getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(dir);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Loads every clicked link inside this WebView instead of handing it to another app;
		// returning true marks the URL as handled.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
										String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

			}
		});

	}

	private class JavaScriptInterface {

		public JavaScriptInterface(AboutActivity nativeInterface) {
		}
	}

	@Override
	public void destroy() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void resume() {

	}
}
