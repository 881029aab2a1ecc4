/*
 * Logs a user in by phone and password: the input is checked, a request is posted, and on a "0"
 * reply code the body, read as UserInfo, is stored through LocalData before the main screen opens.
 * The reply comes back through a weakly held handler, so a pending request does not keep the
 * activity alive. The screen also links to AccountActivity for registration (type 1) and password
 * reset (type 2).
 */
package com.dorlevel.branchlinkage.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.base.BaseActivity;
import com.dorlevel.branchlinkage.main.pojo.UserInfo;
import com.dorlevel.branchlinkage.net.ClientParams;
import com.dorlevel.branchlinkage.net.NetTask;
import com.dorlevel.branchlinkage.net.ResponseBody;
import com.dorlevel.branchlinkage.util.CommonTools;
import com.dorlevel.branchlinkage.util.LocalData;
import com.dorlevel.branchlinkage.util.ProgressUtil;
import com.dorlevel.branchlinkage.util.ShareData;

import java.lang.ref.WeakReference;

public class LoginActivity extends BaseActivity {
    private MyHandler handler = new MyHandler(this);
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.psw)
    EditText psw;
    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.forget_psw)
    TextView forgetPsw;
    @BindView(R.id.tvTitle_right)
    TextView tvTitleRight;

    /**
     * Forwards messages to the activity only while it is still reachable; otherwise they are
     * dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<LoginActivity> ref;

        MyHandler(LoginActivity activity) {
            ref = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity activity = ref.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Hides the dialog shown in login(); body.base carries the server's code and message for every
     * reply.
     */
    private void handleMessage(Message msg) {
        ProgressUtil.hide();
        ResponseBody body = (ResponseBody) msg.obj;
        if ("0".equals(body.base.code)) {
            // login() creates NetTask with UserInfo.class, the type cast to here; any exception in
            // this block is swallowed, which leaves the user on this screen.
            try {
                UserInfo user = (UserInfo) body;
                LocalData.saveUserInfo(user);
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } catch (Exception e) {
            }
        } else {
            CommonTools.showToast(this, body.base.message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // The back arrow is hidden but still takes up its space; the title's right-hand button
        // opens registration.
        back.setVisibility(View.INVISIBLE);
        setTitleValue(R.string.login);
        setTitleRight(R.string.regist);
        // Pre-fills the phone from the shared "user_phone" value.
        phone.setText(ShareData.getShareStringData("user_phone"));
        forgetPsw.setOnClickListener(oc);
        login.setOnClickListener(oc);
        tvTitleRight.setOnClickListener(oc);
    }

    @Override
    public void btnOnClick(View v) {
        super.btnOnClick(v);
        switch (v.getId()) {
            case R.id.forget_psw:
                startActivity(new Intent(this, AccountActivity.class).putExtra(
                        "type", 2));
                break;
            case R.id.login:
                // Checks run in order: empty phone, phone format through CommonTools.isPhone, then
                // empty password. The first failure shows its toast, and login() is called only
                // when all three pass.
                if (TextUtils.isEmpty(CommonTools.getEdtString(phone))) {
                    CommonTools.showToast(this, "请输入手机号");
                } else {
                    if (!CommonTools.isPhone(CommonTools.getEdtString(phone))) {
                        CommonTools.showToast(this, "手机号格式不正确");
                    } else {
                        if (TextUtils.isEmpty(CommonTools.getEdtString(psw))) {
                            CommonTools.showToast(this, "请输入密码");
                        } else {
                            login();
                        }
                    }
                }
                break;
            case R.id.tvTitle_right:
                startActivity(new Intent(this, AccountActivity.class).putExtra(
                        "type", 1));
                break;
        }
    }

    private void login() {
        // When offline, only a toast is shown and no request is made.
        if (CommonTools.isNetWorkConnected(this)) {
            ClientParams params = new ClientParams();
            params.domain = "http://api.example/";
            params.url = "Api/public/login";
            // The password goes through CommonTools.encode; the phone is sent as typed.
            params.params = "phone=" + CommonTools.getEdtString(phone)
                    + "&pwd=" + CommonTools.encode(CommonTools.getEdtString(psw));
            CommonTools.log(params.domain + params.url);
            ProgressUtil.show(this, "登录中...");
            // Message 0 is the only kind this handler is given, so handleMessage does not check
            // what.
            new NetTask(handler.obtainMessage(0), params, UserInfo.class)
                    .execution();
        } else {
            CommonTools.showToast(this, "请检查您的网络");
        }
    }
}
