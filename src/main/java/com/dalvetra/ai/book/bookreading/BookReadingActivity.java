/*
 * Reading screen that shows a book passed as a BookBean extra. loadFile waits 300 ms and then
 * loads either the file on disk or the given string into the TxtReaderView. A successful load
 * syncs the font-size control, the page-switch style and the chapter list. Listeners keep the
 * progress percentage, the chapter title, the selection count and the clipboard panel up to date.
 * Teardown goes through exit(), which is guarded by hasExited and called from both finish() and
 * onDestroy(). It saves reading progress, and 300 ms later it clears the reader and releases the
 * handler. A banner ad is loaded into its own container when the view is set up.
 */
package com.dalvetra.ai.book.bookreading;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetra.ai.book.R;
import com.dalvetra.ai.book.bookreading.bean.TxtChar;
import com.dalvetra.ai.book.bookreading.bean.TxtMsg;
import com.dalvetra.ai.book.bookreading.interfaces.ICenterAreaClickListener;
import com.dalvetra.ai.book.bookreading.interfaces.IChapter;
import com.dalvetra.ai.book.bookreading.interfaces.ILoadListener;
import com.dalvetra.ai.book.bookreading.interfaces.IPageChangeListener;
import com.dalvetra.ai.book.bookreading.interfaces.ISliderListener;
import com.dalvetra.ai.book.bookreading.interfaces.ITextSelectListener;
import com.dalvetra.ai.book.bookreading.main.TxtConfig;
import com.dalvetra.ai.book.bookreading.main.TxtReaderView;
import com.dalvetra.ai.book.qqunion.QQ_ADSutil;
import com.common.client.util.LogUtil;
import com.common.client.util.ToastTool;
import com.telravik.online.base.client.model.BookBean;
import com.telravik.online.base.client.updater.BookDownload;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.io.File;

/***
 * TXT文件加载界面
 */
public class BookReadingActivity extends BookReadingSettingActivity {
    /**
     * Runs the delayed load and the delayed teardown; exit() nulls it once teardown has run.
     */
    protected Handler mHandler;
    protected TextView mProgressText;
    protected View ClipboardView;
    /**
     * Latest text reported by the selection or slider listeners; onCopyText copies it and then
     * resets it to an empty string.
     */
    protected String CurrentSelectedText;
    protected TextView mSelectedText;
    private ViewGroup bannerContainer;
    /**
     * Current banner view; loadBanner replaces it and onDestroy destroys it.
     */
    private UnifiedBannerView bv;

