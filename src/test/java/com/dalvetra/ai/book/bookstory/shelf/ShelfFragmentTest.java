/*
 * Robolectric tests for the shelf tab and for removing a book from it, driven through AppDriver
 * against its local server. Each test gets a fresh driver that starts the app. Some tests log in
 * and put books on the server shelf with HttpUtil.shelfAdd, then tap the shelf tab and check the
 * fragment's views and its adapter's data. The books must be on the server before the tab is
 * opened, because the assertions read the list that the tab loads. Stopping the driver in tearDown
 * keeps each test's shelf apart from the next.
 */
package com.dalvetra.ai.book.bookstory.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.client.DataConst.DataConst;
import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.book.BookActivity;
import com.dalvetra.ai.book.bookstory.shelf.adapter.ShelfBookRecycleAdapter;
import com.telravik.online.base.client.TokenApplication;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.BookShelfBean;
import com.telravik.online.base.client.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Jobs 13 and 14: the shelf tab, and removing a book from it. */
@RunWith(RobolectricTestRunner.class)
public class ShelfFragmentTest {
    private static final String SHANHAI = "AD1178DC8CDA44D8955E6B2CF996113E";
    private static final String CHANGFENG = "CDF31FE5BC544B85A0CEBE28F2B10A95";
    /**
     * Eleven book ids with SHANHAI first, so it is the oldest on the shelf: with ten rows to a
     * page it is the single row of page two, at index 10.
     */
    private static final String[] ELEVEN = {SHANHAI, CHANGFENG, "026EAB93A7984432A6E737F6181B7458", "375658FD88504AC38D0AB45EDEA77E13",
            "63E5D2C3C62144098ABA52D3C34955F1", "528230ADCBB2482A876123B5EE777EFE", "B0ABBB9FA9CC42068CC706EF384B7FE5",
            "7BE9D3A8EEB74540B9EBFA883DAC8047", "C84AD19C6C154E65B831B1C1A5425692", "D199CB2C420844AFBB1AF63F6A620573",
            "C2817ED6CD884A27868ACE45DE79BBC8"};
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

    /** Logs in and puts the books on the user's shelf on the server, the last one newest. */
    private void loginWithShelf(String... bookIds) {
        // The id of the user returned by login is the shelf owner for every add below.
        String userId = driver.login("13800138000").getId();
        for (String bookId : bookIds) {
            // A one-element array lets the callback lambda set the flag, because a lambda can only
            // capture effectively final locals.
            boolean[] done = {false};
            HttpUtil.shelfAdd(driver.app, (TokenApplication) driver.app, DataConst.deptId, DataConst.shopId, userId, bookId,
                    (what, pos, data, ok) -> done[0] = ok);
            // Each add is awaited before the next is sent, so the server receives the books in
            // argument order; a failed add or a wait past 5000 ms fails the test.
            assertTrue(driver.waitFor(() -> done[0], 5000));
        }
    }

    /** Taps the shelf tab, waits for its page to scroll in and returns the shelf's view. */
    private View shelfTab() {
        driver.click(driver.current().findViewById(R.id.btn4));
        // The view is captured once and reused by every later lookup, so it must be the page that
        // stays on screen.
        View shelf = driver.fragment(ShelfFragment.class).getView();
        // The page counts as shown once its "书架" title text can be found in it.
        assertTrue(driver.waitFor(() -> driver.find(shelf, "书架") != null, 5000));
        return shelf;
    }

    /**
     * Names come from the adapter's data rather than from the row views, so rows that are not laid
     * out are counted too.
     */
    private static List<String> rows(View shelf) {
        RecyclerView list = shelf.findViewById(R.id.recyclerview);
        List<String> names = new ArrayList<>();
        for (BookShelfBean bean : ((ShelfBookRecycleAdapter) list.getAdapter()).getData()) {
            names.add(bean.getBookName());
        }
        return names;
    }

