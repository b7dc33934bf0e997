/*
 * Holds the reading settings and their controls for the chapter screen. Each setter clears the
 * selection on its group of controls and saves the value to preferences. It then applies the value
 * to the page, the text or the window and marks the matching control as selected. A subclass must
 * find every view and set pageLayout before calling any setter, because the setters use these
 * views directly. The setters share state through the fields: the background and mode setters each
 * read the other's field to choose colours.
 */
package com.dalvetra.ai.book.bookstory.read;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetra.ai.book.bookstory.R;
import com.common.client.DataConst.DataConst;
import com.common.client.util.ActionBarUtil;
import com.common.client.util.PreferencesTool;
import com.telravik.online.base.client.BaseActivity;
import com.telravik.online.base.client.widget.AmountView;

/**
 * 读书界面
 */
public class ChapterReadSettingActivity extends BaseActivity {

    protected AmountView fontSizeView;
    protected TextView contentTextView;
    protected SeekBar bookLightView;
    protected LinearLayout pageLayout;

    @Override
    public int bindLayout() {
        return R.layout.chapter_read_layout;
    }

    /**
     * 变量：类型，大小，背景，翻页方式,亮度，行距
     */
    protected int book_model = 1;//模式 1 白天 2黑夜
    protected int book_fontsize = 1;//字体大小
    protected int book_background = 1;//背景 1-5 白天模式下生效
    protected int book_pager = 1;//翻页方式 1上下 2左右
    protected int book_light = 1;//亮度
    protected int book_linesize = 1;//行距
    protected TextView book_model_day;
    protected TextView book_model_night;
    protected TextView book_linesize_one;
    protected TextView book_linesize_two;
    protected TextView book_linesize_three;
    protected RelativeLayout book_bg_one;
    protected RelativeLayout book_bg_two;
    protected RelativeLayout book_bg_three;
    protected RelativeLayout book_bg_four;
    protected RelativeLayout book_bg_five;
    protected TextView book_pager_left;
    protected TextView book_pager_up;

    /**
     * 根据背景编号获取背景颜色资源
     *
     * @param i 背景 1-5
     * @return 颜色资源id
     */
    protected int getBgColor(int i) {
        // Any number outside 1-5 falls back to the first background colour.
        int colorId = R.color.book_bg_one;
        if (i == 1) {
            colorId = R.color.book_bg_one;
        } else if (i == 2) {
            colorId = R.color.book_bg_two;
        } else if (i == 3) {
            colorId = R.color.book_bg_three;
        } else if (i == 4) {
            colorId = R.color.book_bg_four;
        } else if (i == 5) {
            colorId = R.color.book_bg_five;
        }
        return colorId;
    }

    /**
     * 设置模式，日间，夜间
     *
     * @param book_model 1日间 2夜间
     */
    protected void setBook_model(int book_model) {
        book_model_day.setSelected(false);
        book_model_night.setSelected(false);
        PreferencesTool.putInt(getContext(), DataConst.book_model, book_model);
        if (book_model == 1) {
            pageLayout.setBackgroundColor(res.getColor(getBgColor(book_background)));
            book_model_day.setSelected(true);
            contentTextView.setTextColor(getResources().getColor(R.color.dialog_comment_title));
            ActionBarUtil.initSystemBar(this, getBgColor(book_background));
        } else {
            pageLayout.setBackgroundColor(res.getColor(R.color.book_bg_night));
            book_model_night.setSelected(true);
            contentTextView.setTextColor(getResources().getColor(R.color.dialog_comment_sends));
            ActionBarUtil.initSystemBar(this, R.color.book_bg_night);
        }
    }

    /**
     * 设置行高显示
     *
     * @param book_linesize 行间距1 1.5 2
     */
    protected void setBook_linesize(int book_linesize) {
        book_linesize_one.setSelected(false);
        book_linesize_two.setSelected(false);
        book_linesize_three.setSelected(false);
        PreferencesTool.putInt(getContext(), DataConst.book_linesize, book_linesize);
        if (book_linesize == 1) {
            contentTextView.setLineSpacing(15, 1);
            book_linesize_one.setSelected(true);
        } else if (book_linesize == 2) {
            contentTextView.setLineSpacing(15, 1.5f);
            book_linesize_two.setSelected(true);
        } else if (book_linesize == 3) {
            contentTextView.setLineSpacing(15, 2);
            book_linesize_three.setSelected(true);
        }
    }

    /**
     * 设置背景
     *
     * @param book_background 背景色 1，2，3，4，5
     */
    protected void setBook_background(int book_background) {
        book_bg_one.setSelected(false);
        book_bg_two.setSelected(false);
        book_bg_three.setSelected(false);
        book_bg_four.setSelected(false);
        book_bg_five.setSelected(false);
        PreferencesTool.putInt(getContext(), DataConst.book_background, book_background);
        if (book_model == 1) {
            pageLayout.setBackgroundColor(res.getColor(getBgColor(book_background)));
            ActionBarUtil.initSystemBar(this, getBgColor(book_background));
        }

        if (book_background == 1) {
            book_bg_one.setSelected(true);
        } else if (book_background == 2) {
            book_bg_two.setSelected(true);
        } else if (book_background == 3) {
            book_bg_three.setSelected(true);
        } else if (book_background == 4) {
            book_bg_four.setSelected(true);
        } else if (book_background == 5) {
            book_bg_five.setSelected(true);
        }
    }

    /**
     * 设置翻页方式
     *
     * @param book_pager book_pager
     */
    protected void setBook_pager(int book_pager) {
        book_pager_up.setSelected(false);
        book_pager_left.setSelected(false);
        PreferencesTool.putInt(getContext(), DataConst.book_pager, book_pager);
        if (book_pager == 1) {
            book_pager_up.setSelected(true);
        } else if (book_pager == 2) {
            book_pager_left.setSelected(true);
        }
    }

    /**
     * 调节阅读界面亮度
     *
     * @param activity
     * @param progress 0-100
     */
    protected void setBook_light(Activity activity, float progress) {
        // The progress is scaled to 0-255 and then divided by 255, which comes to progress / 100.
        // For example, 30 gives 76.5 and then 0.3, and 100 gives full brightness 1.0.
        Double p = progress * 2.55;
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = p.floatValue() * (1f / 255f);
        // Setting the attributes again is what makes the window apply the new screen brightness.
        activity.getWindow().setAttributes(attributes);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void initData(Context mContext) {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void resume() {

    }
}
