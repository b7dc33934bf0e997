package com.dalvetra.ai.book.bookreading.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalvetra.ai.book.bookreading.bean.TxtMsg;
import com.dalvetra.ai.book.bookreading.interfaces.ICenterAreaClickListener;
import com.dalvetra.ai.book.bookreading.interfaces.ILoadListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TxtReaderViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String text() {
        StringBuilder sb = new StringBuilder();
        for (int c = 1; c <= 5; c++) {
            sb.append("第").append(c).append("章\n");
            for (int p = 1; p <= 30; p++) {
                sb.append("　　这是正文的一段，写着第").append(p).append("件事。\n");
            }
        }
        return sb.toString();
    }

    private static TxtReaderView newView() {
        TxtReaderView view = new TxtReaderView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    private static void load(TxtReaderView view, String path) throws Exception {
        final boolean[] done = {false};
        ILoadListener listener = new ILoadListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFail(TxtMsg txtMsg) {
                throw new AssertionError("" + txtMsg);
            }

            @Override
            public void onMessage(String message) {
            }
        };
        if (path != null) {
            view.loadTxtFile(path, listener);
        } else {
            view.loadText(text(), listener);
        }
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done[0]);
    }

    private static boolean pageHolds(TxtReaderView view, int paragraph) {
        TxtBook book = view.getTxtReaderContext().book;
        int first = book.getLine(book.getPageStart(view.currentPage))[0];
        int last = book.getLine(book.getPageEnd(view.currentPage) - 1)[0];
        return first <= paragraph && paragraph <= last;
    }

    @Test
    public void largerTextGivesMorePagesAndKeepsTheParagraph() throws Exception {
        TxtReaderView view = newView();
        view.setTextSize(20);
        load(view, null);
        int smallPages = view.getTxtReaderContext().book.getPageCount();
        view.loadFromProgress(70, 0);
        assertTrue(pageHolds(view, 70));
        TxtBook book = view.getTxtReaderContext().book;
        int top = book.getLine(book.getPageStart(view.currentPage))[0];

        // The paragraph at the top of the page stays on the page shown.
        view.setTextSize(60);
        assertTrue(book.getPageCount() > smallPages);
        assertTrue(pageHolds(view, top));
        assertEquals("第3章", view.getCurrentChapter().getTitle());
    }

    @Test
    public void reopeningAFileShowsTheSavedPage() throws Exception {
        File file = folder.newFile("book.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text().getBytes("UTF-8"));
        }
        TxtReaderView view = newView();
        load(view, file.getPath());
        assertEquals(0, view.currentPage);
        view.loadFromProgress(view.getChapters().get(3).getStartParagraphIndex() + 5, 0);
        int page = view.currentPage;
        view.saveCurrentProgress();

        TxtReaderView reopened = newView();
        load(reopened, file.getPath());
        assertTrue(page > 0);
        assertEquals(page, reopened.currentPage);
    }

    private static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 400, 0));
    }

    @Test
    public void tapsOnTheSidesTurnPagesUnlessTheListenerTakesThem() throws Exception {
        TxtReaderView view = newView();
        load(view, null);
        final List<Float> progress = new ArrayList<>();
        final boolean[] takeSides = {false};
        view.setPageChangeListener(p -> progress.add(p));
        view.setOnCenterAreaClickListener(new ICenterAreaClickListener() {
            @Override
            public boolean onOutSideCenterClick(float x) {
                return takeSides[0];
            }

            @Override
            public boolean onCenterClick(float x) {
                return true;
            }
        });
        tap(view, 400);
        tap(view, 400);
        tap(view, 50);
        tap(view, 240);
        takeSides[0] = true;
        tap(view, 400);

        int pages = view.getTxtReaderContext().book.getPageCount();
        assertEquals(1, view.currentPage);
        assertEquals(3, progress.size());
        assertEquals(2f / pages, progress.get(0), 1e-6);
        assertEquals(3f / pages, progress.get(1), 1e-6);
        assertEquals(2f / pages, progress.get(2), 1e-6);
    }
}
