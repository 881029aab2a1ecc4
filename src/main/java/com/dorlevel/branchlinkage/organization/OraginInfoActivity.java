/*
 * Shows one member's profile, looked up by the id passed in the starting Intent. onCreate binds
 * the views and calls load, which sends the uid to the users info endpoint through NetTask with a
 * message from a handler that holds the activity only weakly. When the reply arrives,
 * handleMessage hides the progress indicator and either fills every bound TextView and the photo,
 * or shows the server's message as a toast.
 */
package com.dorlevel.branchlinkage.organization;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.dorlevel.branchlinkage.util.ProgressUtil;
import com.dorlevel.branchlinkage.util.RoundImageView;

import java.lang.ref.WeakReference;

public class OraginInfoActivity extends BaseActivity {

    @BindView(R.id.base)
    TextView base;
    @BindView(R.id.photo)
    RoundImageView photo;
    @BindView(R.id.nick)
    TextView nick;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.birth)
    TextView birth;
    @BindView(R.id.city)
    TextView city;
    @BindView(R.id.school)
    TextView school;
    @BindView(R.id.profession)
    TextView profession;
    @BindView(R.id.compny)
    TextView compny;
    @BindView(R.id.job)
    TextView job;
    @BindView(R.id.like)
    TextView like;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.tel)
    TextView tel;

    private String uid="";

    /**
     * Every request result comes back through this handler as message what 0, so handleMessage
     * needs no switch.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Holds the activity only through a WeakReference, so a queued reply does not keep a finished
     * activity alive; once it has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<OraginInfoActivity> activityRef;
        MyHandler(OraginInfoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            OraginInfoActivity activity = activityRef.get();
            if (activity != null) activity.handleMessage(msg);
        }
    }

    /**
     * The progress indicator is hidden before the code check, so it disappears on both success and
     * error replies. A code of "0" means success, and the body is then cast to UserInfo, the type
     * load passed to NetTask.
     */
    private void handleMessage(Message msg) {
        ProgressUtil.hide();
        ResponseBody body = (ResponseBody) msg.obj;
        if ("0".equals(body.base.code)) {
            UserInfo info = (UserInfo) body;
            CommonTools.loadImage(this, info.header, photo,
                    R.drawable.header_default);
            nick.setText(info.nick);
            // equals is called on the literal, so a null or unexpected sex value gives empty text
            // instead of an exception; only "1" and "2" map to the two labels.
            sex.setText("1".equals(info.sex) ? "男" : "2".equals(info.sex) ? "女"
                    : "");
            birth.setText(info.birthday);
            city.setText(info.origin);
            school.setText(info.school);
            profession.setText(info.major);
            compny.setText(info.company);
            job.setText(info.isjob);
            like.setText(info.hobby);
            email.setText(info.email);
            tel.setText(info.phone);
            // time, scale and money are declared further down the class, but ButterKnife binds
            // them along with the rest in onCreate, before any reply can arrive.
            time.setText(info.join_time);
            base.setText(info.base_salary);
            scale.setText(info.dues_ratio);
            money.setText(info.team_dues);

        } else {
            CommonTools.showToast(this, body.base.message);
        }
    }
    @BindView(R.id.money)
    TextView money;
    @BindView(R.id.scale)
    TextView scale;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because bind looks up the views by id in
        // it.
        setContentView(R.layout.activity_oragin_info);
        ButterKnife.bind(this);
        findViewById(R.id.back).setOnClickListener(oc);
        Intent intent=getIntent();
        // The id extra becomes the uid parameter of the request; load must run after this
        // assignment.
        uid = intent.getStringExtra("id");
        load();
    }

    /**
     * Only the back view is given the shared listener oc here, so any click routed to this method
     * closes the activity.
     */
    @Override
    public void btnOnClick(View v) {
        super.btnOnClick(v);
        finish();
    }



    @BindView(R.id.time)
    TextView time;
    /**
     * Without a network connection, no request is sent and the progress indicator is never shown,
     * so there is nothing to hide.
     */
    private void load() {
        if (CommonTools.isNetWorkConnected(this)) {
            ClientParams params = new ClientParams();
            params.domain = "http://api.example/";
            params.url = "Api/Users/getInfo";
            params.params = "uid=" + uid;

            ProgressUtil.show(this, "加载中...");
            new NetTask(handler.obtainMessage(0), params, UserInfo.class)
                    .execution();
        } else {
            CommonTools.showToast(this, "请检查您的网络");
        }
    }
}
