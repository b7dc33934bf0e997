/*
 * Shows one station content item: its title, optional memo and label lines, and an HTML body in a
 * WebView. initData draws the item passed in the intent at once, then starts a refresh whose
 * handler, getStory, fetches the full detail from the server. The detail is drawn again through
 * the same initContent path. Load-more is switched off, so refresh is the only fetch.
 * initWebViewContent appends a font snippet and adds full-width image attributes to the HTML
 * before loading it.
 */
package com.dalvetra.ai.book.literature.story;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.dalvetra.ai.book.literature.R;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.StringUtil;
import com.common.client.widget.CustomScrollView;
import com.telravik.online.base.client.AppManager;
import com.telravik.online.base.client.BaseActivity;
import com.telravik.online.base.client.http.API;
import com.telravik.online.base.client.http.HttpUtils;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.StationContentModel;
import com.telravik.online.base.client.model.UserBean;

/**
 * 故事详情页
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
@TargetApi(Build.VERSION_CODES.KITKAT)
public class StoryDetailActivity extends BaseActivity implements View.OnClickListener {
    private CustomScrollView scrollView;

    private TextView titleTextView;
    private TextView poemerTextView;
    private WebView webView;
    private EasyRefreshLayout easyRefreshLayout;

    // Item from the intent. Its station id and id are what getStory requests, and it is never
    // replaced by the fetched detail.
    private StationContentModel storyBean;

    private TextView typeTextView;
    private TextView shijiTextView;
    private TextView gradeTextView;

    // Launch helper; initData reads the model back under the same "storyBean" key.
    public static void startActivity(Context context, StationContentModel storyBean) {
        context.startActivity(new Intent(context, StoryDetailActivity.class)
                .putExtra("storyBean", storyBean));
    }

    @Override
    public int bindLayout() {
        return R.layout.storydetail;
    }

    @Override
    public void initView(View view) {
        scrollView = view.findViewById(R.id.scrollView);
        titleTextView = findViewById(R.id.title);
        poemerTextView = findViewById(R.id.poemer);
        webView = findViewById(R.id.webView);
        easyRefreshLayout = view.findViewById(R.id.easylayout);
        // The page shows a single item, so only pull-to-refresh is used and load-more is closed
        // off from the start.
        easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
        easyRefreshLayout.closeLoadView();

        typeTextView = findViewById(R.id.type);
        shijiTextView = findViewById(R.id.shiji);
        gradeTextView = findViewById(R.id.grade);
    }

    @SuppressLint("NewApi")
    @Override
    public void initData(Context context) {
        //普通状态显示的内容
        storyBean = (StationContentModel) getIntent().getSerializableExtra("storyBean");
        if (storyBean == null) {
            AppManager.getAppManager().finishActivity();
            return;
        }
        // The toolbar title shows the content type name of the passed item, not the item's own
        // name.
        action_title.setText(storyBean.getContentypeName());
        // The passed item is drawn first, so the screen has content while the detail request runs.
        initContent(storyBean);

        easyRefreshLayout.autoRefresh();

    }

    @Override
    public void initListener() {
        easyRefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefreshing() {
                getStory();
            }
        });
    }

    public void getStory() {

        // An empty user id is sent when no user is logged in.
        String user_id = UserBean.isLogin(getContext()) ? UserBean.getUser(getContext()).getId() : "";
        HttpUtils.getStationContentDetail(getContext(),
                ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(),
                storyBean.getStationId(),
                storyBean.getId(), user_id,
                new OnClickLisetener<StationContentModel>() {
                    @Override
                    public void onClicked(int i, int j, StationContentModel storyBean, boolean success) {
                        if (success) {
                            // On failure nothing is redrawn, and the content from the intent or
                            // from an earlier success stays.
                            initContent(storyBean);
                        }
                        // Both indicators are closed whether or not the request succeeded.
                        easyRefreshLayout.refreshComplete();
                        easyRefreshLayout.closeLoadView();
                    }
                });
    }


    // Each optional text is shown only when StringUtil.isValid accepts it and is hidden otherwise,
    // so text from an earlier call never lingers. When content is empty, the web view keeps what
    // it loaded before.
    private void initContent(StationContentModel item) {
        if (item != null) {
            // The title is set without a check, so a null or empty name leaves it blank, unlike
            // the optional lines below.
            titleTextView.setText(item.getName());
            if (StringUtil.isValid(item.getMemo())) {
                poemerTextView.setText(item.getMemo());
                poemerTextView.setVisibility(View.VISIBLE);
            } else {
                poemerTextView.setVisibility(View.GONE);
            }
            if (StringUtil.isValid(item.getTypeName())) {
                typeTextView.setText(item.getTypeName());
                typeTextView.setVisibility(View.VISIBLE);
            } else {
                typeTextView.setVisibility(View.GONE);
            }
            if (StringUtil.isValid(item.getStationName())) {
                shijiTextView.setText(item.getStationName());
                shijiTextView.setVisibility(View.VISIBLE);
            } else {
                shijiTextView.setVisibility(View.GONE);
            }
            if (StringUtil.isValid(item.getContentypeName())) {
                gradeTextView.setText(item.getContentypeName());
                gradeTextView.setVisibility(View.VISIBLE);
            } else {
                gradeTextView.setVisibility(View.GONE);
            }
            if (StringUtil.isValid(item.getContent())) {
                initWebViewContent(webView, item.getContent());
            }
        }
    }

    private void initWebViewContent(WebView webView, String htmlContent) {
        if (StringUtil.isValid(htmlContent)) {
            WebSettings settings = webView.getSettings();
            // Whatever API.font(true) returns is appended after the item's HTML.
            htmlContent = htmlContent + API.font(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Adds a full-width attribute to every img and image tag, so pictures scale to the
                // view width. For example, <img src="a.png"> becomes <img width='100%'
                // src="a.png">. The text "<img" does not occur inside "<image", so no tag gets the
                // attribute twice.
                htmlContent = htmlContent.replace("<img", "<img width=\'100%\' ");
                htmlContent = htmlContent.replace("<image", "<image width=\'100%\' ");
                // TEXT_AUTOSIZING lets the WebView enlarge text for readability.
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
            } else {
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                // Before API 19 the content is loaded with SINGLE_COLUMN layout, and no image
                // widths are added.
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            }
            // Setting any WebViewClient keeps link navigation inside this WebView instead of
            // handing URLs to another app; onPageFinished does nothing extra.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                }
            });
        }

    }

    // Empty hook required by BaseActivity; the WebView is not torn down here.
    @Override
    public void destroy() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onClick(View v) {

    }

}
