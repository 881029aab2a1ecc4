/*
 * Drives the suggestion form and the personal centre through their views under Robolectric. A
 * complaint is first refused for lack of a title, then sent as private; the test checks it in the
 * recorded opinions and in the counts the personal centre shows. The personal centre is also
 * opened with no network. Its cache-clearing dialog and its rows are then clicked in turn. Each
 * test logs in first and relies on the layout ids and the Chinese UI strings.
 */
package com.dorlevel.branchlinkage.suggest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlevel.branchlinkage.AppTest;
import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.main.MainActivity;
import com.dorlevel.branchlinkage.util.Constant;
import com.dorlevel.branchlinkage.util.ProgressUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SuggestAndPersonalTest extends AppTest {

    /**
     * Casting to TextView also covers EditText and Button, which extend it.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void submitAPrivateComplaintThenSeeItCounted() throws Exception {
        loginAsSeed();
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.four_btn));
        View form = main.getSupportFragmentManager().findFragmentByTag(SuggestFragment.class.getName()).getView();
        // An empty title must be stopped before any request: the toast appears and no opinion is
        // recorded.
        click(form.findViewById(R.id.submit));
        assertEquals("请填写标题", toast());
        assertTrue(api.opinions.isEmpty());

        ((EditText) form.findViewById(R.id.subject)).setText("路灯&电箱坏了");
        ((EditText) form.findViewById(R.id.content)).setText("东门=100%不亮");
        // Choosing complaint and private here is what makes the recorded opinion carry type "2"
        // and isopen "0".
        click(form.findViewById(R.id.tousu_btn));
        click(form.findViewById(R.id.private_btn));
        click(form.findViewById(R.id.submit));
        // The subject field is cleared once the submit has gone through, so the recorded opinion
        // is read only after that.
        waitFor(() -> ((EditText) form.findViewById(R.id.subject)).getText().length() == 0);
        // Title and content contain &, = and %, so equal values show the form body was encoded and
        // decoded intact.
        Map<String, String> opinion = api.opinions.get(0);
        assertEquals("路灯&电箱坏了", opinion.get("title"));
        assertEquals("东门=100%不亮", opinion.get("content"));
        assertEquals("2", opinion.get("type"));
        assertEquals("0", opinion.get("isopen"));
        assertEquals("", ((EditText) form.findViewById(R.id.content)).getText().toString());
        // The confirmation after a successful submit is a PopupWindow rather than a dialog, so it
        // is taken from the application's shadow.
        PopupWindow alert = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(alert.isShowing());
        click(alert.getContentView().findViewById(R.id.submit_tv));
        assertFalse(alert.isShowing());

        click(form.findViewById(R.id.tvTitle_right_image));
        PersonalActivity personal = next(PersonalActivity.class);
        // One complaint and no suggestion are expected; the counts fill in only after a request
        // returns, hence the wait.
        waitFor(() -> "1".equals(text(personal, R.id.tousu_count)));
        assertEquals("0", text(personal, R.id.jianyi_count));
        // The nickname is the seeded user's, the same one the profile form tests expect.
        assertEquals("张书记", text(personal, R.id.nick));
    }

    @Test
    public void personalCentreWithoutNetworkIsNotLeftLoading() {
        loginAsSeed();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen must not leave the progress indicator showing, and no
        // request may be sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(PersonalActivity.class);
        assertFalse(ProgressUtil.isShow());
        assertTrue(api.requests.isEmpty());
    }

    @Test
    public void personalCentreClearsTheCacheAndOpensItsRows() throws Exception {
        loginAsSeed();
        // A 2048-byte file is expected to read as 2.0KB (2048 / 1024).
        File cache = new File(Constant.CACHE_ROAD);
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "a.jpg"))) {
            out.write(new byte[2048]);
        }
        PersonalActivity personal = start(PersonalActivity.class);
        waitFor(() -> "2.0KB".equals(text(personal, R.id.cache_size)));

        click(personal.findViewById(R.id.clear));
        // Clearing asks first; only the positive button empties the folder, after which the size
        // reads 0.0B and the file is gone.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "0.0B".equals(text(personal, R.id.cache_size)));
        assertFalse(new File(cache, "a.jpg").exists());

        // These rows only start other activities, so the test checks the class of the next started
        // intent instead of running them.
        click(personal.findViewById(R.id.update));
        assertEquals(UpdateInformationActivity.class.getName(), nextIntent().getComponent().getClassName());
        click(personal.findViewById(R.id.acount));
        assertEquals(SetActivity.class.getName(), nextIntent().getComponent().getClassName());
        // This row shows only the toast checked here.
        click(personal.findViewById(R.id.my_jianyi));
        assertEquals("正在开发中", toast());
        click(personal.findViewById(R.id.about));
        AboutActivity about = next(AboutActivity.class);
        assertEquals("支部联动 v1.0", text(about, R.id.tv));
        // The back button must finish the about screen.
        click(about.findViewById(R.id.back));
        assertTrue(about.isFinishing());
    }
}