    @Test
    public void aGuestIsAskedToLogInAndThenSeesTheShelf() {
        View shelf = shelfTab();
        // A guest sees the login prompt in place of the list.
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.login_please).getVisibility());
        assertEquals(View.GONE, shelf.findViewById(R.id.recyclerview).getVisibility());
        shelf.findViewById(R.id.login_please).performClick();
        driver.run(200);
        assertTrue(driver.describe(), driver.current() instanceof LoginActivity);

        driver.loginOnScreen("13800138000");
        // After login the shelf loads for a user with no books, so the empty image appears while
        // the list itself becomes visible.
        assertTrue(driver.waitFor(() -> shelf.findViewById(R.id.iv_no_data).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, shelf.findViewById(R.id.login_please).getVisibility());
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.recyclerview).getVisibility());
    }

    @Test
    public void theShelfListsTheUsersBooksAndOpensOne() {
        loginWithShelf(SHANHAI, CHANGFENG);
        View shelf = shelfTab();
        assertTrue(driver.waitFor(() -> rows(shelf).size() == 2, 5000));
        // CHANGFENG was added last, so it is newest and is listed first.
        assertEquals(List.of("长风剑影", "山海行记"), rows(shelf));
        assertEquals(View.GONE, shelf.findViewById(R.id.login_please).getVisibility());
        RecyclerView list = shelf.findViewById(R.id.recyclerview);
        // Child 1 is 山海行记; its book page reports four chapters.
        list.getChildAt(1).findViewById(R.id.layout).performClick();
        driver.run(200);
        assertTrue(driver.describe(), driver.current() instanceof BookActivity);
        assertTrue(driver.describe(), driver.waitForText("共4章"));
    }

    @Test
    public void theDeleteIconAsksFirstThenRemovesTheBook() {
        loginWithShelf(SHANHAI, CHANGFENG);
        View shelf = shelfTab();
        assertTrue(driver.waitFor(() -> rows(shelf).size() == 2, 5000));
        RecyclerView list = shelf.findViewById(R.id.recyclerview);

        list.getChildAt(0).findViewById(R.id.shelf_del).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        // Cancelling must leave both rows, even after 500 ms of looper time.
        dialog.findViewById(R.id.btn_cancel).performClick();
        driver.run(500);
        assertEquals(2, rows(shelf).size());

        list.getChildAt(0).findViewById(R.id.shelf_del).performClick();
        // Child 0 is CHANGFENG, the newest, so confirming removes 长风剑影.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(driver.waitFor(() -> rows(shelf).size() == 1, 5000));
        assertEquals(List.of("山海行记"), rows(shelf));
        // The view must have dropped the row as well, not only the adapter's data.
        assertEquals(1, list.getChildCount());
        assertEquals(List.of("山海行记"), driver.serverShelf());
        // The app's own set of shelved ids must lose the removed book too.
        assertTrue(!((TokenApplication) driver.app).getShelfSet().contains(CHANGFENG));
        // One book is left, so the empty image stays hidden.
        assertEquals(View.GONE, shelf.findViewById(R.id.iv_no_data).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageWhileThereIsOne() {
        loginWithShelf(ELEVEN);
        View shelf = shelfTab();
        // Ten rows fill the first page; the eleventh waits for the next one.
        assertTrue(driver.waitFor(() -> rows(shelf).size() == 10, 5000));
        RecyclerView list = shelf.findViewById(R.id.recyclerview);
        // Scrolling by far more than the list's height reaches its end, which starts loading the
        // next page.
        list.scrollBy(0, 10000);
        assertTrue(driver.describe(), driver.waitFor(() -> rows(shelf).size() == 11, 5000));
        assertEquals("山海行记", rows(shelf).get(10));
        // The server said there is no next page: reaching the end again starts no load.
        list.scrollBy(0, -300);
        list.scrollBy(0, 10000);
        assertNull(driver.describe(), driver.find("正在加载…"));
        assertEquals(11, rows(shelf).size());
    }

    @Test
    public void aGuestsPullEndsItsIndicator() {
        View shelf = shelfTab();
        // A guest has no shelf, yet the pull must still end its "正在刷新" indicator within 5 s.
        driver.pullDown(shelf.findViewById(R.id.easylayout));
        assertTrue(driver.describe(), driver.waitFor(() -> driver.find("正在刷新") == null, 5000));
    }

    @Test
    public void aFailedDeleteKeepsTheBookAndAFailedPageIsAskedForAgain() throws Exception {
        loginWithShelf(ELEVEN);
        View shelf = shelfTab();
        assertTrue(driver.waitFor(() -> rows(shelf).size() == 10, 5000));
        RecyclerView list = shelf.findViewById(R.id.recyclerview);
        // With the server stopped, both the delete and the next-page request fail.
        driver.server.stop();
        list.getChildAt(0).findViewById(R.id.shelf_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        driver.run(1000);
        // The failed delete keeps all ten rows.
        assertEquals(10, rows(shelf).size());
        list.scrollBy(0, 10000);
        // The failed page load must still clear its "正在加载…" indicator.
        assertTrue(driver.describe(), driver.waitFor(() -> driver.find("正在加载…") == null, 5000));
        driver.server.restart();
        list.scrollBy(0, -300);
        // Once the server is back, reaching the end again must ask for page two once more and
        // bring in the eleventh row.
        list.scrollBy(0, 10000);
        assertTrue(driver.describe(), driver.waitFor(() -> rows(shelf).size() == 11, 5000));
        assertEquals("山海行记", rows(shelf).get(10));
    }
}
