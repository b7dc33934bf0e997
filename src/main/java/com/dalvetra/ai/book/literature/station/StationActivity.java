/*
 * Shows one station's detail page: name, cover, date, summary and a catalogue of its content
 * entries, each of which opens StoryDetailActivity when tapped. initData takes the StationModel
 * from the intent and fills the views from it at once. It then sends two independent requests: one
 * for the full station, whose reply replaces bookBean and fills the views again, and one for the
 * content list, which feeds the catalogue adapter. The follow icon depends on whether the
 * application's shelf set holds the station id. initTag and getLabel build tappable label chips,
 * each of which opens LableStationActivity for its label.
 */
package com.dalvetra.ai.book.literature.station;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvetra.ai.book.literature.R;
import com.dalvetra.ai.book.literature.station.adapter.BookCatalogAdapter;
import com.dalvetra.ai.book.literature.story.StoryDetailActivity;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.DateTimeTool;
import com.common.client.util.ImageLoderUtil;
import com.common.client.util.LogUtil;
import com.common.client.util.PageAnimationUtil;
import com.common.client.util.StringUtil;
import com.common.client.widget.BGAFlowLayout;
import com.common.client.widget.CustomListView;
import com.common.client.widget.RoundImageView;
import com.telravik.online.base.client.AppManager;
import com.telravik.online.base.client.BaseActivity;
import com.telravik.online.base.client.http.HttpUtils;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.StationContentModel;
import com.telravik.online.base.client.model.StationLableModel;
import com.telravik.online.base.client.model.StationModel;
import com.telravik.online.base.client.model.UserBean;
import com.telravik.online.base.client.model.response.StationContentResponse;

import java.util.Date;
import java.util.List;

public class StationActivity extends BaseActivity implements View.OnClickListener {
    private TextView book_title, book_autor, book_simple, book_chapter, book_date, book_state, book_enter, progressView;
    private TextView book_txt_number;
    private BGAFlowLayout bgaFlowLayout;
    private RoundImageView imageView;
    private LinearLayout book_simple_layout, book_catalog_layout, scan_history_layout;
    private TextView scan_history;
    /**
     * Starts as the model from the intent and is replaced by the reply from getStation when that
     * request succeeds.
     */
    private StationModel bookBean = null;

    private ScrollView scrollView = null;
    private CustomListView listView;
    private BookCatalogAdapter adapter = null;

    public static void startActivity(Context context, StationModel bookBean) {
        // The model travels as a Serializable extra under the key "bookBean", which initData reads
        // back.
        context.startActivity(new Intent(context, StationActivity.class).putExtra("bookBean", bookBean));
    }

    @Override
    public int bindLayout() {
        return R.layout.books;
    }

