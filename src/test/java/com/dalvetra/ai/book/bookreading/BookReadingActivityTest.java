/*
 * Drives the TXT reader along the app's own path. setUp grants storage permissions, starts the
 * app, taps the book title and waits for the read button; openReader taps it and waits for the
 * first page. Helpers send a down/up pair as a tap, or draw the reader view onto a canvas and read
 * back through ShadowCanvas the text and rectangles drawn. Tests cover page turns by tap position,
 * drawer settings and line spacing kept across a back and reopen, leaving mid-load, the chapter
 * list, long-press copy and the shelf heart.
 */
package com.dalvetra.ai.book.bookreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.bookreading.main.TxtReaderView;
import com.telravik.online.base.client.model.BookBean;
import com.telravik.online.base.client.updater.BookDownload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 21 to 24 and job 12 from the reader: the TXT reader as the app opens it, from the book page
 * of 山海行记 (read button, download, reader).
 */
@RunWith(RobolectricTestRunner.class)
public class BookReadingActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Both storage permissions are granted on the app's shadow before startApp, so the run
        // does not wait on a permission answer.
        shadowOf(driver.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        driver.startApp();
        driver.click("山海行记");
        // Every test begins from the book page of 山海行记, with its read button showing.
        assertTrue(driver.describe(), driver.waitForText("开始阅读"));
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Taps the read button and waits for the first page. */
    private BookReadingActivity openReader() {
        driver.click("开始阅读");
        // Waiting for a progress text that ends in "%" rather than for the activity alone means
        // the first page has been laid out and the text the tests compare is set; up to 10 s is
        // allowed.
        assertTrue(driver.describe(), driver.waitFor(() -> driver.current() instanceof BookReadingActivity
                && driver.text(R.id.activity_hwtxtplay_progress_text).endsWith("%"), 10000));
        return (BookReadingActivity) driver.current();
    }

    private static TxtReaderView page(Activity reader) {
        return reader.findViewById(R.id.activity_hwtxtplay_readerView);
    }

    /** Draws the page shown; the host's canvas keeps what was drawn on it. */
    private static ShadowCanvas drawn(Activity reader) {
        // The bitmap only gives the canvas a size; the assertions read the shadow's record of draw
        // calls, not pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888));
        page(reader).draw(canvas);
        return shadowOf(canvas);
    }

    private static String drawnText(Activity reader) {
        ShadowCanvas canvas = drawn(reader);
        StringBuilder text = new StringBuilder();
        // Each drawn text call becomes one line, so "山海行记\n" means a single call drew the book
        // title and nothing else.
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            text.append(canvas.getDrawnTextEvent(i).text).append('\n');
        }
        return text.toString();
    }

    /** A finger tap at the given fraction of the page's width. */
    private void tap(Activity reader, float xFraction) {
        View page = page(reader);
        // x is a fraction of the page width, so 0.9 hits the right edge, 0.1 the left and 0.5 the
        // middle; y is always half the height.
        float x = page.getWidth() * xFraction, y = page.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, a tap rather than the long press used further down.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 600 ms lets the page turn finish before the progress text is read.
        driver.run(600);
    }

    @Test
    public void tapsTurnPagesAndThePositionComesBackOnReopening() {
        BookReadingActivity reader = openReader();
        String first = driver.text(R.id.activity_hwtxtplay_progress_text);
        // The first page shows the book title alone.
        assertEquals("山海行记\n", drawnText(reader));
        tap(reader, 0.9f);
        String second = driver.text(R.id.activity_hwtxtplay_progress_text);
        // Both percentages are parsed after removing "%", e.g. "1.2%" becomes 1.2, and a right tap
        // must raise the number.
        assertTrue(Float.parseFloat(second.replace("%", "")) > Float.parseFloat(first.replace("%", "")));
        assertEquals("第一章 出山", driver.text(R.id.title));
        assertTrue(drawnText(reader).replace("\n", "").startsWith("第一章 出山　　青石镇背靠一座无名大山"));
        tap(reader, 0.1f);
        // A left tap turns back and gives the first page's exact progress text again.
        assertEquals(first, driver.text(R.id.activity_hwtxtplay_progress_text));
        tap(reader, 0.9f);
        tap(reader, 0.9f);
        String third = driver.text(R.id.activity_hwtxtplay_progress_text);
        // A tap in the middle third turns no page.
        tap(reader, 0.5f);
        assertEquals(third, driver.text(R.id.activity_hwtxtplay_progress_text));
        String title = driver.text(R.id.title);
        // The second and third positions differ, so the reopen check below cannot pass just by
        // landing on the second page.
        assertNotEquals(second, third);

        driver.back();
        driver.run(500);
        BookReadingActivity again = openReader();
        assertTrue(again != reader);
        // Back finishes the reader and reopening builds a new activity, so matching progress and
        // title show the position was stored and restored.
        assertEquals(third, driver.text(R.id.activity_hwtxtplay_progress_text));
        assertEquals(title, driver.text(R.id.title));
    }

    @Test
    public void drawerSettingsAreStoredAndTheEngineKeepsItsStyle() {
        BookReadingActivity reader = openReader();
        reader.findViewById(R.id.setting).performClick();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.book_setting_layout).getVisibility());
        int size = page(reader).getTextSize();
        reader.findViewById(com.telravik.online.base.client.R.id.btnIncrease).performClick();
        // One press of btnIncrease adds 10 to the engine's text size.
        assertEquals(size + 10, page(reader).getTextSize());
        reader.findViewById(R.id.book_model_night).performClick();
        reader.findViewById(R.id.book_bg_three).performClick();
        reader.findViewById(R.id.book_pager_left).performClick();
        reader.findViewById(R.id.book_font_style_blod).performClick();
        // The night colour is taken from the layout background's ColorDrawable to compare after
        // the reopen.
        int night = ((ColorDrawable) reader.findViewById(R.id.layout).getBackground()).getColor();

        driver.back();
        driver.run(500);
        BookReadingActivity again = openReader();
        assertEquals(size + 10, page(again).getTextSize());
        // The amount field shows the size divided by 10 in integer division; a size of 30 becomes
        // 40 after the press and the field then reads "4".
        assertEquals(String.valueOf((size + 10) / 10), driver.text(com.telravik.online.base.client.R.id.etAmount));
        assertTrue(again.findViewById(R.id.book_model_night).isSelected());
        assertTrue(again.findViewById(R.id.book_bg_three).isSelected());
        assertTrue(again.findViewById(R.id.book_pager_left).isSelected());
        assertTrue(again.findViewById(R.id.book_font_style_blod).isSelected());
        assertFalse(again.findViewById(R.id.book_font_style_normal).isSelected());
        assertEquals(night, ((ColorDrawable) again.findViewById(R.id.layout).getBackground()).getColor());
        // With book_pager_left chosen, the reopened engine's config has SwitchByTranslate false.
        assertFalse(page(again).getTxtReaderContext().getTxtConfig().SwitchByTranslate);
        // The first rectangle drawn on the page carries the night colour, so the engine paints in
        // the stored style, not only the layout behind it.
        assertEquals(night, drawn(again).getDrawnRect(0).paint.getColor());
    }

    /** The distance between the first two lines drawn on the page shown. */
    private static float lineGap(Activity reader) {
        ShadowCanvas canvas = drawn(reader);
        // Needs at least two text lines, which is why the tests turn past the title-only first
        // page first.
        return canvas.getDrawnTextEvent(1).y - canvas.getDrawnTextEvent(0).y;
    }

    @Test
    public void theLineSpacingButtonsSpaceTheLinesAndAreKept() {
        BookReadingActivity reader = openReader();
        tap(reader, 0.9f);
        float gap = lineGap(reader);
        reader.findViewById(R.id.book_linesize_three).performClick();
        assertTrue(lineGap(reader) > gap);
        float wide = lineGap(reader);

        driver.back();
        driver.run(500);
        BookReadingActivity again = openReader();
        assertTrue(again.findViewById(R.id.book_linesize_three).isSelected());
        // The 0.01 tolerance allows for float rounding in the layout.
        assertEquals(wide, lineGap(again), 0.01f);
        again.findViewById(R.id.book_linesize_one).performClick();
        // Choosing linesize_one again gives back the gap measured before any change.
        assertEquals(gap, lineGap(again), 0.01f);
    }

    @Test
    public void leavingWhileTheBookTextStillLoadsClosesTheReader() {
        driver.click("开始阅读");
        // Only the activity is awaited, not the "%", so the book text has not finished loading.
        assertTrue(driver.waitFor(() -> driver.current() instanceof BookReadingActivity, 10000));
        BookReadingActivity reader = (BookReadingActivity) driver.current();
        // With the file gone before the load starts, the reader loads the book's text it was given.
        new BookDownload(driver.app).getFile((BookBean) reader.getIntent().getSerializableExtra("bookBean")).delete();
        driver.back();
        // The load and the teardown both fall due in one go, so the text arrives after the teardown,
        // as a long text does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        driver.run(500);
        assertTrue(reader.isDestroyed());
    }

    @Test
    public void theChapterListMarksTheCurrentChapterAndJumps() {
        BookReadingActivity reader = openReader();
        tap(reader, 0.9f);
        reader.findViewById(R.id.catalog).performClick();
        driver.run(100);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.book_catalog_layout).getVisibility());
        // The drawer's slide needs drawing, which the host does not do: its rows are tapped directly.
        ListView rows = reader.findViewById(R.id.book_catalog);
        // Four rows are expected, one per chapter; the wait lets the list build them.
        assertTrue(driver.waitFor(() -> rows.getChildCount() == 4, 3000));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            titles.add(text(rows.getChildAt(i), R.id.adapter_chatperlist_title));
        }
        assertEquals(List.of("第一章 出山", "第二章 雾中来客", "第三章 移动的石林", "第四章 灯草"), titles);
        // After one right tap the reader is in the first chapter, so row 0 must carry the marking
        // colour and row 1 must not.
        int marked = reader.getResources().getColor(R.color.home_title);
        assertEquals(marked, color(rows.getChildAt(0)));
        assertNotEquals(marked, color(rows.getChildAt(1)));

        String before = driver.text(R.id.activity_hwtxtplay_progress_text);
        // Tapping row 2 jumps to the third chapter, which the title and the changed progress
        // confirm.
        rows.getChildAt(2).performClick();
        driver.run(600);
        assertEquals("第三章 移动的石林", driver.text(R.id.title));
        assertNotEquals(before, driver.text(R.id.activity_hwtxtplay_progress_text));
        reader.findViewById(R.id.catalog).performClick();
        driver.run(100);
        // Opening the list again moves the mark to row 2 and off row 0.
        assertEquals(marked, color(rows.getChildAt(2)));
        assertNotEquals(marked, color(rows.getChildAt(0)));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int color(View row) {
        return ((TextView) row.findViewById(R.id.adapter_chatperlist_title)).getCurrentTextColor();
    }

    @Test
    public void aLongPressSelectsAParagraphAndThePanelCopiesIt() {
        BookReadingActivity reader = openReader();
        tap(reader, 0.9f);
        View page = page(reader);
        float density = reader.getResources().getDisplayMetrics().density;
        // The second line of the chapter's page: the first paragraph after its title.
        float y = 16 * density + page(reader).getTextSize() * 1.5f * 1.5f;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() / 2f, y, 0));
        // The down is held for 1000 ms before the up, long enough to count as a long press.
        driver.run(1000);
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, page.getWidth() / 2f, y, 0));
        driver.run(100);
        String paragraph = "青石镇背靠一座无名大山，山里常年云雾不散。少年阿远自幼跟着采药的爷爷上山，认得每一条小路，却从没走到过云雾的尽头。";
        View panel = reader.findViewById(R.id.activity_hwtxtplay_Clipboar);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The count expected is the paragraph's character count, so the whole paragraph and
        // nothing more is selected.
        assertEquals("选中" + paragraph.length() + "个文字", driver.text(R.id.activity_hwtxtplay_selected_text));

        // Tapping the panel copies the selection, shows a toast and hides the panel.
        panel.performClick();
        driver.run(100);
        ClipboardManager clipboard = (ClipboardManager) driver.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(paragraph, clipboard.getText().toString());
        assertEquals("已经复制到粘贴板", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void theHeartInTheReaderAddsTheBookToTheShelf() {
        // Signs in before the reader opens, so the heart acts for a signed-in user.
        driver.login("13600136000");
        BookReadingActivity reader = openReader();
        ImageView heart = reader.findViewById(R.id.fav);
        heart.performClick();
        // The heart counts as set once its drawable comes from R.mipmap.follow, allowing up to 5
        // s.
        assertTrue(driver.waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.mipmap.follow, 5000));
        assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
    }
}
