/*
 * Runs TxtReaderView under Robolectric at a fixed 480×800 size and loads a generated five-chapter
 * text. It then checks that a larger text size gives more pages and keeps the reader's place. load
 * pumps the main looper until the listener reports success, because onSuccess can arrive after
 * loadText has returned. pageHolds reads the current page's range of paragraphs from the view's
 * book.
 */
package com.dalvetra.ai.book.bookreading.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dalvetra.ai.book.bookreading.bean.TxtMsg;
import com.dalvetra.ai.book.bookreading.interfaces.ILoadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TxtReaderViewTest {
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

    /**
     * Measuring and laying out at exact sizes gives the view a page area, as a running screen
     * would have.
     */
    private static TxtReaderView newView() {
        TxtReaderView view = new TxtReaderView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    private static void load(TxtReaderView view) throws Exception {
        // A one-element array lets the anonymous listener set a flag that this method reads.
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
        view.loadText(text(), listener);
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, at least about five
        // seconds in all, let work that was posted back to the main thread run. onFail throws into
        // the test at once.
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done[0]);
    }

    /**
     * The paragraphs of the page's first and last lines bound the page. A paragraph that is split
     * across the page edges still counts as held.
     */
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
        load(view);
        int smallPages = view.getTxtReaderContext().book.getPageCount();
        // The test reads the arguments as paragraph 70 at offset 0, which pageHolds then checks.
        view.loadFromProgress(70, 0);
        assertTrue(pageHolds(view, 70));
        TxtBook book = view.getTxtReaderContext().book;
        // The top paragraph is recorded before the resize, so the check after the resize is made
        // against it.
        int top = book.getLine(book.getPageStart(view.currentPage))[0];

        // The paragraph at the top of the page stays on the page shown.
        view.setTextSize(60);
        // The book was fetched before setTextSize, so this count comes from that same object after
        // the new layout.
        assertTrue(book.getPageCount() > smallPages);
        assertTrue(pageHolds(view, top));
        // Paragraph 70 lies in the third chapter, as traced in text().
        assertEquals("第3章", view.getCurrentChapter().getTitle());
    }
}
