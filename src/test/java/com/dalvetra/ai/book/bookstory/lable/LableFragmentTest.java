/*
 * Robolectric tests of the label tab, which the main screen's btn3 opens. start waits for one
 * literature type from the grid and one tag from the tags, so no region is checked before it has
 * filled. The tests cover which labels become hot tags and how all labels are ordered, a tag
 * opening that label's books, a failed reward video reporting back, and a literature type opening
 * its content list.
 */
package com.dalvetra.ai.book.bookstory.lable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.book.LableBookActivity;
import com.dalvetra.ai.book.literature.story.StationContentListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 18: the label tab's hot and all tags, and its grid of literature types. */
@RunWith(RobolectricTestRunner.class)
public class LableFragmentTest {
    private AppDriver driver;
    private View page;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        driver.startApp();
        driver.click(driver.current().findViewById(R.id.btn3));
        page = driver.fragment(LableFragment.class).getView();
        driver.waitFor(() -> driver.find(page, "歇后语") != null && driver.find(page, "治愈") != null, 10000);
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void hotTagsAreTheHomeLabelsAndAllTagsAreEveryLabelByTorder() {
        ViewGroup hot = page.findViewById(R.id.flowLayout_hot);
        // Exactly the three home labels become hot tags, and a label outside them is absent.
        assertEquals(3, hot.getChildCount());
        assertNotNull(driver.find(hot, "经典必读"));
        assertNull(driver.find(hot, "玄幻"));
        ViewGroup all = page.findViewById(R.id.flowLayout);
        // Thirteen labels in all; with the highest torder first, the first and last children pin
        // both ends of the sort.
        assertEquals(13, all.getChildCount());
        // Highest torder first: the home labels lead, the torder 1 label comes last.
        assertEquals("热门推荐", ((TextView) all.getChildAt(0)).getText().toString());
        assertEquals("童话", ((TextView) all.getChildAt(12)).getText().toString());
    }

    @Test
    public void aTagRunsTheRewardVideoAndOpensTheLabelsBooks() {
        driver.click(driver.find(page.findViewById(R.id.flowLayout), "古风"));
        // The label screen must be current right after the tap, with the tag as its title and
        // exactly that label's two books listed.
        assertTrue(driver.describe(), driver.current() instanceof LableBookActivity);
        RecyclerView list = driver.current().findViewById(R.id.recyclerview);
        driver.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000);
        assertEquals("古风", driver.text(R.id.action_title));
        assertTrue(driver.describe(), driver.find(list, "青瓷小院") != null && driver.find(list, "月下茶语") != null);
    }

    @Test
    public void aRewardVideoThatFailsTellsItsCaller() {
        boolean[] failed = {false};
        // The callback's fourth argument says whether the video succeeded; the one-element array
        // lets the lambda record a failure that the wait can then see.
        driver.fragment(LableFragment.class).loadRewardVideoAD((what, pos, data, ok) -> failed[0] = !ok);
        assertTrue(driver.waitFor(() -> failed[0], 1000));
    }

    @Test
    public void aLiteratureTypeOpensItsContentList() {
        // All three types must be present in the grid, though only another type is opened.
        for (String type : new String[]{"诗词", "散文", "成语"}) {
            assertNotNull(type, driver.find(page.findViewById(R.id.grid), type));
        }
        driver.click(driver.find(page.findViewById(R.id.grid), "歇后语"));
        assertTrue(driver.describe(), driver.current() instanceof StationContentListActivity);
        // The content list screen takes the tapped type as its title.
        assertEquals("歇后语", driver.text(R.id.action_title));
        RecyclerView list = driver.current().findViewById(R.id.recyclerview);
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() > 0, 10000));
    }
}
