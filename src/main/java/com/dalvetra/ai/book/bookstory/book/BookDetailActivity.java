/*
 * Shows the details of one book passed in the intent: title, cover, author, state, creation date,
 * chapter and txtNum line, summary and tags. initData takes the BookBean from the "bookBean" extra
 * and closes the screen when it is missing. Otherwise resetView fills the views found in initView.
 * The underlined author name opens AutorBookActivity for that author, and each tag opens
 * LableBookActivity, both with a right-to-left animation.
 */
package com.dalvetra.ai.book.bookstory.book;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.autor.AutorBookActivity;
import com.common.client.util.DateTimeTool;
import com.common.client.util.ImageLoderUtil;
import com.common.client.util.PageAnimationUtil;
import com.common.client.util.StringUtil;
import com.common.client.widget.BGAFlowLayout;
import com.common.client.widget.RoundImageView;
import com.telravik.online.base.client.AppManager;
import com.telravik.online.base.client.BaseActivity;
import com.telravik.online.base.client.model.AutorBean;
import com.telravik.online.base.client.model.BookBean;
import com.telravik.online.base.client.model.BookLable;

import java.util.List;

public class BookDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until initData reads the intent; onClick uses it without a null check.
     */
    private BookBean bookBean = null;

    private TextView book_title;
    private RoundImageView imageView;
    private TextView book_autor;
    private TextView book_txt_number;
    private TextView book_chapter;
    private TextView book_date;
    private TextView book_state;
    private BGAFlowLayout bgaFlowLayout;
    private TextView book_simple;

    @Override
    public int bindLayout() {
        return R.layout.book_detail;
    }

    @Override
    public void initView(View view) {
        book_title = view.findViewById(R.id.book_title);
        imageView = view.findViewById(R.id.img);
        imageView.setType(1);
        book_autor = view.findViewById(R.id.book_autor);
        book_txt_number = view.findViewById(R.id.book_txt_number);
        book_chapter = view.findViewById(R.id.book_chapter);
        book_date = view.findViewById(R.id.book_date);
        book_state = view.findViewById(R.id.book_state);
        bgaFlowLayout = view.findViewById(R.id.flowLayout);
        book_simple = view.findViewById(R.id.book_simple);
    }

    @Override
    public void initData(Context context) {
        bookBean = (BookBean) getIntent().getSerializableExtra("bookBean");
        // Without the extra the activity is finished and nothing below runs, so resetView never
        // gets null.
        if (bookBean == null) {
            AppManager.getAppManager().finishActivity();
            return;
        }
        action_title.setText(bookBean.getName());
        resetView(bookBean);

    }

    @Override
    public void initListener() {
        book_autor.setOnClickListener(this);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Builds an AutorBean with only the id and name taken from the book, and passes that
            // to AutorBookActivity.
            case R.id.book_autor: {
                AutorBean bean = new AutorBean();
                bean.setId(bookBean.getAutorId());
                bean.setName(bookBean.getAutorName());
                AutorBookActivity.startActivity(getContext(), bean);
                PageAnimationUtil.right_left(getContext());
                break;
            }
        }
    }

    private void resetView(BookBean book) {

        action_title.setText(book.getName());


        book_title.setText(book.getName());


        book_autor.setText(book.getAutorName());
        // The underline marks the author as the tappable link set up in initListener. setFlags
        // replaces all other paint flags, so anti-alias is switched back on after it.
        book_autor.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        book_autor.getPaint().setAntiAlias(true);

        book_state.setText(book.getStateName());
        // createTime is shown with the pattern yyyy-MM-dd.
        book_date.setText(DateTimeTool.formatDate(book.getCreateTime(), "yyyy-MM-dd"));

        // These stay empty unless the bean's values pass StringUtil.isValid. If both fail,
        // book_chapter keeps its layout text.
        String chapter = "";
        String num = "";

        if (StringUtil.isValid(book.getChapter())) {
            chapter = book.getChapter();
        }

        if (StringUtil.isValid(book.getTxtNum())) {
            num = book.getTxtNum();
        }
        // For example, chapter "120" and num "35" give gong + 120 + the chapter string + " . " +
        // 35 + the txtnum string. With only a chapter the num part is dropped, and with only a num
        // the chapter part is dropped.
        if (StringUtil.isValid(chapter) && StringUtil.isValid(num)) {
            book_chapter.setText(res.getString(R.string.gong) + chapter + res.getString(R.string.chapter)
                    + " . " + num + res.getString(R.string.txtnum));
        } else if (StringUtil.isValid(chapter)) {
            book_chapter.setText(res.getString(R.string.gong) + chapter + res.getString(R.string.chapter));
        } else if (StringUtil.isValid(num)) {
            book_chapter.setText(res.getString(R.string.gong) + num + res.getString(R.string.txtnum));
        }
        if (StringUtil.isValid(book.getSimple())) {
            // The summary may hold HTML markup, which fromHtml turns into styled text; without a
            // valid summary the layout text stays.
            book_simple.setText(Html.fromHtml(book.getSimple()));
        }
        // R.mipmap.image_none is passed as the default image for the cover.
        ImageLoderUtil.getInstance().load(imageView, book.getPic(), R.mipmap.image_none);

        // With no labels the flow layout is left untouched.
        if(book.getLableList()!=null&&book.getLableList().size()>0){
            initTag(book.getLableList());
        }
    }


    private void initTag(List<BookLable> list) {
        // Clears tags from any earlier call before adding the new ones.
        bgaFlowLayout.removeAllViewsInLayout();
        for (final BookLable bean : list) {
            TextView textView = getLabel(bean.getName());
            bgaFlowLayout.addView(textView, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LableBookActivity.startActivity(getContext(), bean);
                    PageAnimationUtil.right_left(getContext());
                }
            });
        }
    }


    private TextView getLabel(String labelName) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        textView.setBackgroundResource(R.drawable.selector_tag);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // The same value is used on all four sides: a third of dp2px(5), rounded down. For
        // example, 15 gives 5 and 14 gives 4.
        int padding = BGAFlowLayout.dp2px(getContext(), 5) / 3;
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(labelName);
        return textView;
    }
}