    @Override
    public void initView(View view) {
        book_title = view.findViewById(R.id.book_title);
        imageView = view.findViewById(R.id.img);
        imageView.setType(1);
        book_catalog_layout = view.findViewById(R.id.book_catalog_layout);
        book_simple_layout = view.findViewById(R.id.book_simple_layout);
        scan_history_layout = view.findViewById(R.id.scan_history_layout);
        book_autor = view.findViewById(R.id.book_autor);
        book_txt_number = view.findViewById(R.id.book_txt_number);
        book_chapter = view.findViewById(R.id.book_chapter);
        book_date = view.findViewById(R.id.book_date);
        book_state = view.findViewById(R.id.book_state);
        bgaFlowLayout = view.findViewById(R.id.flowLayout);
        book_simple = view.findViewById(R.id.book_simple);
        scan_history = view.findViewById(R.id.scan_history);
        book_enter = view.findViewById(R.id.book_enter);
        progressView = view.findViewById(R.id.progress);
        scrollView = view.findViewById(R.id.scrollView);
        listView = view.findViewById(R.id.book_catalog);
        // The action icon is set to invisible here; initData later changes only its image.
        action_search.setVisibility(View.INVISIBLE);
        // Tapping a catalogue entry opens its story detail with the right-to-left transition.
        adapter = new BookCatalogAdapter(getContext(), new OnClickLisetener<StationContentModel>() {
            @Override
            public void onClicked(int position, int code, StationContentModel response, boolean requestOK) {
                StoryDetailActivity.startActivity(getContext(), response);
                PageAnimationUtil.right_left(getContext());
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void initData(Context context) {
        bookBean = (StationModel) getIntent().getSerializableExtra("bookBean");
        // Without a model there is no id to request, so the screen finishes before any request is
        // made.
        if (bookBean == null) {
            AppManager.getAppManager().finishActivity();
            return;
        }
        action_title.setText(bookBean.getName());

        LogUtil.log("URLT", mApplication.getShelfSet().size() + "----" +  bookBean.getPath());
        // The follow image is shown when the shelf set already holds this station's id, and the
        // follow_cancel image otherwise.
        if (mApplication.getShelfSet().contains(bookBean.getId())) {
            action_search.setImageResource(R.mipmap.follow);
        } else {
            action_search.setImageResource(R.mipmap.follow_cancel);
        }
        // Fills the views from the intent's model right away, so the page shows data while the
        // station request is pending.
        resetView(bookBean, true);
        // When nobody is logged in, an empty user id is sent.
        String userId = "";
        if (UserBean.isLogin(getContext())) {
            userId = UserBean.getUser(getContext()).getId();
        }
        // Both requests go out together and their replies can arrive in either order. A failed
        // station request leaves the intent's model on screen.
        HttpUtils.getStation(getContext(), bookBean.getId(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(), userId, new OnClickLisetener<StationModel>() {
            @Override
            public void onClicked(int position, int code, StationModel response, boolean requestOK) {
                if (requestOK) {
                    bookBean = response;
                    resetView(bookBean, false);
                }
            }
        });
        // Asks for page 1 with a page size of 100000, so the whole catalogue comes in one reply,
        // selected by the intent model's typeId and id. A failed request or a null list leaves the
        // catalogue unchanged.
        HttpUtils.getStationContentList(getContext(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(), bookBean.getTypeId(), bookBean.getId(), "", 0, "",  "", 1, 100000, new OnClickLisetener<StationContentResponse>() {
            @Override
            public void onClicked(int position, int code, StationContentResponse response, boolean requestOK) {
                if (requestOK) {
                    List<StationContentModel> list = response.getList();
                    if (list != null) {
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void initListener() {
        action_search.setOnClickListener(this);
        book_simple.setOnClickListener(this);
        book_autor.setOnClickListener(this);
        book_enter.setOnClickListener(this);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void resume() {
        // Focus goes to the ScrollView and the list is made unfocusable, so the list does not take
        // focus when the screen resumes.
        scrollView.setFocusable(true);
        listView.setFocusable(false);
        scrollView.requestFocus();
    }

    /**
     * Writes the model into the views. It runs once with the intent's model and again when
     * getStation succeeds; the sql flag is not read.
     */
    private void resetView(StationModel bookBean, boolean sql) {
        action_title.setText(bookBean.getName());
        book_title.setText(bookBean.getName());
        // setFlags replaces every paint flag with the underline alone, so anti-aliasing is
        // switched back on in the next step.
        book_autor.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        book_autor.getPaint().setAntiAlias(true);
        book_date.setText(DateTimeTool.formatDate(bookBean.getCreateTime(), "yyyy-MM-dd"));
        // Only the catalogue section stays visible; the summary and history sections are hidden
        // each time.
        book_catalog_layout.setVisibility(View.VISIBLE);
        book_simple_layout.setVisibility(View.GONE);
        scan_history_layout.setVisibility(View.GONE);
        // The summary is parsed as HTML only when it passes StringUtil.isValid. Otherwise the
        // previous text stays.
        if (StringUtil.isValid(bookBean.getSimple())) {
            book_simple.setText(Html.fromHtml(bookBean.getSimple()));
        }
        ImageLoderUtil.getInstance().load(imageView, bookBean.getPic(), R.mipmap.image_none);
        // The visit time shown is the moment the views are filled, in formatFriendly's style, not
        // a stored value.
        scan_history.setText(DateTimeTool.formatFriendly(new Date()));
    }

    /**
     * Rebuilds the flow layout with one tappable chip per label. A tap opens LableStationActivity
     * filtered by that label.
     */
    private void initTag(List<StationLableModel> tagsData) {
        bgaFlowLayout.removeAllViewsInLayout();
        for (final StationLableModel bean : tagsData) {
            // An exception while building one chip is printed and skipped, so the remaining labels
            // are still added.
            try {
                TextView textView = getLabel(bean.getName());
                bgaFlowLayout.addView(textView, new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        LableStationActivity.startActivity(getContext(), bean);
                        PageAnimationUtil.right_left(getContext());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private TextView getLabel(String name) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        textView.setBackgroundResource(R.drawable.selector_tag);
        textView.setGravity(Gravity.CENTER);
        // Long label names stay on one line and are cut off with an ellipsis at the end.
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Horizontal padding is 5dp and vertical padding is a third of it, using integer division:
        // if dp2px returns 15, the vertical padding is 5; if it returns 10, it is 3.
        int padding = BGAFlowLayout.dp2px(getContext(), 5);
        int paddingV = padding / 3;
        textView.setPadding(padding, paddingV, padding, paddingV);
        textView.setText(name);
        return textView;
    }

    @Override
    public void onClick(View v) {

    }

}
