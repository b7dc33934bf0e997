/*
 * Shows one book's detail screen. It takes a BookBean from the intent, draws it at once, then
 * replaces it with the server's copy and loads the chapter catalog. The book's method value
 * decides the layout: a synopsis, or a catalog whose rows open ChapterReadActivity. File books
 * ("1") download a text file in the background and open BookReadingActivity once the file exists.
 * The fields progress and isClicked link that background download to the read button, so a tap
 * during a download waits for it instead of starting another. The follow button adds the book to
 * the shelf, and a banner ad lives in bannerContainer from initView until onDestroy.
 */
package com.dalvetra.ai.book.bookstory.book;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvetra.ai.book.bookreading.BookReadingActivity;
import com.dalvetra.ai.book.bookreading.main.TxtConfig;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.autor.AutorBookActivity;
import com.dalvetra.ai.book.bookstory.book.adapter.BookCatalogAdapter;
import com.dalvetra.ai.book.bookstory.read.ChapterReadActivity;
import com.dalvetra.ai.book.qqunion.QQ_ADSutil;
import com.common.client.DataConst.DataConst;
import com.common.client.impl.OnClickLisetener;
import com.common.client.impl.PermissionInterface;
import com.common.client.model.BaseBean;
import com.common.client.util.CacheUtil;
import com.common.client.util.DateTimeTool;
import com.common.client.util.ImageLoderUtil;
import com.common.client.util.LogUtil;
import com.common.client.util.PageAnimationUtil;
import com.common.client.util.PermissionHelper;
import com.common.client.util.PermissionUtil;
import com.common.client.util.StringUtil;
import com.common.client.util.ToastTool;
import com.common.client.widget.BGAFlowLayout;
import com.common.client.widget.CustomListView;
import com.common.client.widget.RoundImageView;
import com.telravik.online.base.client.AppManager;
import com.telravik.online.base.client.BaseActivity;
import com.telravik.online.base.client.dialog.WarmingDialog;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.AutorBean;
import com.telravik.online.base.client.model.BookBean;
import com.telravik.online.base.client.model.BookLable;
import com.telravik.online.base.client.model.ContentBean;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.UserBean;
import com.telravik.online.base.client.model.response.ContentListResponse;
import com.telravik.online.base.client.ui.LoginActivity;
import com.telravik.online.base.client.updater.BookDownload;
import com.telravik.online.base.client.updater.DownloadUtil;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The class overrides bindLayout, initView, initData, initListener, resume and destroy from
 * BaseActivity. It uses action_title, action_search, res and mApplication from there as well,
 * since it does not declare them.
 */
public class BookActivity extends BaseActivity implements View.OnClickListener{
    private TextView book_title,book_autor,book_chapter,book_date,book_state,book_txt_number,book_simple,scan_history,book_enter,progressView;
    private RoundImageView imageView;
    private CustomListView listView;
    private BGAFlowLayout bgaFlowLayout;
    private LinearLayout book_catalog_layout,book_simple_layout,scan_history_layout;
    /**
     * Starts as the intent's bean and is replaced by the server copy when getBook succeeds.
     * Catalog clicks, shelf adds and downloads read the field at the time they run, so later
     * actions use the refreshed copy.
     */
    private BookBean bookBean=null;
    private ScrollView scrollView=null;
    private BookCatalogAdapter adapter=null;
    /**
     * Created in initView. Both download paths and openBook rely on its isHasBook check to decide
     * whether the text file is already on storage.
     */
    private BookDownload bookDownload=null;
    /**
     * Only enterBook sets this and nothing in the class clears it. After one tap on the read
     * button, a background download that finishes later opens the book on its own.
     */
    private boolean isClicked=false;
    /**
     * Set when the follow button is tapped while logged out. onEvent clears it when it completes
     * the add, so a later UserBean event does not add the book again.
     */
    private boolean isShelfAsked=false;
    /**
     * The last percentage reported by a download, 100 after the background download succeeds, and
     * 0 after a failure. For example, a tick with p=42 stores 42 and shows "42%" in progressView.
     */
    private int progress=0;

