/*
 * Loading, layout and drawing share one anchor: positionParagraph and positionChar name the first
 * character of the page shown. load reads the settings and builds a TxtBook on a worker thread,
 * then posts it to the main thread, where onLoaded stores it in readerContext and restores the
 * saved position. relayout measures the book for the current size and then picks the page that
 * holds the anchor; showPage moves the anchor to that page's first line, so size and style changes
 * keep the reader in place. turnPage shows the new page at once and only animates the drawing
 * through fromPage and turnFraction, which onDraw reads. Touches go through a GestureDetector to
 * taps, flings and long presses.
 */
package com.dalvetra.ai.book.bookreading.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dalvetra.ai.book.bookreading.bean.TxtMsg;
import com.dalvetra.ai.book.bookreading.interfaces.ICenterAreaClickListener;
import com.dalvetra.ai.book.bookreading.interfaces.IChapter;
import com.dalvetra.ai.book.bookreading.interfaces.ILoadListener;
import com.dalvetra.ai.book.bookreading.interfaces.IPageChangeListener;
import com.dalvetra.ai.book.bookreading.interfaces.ISliderListener;
import com.dalvetra.ai.book.bookreading.interfaces.ITextSelectListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Shows a TXT book one page at a time. The book is read and split off the main thread, laid out
 * for the view's size and text style, and turned by taps on the left and right thirds or by swipes.
 * A long press selects the paragraph under the finger.
 */
public class TxtReaderView extends View {
    // Line height as a multiple of the text size.
    private float lineSpacing = 1.5f;

    /**
     * Holds the settings and the book; once its Clear() is called, loads that finish later do not
     * reach onLoaded.
     */
    private final TxtReaderContext readerContext;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    /**
     * Its colour is derived from the text colour in applyStyle.
     */
    private final Paint selectPaint = new Paint();
    /**
     * Load results are posted here, so the book is stored and the listener is called on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestureDetector;
    /**
     * 16 dp in pixels, kept inside the padding on every side of the text area.
     */
    private final float margin;

    /**
     * Null after loadText, so saveCurrentProgress then saves nothing.
     */
    private String filePath = null;
    // The page shown (package-private for the tests).
    int currentPage = 0;
    // The first character of the page shown, kept across new layouts and saved per file.
    private int positionParagraph = 0, positionChar = 0;
    /**
     * -1 means no selection; while a paragraph is selected, taps only release it and flings are
     * ignored.
     */
    private int selectedParagraph = -1;
    // The page being turned away from, while the turn is animated.
    private int fromPage = -1;
    private boolean turnForward = true;
    /**
     * Progress of the running turn from 0 to 1, set on each animation frame.
     */
    private float turnFraction = 0;
    /**
     * The running turn, cancelled when a new turn starts or the view leaves its window.
     */
    private ValueAnimator animator = null;

    /**
     * Each listener may be null; every call site checks before calling it.
     */
    private IPageChangeListener pageChangeListener;
    private ICenterAreaClickListener centerAreaClickListener;
    private ITextSelectListener textSelectListener;
    private ISliderListener sliderListener;

    public TxtReaderView(Context context) {
        this(context, null);
    }

