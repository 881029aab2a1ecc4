/*
 * Tests `AccountActivity`, whose int extra `type` picks the form: 1 registers, 2 resets the
 * password, 0 binds a new phone, 3 changes the password and 5 changes the nickname. It also tests
 * logging out from `SetActivity`. SMS codes are read from log lines under the tag SMSSDK. Results
 * are checked through toasts, the stub server's user table and a later login.
 */
package com.dorlevel.branchlinkage.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.dorlevel.branchlinkage.AppTest;
import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.suggest.SetActivity;
import com.dorlevel.branchlinkage.util.LocalData;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    private AccountActivity open(int type) {
        // The form type travels as the int extra `type`.
        return start(AccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class).putExtra("type", type));
    }

    /** Asks for a code for the phone on the screen and reads it from the stand-in SDK's log. */
    private String requestCode(AccountActivity account, String phone) throws Exception {
        type(account, R.id.phone, phone);
        click(account.findViewById(R.id.get_messagecode));
        // The code is the last space-separated word of the newest SMSSDK log line, and that line
        // must mention the phone.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        String line = logs.get(logs.size() - 1).msg;
        assertTrue(line.contains(phone));
        return line.substring(line.lastIndexOf(' ') + 1);
    }

    private void submit(AccountActivity account, String expectedToast) throws Exception {
        click(account.findViewById(R.id.ok));
        waitFor(() -> expectedToast.equals(toast()));
    }

    private boolean logIn(String phone, String pwd) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone, phone);
        type(login, R.id.psw, pwd);
        // Counting toasts first means only a toast shown by this attempt ends the wait.
        int before = ShadowToast.shownToastCount();
        click(login.findViewById(R.id.login));
        // Waits for either success, which finishes the screen, or any new toast, so a failed login
        // returns false instead of timing out.
        waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > before);
        return login.isFinishing();
    }

    @Test
    public void registerWithTheIssuedCodeThenLogIn() throws Exception {
        AccountActivity account = open(1);
        String code = requestCode(account, "13900000009");
        assertEquals("发送验证码成功", toast());
        // Once a code is sent, the code button's text becomes 60.
        assertEquals("60", ((TextView) account.findViewById(R.id.get_messagecode)).getText().toString());
        type(account, R.id.code, code);
        // Ampersands in nick and password check that these values arrive at the server unchanged,
        // as the later login and stored nick show.
        type(account, R.id.nick, "新党员&小刘");
        type(account, R.id.psw, "abc&def");
        submit(account, "已注册成功,请重新登录");
        assertTrue(account.isFinishing());
        assertTrue(logIn("13900000009", "abc&def"));
        // A successful login stores the registered nick locally.
        assertEquals("新党员&小刘", LocalData.getUserNick());
    }

    @Test
    public void wrongCodeShowsTheDescriptionAndSendsNothing() throws Exception {
        AccountActivity account = open(1);
        String code = requestCode(account, "13900000009");
        // Types a code that differs from the issued one, so the code check fails and no request is
        // sent.
        type(account, R.id.code, code.equals("1111") ? "2222" : "1111");
        type(account, R.id.nick, "新党员小刘");
        type(account, R.id.psw, "abcdef");
        click(account.findViewById(R.id.ok));
        assertEquals("验证码错误", toast());
        assertTrue(api.requests.isEmpty());
    }

    @Test
    public void registerFormChecksNickPasswordAndCode() throws Exception {
        AccountActivity account = open(1);
        type(account, R.id.phone, "13900000009");
        // The checks run in the order nick, password, code, and each stops at its own toast. A
        // 3-character nick and a 5-character password are each too short.
        type(account, R.id.nick, "abc");
        click(account.findViewById(R.id.ok));
        assertEquals("昵称4-20位", toast());
        type(account, R.id.nick, "abcd");
        type(account, R.id.psw, "12345");
        click(account.findViewById(R.id.ok));
        assertEquals("密码不少于6位", toast());
        type(account, R.id.psw, "123456");
        click(account.findViewById(R.id.ok));
        assertEquals("请输入短信验证码", toast());
        assertTrue(api.requests.isEmpty());
    }

    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        AccountActivity account = open(2);
        type(account, R.id.code, requestCode(account, "13800000002"));
        type(account, R.id.psw, "newpass");
        submit(account, "新密码设置成功,请重新登录");
        assertTrue(logIn("13800000002", "newpass"));
        // After the reset, the old password no longer works.
        assertFalse(logIn("13800000002", "123456"));
    }

    @Test
    public void bindNewPhone() throws Exception {
        loginAsSeed();
        AccountActivity account = open(0);
        type(account, R.id.code, requestCode(account, "13911112222"));
        submit(account, "手机号修改成功");
        // The stub server's user table, keyed by uid, shows the stored phone.
        assertEquals("13911112222", api.users.get("1").get("phone"));
    }

    @Test
    public void changePasswordNeedsTheRightOldOne() throws Exception {
        loginAsSeed();
        AccountActivity account = open(3);
        type(account, R.id.old_psw, "000000");
        type(account, R.id.new_psw, "65&43=21");
        // A wrong old password keeps the screen open; the new password, with & and =, is stored
        // exactly as typed.
        submit(account, "现密码错误");
        assertFalse(account.isFinishing());
        type(account, R.id.old_psw, "123456");
        submit(account, "密码修改成功");
        assertEquals("65&43=21", api.users.get("1").get("pwd"));
    }

    @Test
    public void changeNickname() throws Exception {
        loginAsSeed();
        AccountActivity account = open(5);
        assertEquals("张书记", ((TextView) account.findViewById(R.id.person_nick)).getText().toString());
        type(account, R.id.person_nick, "张支书");
        submit(account, "昵称修改成功");
        assertEquals("张支书", api.users.get("1").get("nick"));
        // The new nick is saved both on the server and locally.
        assertEquals("张支书", LocalData.getUserNick());
    }

    @Test
    public void logOutClearsTheUserAndClosesEveryScreen() throws Exception {
        loginAsSeed();
        MainActivity main = start(MainActivity.class);
        SetActivity set = start(SetActivity.class);
        click(set.findViewById(R.id.logout));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirms the logout dialog with its positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(LocalData.isLogin());
        next(LoginActivity.class);
        // Both screens started earlier are finishing, and the login screen has been opened.
        assertTrue(main.isFinishing() && set.isFinishing());
    }
}