    /**
     * The bean travels as a Serializable extra under the key "bookBean". initData reads the same
     * key and closes the screen when it is missing.
     */
    public static void startActivity(Context context,BookBean bookBean){
        context.startActivity(new Intent(context, BookActivity.class).putExtra("bookBean",bookBean));
    }

    @Override
    public int bindLayout() {
        return R.layout.book;
    }

    @Override
    public void initView(View view) {
        // The isRegistered guard keeps a repeated initView from registering twice, because
        // EventBus throws on a second registration of the same subscriber.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        bookDownload=new BookDownload(getContext());
        book_title=view.findViewById(R.id.book_title);
        imageView=view.findViewById(R.id.img);
        imageView.setType(1);
        book_catalog_layout=view.findViewById(R.id.book_catalog_layout);
        book_simple_layout=view.findViewById(R.id.book_simple_layout);
        scan_history_layout=view.findViewById(R.id.scan_history_layout);
        book_autor=view.findViewById(R.id.book_autor);
        book_txt_number=view.findViewById(R.id.book_txt_number);
        book_chapter=view.findViewById(R.id.book_chapter);
        book_date=view.findViewById(R.id.book_date);
        book_state=view.findViewById(R.id.book_state);
        bgaFlowLayout=view.findViewById(R.id.flowLayout);
        book_simple=view.findViewById(R.id.book_simple);
        scan_history=view.findViewById(R.id.scan_history);
        book_enter=view.findViewById(R.id.book_enter);
        progressView=view.findViewById(R.id.progress);
        scrollView=view.findViewById(R.id.scrollView);
        listView=view.findViewById(R.id.book_catalog);
        // action_search is used as the follow button here. Its icon switches between follow and
        // follow_cancel to match shelf membership.
        action_search.setVisibility(View.VISIBLE);
        // The click handler reads the bookBean field when the row is clicked, not when the adapter
        // is built. A chapter opened after the server refresh therefore gets the refreshed bean.
        adapter=new BookCatalogAdapter(getContext(), new OnClickLisetener<ContentBean>() {
            @Override
            public void onClicked(int t, int i, ContentBean b, boolean success) {
                ChapterReadActivity.startActivity(getContext(),bookBean,b);
                PageAnimationUtil.right_left(getContext());
            }
        });
        listView.setAdapter(adapter);

        bannerContainer = view.findViewById(R.id.bannerContainer);
        bannerContainer.setVisibility(View.VISIBLE);
        // Called once per initView. loadBanner itself removes any earlier banner, so calling it
        // again would still leave one banner in the container.
        this.loadBanner();

    }