    /***
     * 加载文件
     */
    public static void loadTxtFile(Context context, BookBean bookBean) {
        Intent intent = new Intent();
        // The book travels under the key "bookBean", so any code reading it must use the same key.
        intent.putExtra("bookBean", bookBean);
        intent.setClass(context, BookReadingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.book_reading_layout;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mHandler = new Handler();
        bookDownload = new BookDownload(getContext());
        mTxtReaderView = findViewById(R.id.activity_hwtxtplay_readerView);
        mProgressText = findViewById(R.id.activity_hwtxtplay_progress_text);
        mCoverView = findViewById(R.id.activity_hwtxtplay_cover);
        ClipboardView = findViewById(R.id.activity_hwtxtplay_Clipboar);
        mSelectedText = findViewById(R.id.activity_hwtxtplay_selected_text);
        bannerContainer = view.findViewById(R.id.bannerContainer);
        // The container is made visible before loadBanner adds a banner view to it.
        bannerContainer.setVisibility(View.VISIBLE);
        loadBanner();
    }

    @Override
    public void initData(Context context) {
        super.initData(context);
        // The follow icon shows as set when the book's id is in the application's shelf set, and
        // as cancelled otherwise.
        if (mApplication.getShelfSet().contains(bookBean.getId())) {
            favImageview.setImageResource(R.mipmap.follow);
        } else {
            favImageview.setImageResource(R.mipmap.follow_cancel);
        }

        bookTextView.setText(bookBean.getName() + "   ");
    }

    @Override
    public void initListener() {
        super.initListener();
        setMenuListener();
        setCenterClickListener();
        setPageChangeListener();
        setOnTextSelectListener();
    }


    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    protected void loadFile(final File file, final String contentStr) {
        // Stores a 400 ms page-switch duration in the reader config before the content is loaded.
        TxtConfig.savePageSwitchDuration(this, 400);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A file that exists on disk takes priority; otherwise contentStr is loaded as
                // plain text.
                if (file.exists()) {
                    loadOurFile(file.getAbsolutePath());
                } else {
                    loadStr(contentStr);
                }
            }
        }, 300);
    }

    protected void loadOurFile(String path) {
        mTxtReaderView.loadTxtFile(path, new ILoadListener() {
            @Override
            public void onSuccess() {
                // Once exit() has run, load results are ignored, because the reader may already
                // be cleared and nulled.
                if (!hasExited) {
                    onLoadDataSuccess();
                }
            }

            @Override
            public void onFail(final TxtMsg txtMsg) {
                if (!hasExited) {
                    // The failure is handed to the UI thread before onLoadDataFail shows its
                    // toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoadDataFail(txtMsg);
                        }
                    });
                }
            }

            @Override
            public void onMessage(String message) {

            }
        });
    }

    protected void onLoadDataFail(TxtMsg msg) {
        // The message is concatenated with "", so a null TxtMsg shows as "null" instead of
        // throwing.
        ToastTool.toastMessage(getContext(), "" + msg);
    }

    protected void onLoadDataSuccess() {
        initWhenLoadDone();
    }

    private void loadStr(String str) {
        mTxtReaderView.loadText(str, new ILoadListener() {
            @Override
            public void onSuccess() {
                // Ignored once exit() has run, as for a file.
                if (!hasExited) {
                    initWhenLoadDone();
                }
            }

            @Override
            public void onFail(TxtMsg error) {
                ToastTool.toastMessage(getContext(), "" + error);
            }

            @Override
            public void onMessage(String message) {

            }
        });
    }

    protected void initWhenLoadDone() {
        // The control shows the reader's text size divided by 10; for example, a size of 40 gives
        // 4.
        fontSizeView.setAmount(mTxtReaderView.getTextSize() / 10);
        LogUtil.log("getTextSize", mTxtReaderView.getTextSize() + "");
        // The page-switch style follows the SwitchByTranslate config flag: translate when it is
        // true, cover otherwise.
        if (mTxtReaderView.getTxtReaderContext().getTxtConfig().SwitchByTranslate) {
            mTxtReaderView.setPageSwitchByTranslate();
        } else {
            mTxtReaderView.setPageSwitchByCover();
        }
        // The chapter adapter is only refreshed when chapters exist, so a book with no chapters
        // leaves the adapter's current data in place.
        if (mTxtReaderView.getChapters() != null && mTxtReaderView.getChapters().size() > 0) {
            adapter.setData(mTxtReaderView.getChapters());
            adapter.notifyDataSetChanged();
        }
    }

    protected void setOnTextSelectListener() {
        mTxtReaderView.setOnTextSelectListener(new ITextSelectListener() {
            /**
             * 滑块滑动中完成
             */
            @Override
            public void onTextChanging(String selectedText) {
                onCurrentSelectedText(selectedText);
            }

            @Override
            public void onTextChanging(TxtChar start, TxtChar end) {

            }

            /**
             * 长按后触发
             */
            @Override
            public void onTextSelected(String selectedText) {
                onCurrentSelectedText(selectedText);
            }
        });

        //当滑块操作时。
        mTxtReaderView.setOnSliderListener(new ISliderListener() {
            @Override
            public void onShowSlider(TxtChar currentCharacter) {
            }

            /**
             * 滑块滑动后调用
             */
            @Override
            public void onShowSlider(String sliderText) {
                onCurrentSelectedText(sliderText);
                Show(ClipboardView);
            }

            @Override
            public void onReleaseSlider() {
                Gone(ClipboardView);
            }
        });
    }

    protected void setPageChangeListener() {
        mTxtReaderView.setPageChangeListener(new IPageChangeListener() {
            @Override
            public void onCurrentPage(float progress) {
                // Keeps one truncated decimal place: progress 0.12345 becomes 123.45, then 123 as
                // an int, then 12.3, shown as "12.3%".
                mProgressText.setText((int) (progress * 1000) / 10f + "%");

                IChapter chapter = mTxtReaderView.getCurrentChapter();
                if (chapter != null) {
                    // Concatenating with "" lets trim() run on a null title, which then shows as
                    // "null".
                    titleTextView.setText(("" + chapter.getTitle()).trim());
                } else {
                    titleTextView.setText("");
                }
            }
        });
    }

    protected void setCenterClickListener() {
        mTxtReaderView.setOnCenterAreaClickListener(new ICenterAreaClickListener() {
            @Override
            public boolean onOutSideCenterClick(float x) {
                return false;
            }

            @Override
            public boolean onCenterClick(float x) {
                return true;
            }
        });
    }

    protected void setMenuListener() {
        mCoverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the cover view, so touches do not reach
                // the views beneath it.
                return true;
            }
        });
    }

    private void onCurrentSelectedText(String selectedText) {
        // Shows the length of the selection; for example, "abc" gives a count of 3, and a null
        // selection counts the four characters of "null".
        mSelectedText.setText("选中" + ("" + selectedText).length() + "个文字");
        CurrentSelectedText = selectedText;

    }

    protected void Show(final View... vs) {
        for (View v : vs) {
            v.setVisibility(View.VISIBLE);
        }
    }

    protected void Gone(final View... vs) {
        for (View v : vs) {
            v.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves progress and schedules teardown if finish() has not already done so. exit() runs
        // its body only once.
        exit();
        // The banner is destroyed after the reader teardown has been scheduled.
        if (bv != null) {
            bv.destroy();
        }
    }

    public void onCopyText(View view) {
        // Copies only a non-empty selection; in every case the selection text is cleared, the
        // reader's selected state is released and the clipboard panel is hidden.
        if (!TextUtils.isEmpty(CurrentSelectedText)) {
            ToastTool.toastMessage(getContext(), "已经复制到粘贴板");
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText("" + CurrentSelectedText);
        }
        onCurrentSelectedText("");
        mTxtReaderView.releaseSelectedState();
        Gone(ClipboardView);
    }

    @Override
    public void onBackPressed() {
        // finish() is reached from here and from super. exit() is guarded by hasExited, so
        // teardown happens once.
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        // Every finish(), from any caller, schedules teardown through exit().
        super.finish();
        exit();
    }

    protected void exit() {
        // Besides preventing a second save, the guard stops a later call from using mHandler after
        // the delayed runnable has set it to null.
        if (!hasExited) {
            hasExited = true;
            if (mTxtReaderView != null) {
                //保存一下当前阅读进度
                mTxtReaderView.saveCurrentProgress();
            }

            // Clearing is delayed 300 ms after the progress save; at that point the reader context
            // is cleared and both references are released.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTxtReaderView != null) {
                        mTxtReaderView.getTxtReaderContext().Clear();
                        mTxtReaderView = null;
                    }
                    if (mHandler != null) {
                        // Drops anything still queued on the handler, such as a pending load from
                        // loadFile, before the handler itself is released.
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler = null;
                    }
                }
            }, 300);
        }
    }


    private void loadBanner() {
        // Any previous banner is removed from the container and destroyed before a new one is
        // created, added and asked to load its ad.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        bv = QQ_ADSutil.getBanner(getContext());
        bannerContainer.addView(bv, QQ_ADSutil.getLayoutParams(getContext()));
        bv.loadAD();
    }
}
