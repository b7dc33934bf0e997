/*
 * Robolectric tests of ChapterReadActivity, opened from the book page of 长风剑影 by tapping its first
 * chapter. openFirstChapter waits for the catalogue entry and then for the chapter's opening text,
 * so each test starts with the chapter loaded. The tests cover jumping to another chapter from the
 * catalogue drawer, pulling down to reload, and reading settings that are saved in one chapter
 * screen and restored in a new one.
 */
package com.dalvetra.ai.book.bookstory.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.bookstory.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 15 and 16: a chapter of a method "2" book, opened from its catalogue on the book page. */
@RunWith(RobolectricTestRunner.class)
public class ChapterReadActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        driver.startApp();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Book page of 长风剑影, then its first chapter; waits for the chapter's text. */
    private Activity openFirstChapter() {
        driver.click("长风剑影");
        // The first chapter's title shows on the book page once its catalogue has loaded.
        assertTrue(driver.describe(), driver.waitForText("第一章 客栈"));
        driver.click("第一章 客栈");
        assertTrue(driver.describe(), driver.waitForText("黄昏时分"));
        assertTrue(driver.current() instanceof ChapterReadActivity);
        return driver.current();
    }

    @Test
    public void theCatalogueDrawerJumpsToAnotherChapter() {
        Activity chapter = openFirstChapter();
        assertEquals("第一章 客栈", driver.text(R.id.title));
        chapter.findViewById(R.id.catalog).performClick();
        // Opening the catalogue shows its layout and hides the settings layout.
        assertEquals(View.VISIBLE, chapter.findViewById(R.id.book_catalog_layout).getVisibility());
        assertEquals(View.GONE, chapter.findViewById(R.id.book_setting_layout).getVisibility());
        // The drawer's slide needs drawing, which the host does not do: its rows are tapped directly.
        ListView rows = chapter.findViewById(R.id.book_catalog);
        // The book has three chapters, so the catalogue has three rows.
        assertTrue(driver.waitFor(() -> rows.getChildCount() == 3, 5000));
        // Row 1 is the second chapter, and its text must fully replace the first chapter's.
        rows.getChildAt(1).performClick();
        assertTrue(driver.describe(), driver.waitForText("夜里起了大风"));
        assertEquals("第二章 风起", driver.text(R.id.title));
        assertFalse(driver.text(R.id.content).contains("黄昏时分"));
    }

    @Test
    public void pullingDownReloadsTheChapterAndStopsTheHeader() {
        Activity chapter = openFirstChapter();
        ((TextView) chapter.findViewById(R.id.content)).setText("");
        driver.pullDown(chapter.findViewById(R.id.easylayout));
        assertTrue(driver.describe(), driver.waitFor(() -> driver.text(R.id.content).contains("黄昏时分"), 5000));
        // The refreshing label must also go away, which shows that the pull's indicator ended.
        assertTrue(driver.describe(), driver.waitFor(() -> driver.find("正在刷新…") == null, 5000));
    }

    @Test
    public void readingSettingsAreStoredAndRestoredOnTheNextChapter() {
        Activity chapter = openFirstChapter();
        // Opens the settings panel, then moves each setting off its current choice: night mode, a
        // larger font, the third line spacing, the fourth background, left paging, and brightness.
        chapter.findViewById(R.id.setting).performClick();
        chapter.findViewById(R.id.book_model_night).performClick();
        chapter.findViewById(R.id.book_fontsize).findViewById(com.telravik.online.base.client.R.id.btnIncrease).performClick();
        chapter.findViewById(R.id.book_linesize_three).performClick();
        chapter.findViewById(R.id.book_bg_four).performClick();
        chapter.findViewById(R.id.book_pager_left).performClick();
        SeekBar light = chapter.findViewById(R.id.book_light);
        // A right-arrow key press steps the seek bar, and its progress must then differ from 30.
        light.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        int brightness = light.getProgress();
        assertTrue(brightness != 30);
        // Read after the font step, so the new chapter screen has to match the enlarged size.
        float size = ((TextView) chapter.findViewById(R.id.content)).getTextSize();

        driver.back();
        driver.run(500);
        // A new activity instance, so each check that follows can only pass through stored
        // settings.
        Activity again = openFirstChapter();
        assertTrue(again != chapter);
        assertTrue(again.findViewById(R.id.book_model_night).isSelected());
        assertFalse(again.findViewById(R.id.book_model_day).isSelected());
        // The font control's amount field must read 6 after the one increase made above.
        assertEquals("6", driver.text(com.telravik.online.base.client.R.id.etAmount));
        assertEquals(size, ((TextView) again.findViewById(R.id.content)).getTextSize(), 0.01);
        assertTrue(again.findViewById(R.id.book_linesize_three).isSelected());
        assertTrue(again.findViewById(R.id.book_bg_four).isSelected());
        assertTrue(again.findViewById(R.id.book_pager_left).isSelected());
        assertFalse(again.findViewById(R.id.book_pager_up).isSelected());
        assertEquals(brightness, ((SeekBar) again.findViewById(R.id.book_light)).getProgress());
        // Window brightness is the seek bar's progress divided by 100, so a progress of 40 gives
        // 0.4.
        assertEquals(brightness / 100f, again.getWindow().getAttributes().screenBrightness, 0.01);
    }
}