    @Override
    public void initData(final Context mContext) {
        bookBean=(BookBean)getIntent().getSerializableExtra("bookBean");
        // Without a bean nothing on the screen can be filled, so the activity finishes through
        // AppManager and skips all network calls.
        if(bookBean==null){
            AppManager.getAppManager().finishActivity();
            return;
        }
        action_title.setText(bookBean.getName());

        LogUtil.log("URLT",mApplication.getShelfSet().size()+"----"+bookBean.getPath());
        // The follow icon comes from the locally held shelf set, not from the server, so it is
        // correct before any request returns.
        if(mApplication.getShelfSet().contains(bookBean.getId())){
            action_search.setImageResource(R.mipmap.follow);
        }else{
            action_search.setImageResource(R.mipmap.follow_cancel);
        }
        // The first render uses the intent's bean with isCache true, which may start a background
        // download for method "1". The server refresh below passes false, so it never starts a
        // second download.
        resetView(bookBean,true);
        // Guests send an empty user id. Logged-in users send their own id.
        String userId="";
        if(UserBean.isLogin(getContext())){
            userId=UserBean.getUser(getContext()).getId();
        }
        HttpUtil.getBook(getContext(), bookBean.getId(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(), userId, new OnClickLisetener<BookBean>() {
            @Override
            public void onClicked(int type, int p, BookBean b, boolean success) {
                if(success) {
                    bookBean = b;
                    resetView(bookBean,false);
                }
            }
        });
        // This catalog request uses the intent's book id, because it is sent before getBook
        // answers. Its result replaces whatever resetView showed from the cache.
        HttpUtil.getContentList(getContext(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(), bookBean.getId(), "", 0, 1, 100000, new OnClickLisetener<ContentListResponse>() {
            @Override
            public void onClicked(int type, int page, ContentListResponse contentListResponse, boolean success) {
                if(success){
                    List<ContentBean>list=contentListResponse.getList();
                    // A null list leaves both the adapter and the cached catalog unchanged. A
                    // non-null list, even an empty one, overwrites both.
                    if(list!=null) {
                        // The cache key is catalog_cache plus the book id. resetView reads the
                        // same key, so a later visit shows this catalog before the network
                        // answers.
                        CacheUtil.saveObject(mContext,contentListResponse, DataConst.catalog_cache+bookBean.getId());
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
    public void resume() {
        // A list nested in a ScrollView can take focus and scroll the page down to itself. Making
        // the list unfocusable and focusing the ScrollView keeps the view on the book header.
        scrollView.setFocusable(true);
        listView.setFocusable(false);
        scrollView.requestFocus();
    }

    @Override
    public void destroy() {
        // Mirrors the registration in initView, so a destroyed screen no longer receives UserBean
        // events.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread after a login elsewhere. If the user asked for the add on this
     * screen before logging in, is now logged in and the book is not on the shelf, the add is
     * finished here. Other book screens in the back stack add nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserBean userBean){
        if(isShelfAsked&&(userBean!=null)&&UserBean.isLogin(getContext())&&!mApplication.getShelfSet().contains(bookBean.getId())) {
            // The flag is cleared before the request starts, so a second UserBean event arriving
            // during the request does not send a second add.
            isShelfAsked=false;
            shelfAdd();
        }
    }
    @Override
    public void onClick(View v) {
        // A logged-in user only ever adds here. Tapping while the book is already on the shelf
        // does nothing, because this screen has no remove path.
        if(v.getId()==R.id.action_search){
            if(UserBean.isLogin(getContext())){
                if(!mApplication.getShelfSet().contains(bookBean.getId())) {
                    shelfAdd();
                }
            }else{
                isShelfAsked=true;
                ToastTool.toastMessage(getContext(),R.string.login_please);
                LoginActivity.startActivity(getContext());
            }
        }else  if(v.getId()==R.id.book_simple){

        }else  if(v.getId()==R.id.book_autor){
            // The author screen receives only the id and name copied from the book, not a full
            // author record from the server.
            AutorBean autorBean=new AutorBean();
            autorBean.setId(bookBean.getAutorId());
            autorBean.setName(bookBean.getAutorName());
            AutorBookActivity.startActivity(getContext(),autorBean);
            PageAnimationUtil.right_left(getContext());
        }else  if(v.getId()==R.id.book_enter){
            // With permission already granted, reading starts at once. Otherwise a dialog explains
            // the storage use, and enterBook runs only after the permission request succeeds;
            // cancelling or refusing leaves the screen as it is.
            if(PermissionUtil.hasPermission(BookActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && PermissionUtil.hasPermission(BookActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                enterBook();
            }else{
                WarmingDialog dialog=new WarmingDialog(getContext(),res.getString(R.string.warming),"小说阅读需要下载小说缓存文件到手机存储，并从手机存储读取小说内容",res.getString(R.string.aggrement_ok),res.getString(R.string.cancel),true, new OnClickLisetener<BaseBean>() {
                    @Override
                    public void onClicked(int type, int p, BaseBean b, boolean success) {
                        if(success){
                            requestStoragePermission(new OnClickLisetener<BaseBean>() {
                                @Override
                                public void onClicked(int type, int p, BaseBean b, boolean success) {
                                    // The arguments are ignored. Reaching this callback at all
                                    // means permission is available, because
                                    // requestStoragePermission calls it only on success or below
                                    // Android M.
                                    enterBook();
                                }
                            });
                        }
                    }
                });
                dialog.show();
            }

        }
    }
    /**
     * isClicked is set before anything else so that the background download started in resetView
     * opens the book itself when it finishes. progress 0 means no download has started or the last
     * one failed. 1 to 99 means one is running, so this tap only shows progressView and waits. 100
     * or more means the file is done.
     */
    private void enterBook(){
        isClicked=true;
        progressView.setVisibility(View.VISIBLE);
        // An existing file opens immediately, whatever the value of progress, and vertical page
        // mode is switched off first.
        if(bookDownload.isHasBook(bookBean)){
            TxtConfig.saveIsOnVerticalPageMode(getContext(),false);
            BookReadingActivity.loadTxtFile(getContext(),bookBean);
            PageAnimationUtil.right_left(getContext());
        }else{
            if(progress==0){
                // The shared DownloadUtil is stopped before this new download starts. With
                // progress at 0, no background download is counted as running.
                DownloadUtil.getInstance().stop();
                ToastTool.toastMessage(getContext(),R.string.book_download_start);
                bookDownload.download(getContext(), bookBean, new OnClickLisetener<BookBean>() {
                    @Override
                    public void onClicked(final int type, final int p, BookBean b, final boolean success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(success){
                                    ToastTool.toastMessage(getContext(),R.string.book_download_finish);
                                    openBook(bookBean);
                                }else{
                                    // Progress ticks (type > 0) and a failure both go through
                                    // openBook or isHasBook. The book opens only once the file
                                    // actually exists. Ticks record the progress, so a further tap
                                    // waits for this download; a failure resets it to 0, so the
                                    // next tap starts again.
                                    if(type>0){
                                       progress=p;
                                       progressView.setText(progress+"%");
                                       openBook(bookBean);
                                    }else{
                                        progress=0;
                                        progressView.setText("");
                                        if(bookDownload.isHasBook(bookBean)){
                                            openBook(bookBean);
                                        }else {
                                            ToastTool.toastMessage(getContext(), R.string.book_download_fail);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            }else if(progress>=100){
                TxtConfig.saveIsOnVerticalPageMode(getContext(),false);
                BookReadingActivity.loadTxtFile(getContext(),bookBean);
                PageAnimationUtil.right_left(getContext());
            }
        }
    }

    /**
     * Called on every progress tick, not just on completion, so it must open nothing until the
     * file exists. Stopping DownloadUtil before leaving ends any transfer still tied to this
     * screen.
     */
    private void openBook(BookBean book){
        if(bookDownload.isHasBook(book)){
            DownloadUtil.getInstance().stop();
            TxtConfig.saveIsOnVerticalPageMode(getContext(),false);
            BookReadingActivity.loadTxtFile(getContext(),book);
            PageAnimationUtil.right_left(getContext());
        }
    }

    private void shelfAdd(){
        // HttpUtil.shelfAdd receives mApplication. The callback ignores success and reads the icon
        // state from the shelf set afterwards, so the icon shows membership even when the request
        // fails.
        HttpUtil.shelfAdd(getContext(), mApplication, ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(), UserBean.getUser(getContext()).getId(), bookBean.getId(), new OnClickLisetener<Void>() {
            @Override
            public void onClicked(int type, int p, Void aVoid, boolean success) {
                if(mApplication.getShelfSet().contains(bookBean.getId())){
                    action_search.setImageResource(R.mipmap.follow);
                    LogUtil.log("URLT","yes===");
                }else{
                    LogUtil.log("URLT","no===");
                    action_search.setImageResource(R.mipmap.follow_cancel);
                }
                // The bean is posted on EventBus whatever the outcome, so any BookBean subscriber
                // can refresh its view of the shelf.
                EventBus.getDefault().post(bookBean);
            }
        });
    }

    /**
     * method "1" is a file book: synopsis and read-history shown, download started. "2" shows the
     * chapter catalog. Any other or missing value shows the synopsis only. isCache is true only on
     * the first call from initData.
     */
    private void resetView(BookBean bookBean,boolean isCache){
        action_title.setText(bookBean.getName());
        book_title.setText(bookBean.getName());
        book_autor.setText(bookBean.getAutorName());
        // The underline marks the author name as a link, since initListener makes book_autor open
        // AutorBookActivity.
        book_autor.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG ); //下划线
        book_autor.getPaint().setAntiAlias(true);//抗锯齿
        book_state.setText(bookBean.getStateName());
        // The creation time is shown as a date only, for example "2020-03-05", with no time of
        // day.
        book_date.setText(DateTimeTool.formatDate(bookBean.getCreateTime(),"yyyy-MM-dd"));
        if (StringUtil.isValid(bookBean.getMethod())) {
            if ("1".equals(bookBean.getMethod())) {
                book_catalog_layout.setVisibility(View.GONE);
                book_simple_layout.setVisibility(View.VISIBLE);
                scan_history_layout.setVisibility(View.VISIBLE);
                // The second call, which uses the server's bean, skips this block. Only one
                // background download is started per screen, even if the refresh changes the
                // method.
                if(isCache) {
                    LogUtil.log("URL", "isHasBook====" + bookDownload.isHasBook(bookBean));
                    if (!bookDownload.isHasBook(bookBean)) {
                        bookDownload.download(getContext(), bookBean, new OnClickLisetener<BookBean>() {
                            @Override
                            public void onClicked(final int type, final int p, BookBean b, final boolean success) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On success the book opens only if the user has already
                                        // tapped read. Otherwise progress becomes 100, and the
                                        // next enterBook that misses isHasBook takes its
                                        // progress>=100 branch.
                                        if(success){
                                            if(isClicked){
                                                openBook(bookBean);
                                            }
                                            progress=100;
                                            progressView.setText("");
                                        }else if(type>0){
                                            progress=p;
                                            progressView.setText(progress+"%");
                                        }else{
                                            progress=0;
                                            progressView.setText("");
                                        }
                                    }
                                });
                            }
                        });
                        LogUtil.log("URL","开始下载");
                    }
                }
            }else if ("2".equals(bookBean.getMethod())) {
                book_catalog_layout.setVisibility(View.VISIBLE);
                book_simple_layout.setVisibility(View.GONE);
                scan_history_layout.setVisibility(View.GONE);
            }else{
                book_catalog_layout.setVisibility(View.GONE);
                book_simple_layout.setVisibility(View.VISIBLE);
                scan_history_layout.setVisibility(View.GONE);
            }
        }else{
            book_catalog_layout.setVisibility(View.GONE);
            book_simple_layout.setVisibility(View.VISIBLE);
            scan_history_layout.setVisibility(View.GONE);
        }
        // An invalid chapter value leaves the earlier text in place instead of clearing it. A
        // valid value is shown between the gong and chapter string resources, for example gong +
        // "12" + chapter.
        if(StringUtil.isValid(bookBean.getChapter())){
            book_chapter.setText(res.getString(R.string.gong)+bookBean.getChapter()+res.getString(R.string.chapter));
        }
        if(StringUtil.isValid(bookBean.getTxtNum())){
            book_txt_number.setText(res.getString(R.string.gong)+bookBean.getTxtNum()+res.getString(R.string.txtnum));
        }
        if(StringUtil.isValid(bookBean.getSimple())){
            // The synopsis is parsed as HTML, so tags from the server are rendered rather than
            // shown as text.
            book_simple.setText(Html.fromHtml(bookBean.getSimple()));
        }
        ImageLoderUtil.getInstance().load(imageView,bookBean.getPic(),R.mipmap.image_none);
        // A null or empty label list leaves the tags from the earlier render in place. A non-empty
        // list rebuilds them all.
        if(bookBean.getLableList()!=null&&bookBean.getLableList().size()>0) {
            initTag(bookBean.getLableList());
        }
        // The cached catalog, if any, fills the list on every render. When initData's catalog
        // request succeeds later, its list replaces this one.
        if(CacheUtil.isReadDataCache(getContext(),DataConst.catalog_cache+bookBean.getId())){
            ContentListResponse contentListResponse= (ContentListResponse) CacheUtil.readObject(getContext(),DataConst.catalog_cache+bookBean.getId());
            if(contentListResponse!=null&&contentListResponse.getList()!=null){
                adapter.setData(contentListResponse.getList());
                adapter.notifyDataSetChanged();
            }
        }
        // Always shows the current time at render, formatted by formatFriendly, not a stored
        // reading time.
        scan_history.setText(DateTimeTool.formatFriendly(new Date()));
    }
    private void initTag(List<BookLable> data) {
        // The old tags are cleared first, because resetView runs twice and would otherwise add
        // each label twice.
        bgaFlowLayout.removeAllViewsInLayout();
        for (final BookLable bean : data) {
            // The try block is per label, so an exception while building one label skips only that
            // label and the rest are still added.
            try {
                TextView textView=getLabel(bean.getName());
                bgaFlowLayout.addView(textView, new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click listener captures its own label bean, so tapping a tag opens
                        // LableBookActivity for that label.
                        LableBookActivity.startActivity(getContext(),bean);
                        PageAnimationUtil.right_left(getContext());
                    }
                });
            }catch (Exception e){e.printStackTrace();}
        }
    }

    private TextView getLabel(String content) {
        TextView textView=new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        textView.setBackgroundResource(R.drawable.selector_tag);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Vertical padding is a third of the horizontal padding, using integer division. For
        // example, if 5dp comes to 15px, the padding is 15px left and right and 5px top and
        // bottom.
        int paddingHorizontal= BGAFlowLayout.dp2px(getContext(),5);
        int paddingVertical=paddingHorizontal/3;
        textView.setPadding(paddingHorizontal,paddingVertical,paddingHorizontal,paddingVertical);
        textView.setText(content);
        return textView;
    }

    /**
     * Runtime permission requests only exist from Android M. Below it, the listener is called
     * straight away. A failed request calls nothing, so the caller's action does not run.
     */
    private void requestStoragePermission(final OnClickLisetener<BaseBean> listener){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new PermissionHelper(this, new PermissionInterface() {

                @Override
                public int getPermissionsRequestCode() {
                    //设置权限requestCode，用于回调的时候检查匹配性
                    return 1000;
                }

                @Override
                public String[] getPermissions() {
                    return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE};
                }

                @Override
                public void requestPermissionsSuccess() {
                    if(listener!=null){
                        // The callback is always called with type 1, position 1, a null bean and
                        // success false. Callers must treat being called as the success signal and
                        // not read the arguments.
                        listener.onClicked(1,1,null,false);
                    }
                }

                @Override
                public void requestPermissionsFail() {

                }
            }).requestPermissions();
        }else{
            if(listener!=null){
                listener.onClicked(1,1,null,false);
            }
        }
    }

    // 如果有其他广告请求，请注意添加销毁代码
    @Override
    public void onDestroy() {
        // Releases the banner view after the base class's teardown. The separate destroy hook
        // above handles the EventBus unregistration.
        super.onDestroy();
        if (bv != null) {
            bv.destroy();
        }
    }
    private UnifiedBannerView bv;
    private ViewGroup bannerContainer;

    /**
     * Any earlier banner is removed from the container and destroyed before a new one is created,
     * so the container holds at most one banner from this method.
     */
    private void loadBanner() {
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        bv = QQ_ADSutil.getBanner(getContext());
        // The banner is added to the container before loadAD, using the layout parameters
        // QQ_ADSutil provides for this context.
        bannerContainer.addView(bv, QQ_ADSutil.getLayoutParams(getContext()));
        bv.loadAD();
    }
}