    public TxtReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readerContext = new TxtReaderContext(context);
        // For example, a density of 2.0 gives a 32 px margin.
        margin = 16 * getResources().getDisplayMetrics().density;
        gestureDetector = new GestureDetector(context, new GestureListener());
        // Sets the paints from the saved settings, so the first draw uses the chosen colours
        // before any book is loaded.
        applyStyle();
    }

    public TxtReaderContext getTxtReaderContext() {
        return readerContext;
    }

    /**
     * The file is decoded as UTF-8, and its saved position is restored once it has loaded.
     */
    public void loadTxtFile(String path, ILoadListener listener) {
        load(path, null, listener);
    }

    /**
     * With no path, the position starts at the top and is never saved.
     */
    public void loadText(String text, ILoadListener listener) {
        load(null, text, listener);
    }

    /**
     * Reads and splits the text on a worker thread; the result is shown and reported on the main
     * thread.
     */
    private void load(final String path, final String text, final ILoadListener listener) {
        // Reads the preferences again before each load, so values saved elsewhere, such as the
        // page switch duration, apply to this book.
        readerContext.getTxtConfig().read(getContext());
        applyStyle();
        new Thread(new Runnable() {
            @Override
            public void run() {
                TxtMsg fail = null;
                TxtBook book = null;
                try {
                    // A null path and null text give an empty string, which has no paragraphs and
                    // so fails below.
                    book = new TxtBook(path != null ? readFile(path) : text != null ? text : "");
                    if (book.getParagraphs().isEmpty()) {
                        // Text made only of blank lines fails the same way.
                        fail = new TxtMsg("no text to read" + (path != null ? " in " + path : ""));
                    }
                } catch (IOException e) {
                    // Only readFile throws IOException, so path is set here; the message depends
                    // on whether the file exists.
                    fail = new TxtMsg((new File(path).exists() ? "cannot read file: " : "file not found: ") + path);
                }
                final TxtMsg msg = fail;
                final TxtBook loaded = book;
                // fail and book are copied into final locals so that the posted Runnable can read
                // them.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (msg != null) {
                            listener.onFail(msg);
                        } else {
                            // A cleared reader still reports the load, but shows no page of it.
                            if (!readerContext.cleared) {
                                onLoaded(path, loaded);
                            }
                            listener.onSuccess();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the whole file into memory and decodes it as UTF-8; the finally block closes the
     * stream even when reading fails.
     */
    private static String readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Replaces the book, drops any selection and restores the position. If the view has no size
     * yet, relayout returns at once and onSizeChanged lays the book out later.
     */
    private void onLoaded(String path, TxtBook book) {
        readerContext.book = book;
        filePath = path;
        selectedParagraph = -1;
        // readProgress gives {0, 0} for a file with no saved position.
        int[] saved = path != null ? TxtConfig.readProgress(getContext(), path) : new int[]{0, 0};
        positionParagraph = saved[0];
        positionChar = saved[1];
        relayout();
    }

    /**
     * Changes only the paints; callers that change the character widths call relayout afterwards.
     */
    private void applyStyle() {
        TxtConfig config = readerContext.getTxtConfig();
        textPaint.setTextSize(config.textSize);
        textPaint.setTypeface(config.textBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textPaint.setColor(config.textColor);
        backgroundPaint.setColor(config.backgroundColor);
        // Keeps the RGB of the text colour and sets alpha to 0x33; for example, 0xFF333333 becomes
        // 0x33333333.
        selectPaint.setColor((config.textColor & 0x00FFFFFF) | 0x33000000);
    }

    /**
     * For example, text size 50 with spacing 1.5 gives 75 px lines.
     */
    private float lineHeight() {
        return readerContext.getTxtConfig().textSize * lineSpacing;
    }

    /**
     * Lays the book out for the current size and style and shows the page holding the kept
     * position. Waits for onSizeChanged while the view has no size.
     */
    private void relayout() {
        TxtBook book = readerContext.book;
        if (book == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // For example, a 1080 px wide view with no padding and a 32 px margin leaves 1016 px for
        // text.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * margin;
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * margin;
        // Lines per page is the text height divided by the line height, rounded down and at least
        // 1; for example, 1856 / 75 gives 24 lines.
        book.layout(new TxtBook.Measure() {
            @Override
            public float width(char c) {
                return textPaint.measureText(String.valueOf(c));
            }
        }, width, Math.max(1, (int) (height / lineHeight())));
        // The new layout can have fewer pages, so no old page index is kept for drawing.
        fromPage = -1;
        // The page is chosen from the kept position, not from currentPage, so the same text stays
        // on screen after the new layout.
        showPage(book.findPage(positionParagraph, positionChar));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Lays out a book that was loaded before the view had a size, and lays it out again when
        // the size changes.
        relayout();
    }

    /**
     * A book is laid out only by relayout, so until the view has a size only the background is
     * drawn.
     */
    private boolean isReady() {
        return readerContext.book != null && readerContext.book.isLaidOut();
    }

    /**
     * Progress is (page + 1) / pageCount; for example, the first of 4 pages reports 0.25 and the
     * last page reports 1.
     */
    private void showPage(int page) {
        TxtBook book = readerContext.book;
        currentPage = page;
        int line = book.getPageStart(page);
        // A page with no lines keeps the previous position.
        if (line < book.getPageEnd(page)) {
            positionParagraph = book.getLine(line)[0];
            positionChar = book.getLine(line)[1];
        }
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onCurrentPage((page + 1f) / book.getPageCount());
        }
    }

    private void turnPage(boolean forward) {
        if (!isReady()) {
            return;
        }
        // Nothing happens at the first or last page.
        int page = currentPage + (forward ? 1 : -1);
        if (page < 0 || page >= readerContext.book.getPageCount()) {
            return;
        }
        int from = currentPage;
        // The page changes before any animation; the animation only moves the drawing.
        showPage(page);
        int duration = readerContext.getTxtConfig().pageSwitchDuration;
        // With a duration of 0 or less, the new page is already shown and no animation starts.
        if (duration <= 0) {
            return;
        }
        // Cancelling calls the old animator's end callback, which clears fromPage; it must run
        // before fromPage is set below, or that callback would clear the new turn.
        if (animator != null) {
            animator.cancel();
        }
        fromPage = from;
        turnForward = forward;
        turnFraction = 0;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                turnFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs on both finish and cancel, so afterwards only currentPage is drawn.
                fromPage = -1;
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no turn running, the current page is drawn in place.
        if (!isReady() || fromPage < 0) {
            drawPage(canvas, currentPage, 0);
            return;
        }
        int w = getWidth();
        float shift = w * turnFraction;
        // For example, with width 1080 and fraction 0.25 going forward, the old page sits at -270
        // and the new one at 810.
        if (readerContext.getTxtConfig().SwitchByTranslate) {
            // Both pages slide together.
            drawPage(canvas, fromPage, turnForward ? -shift : shift);
            drawPage(canvas, currentPage, turnForward ? w - shift : shift - w);
        } else if (turnForward) {
            // The old page slides away and uncovers the new one.
            drawPage(canvas, currentPage, 0);
            // The new page is drawn first, so the old page, drawn second, covers it while it
            // slides left.
            drawPage(canvas, fromPage, -shift);
        } else {
            // The previous page slides back over the old one.
            drawPage(canvas, fromPage, 0);
            // The earlier page enters from the left edge at shift - w, covering the page turned
            // from.
            drawPage(canvas, currentPage, shift - w);
        }
    }

    /**
     * Each page first fills the whole view with the background, so in cover mode the top page
     * hides the one drawn under it.
     */
    private void drawPage(Canvas canvas, int page, float dx) {
        canvas.save();
        canvas.translate(dx, 0);
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        if (isReady()) {
            TxtBook book = readerContext.book;
            float left = getPaddingLeft() + margin;
            float top = getPaddingTop() + margin;
            float lineHeight = lineHeight();
            // -ascent puts the glyph tops at the line top, and half the extra spacing centres the
            // text; for example, size 50 with line height 75 adds 12.5 px.
            float baseline = -textPaint.getFontMetrics().ascent + (lineHeight - textPaint.getTextSize()) / 2;
            for (int i = book.getPageStart(page); i < book.getPageEnd(page); i++) {
                int[] line = book.getLine(i);
                // Each line of the selected paragraph is highlighted across the full text width.
                if (line[0] == selectedParagraph) {
                    canvas.drawRect(left, top, getWidth() - getPaddingRight() - margin, top + lineHeight, selectPaint);
                }
                // Draws only the characters from line[1] up to line[2] of the paragraph.
                canvas.drawText(book.getParagraphs().get(line[0]), line[1], line[2], left, top + baseline, textPaint);
                top += lineHeight;
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not consume fall back to the View's own handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * For example, with w = 1080 a tap between 360 and 720 (both excluded) is a centre click, x >=
     * 720 turns forward, and x <= 360 turns back unless the listener consumes the tap.
     */
    private void onTap(float x) {
        int w = getWidth();
        if (x > w / 3f && x < w * 2 / 3f) {
            if (centerAreaClickListener != null) {
                centerAreaClickListener.onCenterClick(x);
            }
            return;
        }
        if (centerAreaClickListener != null && centerAreaClickListener.onOutSideCenterClick(x)) {
            return;
        }
        turnPage(x >= w * 2 / 3f);
    }

    /**
     * Selects the paragraph of the line under the finger, if there is one.
     */
    private void selectAt(float y) {
        if (!isReady()) {
            return;
        }
        TxtBook book = readerContext.book;
        // The row is counted from the text top; for example, with 0 padding, a 32 px margin and 75
        // px lines, y = 200 gives floor(168 / 75) = 2, the third line of the page. A touch in the
        // top margin gives a negative row, which is rejected.
        int line = book.getPageStart(currentPage) + (int) Math.floor((y - getPaddingTop() - margin) / lineHeight());
        if (line < book.getPageStart(currentPage) || line >= book.getPageEnd(currentPage)) {
            return;
        }
        selectedParagraph = book.getLine(line)[0];
        invalidate();
        // The paragraph is reported without its leading and trailing blanks.
        String text = TxtBook.strip(book.getParagraphs().get(selectedParagraph));
        if (textSelectListener != null) {
            textSelectListener.onTextSelected(text);
        }
        if (sliderListener != null) {
            sliderListener.onShowSlider(text);
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture, so taps, flings and long presses are delivered
            // afterwards.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // While a paragraph is selected, a tap only releases it.
            if (selectedParagraph >= 0) {
                releaseSelectedState();
            } else {
                onTap(e.getX());
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // e1 can be null, and a selection blocks swipes until it is released.
            if (e1 == null || selectedParagraph >= 0) {
                return false;
            }
            float dx = e2.getX() - e1.getX();
            // Only a mostly horizontal swipe longer than the touch slop turns the page; a swipe to
            // the left turns forward.
            if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY()) && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                turnPage(dx < 0);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Only the height of the touch counts, because the whole paragraph is selected.
            selectAt(e.getY());
        }
    }

    public void releaseSelectedState() {
        selectedParagraph = -1;
        invalidate();
        if (sliderListener != null) {
            sliderListener.onReleaseSlider();
        }
    }

    public List<IChapter> getChapters() {
        // Null until a book has loaded.
        return readerContext.book != null ? readerContext.book.getChapters() : null;
    }

    /**
     * The chapter of the page shown, or null before the first chapter.
     */
    public IChapter getCurrentChapter() {
        // Uses the first character of the page shown.
        return readerContext.book != null ? readerContext.book.chapterAt(positionParagraph) : null;
    }

    /**
     * Shows the page that holds the given character.
     */
    public void loadFromProgress(int paragraphIndex, int charIndex) {
        // The position is kept even before layout, so the next relayout opens at it.
        positionParagraph = paragraphIndex;
        positionChar = charIndex;
        if (isReady()) {
            fromPage = -1;
            showPage(readerContext.book.findPage(paragraphIndex, charIndex));
        }
    }

    /**
     * Keeps the position of the page shown for the file loaded (not for loaded text).
     */
    public void saveCurrentProgress() {
        if (filePath != null) {
            TxtConfig.saveProgress(getContext(), filePath, positionParagraph, positionChar);
        }
    }

    public int getTextSize() {
        return readerContext.getTxtConfig().textSize;
    }

    /**
     * Text size in pixels, 10 to 100.
     */
    public void setTextSize(int textSize) {
        TxtConfig config = readerContext.getTxtConfig();
        // For example, 120 becomes 100 and 5 becomes 10.
        config.textSize = Math.max(TxtConfig.MIN_TEXT_SIZE, Math.min(TxtConfig.MAX_TEXT_SIZE, textSize));
        config.save(getContext());
        applyStyle();
        relayout();
    }

    /**
     * Line height as a multiple of the text size.
     */
    public void setLineSpacing(float lineSpacing) {
        // Not stored in TxtConfig, so the spacing lasts only as long as this view.
        this.lineSpacing = lineSpacing;
        relayout();
    }

    public void setTextBold(boolean bold) {
        TxtConfig config = readerContext.getTxtConfig();
        config.textBold = bold;
        config.save(getContext());
        applyStyle();
        relayout();
    }

    public void setStyle(int backgroundColor, int textColor) {
        TxtConfig config = readerContext.getTxtConfig();
        config.backgroundColor = backgroundColor;
        config.textColor = textColor;
        config.save(getContext());
        applyStyle();
        // Colours do not change character widths, so a redraw is enough and no new layout is
        // needed.
        invalidate();
    }

    public void setPageSwitchByTranslate() {
        // onDraw reads this flag at every turn, so the next turn uses it without a redraw.
        readerContext.getTxtConfig().SwitchByTranslate = true;
        readerContext.getTxtConfig().save(getContext());
    }

    public void setPageSwitchByCover() {
        readerContext.getTxtConfig().SwitchByTranslate = false;
        readerContext.getTxtConfig().save(getContext());
    }

    public void setPageChangeListener(IPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setOnCenterAreaClickListener(ICenterAreaClickListener centerAreaClickListener) {
        this.centerAreaClickListener = centerAreaClickListener;
    }

    public void setOnTextSelectListener(ITextSelectListener textSelectListener) {
        this.textSelectListener = textSelectListener;
    }

    public void setOnSliderListener(ISliderListener sliderListener) {
        this.sliderListener = sliderListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling runs the end callback, which clears fromPage.
        if (animator != null) {
            animator.cancel();
        }
    }
}
