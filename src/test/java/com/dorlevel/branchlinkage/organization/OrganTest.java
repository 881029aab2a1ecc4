/*
 * Tests the organization tab's tree, the member profile screen and member search. `openTree` logs
 * in, opens the third bottom tab and takes the container's first child as the tree's
 * `RecyclerView`. `row` and `text` look rows up by adapter position after letting layout run.
 * Positions count the search header at 0, then the expanded groups and their members.
 */
package com.dorlevel.branchlinkage.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlevel.branchlinkage.AppTest;
import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OrganTest extends AppTest {
    private RecyclerView rv;

    private void openTree() throws Exception {
        loginAsSeed();
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.three_btn));
        ViewGroup container = main.findViewById(R.id.container);
        waitFor(() -> container.getChildCount() > 0);
        // Waits for the container to get a child, then takes that child to be the tree's
        // `RecyclerView`.
        rv = (RecyclerView) container.getChildAt(0);
        layout();
    }

    private static void layout() {
        // Advancing 300 ms of looper time lets layout passes and posted work run before rows are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private View row(int position) {
        layout();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position) {
        return ((TextView) row(position).findViewById(R.id.tv)).getText().toString();
    }

    @Test
    public void treeShowsTopGroupsExpandedAndToggles() throws Exception {
        openTree();
        // The header plus six rows: both top branches start expanded, while the group at position
        // 3 starts collapsed.
        assertEquals(7, rv.getAdapter().getItemCount());
        assertEquals("搜索成员", text(0));
        assertEquals("第一党支部", text(1));
        assertEquals("张书记", text(2));
        assertEquals("第一党小组", text(3));
        assertEquals("第二党支部", text(5));
        assertEquals("陈静", text(6));

        // Expanding the group inserts its two members right below it and shifts later rows down;
        // its icon turns to 90 degrees.
        row(3).performClick();
        layout();
        assertEquals(9, rv.getAdapter().getItemCount());
        assertEquals("李明", text(4));
        assertEquals(90f, row(3).findViewById(R.id.iv).getRotation(), 0.1f);
        // A second click collapses the group again and sets the icon back to 0 degrees.
        row(3).performClick();
        layout();
        assertEquals(7, rv.getAdapter().getItemCount());
        assertEquals(0f, row(3).findViewById(R.id.iv).getRotation(), 0.1f);

        // A member row opens the profile activity, passing the member's uid as the extra `id`.
        row(2).performClick();
        Intent profile = nextIntent();
        assertEquals(OraginInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("id"));
    }

    private static String shown(OraginInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheMembersFields() throws Exception {
        loginAsSeed();
        // The `id` extra selects which member's fields are loaded.
        OraginInfoActivity info = start(OraginInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OraginInfoActivity.class).putExtra("id", "1"));
        // Waiting on the nick ensures the reply has been applied before the other fields are read.
        waitFor(() -> "张书记".equals(shown(info, R.id.nick)));
        assertEquals("男", shown(info, R.id.sex));
        assertEquals("1980-05-01", shown(info, R.id.birth));
        assertEquals("北京", shown(info, R.id.city));
        assertEquals("北京大学", shown(info, R.id.school));
        assertEquals("法学", shown(info, R.id.profession));
        assertEquals("第一街道办", shown(info, R.id.compny));
        assertEquals("支部书记", shown(info, R.id.job));
        assertEquals("读书", shown(info, R.id.like));
        assertEquals("zhang@party.example", shown(info, R.id.email));
        assertEquals("13800000001", shown(info, R.id.tel));
        assertEquals("2005-07-01", shown(info, R.id.time));
        assertEquals("3000", shown(info, R.id.base));
    }

    @Test
    public void searchFromTheTreeHeader() throws Exception {
        openTree();
        // Tapping the header's text view opens the search screen.
        click(row(0).findViewById(R.id.tv));
        OrganSearchActivity search = next(OrganSearchActivity.class);
        RecyclerView results = search.findViewById(R.id.recycler_view);
        int before = api.requests.size();
        // An empty keyword only shows a toast and sends no request.
        click(search.findViewById(R.id.btn));
        assertEquals("请输入关键字", toast());
        assertEquals(before, api.requests.size());

        type(search, R.id.et, "李");
        click(search.findViewById(R.id.btn));
        // Searching for one character of a name finds exactly one member, whose row opens the
        // profile for uid 2.
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        layout();
        View found = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("李明", ((TextView) found.findViewById(R.id.tv)).getText().toString());
        found.performClick();
        assertEquals("2", nextIntent().getStringExtra("id"));

        type(search, R.id.et, "不存在的人");
        click(search.findViewById(R.id.btn));
        // A keyword that matches no one empties the results.
        waitFor(() -> results.getAdapter().getItemCount() == 0);
    }
}
