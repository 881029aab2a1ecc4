/*
 * Drives the main screen: the bottom tabs that swap fragments, the double back-press exit, and the
 * home page's news list with its paging, pull-to-refresh, likes and detail page. The news tests
 * share the activity, the first news fragment and its `RecyclerView`, all set by `openNews`.
 * Counts of news requests, read from the stub server's request log, show whether paging and
 * refresh reach the server.
 */
package com.dorlevel.branchlinkage.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorlevel.branchlinkage.AppTest;
import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.base.BaseWebActivity;
import com.dorlevel.branchlinkage.main.MainActivity;
import com.dorlevel.branchlinkage.organization.OrganFragment;
import com.dorlevel.branchlinkage.suggest.SuggestFragment;

import java.time.Duration;

import org.junit.Test;

public class MainAndNewsTest extends AppTest {

    /**
     * Fragments are found with their class name as tag; a fragment counts as shown when it is
     * added and not hidden.
     */
    private static boolean shown(FragmentManager fm, Class<? extends Fragment> type) {
        Fragment f = fm.findFragmentByTag(type.getName());
        return f != null && f.isAdded() && !f.isHidden();
    }

    private static void back(MainActivity main) {
        // Calls `onKeyDown` directly with a down event instead of dispatching the key.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsSwitchFragmentsAndBackTwiceExits() throws Exception {
        loginAsSeed();
        MainActivity main = start(MainActivity.class);
        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(shown(fm, HomeFragment.class));
        click(main.findViewById(R.id.three_btn));
        assertTrue(shown(fm, OrganFragment.class) && !shown(fm, HomeFragment.class));
        click(main.findViewById(R.id.four_btn));
        assertTrue(shown(fm, SuggestFragment.class) && !shown(fm, OrganFragment.class));
        // The second tab only shows a toast; the checked button and the shown fragment stay on the
        // fourth tab.
        click(main.findViewById(R.id.two_btn));
        assertEquals("正在开发中", toast());
        assertTrue(((RadioButton) main.findViewById(R.id.four_btn)).isChecked());
        assertTrue(shown(fm, SuggestFragment.class));

        back(main);
        assertEquals("再按一次返回键退出程序", toast());
        // Letting four seconds pass resets the double-press window, so the next press does not
        // exit and only the one after it does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    private MainActivity main;
    private NewsFragment news;
    private RecyclerView rv;

    private void openNews() throws Exception {
        loginAsSeed();
        main = start(MainActivity.class);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        // Pager fragments are tagged `android:switcher:<pager id>:<index>`; index 0 is the first
        // tab's fragment.
        news = (NewsFragment) home.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        rv = news.getView().findViewById(R.id.recycler_view);
        // Waits until the first page has been loaded into the list, which gives 11 adapter rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        layout();
    }

    /** What a pull does: the layout shows refreshing and calls its listener. */
    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout swipe = news.getView().findViewById(R.id.refresh_layout);
        // Sets refreshing by hand, as the gesture would, before calling `onRefresh`.
        swipe.setRefreshing(true);
        news.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    private void layout() {
        // Advancing the looper lets pending layout passes run, so view holders exist before they
        // are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View row(int position, int id) {
        layout();
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private int newsRequests() {
        // Counts only requests for the news list path, while holding the server object's lock.
        synchronized (api) {
            return (int) api.requests.stream().filter("/Api/News/index"::equals).count();
        }
    }

    @Test
    public void newsListShowsTitlesHeaderAndPages() throws Exception {
        openNews();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("党建动态", tabs.getTabAt(1).getText().toString());
        assertEquals("学习贯彻党的二十大精神", ((TextView) row(1, R.id.tv)).getText().toString());

        // A large scroll reaches the last row, so the scroll listener asks for the next page.
        rv.scrollBy(0, 100000);
        waitFor(() -> rv.getAdapter().getItemCount() == 13);
        layout();
        // Scrolling again after the second page sends no third request, so the count stays at two.
        rv.scrollBy(0, 100000);
        layout();
        assertEquals(2, newsRequests());

        pullToRefresh();
        // A refresh reloads only the first page and drops the second.
        assertEquals(11, rv.getAdapter().getItemCount());
        assertEquals(3, newsRequests());
    }

    @Test
    public void pullingAnotherTabStopsWithoutCrashing() throws Exception {
        openNews();
        // Refreshes the second tab's fragment instead, expecting two news requests in all and no
        // crash.
        news = (NewsFragment) news.getFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        pullToRefresh();
        assertEquals(2, newsRequests());
    }

    @Test
    public void likeAndUnlikeANewsItem() throws Exception {
        openNews();
        TextView like = (TextView) row(1, R.id.like);
        // The seeded count is 3; a like raises it to 4 and marks the view selected.
        assertEquals("赞 3", like.getText().toString());
        like.performClick();
        waitFor(() -> "点赞成功".equals(toast()));
        like = (TextView) row(1, R.id.like);
        assertEquals("赞 4", like.getText().toString());
        assertTrue(like.isSelected());

        pullToRefresh();
        // The liked state survives a refresh that reloads the first page.
        assertTrue(row(1, R.id.like).isSelected());

        row(1, R.id.like).performClick();
        waitFor(() -> "取消点赞成功".equals(toast()));
        like = (TextView) row(1, R.id.like);
        assertEquals("赞 3", like.getText().toString());
        assertFalse(like.isSelected());
    }

    @Test
    public void aNewsRowOpensItsDetailPage() throws Exception {
        openNews();
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        BaseWebActivity web = next(BaseWebActivity.class);
        WebView wv = web.findViewById(R.id.webview);
        // The row at position 2 opens its page URL in `BaseWebActivity`'s `WebView`, with mixed
        // content blocked.
        assertEquals("http://party.example/news/2.html", shadowOf(wv).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, wv.getSettings().getMixedContentMode());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }
}
