/*
 * Reading screen for a downloaded book, with one start-side drawer that shows either the chapter
 * catalog or a settings panel, and a favorite button that adds the book to the user's shelf. Each
 * reading setting is held as an int code field, written to PreferencesTool by its setBook_* method
 * and applied to the reader view, the page layout and the system bar. initPager restores the saved
 * codes and relies on the views that initView looks up. EventBus links this screen to login events
 * and announces shelf changes by posting the BookBean.
 */
package com.dalvetra.ai.book.bookreading;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dalvetra.ai.book.bookreading.adapter.BookChapterAdapter;
import com.dalvetra.ai.book.bookreading.interfaces.IChapter;
import com.dalvetra.ai.book.bookreading.main.TxtReaderView;
import com.common.client.DataConst.DataConst;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.ActionBarUtil;
import com.common.client.util.LogUtil;
import com.common.client.util.PreferencesTool;
import com.common.client.util.ToastTool;
import com.telravik.online.base.client.AppManager;
import com.telravik.online.base.client.BaseActivity;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.BookBean;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.UserBean;
import com.telravik.online.base.client.ui.LoginActivity;
import com.telravik.online.base.client.updater.BookDownload;
import com.telravik.online.base.client.widget.AmountView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookReadingSettingActivity extends BaseActivity implements View.OnClickListener {
    protected DrawerLayout mDrawerLayout;
    protected View mCoverView;
    protected TxtReaderView mTxtReaderView;

    protected ImageView setImageView, catalogImageView,favImageview;
    protected TextView bookTextView, titleTextView;

    protected Handler handler = null;
    protected BookBean bookBean = null;
    protected LinearLayout book_catalog_layout, book_setting_layout, pageLayout;

    protected TextView book_model_day, book_model_night;
    protected RelativeLayout book_bg_one, book_bg_two, book_bg_three, book_bg_four, book_bg_five;
    protected TextView book_pager_left, book_pager_up;
    protected TextView book_font_style_blod,book_font_style_normal;
    protected TextView book_linesize_one,book_linesize_two,book_linesize_three;

    /**
     * Besides the model code, the codes are: font style 1 normal and 2 bold; background 1 to 5;
     * pager 1 translate and 2 cover; line size 1 to 3 for spacing 1.5, 2 and 2.5. book_light holds
     * the brightness seek bar progress.
     */
    protected int book_model=1,book_font_style=1,book_background=1,book_pager=1,book_light=1,book_linesize=1;//1表示白天，2黑夜

    protected BookChapterAdapter adapter = null;
    protected ListView book_catalog_listView = null;
    protected boolean  hasExited = false;//是否已经退出
    /**
     * initData uses this to check that the book is on disk and to get its file.
     */
    protected BookDownload bookDownload = null;
    protected SeekBar bookLightView;
    protected AmountView fontSizeView;
    @Override
    public int bindLayout() {
        return R.layout.book_reading_layout;
    }

    @Override
    public void initView(View view) {
        // Registers only when not already registered, because EventBus rejects a second
        // registration of the same subscriber. destroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        handler=new Handler();
        pageLayout=findViewById(R.id.layout);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        bookTextView=view.findViewById(R.id.book);
        titleTextView=view.findViewById(R.id.title);

        favImageview=view.findViewById(R.id.fav);
        catalogImageView = view.findViewById(R.id.catalog);
        setImageView = view.findViewById(R.id.setting);

        book_catalog_layout=view.findViewById(R.id.book_catalog_layout);
        book_catalog_listView=view.findViewById(R.id.book_catalog);
        // When a catalog row is tapped, the drawer and cover view close and reading jumps to that
        // chapter's first paragraph at offset 0.
        adapter = new BookChapterAdapter(getContext(), new OnClickLisetener<IChapter>() {
            @Override
            public void onClicked(int pos, int code, IChapter chapter, boolean flag) {
                mDrawerLayout.closeDrawers();
                mCoverView.setVisibility(View.GONE);
                mTxtReaderView.loadFromProgress(chapter.getStartParagraphIndex(), 0);
            }
        });
        book_catalog_listView.setAdapter(adapter);

        book_setting_layout=view.findViewById(R.id.book_setting_layout);
        book_model_day=view.findViewById(R.id.book_model_day);
        book_model_night=view.findViewById(R.id.book_model_night);
        fontSizeView = view.findViewById(R.id.book_fontsize);

        bookLightView = view.findViewById(R.id.book_light);

        book_linesize_one=view.findViewById(R.id.book_linesize_one);
        book_linesize_two=view.findViewById(R.id.book_linesize_two);
        book_linesize_three=view.findViewById(R.id.book_linesize_three);

        book_bg_one=view.findViewById(R.id.book_bg_one);
        book_bg_two=view.findViewById(R.id.book_bg_two);
        book_bg_three=view.findViewById(R.id.book_bg_three);
        book_bg_four=view.findViewById(R.id.book_bg_four);
        book_bg_five=view.findViewById(R.id.book_bg_five);

        book_pager_left=view.findViewById(R.id.book_pager_left);
        book_pager_up=view.findViewById(R.id.book_pager_up);
        book_font_style_blod = view.findViewById(R.id.book_font_style_blod);
        book_font_style_normal = view.findViewById(R.id.book_font_style_normal);



        // 设置最大库存，即能增加的最大数范围
        fontSizeView.setGoods_storage(10);
        // Each step of the amount control is ten text-size units, so an amount of 3 sets a text
        // size of 30.
        fontSizeView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                LogUtil.log("URL",""+amount);
                mTxtReaderView.setTextSize(amount*10);
                LogUtil.log("getTextSize",""+mTxtReaderView.getTextSize());
            }
        });


    }

    /**
     * Restores the saved settings. Defaults are 1 for every code and 30 for brightness. The
     * setters that take isAll run with it false, so they update the selection views, the
     * background and the system bar but make no calls on mTxtReaderView. setBook_linesize has no
     * such flag and sets the reader's line spacing.
     */
    private void initPager(){
        book_model = PreferencesTool.getInt(getContext(), DataConst.book_model, 1);
        book_background = PreferencesTool.getInt(getContext(), DataConst.book_background, 1);
        book_pager = PreferencesTool.getInt(getContext(), DataConst.book_pager, 1);
        book_font_style = PreferencesTool.getInt(getContext(), DataConst.book_font_style, 1);
        book_light =PreferencesTool.getInt(getContext(), DataConst.book_light, 30);
        book_linesize =PreferencesTool.getInt(getContext(), DataConst.book_linesize, 1);
        LogUtil.log("URL",book_model+"-----"+book_background+"--"+book_pager+"--"+book_font_style+"---"+book_light+"--"+book_linesize);

        // Background runs before model because both colour the page and system bar in day mode. In
        // night mode setBook_model then replaces them with the night colour. Every setter writes
        // its code back to preferences, so this pass re-saves the values it just read.
        setBook_background(book_background,false);
        setBook_model(book_model,false);
        setBook_linesize(book_linesize);
        setBook_pager(book_pager,false);
        setBook_font_style(book_font_style,false);
        // setProgress reports fromUser as false, so the seek bar listener neither saves nor
        // applies it. The brightness is therefore applied explicitly on the next line.
        bookLightView.setProgress(book_light);
        setBook_light(getContext(),book_light);

    }

    @Override
    public void initData(Context context) {
        this.bookBean=(BookBean)getIntent().getSerializableExtra("bookBean");
        // Without a passed BookBean, or when the book has not been downloaded, the screen closes
        // before any content or settings are loaded.
        if (this.bookBean==null || !bookDownload.isHasBook(bookBean)){
            AppManager.getAppManager().finishActivity();
            return;
        }
        // Content is loaded before initPager restores the saved appearance settings.
        this.loadFile(bookDownload.getFile(bookBean), bookBean.getContent());

        initPager();


    }

    @Override
    public void initListener() {
        favImageview.setOnClickListener(this);
        setImageView.setOnClickListener(this);
        catalogImageView.setOnClickListener(this);

        book_model_day.setOnClickListener(this);
        book_model_night.setOnClickListener(this);
        book_linesize_one.setOnClickListener(this);
        book_linesize_two.setOnClickListener(this);
        book_linesize_three.setOnClickListener(this);

        book_bg_one.setOnClickListener(this);
        book_bg_two.setOnClickListener(this);
        book_bg_three.setOnClickListener(this);
        book_bg_four.setOnClickListener(this);
        book_bg_five.setOnClickListener(this);

        book_pager_left.setOnClickListener(this);
        book_pager_up.setOnClickListener(this);

        book_font_style_blod.setOnClickListener(this);
        book_font_style_normal.setOnClickListener(this);

        bookLightView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are persisted and applied; programmatic progress changes
                // are ignored here.
                if (fromUser){
                    PreferencesTool.putInt(getContext(), DataConst.book_light, progress);
                    setBook_light(getContext(),progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    public void resume() {

    }


    @Override
    public void destroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread. When a UserBean event arrives while the user is logged in and
     * the book is not yet on the shelf, the book is added. This finishes the favorite action that
     * onClick started when the user was not logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserBean entity) {
        if (entity != null&&UserBean.isLogin(getContext())&&!mApplication.getShelfSet().contains(bookBean.getId()))  shelfAdd();
    }



    @Override
    public void onClick(View v) {
        // Favorite does nothing if the book is already on the shelf. A logged-out user gets a
        // prompt and the login screen instead of an add.
        if (v.getId() == R.id.fav) {
            if (UserBean.isLogin(getContext())){
                if (mApplication.getShelfSet().contains(bookBean.getId())){
                    return;
                }else {
                    shelfAdd();
                }
            }else {
                ToastTool.toastMessage(getContext(), R.string.login_please);
                LoginActivity.startActivity(getContext());
            }


        } else if (v.getId() == R.id.setting) {
            // Settings and catalog share one drawer. Either button closes it if it is open,
            // whichever panel it shows; otherwise the chosen panel is shown and the other is
            // hidden.
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawers();
            } else {
                book_catalog_layout.setVisibility(View.GONE);
                book_setting_layout.setVisibility(View.VISIBLE);
                mDrawerLayout.openDrawer(Gravity.START);
            }
        } else if (v.getId() == R.id.catalog) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawers();
            } else {
                // Passes the current reading chapter to the adapter before the drawer opens, so
                // the list is refreshed with the chapter being read.
                IChapter chapter=mTxtReaderView.getCurrentChapter();
                adapter.setChapter(chapter);
                adapter.notifyDataSetChanged();
                book_catalog_layout.setVisibility(View.VISIBLE);
                book_setting_layout.setVisibility(View.GONE);
                mDrawerLayout.openDrawer(Gravity.START);
            }
        }else if (v.getId() == R.id.book_model_day){
            // Each branch stores the new code in its field before calling the setter. Some setters
            // read other fields, such as book_background, rather than their argument.
            book_model=1;
            setBook_model(book_model,true);
        }else if (v.getId() == R.id.book_model_night){
            book_model=2;
            setBook_model(book_model,true);
        }else if (v.getId() == R.id.book_linesize_one){
            book_linesize=1;
            setBook_linesize(book_linesize);

        }else if (v.getId() == R.id.book_linesize_two){
            book_linesize=2;
            setBook_linesize(book_linesize);

        }else if (v.getId() == R.id.book_linesize_three){
            book_linesize=3;
            setBook_linesize(book_linesize);

        }else if (v.getId() == R.id.book_bg_one){
            book_background=1;
            setBook_background(book_background,true);

        }else if (v.getId() == R.id.book_bg_two){
            book_background=2;
            setBook_background(book_background,true);

        }else if (v.getId() == R.id.book_bg_three){
            book_background=3;
            setBook_background(book_background,true);

        }else if (v.getId() == R.id.book_bg_four){
            book_background=4;
            setBook_background(book_background,true);

        }else if (v.getId() == R.id.book_bg_five){
            book_background=5;
            setBook_background(book_background,true);

        }else if (v.getId() == R.id.book_pager_up){
            book_pager=1;
            setBook_pager(book_pager,true);

        }else if (v.getId() == R.id.book_pager_left){
            book_pager=2;
            setBook_pager(book_pager,true);

        }else if (v.getId() == R.id.book_font_style_normal){
            book_font_style=1;
            setBook_font_style(book_font_style,true);
        }else if (v.getId() == R.id.book_font_style_blod){
            book_font_style=2;
            setBook_font_style(book_font_style,true);
        }


    }


    /**
     * 添加到书架
     */
    private void shelfAdd() {
        // The shop and user ids are read fresh from stored state on every call.
        HttpUtil.shelfAdd(getContext(),mApplication, ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(), UserBean.getUser(getContext()).getId()
                , bookBean.getId(), new OnClickLisetener<Void>() {
                    @Override
                    public void onClicked(int pos, int code, Void aVoid, boolean flag) {
                        // The icon follows shelf membership as it stands after the request, not
                        // the request's outcome. For example, if the id is still missing from the
                        // shelf set, follow_cancel is shown. The BookBean is posted either way.
                        if (mApplication.getShelfSet().contains(bookBean.getId())){
                            favImageview.setImageResource(R.mipmap.follow);
                            LogUtil.log("URLT", "yes===");
                        }else {
                            LogUtil.log("URLT", "no===");
                            favImageview.setImageResource(R.mipmap.follow_cancel);
                        }
                        EventBus.getDefault().post(bookBean);
                    }
                });
    }


    /**
     * Maps background codes 1 to 5 to their colour resources. Any other code, for example 0 or 7,
     * falls back to book_bg_one.
     */
    protected int getBgColor(int background){
        int resource=R.color.book_bg_one;
        if (background==1){
            resource=R.color.book_bg_one;
        }else if (background==2){
            resource=R.color.book_bg_two;
        }else if (background==3){
            resource=R.color.book_bg_three;
        }else if (background==4){
            resource=R.color.book_bg_four;
        }else if (background==5){
            resource=R.color.book_bg_five;
        }
        return resource;
    }

    /**
     * Day mode (1) takes the page and system-bar colour from the current book_background field and
     * uses the title text colour. Any other code is treated as night, with fixed night colours.
     * The reader's style is changed only when isAll is true; the page layout, selection and system
     * bar are always updated.
     */
    protected void setBook_model(int flag,boolean isAll){
        book_model_day.setSelected(false);
        book_model_night.setSelected(false);
        PreferencesTool.putInt(getContext(), DataConst.book_model, flag);
        if (flag==1){
            pageLayout.setBackgroundColor(res.getColor(getBgColor(book_background)));
            book_model_day.setSelected(true);
            if (isAll) mTxtReaderView.setStyle(res.getColor(getBgColor(book_background)),res.getColor(R.color.dialog_comment_title));
            ActionBarUtil.initSystemBar(this,getBgColor(book_background));
        }else {
            pageLayout.setBackgroundColor(res.getColor(R.color.book_bg_night));
            book_model_night.setSelected(true);
            if (isAll) mTxtReaderView.setStyle(res.getColor(R.color.book_bg_night),res.getColor(R.color.dialog_comment_sends));
            ActionBarUtil.initSystemBar(this,R.color.book_bg_night);
        }
    }

    /**
     * Codes other than 1 to 3 clear every selection and still save the code, but leave the
     * reader's spacing unchanged.
     */
    protected void setBook_linesize( int flag){
        book_linesize_one.setSelected(false);
        book_linesize_two.setSelected(false);
        book_linesize_three.setSelected(false);
        PreferencesTool.putInt(getContext(), DataConst.book_linesize, flag);
        if (flag==1){
            mTxtReaderView.setLineSpacing(1.5f);
            book_linesize_one.setSelected(true);
        }else if (flag==2){
            mTxtReaderView.setLineSpacing(2f);
            book_linesize_two.setSelected(true);
        }else if (flag==3){
            mTxtReaderView.setLineSpacing(2.5f);
            book_linesize_three.setSelected(true);
        }
    }

    /**
     * The colour change applies only in day mode. In night mode only the selection and the saved
     * code change, and the colour takes effect when day mode is next chosen, because setBook_model
     * reads the book_background field.
     */
    protected void setBook_background(int flag,boolean isAll){
        book_bg_one.setSelected(false);
        book_bg_two.setSelected(false);
        book_bg_three.setSelected(false);
        book_bg_four.setSelected(false);
        book_bg_five.setSelected(false);
        PreferencesTool.putInt(getContext(), DataConst.book_background, flag);
        if (book_model==1){
            pageLayout.setBackgroundColor(res.getColor(getBgColor(flag)));
            if (isAll) mTxtReaderView.setStyle(res.getColor(getBgColor(flag)),res.getColor(R.color.dialog_comment_title));
            ActionBarUtil.initSystemBar(this,getBgColor(flag));
        }

        // A code outside 1 to 5 leaves no background selected.
        if (flag==1){
            book_bg_one.setSelected(true);
        }else if (flag==2){
            book_bg_two.setSelected(true);
        }else if (flag==3) {
            book_bg_three.setSelected(true);
        }else if (flag==4) {
            book_bg_four.setSelected(true);
        }else if (flag==5) {
            book_bg_five.setSelected(true);
        }

    }

    /**
     * Code 1 selects the translating page switch and code 2 the cover switch. Other codes clear
     * both selections but are still saved.
     */
    protected void setBook_pager(int flag,boolean isAll){
        book_pager_up.setSelected(false);
        book_pager_left.setSelected(false);
        PreferencesTool.putInt(getContext(), DataConst.book_pager, flag);
        if (flag==1){
            book_pager_up.setSelected(true);
            if (isAll)mTxtReaderView.setPageSwitchByTranslate();
        }else if (flag==2){
            book_pager_left.setSelected(true);
            if (isAll)mTxtReaderView.setPageSwitchByCover();
        }
    }

    /**
     * Code 1 is normal weight and 2 is bold. As with the other setters, isAll false updates only
     * the selection and the saved code.
     */
    protected void setBook_font_style(int flag,boolean isAll){
        book_font_style_blod.setSelected(false);
        book_font_style_normal.setSelected(false);
        PreferencesTool.putInt(getContext(), DataConst.book_font_style, flag);
        if (flag==1){
            book_font_style_normal.setSelected(true);
            if (isAll)mTxtReaderView.setTextBold(false);
        }else if (flag==2){
            book_font_style_blod.setSelected(true);
            if (isAll)mTxtReaderView.setTextBold(true);
        }
    }





    /**
     * 设置当前页面亮度
     */
    protected void  setBook_light(Activity activity , float progress){
        // Scaling by 2.55 and then by 1/255 divides the progress by 100. For example, progress 30
        // gives 76.5, then a window brightness of 0.3, so progress 100 gives full brightness.
        double db = progress;
        db *= 2.55;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = (float) db * (1f / 255f);
        // The attributes must be set again for the window to apply the changed brightness; editing
        // the returned params alone does not take effect.
        activity.getWindow().setAttributes(lp);
    }




    /**
     * Called by initData with the downloaded file and the book's content string, after the book
     * has been checked and before the saved settings are restored.
     */
    protected void loadFile(File file,String contentStr){
    }


}
