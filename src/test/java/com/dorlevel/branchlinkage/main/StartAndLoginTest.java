/*
 * Tests the splash screen's routing and the login form. When logged out, the splash opens the
 * login screen; when logged in, it calls the `loginIcn` API, finishes, and opens the main screen
 * exactly once. The login tests type credentials, tap, and check the stored user, the server's
 * error toast, field checks that run before any request, and the title links to the account form.
 */
package com.dorlevel.branchlinkage.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.dorlevel.branchlinkage.AppTest;
import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.util.LocalData;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartAndLoginTest extends AppTest {

    @Test
    public void splashOpensLoginWhenLoggedOut() {
        FlashActivity flash = start(FlashActivity.class);
        // Advancing three seconds of looper time lets the splash start its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(LoginActivity.class);
        assertTrue(flash.isFinishing());
    }

    @Test
    public void splashOpensMainOnceWhenLoggedIn() throws Exception {
        loginAsSeed();
        FlashActivity flash = start(FlashActivity.class);
        waitFor(flash::isFinishing);
        assertTrue(api.requests.contains("/Api/public/loginIcn"));
        // Runs out the delay here too, so a second delayed start would show up in the null check
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(MainActivity.class);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void seedMemberLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.psw)).setText("123456");
        click(login.findViewById(R.id.login));
        waitFor(login::isFinishing);
        // The seed phone and password log in as uid 1.
        assertEquals("1", LocalData.getUserId());
        assertEquals("张书记", LocalData.getUserNick());
        next(MainActivity.class);
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.psw)).setText("wrong1");
        click(login.findViewById(R.id.login));
        waitFor(() -> "手机号或密码错误".equals(toast()));
        // A failed login stores no user and keeps the screen open.
        assertTrue(!LocalData.isLogin() && !login.isFinishing());
    }

    @Test
    public void loginFormChecksItsFieldsBeforeSending() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        EditText phone = login.findViewById(R.id.phone);
        // Tries an empty phone, then a phone that fails the format check, then a missing password;
        // none of these reaches the server.
        click(login.findViewById(R.id.login));
        assertEquals("请输入手机号", toast());
        phone.setText("12345");
        click(login.findViewById(R.id.login));
        assertEquals("手机号格式不正确", toast());
        phone.setText("13800000001");
        click(login.findViewById(R.id.login));
        assertEquals("请输入密码", toast());
        assertTrue(api.requests.isEmpty());
    }

    @Test
    public void titleLinksOpenRegistrationAndReset() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.tvTitle_right));
        // The title's right link opens the account form for registration, type 1, and
        // forget-password opens it for reset, type 2.
        assertEquals(1, nextIntent().getIntExtra("type", -1));
        click(login.findViewById(R.id.forget_psw));
        assertEquals(2, nextIntent().getIntExtra("type", -1));
    }
}
